package com.raltetix.util;

/**
 * The engine installer's LockObject, with a notify that carries no result code.
 */
public class LockObject extends com.raltetix.android.engine.install.utils.LockObject {

	public void notifyLock() {
		notifyLock(LOCK_RESULT_NONE);
	}
}
