/*
 * API event that holds one url string after a mission completes.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class MissionCompleteEvent extends APIEvent {
    public String url;
}
