/*
 * APIEvent for updating a user, where type selects TYPE_NICK_NAME or TYPE_IMAGE and localImage
 * holds a RequestFile. The no-argument constructor leaves type at 0, which equals TYPE_NICK_NAME.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.api.RequestFile;

public class UserUpdateEvent extends APIEvent {

	public final static int TYPE_NICK_NAME = 0;
	public final static int TYPE_IMAGE = 1;
	public RequestFile localImage;
	public int type;

	public UserUpdateEvent() {
		
	}
	public UserUpdateEvent(int type) {
		this.type = type;
	}
}
