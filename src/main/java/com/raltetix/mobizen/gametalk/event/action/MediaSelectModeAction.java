/*
 * Event carrying one flag for the media selection mode, false by default.
 */
package com.raltetix.mobizen.gametalk.event.action;

/**
 * 미디어 선택 모드
 */
public class MediaSelectModeAction {

    public boolean isSelectMode = false;

    public MediaSelectModeAction() {
    }

}
