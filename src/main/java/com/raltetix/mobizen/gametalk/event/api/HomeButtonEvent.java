/*
 * Button event whose type holds a button code, such as HOME (0) or BACK (1).
 */
package com.raltetix.mobizen.gametalk.event.api;

public class HomeButtonEvent extends APIEvent {
    public static final int BUTTON_EVENT_HOME = 0;

    public static final int BUTTON_EVENT_BACK = 1;

    public int type;

    public HomeButtonEvent(int type) {
        this.type = type;
    }
}
