package com.raltetix.mobizen.gametalk.view.pip;

/**
 * Callbacks fanned out by PIPWindow to every registered listener, in registration order.
 */
public interface OnPIPControlListener {
    /**
     * PIPWindowView Click Event Listener
     */
    void onClick();

    /**
     * PIPWindowView Record Time Listener
     *
     * @param mills 녹화 시간 문자열
     */
    void onRecordTime(String mills);

    /**
     * PIPWindowView Close Event Listener
     */
    void pipViewClose();
}
