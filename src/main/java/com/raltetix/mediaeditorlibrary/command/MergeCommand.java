/*
 * Merge command that takes the MergeAvailability singleton in init and forwards start and release
 * to it, so init must run before either.
 */
package com.raltetix.mediaeditorlibrary.command;

import com.raltetix.mediaeditorlibrary.merge.MergeAvailability;

public class MergeCommand extends AbstractEditorCommand{
	private MergeAvailability availability;
	
	protected MergeCommand() {
		super();
	}
	
	public void init() {
		super.init();
		availability = MergeAvailability.getInstance();
	}
	
	public void start() {
		super.start();
		availability.start();
	}
	
	public void release() {
		super.release();
		availability.release();
	}
}
