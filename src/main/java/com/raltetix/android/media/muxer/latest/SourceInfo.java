/*
 * Describes one recorded file: its path, its track type and the presentation time of its first
 * frame.
 */
package com.raltetix.android.media.muxer.latest;

/**
 * 기록된 소스 파일의 정보.
 *
 */
public class SourceInfo {
	/**
	 * Type codes are matched against IFrameData.getSourceType() and SourceInfo.getType() when
	 * picking seek rules.
	 */
	public static final int TYPE_VIDEO = 0; // 위치는 변하면 안됨 시작되는 index가 video임.
	public static final int TYPE_AUDIO = 1;
	
	/**
	 * 	MP4 비디오, 오디오 모두 존재
	 */
	public static final int TYPE_MP4 = 2;
	
	private String sourceFile;
	private int type = TYPE_VIDEO;
	/**
	 * In MP4FrameDataContainer this is the time of the frame that opened the file, used to judge
	 * the file's age.
	 */
	private long startPresentationTimeUs = 0;

	public SourceInfo(String sourceFile, int sourceType, long startPresentationTimeUs) {
		this.sourceFile = sourceFile;
		this.type = sourceType;
		this.startPresentationTimeUs = startPresentationTimeUs; 
	}
	
	public String getSourceFile() {
		return sourceFile;
	}

	public int getType() {
		return type;
	}

	public long getStartPresentationTimeUs() {
		return startPresentationTimeUs;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("type.").append(type).append(", ");
		sb.append("startPresentationTimeUs.").append(startPresentationTimeUs).append(", ");
		sb.append("sourceFile.").append(sourceFile);
		return sb.toString();
	}

}
