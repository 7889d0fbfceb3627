package com.raltetix.mediaeditorlibrary.util.system;

public class ScreenHelper {
	/**
	 * True when a video rotated by these degrees shows its width as height (90 or 270).
	 */
	public static boolean getRotation(int rotation) {
		return rotation % 180 != 0;
	}
}
