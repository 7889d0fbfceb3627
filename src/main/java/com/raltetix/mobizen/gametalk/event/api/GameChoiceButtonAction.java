/*
 * Adds the done (100) and search (101) codes to the codes HomeButtonEvent's type field can take.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class GameChoiceButtonAction extends HomeButtonEvent {
    public static final int BUTTON_EVENT_DONE   = 100;
    public static final int BUTTON_EVENT_SEARCH = 101;

    public GameChoiceButtonAction(int type) {
        super(type);
    }


}
