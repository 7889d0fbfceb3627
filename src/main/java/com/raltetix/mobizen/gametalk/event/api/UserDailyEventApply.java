/*
 * APIEvent for daily event apply, declaring the CODE_ERROR_ALREADY error-code string constant.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class UserDailyEventApply extends APIEvent {
	public final static String CODE_ERROR_ALREADY = "2928";

}
