/*
 * Public contract for the media editor: result codes, editing mode values, and the calls that
 * check support, configure, run and release it.
 */
package com.raltetix.mediaeditorlibrary;

import com.raltetix.mediaeditorlibrary.util.MediaEditorFormat;

public interface IMediaEditor {
    /**
     * MediaEditor returns the mode selection result from initMediaEditor and skips initialization
     * only on CREATE_FAIL_NOT_EDIT_MODE_SETTING.
     */
    int CREATE_SUCCESS = 2000;
    int CREATE_FAIL_NOT_EDIT_MODE_SETTING = 1999;

    int IS_RECORD_SUPPORT = 1;
    int IS_RECORD_NOT_SUPPORT_VERSION = -1;
    int IS_RECORD_NOT_SUPPORT_PROCESSOR = -2;
    int ERROR_NOT_SUPPORT = 1000;
    int ERROR_MUXER_FAIL = 3999;

    class MediaEditorMode {
        /**
         * Editor mode value for merging MP4 files.
         */
        public static final int MP4Merge = 100;
    }

    boolean isMediaEditorAvailableCapacity(String fileOutPath);
    int isMediaEditorSupport();
    int initMediaEditor(MediaEditorFormat mediaEditorFormat);
    void setMediaFormat(MediaEditorFormat format);
    boolean isSupportTimeCheck(String path);
    void start();
    void stop();
    void release();
    void setMediaEditorListener(OnMediaEditorListener listener);
}
