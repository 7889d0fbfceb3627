/*
 * Soft keyboard state event that holds KEYBOARD_HIDE or KEYBOARD_SHOW, plus an optional tag.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class LoginSoftKeyboardEvent extends APIListEvent {
    public static final int KEYBOARD_HIDE = 0;
    public static final int KEYBOARD_SHOW = 1;

    public int state;
    private String tag;

    public LoginSoftKeyboardEvent() {
        state = KEYBOARD_HIDE;
    }

    /**
     * Does not set state, so it stays 0, the same value as KEYBOARD_HIDE.
     */
    public LoginSoftKeyboardEvent(boolean is_new, String tag) {
        super(is_new);
        this.tag = tag;
    }
}
