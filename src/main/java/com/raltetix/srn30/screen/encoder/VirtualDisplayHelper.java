/*
 * Holds only the name string for the screen virtual display.
 */
package com.raltetix.srn30.screen.encoder;

public class VirtualDisplayHelper {
	public static final String VIRTUAL_DISPLAY_NAME = "RSScreenVirtualDisplay";
}
