/*
 * Checked exception whose message is either given directly or built from a base source and a
 * source, optionally with extra text.
 */
package com.raltetix.android.media.exception;

@SuppressWarnings("serial")
public class MergeException extends Exception {
	public MergeException(String detailMessage){
		super(detailMessage);
	}
	
	public MergeException(String baseSource, String source){
		super("baseSource : " + baseSource +", source : " + source);
	}
	
	/**
	 * E.g. ("a", "b", "x") gives "baseSource : a, source : b, x".
	 */
	public MergeException(String baseSource, String source, String msg){
		super("baseSource : " + baseSource +", source : " + source + ", " + msg);
	}
}
