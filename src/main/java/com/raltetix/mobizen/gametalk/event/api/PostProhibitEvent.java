/*
 * API event with an isPublish flag, which is false until a caller sets it.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class PostProhibitEvent extends APIEvent {
    public boolean isPublish;
}
