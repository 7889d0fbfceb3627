/*
 * HomeButtonEvent subtype defining the done and search codes 100 and 101, the same numbers
 * UserGameButtonAction uses, so only the class tells them apart.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserPagesButtonAction extends HomeButtonEvent {

	public final static int BUTTON_EVENT_DONE = 100;
	public final static int BUTTON_EVENT_SEARCH = 101;

	public UserPagesButtonAction(int action) {
		super(action);
	}
}
