/*
 * APIEvent for contents option settings, defining TAG_SET and TAG_GET tag strings.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserOptionContensSettingEvent extends APIEvent {
	public final static String TAG_SET= "set";
	public final static String TAG_GET= "get";
}
