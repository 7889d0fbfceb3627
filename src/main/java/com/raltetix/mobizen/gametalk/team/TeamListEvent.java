/*
 * Carries one team-list request and its result back, tagged with the mode it was made for
 * (TYPE_NEW, TYPE_RANKING or TYPE_RECOMMEND).
 */
package com.raltetix.mobizen.gametalk.team;

import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

public class TeamListEvent extends APIListEvent{
	public static final int TYPE_NEW 		= 10;
	public static final int TYPE_RANKING	= 11;
	public static final int TYPE_RECOMMEND	= 12;
	public static final String TAG_TAB="tab";
	public static final String TAG_LIST="list";
	public int listType;

	public TeamListEvent(boolean is_new) {
		this.is_new = is_new;
	}
}
