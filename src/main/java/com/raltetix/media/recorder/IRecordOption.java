/*
 * Declares the recording settings contract on top of the encoder options: integer codes for
 * picture-in-picture state and size, recording quality and watermark, plus accessors for them,
 * touch display control, the output file path and registration of listeners told of option
 * changes.
 */
package com.raltetix.media.recorder;

import android.support.annotation.IntDef;

import com.raltetix.media.IEncoderOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IRecordOption extends IEncoderOption {
	public static final int PIP_SIZE_LOW  = 0;
	public static final int PIP_SIZE_MID  = 1;
	public static final int PIP_SIZE_HIG = 2;
	
	public static final int PIP_STATE_NOT_USED = 0;
	public static final int PIP_STATE_FRONT_CAMERA = 1;
	public static final int PIP_STATE_PROFILE = 2;
	
	/**
	 * Quality codes 0 to 2 index a per-quality table in RecordOption when it derives the bit rate,
	 * so a new level needs a matching table entry.
	 */
	public static final int QUALITY_LOW = 0;
	public static final int QUALITY_MID 		= 1;
	public static final int QUALITY_HIG 		= 2;
	
	public static final int WATERMARK_DISABLE = 0;
	public static final int WATERMARK_ENABLE = 1;
	
	/**
	 * Source-retained, so these only let lint flag ints outside the listed codes on annotated
	 * parameters and returns; nothing is checked at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({PIP_STATE_NOT_USED, PIP_STATE_FRONT_CAMERA, PIP_STATE_PROFILE})
	public @interface pipState{};
	
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({PIP_SIZE_LOW, PIP_SIZE_MID, PIP_SIZE_HIG})
	public @interface pipSize{};
	
	public boolean getShowTouch();
	public void setSystemTouchShow();
	public void setSystemTouchHide();
	public String getFilePath();
	public void setRecordQuality(int quality);
	public int getRecordQuality();
	public void setPIPState(@pipState int state);
	public @pipState int getPIPState();
	public void setPIPSize(@pipSize int size);
	public @pipSize int getPIPSize();
	public void setUseAudio(boolean isUse);
	public void setResolution(int resolution);
	public int getResolution();
	public void setShowTouch(boolean isShow);
	public void setWatermark(int isEnable);
	public int getWatermark();
	public void registerRecordOptionChangeListener(RecordOption.OnRecordOptionListener recordOptionListener);
	public void unRegisterRecordOptionChangeListener(RecordOption.OnRecordOptionListener recordOptionListener);

}
