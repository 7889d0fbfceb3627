/*
 * Checked exception that carries only a detail message.
 */
package com.raltetix.android.media.exception;

@SuppressWarnings("serial")
public class InitializedException extends Exception {
	public InitializedException(String detailMessage){
		super(detailMessage);
	}
}
