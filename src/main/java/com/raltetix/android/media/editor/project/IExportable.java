/*
 * Contract for a cancelable export job that reports progress; execute starts it and isAlive tells
 * whether it runs.
 */
package com.raltetix.android.media.editor.project;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.progress.OnProgressListenable;

public interface IExportable extends Cancelable, OnProgressListenable {
	/**
	 * export를 한다.
	 */
	public void execute();
	
	public boolean isAlive();
}
