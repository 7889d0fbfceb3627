package com.raltetix.mediaeditorlibrary.command;

import com.raltetix.mediaeditorlibrary.IMediaEditor;

public class EditorCommandSelect implements IEditorCommand {
	private IEditorCommand select;

	/**
	 * Picks the command for the given editor mode.
	 * 
	 * @param editorCode editor mode (100 = merge)
	 * @return 2000 if a merge command was selected, otherwise 1999
	 */
	public int select(int editorCode) {
		// Any code other than 100 returns 1999 and leaves select unchanged, so a command picked by
		// an earlier call stays active.
		int ret = IMediaEditor.CREATE_FAIL_NOT_EDIT_MODE_SETTING;

		switch (editorCode) {
		case IMediaEditor.MediaEditorMode.MP4Merge:
			select = new MergeCommand();
			ret = IMediaEditor.CREATE_SUCCESS;
			break;

		default:
			ret = IMediaEditor.CREATE_FAIL_NOT_EDIT_MODE_SETTING;
			break;
		}

		return ret;
	}

	@Override
	public void init() {
		// If select has never been called, init, start and release do nothing.
		if (select != null)
			select.init();
	}

	@Override
	public void start() {
		if (select != null)
			select.start();
	}

	@Override
	public void release() {
		if (select != null)
			select.release();
	}
	
	
}
