/*
 * Contract for binding a named engine to a display number, starting with a file descriptor and
 * fps, taking screenshots, and unbinding.
 */
package com.raltetix.srn30.screen;

import android.content.Context;

import java.io.FileDescriptor;

public interface IScreenContext {

	public int bindEngine(Context context, String engName, int displayNo);
	public boolean start(FileDescriptor fd, int fps);	
	public boolean screenShot(String path);
	public void unBindEngine();
	abstract public String screenShot();
}
