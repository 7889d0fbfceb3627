/*
 * Callbacks for a recording window: start and stop state changes, elapsed-time text, closing, and
 * the close type passed through setCloseType.
 */
package com.raltetix.mobizen.gametalk.controller.record;

import android.support.annotation.IntDef;

public interface OnRecordWindowListener {
    public static final int RECORD_START = 0;
    public static final int RECORD_STOP = 1;

    public static final int TYPE_END = 0;
    public static final int TYPE_POST = 1;

    @IntDef({RECORD_START, RECORD_STOP})
    public @interface recordState {
    }

    public void onState(@recordState int recordState);

    public void onRecordTime(String recordTime);

    public void close();

    public void setCloseType(int type);
}
