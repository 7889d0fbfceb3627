/*
 * Three-step lifecycle that editor commands implement: init, start and release.
 */
package com.raltetix.mediaeditorlibrary.command;

public interface IEditorCommand {
	public void init();
	public void start();
	public void release();
}
