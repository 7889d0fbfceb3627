/*
 * API event holding an event_idx for post notice settings.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class PostNoticeSettingEvent extends APIEvent {

    public long event_idx;
}
