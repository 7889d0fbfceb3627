/*
 * Models one media file as an editable clip: the constructor reads the file's MediaFileInfo and
 * fails with IOException when none can be built. It then keeps two time ranges, both starting as 0
 * to the file duration. The pure range stays the original and is handed out only as a copy. The
 * presentation range is returned live, so callers edit it in place. isEditable and getDuration
 * read that edited range, and clone deep-copies the per-clip state so that copies can be edited
 * independently.
 */
package com.raltetix.android.media.editor.clips;

import android.content.Context;

import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.editor.PresentationTimeUs;
import com.raltetix.android.media.player.MediaFileInfo;

import java.io.IOException;

/**
 * 
 * Clip 객체의 기본 속성을 정의한 Class 이며, 클립간 속성을 상호 Clip로 복사하기 위한 용도로 사용된다.
 * 
 */
public abstract class AbstractClip implements IClip {
	protected Context context = null;
	private String filePath = null;
	/**
	 * Edited range in microseconds; getPresentationTime returns this same object, so
	 * setStart/setEnd on it change the clip directly.
	 */
	private PresentationTimeUs presentationTimeUs = null;
	/**
	 * Untouched 0 to duration range, the reference that isEditable compares against.
	 */
	private PresentationTimeUs purePresentationTimeUs = null;
	private MediaFileInfo mediaFileInfo = null;	
	private Volume volume = null;

	public AbstractClip(Context context, String filepath) throws IOException {
		this.context = context;
		this.filePath = filepath;
		mediaFileInfo = MediaFileInfo.build(filePath);
		if(mediaFileInfo == null) {
			throw new IOException("mediaFileInfo create error.");
		}

		volume = new Volume();

		purePresentationTimeUs = new PresentationTimeUs();
		presentationTimeUs = new PresentationTimeUs();
		
		purePresentationTimeUs.setStart(0);
		purePresentationTimeUs.setEnd(mediaFileInfo.getDurationUs());
		
		presentationTimeUs.setStart(0);
		presentationTimeUs.setEnd(mediaFileInfo.getDurationUs());	
	}

	@Override
	public IPresentationTime getPurePresentationTime() {
		// A copy is returned so that callers cannot alter the original range; the result is null
		// only if cloning throws.
		IPresentationTime presentationTime = null;
		try {
			presentationTime = (IPresentationTime)purePresentationTimeUs.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return presentationTime;
	}

	@Override
	public IPresentationTime getPresentationTime() {
		return presentationTimeUs;
	}
	
	@Override
	public boolean isEditable() {
		// Any change to either bound counts as an edit; for example, with a 10,000,000 µs file,
		// setting the start to 2,000,000 makes this true.
		if (presentationTimeUs.getStart() != purePresentationTimeUs.getStart()
				|| presentationTimeUs.getEnd() != purePresentationTimeUs.getEnd()) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public String getSource() {
		return filePath;
	}
	
	@Override
	public void release() {	
		if(volume != null) {
			volume.release();
			volume = null;
		}
		
		// After release every field is null, so the clip must not be used again.
		mediaFileInfo = null;
		context = null;
		filePath = null;
		purePresentationTimeUs = null;
		presentationTimeUs = null;
	}
		
	@Override
	public MediaFileInfo getMediaFileInfo() {
		return mediaFileInfo;
	}
	
	@Override
	public float getVolumes() {
		return volume.getVolume();
	}

	@Override
	public void setVolumes(float volums) {
		volume.setVolume(volums);
	}
	
	@Override
	public long getDuration() {
		// Length of the edited range, for example end 8,000,000 minus start 2,000,000 gives
		// 6,000,000 µs.
		return presentationTimeUs.getEnd() - presentationTimeUs.getStart();
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("filePath("+hashCode()+") : ").append(filePath);	
		sb.append(", purePresentationTimeUs : ").append(purePresentationTimeUs);
		sb.append(", presentationTimeUs : ").append(presentationTimeUs);
		sb.append(", mediaFileInfo : ").append(mediaFileInfo);		
		return sb.toString();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Both time ranges and the media info are cloned. The clone gets its own Volume with
		// the same level.
		AbstractClip audioClip = (AbstractClip) super.clone();
		audioClip.volume = new Volume();
		audioClip.volume.setVolume(volume.getVolume());
		audioClip.presentationTimeUs = (PresentationTimeUs) presentationTimeUs.clone();
		audioClip.purePresentationTimeUs = (PresentationTimeUs) purePresentationTimeUs.clone();
		audioClip.mediaFileInfo = (MediaFileInfo) mediaFileInfo.clone();
		return audioClip;
	}
		
	@Override
	public Volume getVolumeClass() {
		// Returns the live Volume, so changes through it reach this clip.
		return volume;
	}
}
