/*
 * Checked exception that carries only a detail message.
 */
package com.raltetix.android.media.exception;

@SuppressWarnings("serial")
public class MuxerException extends Exception {
	public MuxerException(String detailMessage){
		super(detailMessage);
	}
}
