/*
 * User record extended with an action type name and the time it happened.
 */
package com.raltetix.mobizen.gametalk.model;

public class Action extends User {

	public String type_name;
	public long action_date;
	
	public Action(){
		
	}
	
}
