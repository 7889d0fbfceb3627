/*
 * Marker subclass of APIYoutubeEvent with no members of its own.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class YoutubeVideoEvent extends APIYoutubeEvent {

}
