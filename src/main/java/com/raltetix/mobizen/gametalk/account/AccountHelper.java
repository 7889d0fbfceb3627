/*
 * Keeps the signed-in account's state. The session id, the user as JSON, the display filter and
 * the last-login hints live in PreferenceStorage under the "gametalk:account" group, and the user
 * index and display filter are also cached in static fields and loaded lazily. The gift list,
 * image server info, egg count and device emails exist only in memory. removeAccount wipes the
 * database and the stored keys on a background thread and resets the two caches, and only then
 * posts the given LogoutAction on the EventBus, so listeners see the account already cleared.
 */
package com.raltetix.mobizen.gametalk.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.event.action.LogoutAction;
import com.raltetix.mobizen.gametalk.model.ImageServerVO;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.model.UserDisplayFilter;
import com.raltetix.mobizen.gametalk.model.UserGiftList;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorageLong;
import com.raltetix.mobizen.gametalk.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AccountHelper {
    /**
     * -1 means no user is known yet; getMyIdx fills it from the stored user on demand.
     */
    private static long user_idx = -1;
    private static UserDisplayFilter userDisplayFilter = null;

    public static final int ACCOUNT_TYPE_EMAIL     = 100;
    public static final int ACCOUNT_TYPE_GOOGLE    = 101;
    public static final int ACCOUNT_TYPE_FACEBOOK  = 102;
    public static final int ACCOUNT_TYPE_KAKAO     = 103;
    public static final int ACCOUNT_TYPE_LINE      = 104;
    public static final int ACCOUNT_TYPE_TWITTER   = 105;

    private static ArrayList<String> emails = null;
    private static UserGiftList userGiftList = null;
    private static ImageServerVO imageServerVO = null;
    public static long my_egg_count = -1L;
    public static boolean isFirstAccessEgg = false;

    /**
     * Zero is treated as no channel and removes the key; the getter's default of 0 reads the same
     * either way.
     */
    public static void putLastSelectedChannel(long channelIdx){
        if(channelIdx!=0){
            PreferenceStorageLong.getInstance().put( "gametalk:account", "gametalk:last_selected_channel_idx",channelIdx );
        }else {
            PreferenceStorageLong.getInstance().remove( "gametalk:account", "gametalk:last_selected_channel_idx" );
        }
    }

    public static long getLastSelectedChannel(){
        return PreferenceStorageLong.getInstance().get( "gametalk:account", "gametalk:last_selected_channel_idx",0L );
    }

    /**
     * Null or empty clears the stored session instead of saving an empty string.
     */
    public static void putSessionId(String session) {
        if (!TextUtils.isEmpty(session)) {
            PreferenceStorage.getInstance().put("gametalk:account", "gametalk:session", session);
        } else {
            PreferenceStorage.getInstance().remove("gametalk:account", "gametalk:session");
        }

    }

    public static String getSessionId() {
       return PreferenceStorage.getInstance().get("gametalk:account", "gametalk:session");
    }

    /**
     * A null user is ignored and leaves the stored user in place. Both the cache and the stored
     * JSON are updated, so getMyIdx sees the new index at once.
     */
    public static void putMe(User u) {

        if (u != null) {
            user_idx = u.user_idx;
            String me = User.gson().toJson(u);
            PreferenceStorage.getInstance().put("gametalk:account", "gametalk:account.me", me);
        }
    }

    /**
     * Parses the stored JSON on every call; missing, empty or unparsable data gives null.
     */
    public static User getMe() {
        String me = PreferenceStorage.getInstance().get("gametalk:account", "gametalk:account.me");
        User user = null;
        if (!TextUtils.isEmpty(me)) {
            try {
                user = User.gson().fromJson(me, User.class);
            } catch (Exception ignored) {

            }
        }
        return user;
    }

    public static void putUserGiftList(UserGiftList userGiftList) {
        AccountHelper.userGiftList = userGiftList;
    }

    public static UserGiftList getUserGiftList() {
        return userGiftList;
    }

    public static void putImageServerVO(ImageServerVO imageServerVO) {
        AccountHelper.imageServerVO = imageServerVO;
    }

    public static ImageServerVO getImageServerVO() {
        return imageServerVO;
    }

    /**
     * Compares against the cached field only and does not load from storage. Until putMe or
     * getMyIdx has run in this process, the cached value is still -1.
     */
    public static boolean is_me(long user_idx) {
        return AccountHelper.user_idx == user_idx;
    }

    /**
     * Index 0 counts as an account; only the -1 sentinel means none.
     */
    public static boolean hasAccount() {
        return getMyIdx() >= 0;
    }

    /**
     * While no user is stored the cache stays -1, so every call reads and parses storage again.
     */
    public static long getMyIdx() {
        if (user_idx < 0) {
            User user = getMe();
            if (user != null) {
                user_idx = user.user_idx;
            }
        }
        return user_idx;
    }

    /**
     * Null is ignored, so this cannot clear a saved filter; removeAccount does that.
     */
    public static void putDisplayFilter(UserDisplayFilter filter) {
        if (filter != null) {
            userDisplayFilter = filter;
            String json = UserDisplayFilter.gson().toJson(filter);
            PreferenceStorage.getInstance().put("gametalk:account", "gametalk:account.display_filter", json);

        }
    }

    /**
     * Loaded once and then served from the cache; unlike getMe, an exception from fromJson is not
     * caught here.
     */
    public static UserDisplayFilter getDisplayFilter() {
        if (userDisplayFilter == null) {
            String json = PreferenceStorage.getInstance().get("gametalk:account", "gametalk:account.display_filter");
            if (!TextUtils.isEmpty(json)) {
                userDisplayFilter = UserDisplayFilter.gson().fromJson(json, UserDisplayFilter.class);
            }
        }
        return userDisplayFilter;
    }

    public static void removeAccount(final LogoutAction action) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                GameDuckApp.clearDB();

                PreferenceStorage.getInstance().remove("gametalk:account", "gametalk:account.me");
                PreferenceStorage.getInstance().remove("gametalk:account", "gametalk:session");
                PreferenceStorage.getInstance().remove("device_info", "gametalk:account.me");
                PreferenceStorage.getInstance().remove("gametalk:account", "gametalk:last_selected_channel_idx");
                PreferenceStorage.getInstance().remove("gametalk:account", "gametalk:account.display_filter");

                user_idx = -1;
                userDisplayFilter = null;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                EventBus.getDefault().post(action);
            }
        }.execute();
    }

    public static void putLastLoginEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            PreferenceStorage.getInstance().put("gametalk:account", "gametalk:account.last_login_email", email);
        } else {
            PreferenceStorage.getInstance().remove("gametalk:account", "gametalk:account.last_login_email");
        }
    }

    public static String getLastLoginEmail() {
        return PreferenceStorage.getInstance().get("gametalk:account", "gametalk:account.last_login_email");
    }


    public static void putLastLoginSNS(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            PreferenceStorage.getInstance().put("gametalk:account", "gametalk:account.last_login_sns", userId);
        } else {
            PreferenceStorage.getInstance().remove("gametalk:account", "gametalk:account.last_login_sns");
        }
    }

    public static String getLastLoginSNS() {
        return PreferenceStorage.getInstance().get("gametalk:account", "gametalk:account.last_login_sns");
    }

    /**
     * Builds the list once and reuses it. Because an empty list also triggers a rebuild, a device
     * without email accounts queries AccountManager on each call. Only names that pass
     * StringUtils.isEmail are kept, with duplicates dropped. The cached list itself is returned,
     * so changes a caller makes to it change the cache.
     */
    public static ArrayList<String> getDeviceAccountEmail(Context context) {
        if (AccountHelper.emails == null || AccountHelper.emails.isEmpty()) {
            AccountHelper.emails = new ArrayList<>();
            AccountManager manager = AccountManager.get(context);
            Account[] accounts = manager.getAccounts();

            if (accounts != null) {
                for (Account account : accounts) {
                    if (StringUtils.isEmail(account.name)) {
                        if (!emails.contains(account.name)) {
                            emails.add(account.name);
                        }
                    }
                }
            }
        }
        return emails;
    }

    /**
     * Stored as given, with no empty check, unlike the other put methods.
     */
    public static void putUserOptionContents(String userOptionContents) {
        PreferenceStorage.getInstance().put("gametalk:account", "gametalk:account.user_marketing_agree", userOptionContents);
    }

    public static String getUserOptionContents() {
        return PreferenceStorage.getInstance().get("gametalk:account", "gametalk:account.user_marketing_agree");
    }
}
