/*
 * Plain event, not an APIEvent, whose type holds either TYPE_TOP_ADD_BUTTON or
 * TYPE_BOTTOM_ADD_BUTTON.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class GameChoiceAddButtonAction {
    public static final int TYPE_TOP_ADD_BUTTON = 1000;
    public static final int TYPE_BOTTOM_ADD_BUTTON = 2000;
    public int type;

    public GameChoiceAddButtonAction(int type) {
        this.type = type;
    }
}
