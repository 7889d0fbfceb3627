/*
 * Buffers the names of installed and removed packages in two comma-joined preference strings until
 * they are read. Each save method appends one name. getAddedPackageName reads both lists, cancels
 * names that appear in both, returns what is left and then clears the storage, so each pending
 * record is returned once.
 */
package com.raltetix.mobizen.gametalk.common;

import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;

/**
 * Class PackageReciverStorage
 * <p>패키지 설치 상태 정보를 보관하는 저장소</p>
 */
public class PackageReciverStorage {

    public final static String PREF_PACKAGE_RECIVER_NAME = "Pref_PackageReciver";
    public final static String PREF_KEY_PACKAGE_RECIVER_SAVE_ADD = "PrefKey_PackageReciverAdd";
    public final static String PREF_KEY_PACKAGE_RECIVER_SAVE_REMOVE = "PrefKey_PackageReciverRemove";

    public final static String SPLIT_TOKEN = ",";


    /**
     * Appends without checking for duplicates: with "a" stored, saving "b" gives "a,b", and saving
     * "a" again instead gives "a,a".
     */
    protected static void saveAddedPackageName(String packageName) {

        String addedPackageName = PreferenceStorage.getInstance().get(PREF_PACKAGE_RECIVER_NAME,PREF_KEY_PACKAGE_RECIVER_SAVE_ADD,"");

        // The separator only goes between names, so the first save stores the bare name.
        if(addedPackageName != null && !addedPackageName.isEmpty()) {
            addedPackageName += SPLIT_TOKEN;
        }

        addedPackageName += packageName;

        PreferenceStorage.getInstance().put(PREF_PACKAGE_RECIVER_NAME ,PREF_KEY_PACKAGE_RECIVER_SAVE_ADD , addedPackageName);

    }

    /**
     * Same appending scheme as saveAddedPackageName, applied to the removed list.
     */
    protected static void saveRemovedPackageName(String packageName) {

        String removedPackageName = PreferenceStorage.getInstance().get(PREF_PACKAGE_RECIVER_NAME,PREF_KEY_PACKAGE_RECIVER_SAVE_REMOVE,"");

        if(removedPackageName != null && !removedPackageName.isEmpty()) {
            removedPackageName += SPLIT_TOKEN;
        }

        removedPackageName += packageName;

        PreferenceStorage.getInstance().put(PREF_PACKAGE_RECIVER_NAME ,PREF_KEY_PACKAGE_RECIVER_SAVE_REMOVE , removedPackageName);
    }

    /**
     * Returns [added, removed], each comma-joined. For example, stored added "a,b" and removed
     * "B,c" give ["a", "c"], since b and B match case-insensitively.
     */
    public static String[] getAddedPackageName() {

        String[] result = {"" , ""};

        String addedPackageName = PreferenceStorage.getInstance().get(PREF_PACKAGE_RECIVER_NAME,PREF_KEY_PACKAGE_RECIVER_SAVE_ADD,"");
        String removedPackageName = PreferenceStorage.getInstance().get(PREF_PACKAGE_RECIVER_NAME,PREF_KEY_PACKAGE_RECIVER_SAVE_REMOVE,"");

        String[] arrAddedPackageName = addedPackageName.split(SPLIT_TOKEN);
        String[] arrRemovedPackageName = removedPackageName.split(SPLIT_TOKEN);

        // Splitting an empty string yields one empty element, so empty lists are skipped to keep
        // an empty name out of the result.
        if(!addedPackageName.isEmpty()) {
            for(String addItem : arrAddedPackageName) {
                boolean check = true;
                for(String removeItem : arrRemovedPackageName) {
                    if(addItem.equalsIgnoreCase(removeItem)) {
                        check = false;
                        break;
                    }
                }

                if(check) {
                    if(!result[0].isEmpty()) {
                        result[0] += SPLIT_TOKEN;
                    }

                    result[0] += addItem;
                }
            }
        }

        if(!removedPackageName.isEmpty()) {
            for(String removeItem : arrRemovedPackageName) {
                boolean check = true;
                for(String addItem : arrAddedPackageName) {
                    if(removeItem.equalsIgnoreCase(addItem)) {
                        check = false;
                        break;
                    }
                }

                if(check) {
                    if(!result[1].isEmpty()) {
                        result[1] += SPLIT_TOKEN;
                    }

                    result[1] += removeItem;
                }
            }
        }

        // Reading consumes the records: both stored lists are emptied before returning.
        clear();

        return result;
    }

    public static void clear() {
        // Empty strings read back the same as the "" default passed to get.
        PreferenceStorage.getInstance().put(PREF_PACKAGE_RECIVER_NAME ,PREF_KEY_PACKAGE_RECIVER_SAVE_ADD , "");
        PreferenceStorage.getInstance().put(PREF_PACKAGE_RECIVER_NAME ,PREF_KEY_PACKAGE_RECIVER_SAVE_REMOVE , "");
    }

}
