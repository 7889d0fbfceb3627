/*
 * Checked exception that carries only a detail message.
 */
package com.raltetix.android.media.exception;

@SuppressWarnings("serial")
public class CancelException extends Exception {
	public CancelException(String detailMessage){
		super(detailMessage);
	}
}
