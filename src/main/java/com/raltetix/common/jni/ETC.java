package com.raltetix.common.jni;

public class ETC {
	public final static int CPU_NEON = 0;
	public final static int CPU_NONE_NEON = -1;
	
	static {
		// Loads the native "etc" library when the class initializes; isNeonCPU depends on it.
		System.loadLibrary("etc");
	}

	/**
	 * Checks whether the device CPU supports NEON.
	 * @return CPU_NEON - neon CPU<br>CPU_NONE_NEON - NONE neon CPU
	 */
	public native int isNeonCPU();
}
