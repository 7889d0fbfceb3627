package com.raltetix.mediaeditorlibrary.util.system;

public class SystemInfo {
	/**
	 * The number of processor cores the runtime can use.
	 */
	public static int getNumCores() {
		return Runtime.getRuntime().availableProcessors();
	}
}
