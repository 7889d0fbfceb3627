/*
 * Callback contract for editor events: errors, state changes and status, each delivered as
 * MessageData, plus numeric codes for merge results, stop, and unsupported codecs, files and audio
 * parameters.
 */
package com.raltetix.mediaeditorlibrary;

import com.raltetix.mediaeditorlibrary.util.MessageData;

public interface OnMediaEditorListener {
    int ERROR_MERGE_ERROR = 9800;
    int ERROR_MERGE_FAIL = 9900;
    int MERGE_TIME_OUT = 90001;

    int MEDIAEDITOR_STOP_SUCCESS = 100;
    int MEDIAEDITOR_SUPPORT = 1;
    int MERGE_STATE = 99;

    int NOT_SUPPORT_CODEC = 99999;
    int NOT_SUPPORT_FILE = 100000;
    int NOT_SUPPORT_AUDIO_CODEC = 80000;
    int NOT_SUPPORT_AUDIO_SAMPLERATE = 80001;
    int NOT_SUPPORT_AUDIO_CHANNEL_COUNT = 80002;
    int NOT_SUPPORT_VIDEO_CODEC = 90000;

    void onError(MessageData error);
    void onState(MessageData state);
    void onStatus(MessageData status);
}
