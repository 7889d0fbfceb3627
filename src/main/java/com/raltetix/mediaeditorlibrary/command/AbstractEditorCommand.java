/*
 * Base for editor commands: the constructor fetches the shared MediaEditorData instance, and the
 * init, start and release hooks do nothing, so subclasses override only what they need.
 */
package com.raltetix.mediaeditorlibrary.command;

import com.raltetix.mediaeditorlibrary.record.IRecordManager;
import com.raltetix.mediaeditorlibrary.util.MediaEditorData;

public class AbstractEditorCommand implements IEditorCommand {
	protected MediaEditorData data = null;
	protected IRecordManager recordManager;
	
	protected AbstractEditorCommand() {
		data = MediaEditorData.getInstance();
	}

	@Override
	public void init() {
	}

	@Override
	public void start() {
	}
	
	@Override
	public void release() {
	}
}
