/*
 * Checked exception that carries an int error code, such as the IErrorCode constants, and a
 * message in its own field; getMessage and toString return that field rather than the superclass
 * message.
 */
package com.raltetix.android.engine.install.exception;

public class InstallException extends Exception {
	private static final long serialVersionUID = 1L;
	private int errorCode = 0;
	private String message = null;
	public InstallException(int errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}
	
	@Override
	public String toString() {
		return "InstallException errorCode : " + errorCode + ", message : " + message;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
}
