/*
 * HomeButtonEvent subtype that adds the editor action codes 100 and 101, which the constructor
 * passes to HomeButtonEvent.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserGameButtonAction extends HomeButtonEvent {

	public final static int BUTTON_EVENT_EDITOR = 100;
	public final static int BUTTON_EVENT_EDITOR_DONE = 101;
	public UserGameButtonAction(int action) {
		super(action);
	}

}
