/*
 * Pairs a file path with its role in a merge: intro, base, ending or a plain merge entry, as given
 * by the KEY_MERGE_ constants.
 */
package com.raltetix.mediaeditorlibrary.util;

public class MediaEditorMergeList {
    public static final int KEY_MERGE_INTRO_PATH    = 0;
    public static final int KEY_MERGE_BASE_PATH     = 1;
    public static final int KEY_MERGE_ENDING_PATH   = 2;
    public static final int KEY_MERGE_PATH          = 3;

    public MediaEditorMergeList(String filePath, int idx) {
        this.filePath = filePath;
        mergeInfo = idx;
    }

    public String filePath;
    public int mergeInfo;

    /**
     * Only the base role returns false, so 0, 2, 3 and any other number count as merge files.
     */
    public boolean isMergeFile() {
        if(mergeInfo != KEY_MERGE_BASE_PATH) {
            return true;
        }
        return false;
    }
}
