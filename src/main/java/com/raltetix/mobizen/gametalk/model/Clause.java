/*
 * Holds a clause text and an integer type code.
 */
package com.raltetix.mobizen.gametalk.model;

public class Clause extends BaseModel {
	
	public String clause;
	public int type;
}
