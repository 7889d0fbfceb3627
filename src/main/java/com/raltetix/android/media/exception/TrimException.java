/*
 * Checked exception that carries only a detail message.
 */
package com.raltetix.android.media.exception;

@SuppressWarnings("serial")
public class TrimException extends Exception {
	public TrimException(String detailMessage){
		super(detailMessage);
	}
}
