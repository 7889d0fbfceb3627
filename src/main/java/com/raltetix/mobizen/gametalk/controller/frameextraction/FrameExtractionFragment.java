package com.raltetix.mobizen.gametalk.controller.frameextraction;

/**
 * The picture limits of the frame picking screens: how many pictures a post may hold in all, and
 * how many may still be added. The post editor sets them before it opens a frame picker.
 */
public class FrameExtractionFragment {

	public static int countAddTotal = 40;
	public static int countAddAvail = 40;
}
