/*
 * Marker APIEvent subclass for upload rules, adding no fields or behaviour.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UploadRulesEvent extends APIEvent {
}
