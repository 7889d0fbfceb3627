/*
 * APIEvent for team chat notice info whose isInitLoad flag starts false until a caller sets it.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class TeamChatNoticeInfoEvent extends APIEvent {
    public boolean isInitLoad = false;
}
