/*
 * API event for following a recommended user; it has no fields.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class RecommendUserFollowEvent extends APIEvent {
}
