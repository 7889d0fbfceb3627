package com.raltetix.android.media.editor.clips;

import com.raltetix.android.media.editor.IPresentationTime;
import com.raltetix.android.media.player.MediaFileInfo;

/**
 * 
 * 미디어 파일(오디오/비디오) Clip Interface
 * 
 */
public interface IClip extends Cloneable {

	/**
	 * 원본 미디어 정보
	 * @return
	 */
	public IPresentationTime getPurePresentationTime();

	/**
	 * 편집된 미디어의 시간정보 
	 * @return
	 */
	public IPresentationTime getPresentationTime();

	/**
	 * 편집 가능한 미디어 인지 여를 반환한다.
	 * @return
	 */
	public boolean isEditable();

	/**
	 * 원본 미디어 파일
	 * @return
	 */
	public String getSource();

	/**
	 * Clip 객체를 해제 한다.
	 */
	public void release();

	/**
	 * 미디어 파일의 정보를 반환한다.
	 * @return
	 */
	public MediaFileInfo getMediaFileInfo();

	public float getVolumes();

	public Volume getVolumeClass();
	
	public void setVolumes(float volums);

	/**
	 * Length of the edited range, end minus start. AbstractClip uses microseconds.
	 */
	public long getDuration();

	/**
	 * Redeclared public so callers holding only an IClip can clone it.
	 */
	public Object clone() throws CloneNotSupportedException;
}
