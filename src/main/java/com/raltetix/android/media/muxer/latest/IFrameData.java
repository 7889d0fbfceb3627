/*
 * Describes one recorded track: its segment files, audio/video type, buffer capacity and format,
 * with stop and release.
 */
package com.raltetix.android.media.muxer.latest;

import android.media.MediaFormat;

import java.util.ArrayList;

public interface IFrameData {

	public void stop();

	public void release();

	public ArrayList<SourceInfo> getSourceInfoList();

	public int getSourceType();

	public int getFrameCapacity();

	public MediaFormat getMediaFormat();

}
