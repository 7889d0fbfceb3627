/*
 * Checked exception that pairs a message with an integer state code, which callers read back
 * through getStateCode.
 */
package com.raltetix.android.media.exception;

@SuppressWarnings("serial")
public class StateException extends Exception{

	private int stateCode = 0;
	
	public StateException(int stateCode, String detailMessage){
		super(detailMessage);
		this.stateCode = stateCode;
	}
	
	public int getStateCode(){
		return stateCode;
	}
}
