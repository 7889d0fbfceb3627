/*
 * Login request fields: credentials, a token, an SNS id and the account type.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class LoginEvent extends APIEvent {
	public String secret;
	public String email;
	public String token;
	public String sns_id;
	public int accountType;
}
