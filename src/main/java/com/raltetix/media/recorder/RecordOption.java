/*
 * Holds the screen recording settings in memory and mirrors them to private SharedPreferences,
 * with a nested AudioOption keeping audio encoder values in a second preferences file.
 * read(isAshm) must run before the video getters: it loads stored values, works out the capture
 * size from the screen and the chosen resolution, and sets the frame rate, after which getWidth,
 * getHeight and getBitRate are usable. Most setters write their one key at once, while save()
 * writes the full set. PIP state and size changes are also passed to registered listeners through
 * an internal forwarder.
 */
package com.raltetix.media.recorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioFormat;
import android.media.CamcorderProfile;
import android.os.Environment;

import com.raltetix.media.touch.TouchCommand;
import com.raltetix.media.utils.DisplayUtils;
import com.raltetix.media.utils.ScreenUtils;
import com.raltetix.media.utils.Utils;
import com.raltetix.utils.Log;

import java.io.File;
import java.util.ArrayList;

public class RecordOption implements IRecordOption {
	/**
	 * Default for the resolution setting until a stored value is read; read() passes the
	 * resolution to DisplayUtils together with the screen size.
	 */
	private final int RECORD_MAX_P = 480;
	
	/**
	 * Bit-rate multipliers per pixel per frame, indexed by the QUALITY_ codes 0 to 2; see
	 * getBitrate.
	 */
	private final float[] CODEC_VALUE = {0.12f, 0.18f, 0.25f}; 
	
	/**
	 * read() always assigns this value, so a stored frame rate is never loaded even though save()
	 * writes one.
	 */
	private final int DEFAULT_FRAME_RATE = 55;
	private final int DEFAULT_IFRAME_INTERVAL = 1;
	
	private final String DEFAULT_FILE_NAME = "gameduck";
	private final String DEFAULT_FILE_EXT = ".mp4";
	
	private final String KEY_RESOLUTION = "key_record_option_resolution";
	private final String KEY_FRAMERATE = "key_record_option_framerate";
	private final String KEY_IFRAMEINTERVAL = "key_record_option_iframeinterval";
	private final String KEY_ABSOLUTE_FILE_PATH = "key_record_option_absolute_file_path";
	private final String KEY_FILE_NAME = "key_record_option_file_name";
	private final String KEY_USE_TIME_STAMP = "key_record_option_use_time_stamp";
	private final String KEY_RECORD_QUALITY = "key_record_option_record_quality";
	private final String KEY_AUDIO_RECORD = "key_record_option_audio_record";
	private final String KEY_PIP_STATE = "key_record_option_pip_state";
	private final String KEY_PIP_SIZE = "key_record_option_pip_size";
	private final String KEY_SHOW_TOUCH = "key_record_option_show_touch";
	
	private final String RECORD_PREF = "pref_record_option";
	
	private Context context = null;
	
	private int recordResolution = RECORD_MAX_P;
	/**
	 * Null until read() runs, so getWidth, getHeight and getBitRate throw a NullPointerException
	 * if called earlier.
	 */
	private Point displaySize;
	private int frameRate = 0;
	private int iFrameInterval = 0;
	private boolean isAudioRecord = true;
	private int recordQuality = QUALITY_HIG;
	private int pipState = PIP_STATE_PROFILE;
	private int pipSize = PIP_SIZE_LOW;
	private boolean isShowTouch = false;
	private int watermark = WATERMARK_ENABLE;
	
	private boolean useTimeStamp = true;
	private String absolutePath = null;
	private String fileName = null;
	
	private ArrayList<OnRecordOptionListener> recordOptionListenerArrayList = null;
	
	/**
	 * Set only by getRecordFileName, so getFilePath returns null until a file name has been
	 * generated.
	 */
	private String recordFilePath = null;
	
	private AudioOption audioOption = null;
	private SharedPreferences preferences = null;
	
	private TouchCommand touchCommand;
	
	public RecordOption(Context context) {
		super();
		
		this.context = context;
		// AudioOption looks up its camcorder profile here, but its values stay zero until read()
		// loads them.
		audioOption = new AudioOption(context);
		
		preferences = context.getSharedPreferences(RECORD_PREF, Context.MODE_PRIVATE);
		touchCommand = TouchCommand.getInstance(context);
		recordOptionListenerArrayList = new ArrayList<OnRecordOptionListener>();
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	@Override
	public int getWidth() {
		return displaySize.x;
	}

	@Override
	public int getHeight() {
		return displaySize.y;
	}

	@Override
	public int getBitRate() {
		return getBitrate(getRecordQuality());
	}

	@Override
	public int getFrameRate() {
		return frameRate;
	}

	@Override
	public int getIFrameInterval() {
		return iFrameInterval;
	}

	@Override
	public boolean isUseAudio() {
		return isAudioRecord;
	}

	@Override
	public IAudioOption getAudioOption() {
		return audioOption;
	}

	@Override
	public int getRecordQuality() {
		return recordQuality;
	}

	@Override
	public int getPIPState() {
		return pipState;
	}

	@Override
	public int getPIPSize() {
		return pipSize;
	}

	@Override
	public boolean getShowTouch() {
		return isShowTouch;
	}

	@Override
	public int getWatermark() {
		return watermark;
	}

	@Override
	public void setSystemTouchShow() {
		// Passes the current show-touch flag rather than forcing touches visible, so nothing is
		// shown while the flag is off.
		touchCommand.setTouchShow(getShowTouch());
	}

	@Override
	public void setSystemTouchHide() {
		touchCommand.setTouchHide();
	}

	@Override
	public void setRecordQuality(int quality) {
		this.recordQuality = quality;
		save(KEY_RECORD_QUALITY, quality);
	}

	@Override
	public void setPIPState(int state) {
		this.pipState = state;
		save(KEY_PIP_STATE, state);
		
		// Listeners hear the change after the value is committed; only the PIP state and size
		// setters notify anyone.
		onRecordOptionListener.onPIPStateChange(state);
	}

	@Override
	public void setPIPSize(int size) {
		this.pipSize = size;
		save(KEY_PIP_SIZE, size);

		onRecordOptionListener.onPIPSizeChange(size);
	}

	@Override
	public void setUseAudio(boolean isUse) {
		this.isAudioRecord = isUse;
		save(KEY_AUDIO_RECORD, isUse);
	}

	@Override
	public void setResolution(int resolution) {
		this.recordResolution = resolution;
		save(KEY_RESOLUTION, resolution);
	}

	@Override
	public void setShowTouch(boolean isShow) {
		this.isShowTouch = isShow;
		
		// Turning the flag off hides touches at once, while turning it on has no visible effect
		// until setSystemTouchShow is called.
		if(!this.isShowTouch) {
			touchCommand.setTouchHide();
		}
		
		save(KEY_SHOW_TOUCH, isShow);
	}

	@Override
	public void setWatermark(int watermark) {
		// not persisted to SharedPreferences
		this.watermark = watermark;
	}

	/**
	 * Writes every persisted field in one commit, including frame rate, path, file name and the
	 * time-stamp flag that no setter stores, then lets AudioOption write its own file; the
	 * watermark is not included.
	 */
	public synchronized void save() {
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt(KEY_RESOLUTION, this.recordResolution);
		editor.putInt(KEY_FRAMERATE, this.frameRate);
		editor.putInt(KEY_IFRAMEINTERVAL, this.iFrameInterval);
		editor.putBoolean(KEY_AUDIO_RECORD, this.isAudioRecord);
		
		editor.putString(KEY_ABSOLUTE_FILE_PATH, this.absolutePath);
		editor.putString(KEY_FILE_NAME, this.fileName);
		editor.putBoolean(KEY_USE_TIME_STAMP, this.useTimeStamp);
		editor.putInt(KEY_RECORD_QUALITY, this.recordQuality);
		editor.putInt(KEY_PIP_STATE, this.pipState);
		editor.putInt(KEY_PIP_SIZE, this.pipSize);
		
		editor.putBoolean(KEY_SHOW_TOUCH, this.isShowTouch);
		
		// commit() writes synchronously on the calling thread, unlike apply().
		editor.commit();
		
		audioOption.save();
	}
	
	/**
	 * Each value falls back to the current field or a default when its key is absent, e.g. on
	 * first run quality becomes QUALITY_HIG and PIP state PIP_STATE_PROFILE.
	 */
	public synchronized void read(final boolean isAshm) {
		// Resolution is loaded first because the display size check below is given it along with
		// the screen size.
		recordResolution = preferences.getInt(KEY_RESOLUTION, this.recordResolution);
		this.displaySize = ScreenUtils.resolution(context, isAshm);
		DisplayUtils.validDisplaySize(this.context, this.displaySize, this.recordResolution, isAshm);

		this.frameRate = DEFAULT_FRAME_RATE;
		this.recordQuality = preferences.getInt(KEY_RECORD_QUALITY, QUALITY_HIG);
		this.iFrameInterval = preferences.getInt(KEY_IFRAMEINTERVAL, DEFAULT_IFRAME_INTERVAL);
		this.isAudioRecord = preferences.getBoolean(KEY_AUDIO_RECORD, true);
		
		this.absolutePath = preferences.getString(KEY_ABSOLUTE_FILE_PATH, getDefaultAbsolutePath());
		this.fileName = preferences.getString(KEY_FILE_NAME, getDefaultFileName());
		this.useTimeStamp = preferences.getBoolean(KEY_USE_TIME_STAMP, true);

		this.pipState = preferences.getInt(KEY_PIP_STATE, PIP_STATE_PROFILE);
		this.pipSize = preferences.getInt(KEY_PIP_SIZE, PIP_SIZE_LOW);
		
		this.isShowTouch = preferences.getBoolean(KEY_SHOW_TOUCH, false);
		
		audioOption.read();
	}
	
	/**
	 * Builds a fresh path and remembers it, so getFilePath keeps returning this name while every
	 * call here builds a new one.
	 */
	public String getRecordFileName() {
		recordFilePath = getNewFilePath();
		
		return recordFilePath;
	}
	
	public String getFilePath() {
		return recordFilePath;
	}
	
	public String getNewFilePath() {
		// With default settings the result is the external storage path plus
		// /gameduck/video/gameduck, then the time stamp if useTimeStamp is true, then .mp4. Before
		// read(), null absolutePath and fileName appear in it as the text null.
		String result = absolutePath + File.separator + fileName;
		
		if(useTimeStamp) {
			result += Utils.getTimeStamp();
		}
		
		result += DEFAULT_FILE_EXT;
		
		return result;
	}

	private int getBitrate(int quality) {
		// Multiplies pixel count, frame rate and the quality factor, then truncates to int; e.g.
		// 854x480 at 55 fps with QUALITY_HIG gives 409920 × 55 × 0.25 = 5,636,400. A quality
		// outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return (int)(this.displaySize.x * this.displaySize.y * frameRate * CODEC_VALUE[quality]);
	}

	@Override
	public int getResolution() {
		return recordResolution;
	}
	
	private String getDefaultAbsolutePath() {
		// Nests a video folder inside a folder named after the default file name, at the top of
		// external storage.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getDefaultFileName() + "/video";
	}
	
	public String getDefaultFileName() {
		return DEFAULT_FILE_NAME;
	}

	/**
	 * Single-key writes for the setters; synchronized with the full save() so that writes from
	 * this object do not interleave.
	 */
	private synchronized void save(String key, int value) {
		SharedPreferences.Editor e = preferences.edit();
		e.putInt(key, value);
		e.commit();
	}

	private synchronized void save(String key, boolean value) {
		SharedPreferences.Editor e = preferences.edit();
		e.putBoolean(key, value);
		e.commit();
	}

	public String toString() {
		StringBuffer result = new StringBuffer()
		.append("RecordOption ")
		.append("resolution.").append(recordResolution).append(", ")
		.append("frameRate.").append(frameRate).append(", ")
		.append("iFrameInterval.").append(iFrameInterval).append(", ")
		.append("isAudioRecord.").append(isAudioRecord).append(", ")
		.append("useTimeStamp.").append(useTimeStamp).append(", ")
		.append("recordQuality.").append(recordQuality).append(", ")
		.append("pipState.").append(pipState).append(", ")
		.append("pipSize.").append(pipSize).append(", ")
		.append("isShowTouch.").append(isShowTouch).append(", ")
		.append("recordFileName.").append(getFilePath())
		;
		
		result.append(audioOption.toString());
		
		return result.toString();
	}

	@Override
	public synchronized void registerRecordOptionChangeListener(OnRecordOptionListener recordOptionListener) {
		if(null != recordOptionListenerArrayList) {
			// A listener that is already present is logged instead of added again, so each one is
			// called once per change.
			if(!recordOptionListenerArrayList.contains(recordOptionListener)) {
				recordOptionListenerArrayList.add(recordOptionListener);
			} else {
				Log.w("Has already been registered : " + recordOptionListener);
			}
		}
	}

	@Override
	public synchronized void unRegisterRecordOptionChangeListener(OnRecordOptionListener recordOptionListener) {
		if(null != recordOptionListenerArrayList) {
			// remove returns false when the listener was not in the list; that case is only
			// logged.
			if(!recordOptionListenerArrayList.remove(recordOptionListener)) {
				Log.w("Is not registered : " + recordOptionListener);
			}
		}
	}

	// Forwards option changes to every registered listener
	private OnRecordOptionListener onRecordOptionListener = new OnRecordOptionListener() {
		@Override
		public void onPIPStateChange(int pipState) {
			if(null != recordOptionListenerArrayList) {
				for(OnRecordOptionListener onRecordStateListener : recordOptionListenerArrayList) {
					onRecordStateListener.onPIPStateChange(pipState);
				}
			}
		}

		@Override
		public void onPIPSizeChange(int pipSize) {
			if(null != recordOptionListenerArrayList) {
				for(OnRecordOptionListener onRecordOptionListener : recordOptionListenerArrayList) {
					onRecordOptionListener.onPIPSizeChange(pipSize);
				}
			}
		}
	};
	
	@SuppressWarnings("unused")
	public interface OnRecordOptionListener {
		public void onPIPStateChange(int pipState);
		public void onPIPSizeChange(int pipSize);
	}
	
	
	/**
	 * Keeps audio capture settings in its own preferences file; defaults come from a camcorder
	 * profile looked up once at construction, or from fixed values when no profile is found.
	 */
	public static class AudioOption implements IAudioOption {
		private final String AUDIO_PREF = "pref_audio_option";
		private final String KEY_SAMPLE_RATE = "key_audio_option_sample_rate";
		private final String KEY_BIT_RATE = "key_audio_option_audio_bitrate";
		private final String KEY_CHANNEL_COUNT = "key_audio_option_channel_count";
		private final String KEY_CHANNEL_CONFIG = "key_audio_option_channel_config";
		private final String KEY_AUDIO_FORMAT = "key_audio_option_audio_format";
		
		private int sampleRate = 0;
		private int audioBitRate = 0;
		private int channelCount = 0;
		private int audioFormat = 0;
		private int channelConfig = 0;
		
		private SharedPreferences preferences = null;
		private CamcorderProfile profile = null;
		
		public AudioOption(Context context) {
			preferences = context.getSharedPreferences(AUDIO_PREF, Context.MODE_PRIVATE);
			profile = getCamcorderProfile();
		}

		@Override
		public int getSampleRate() {
			return this.sampleRate;
		}

		@Override
		public int getAudioBitRate() {
			return this.audioBitRate;
		}

		@Override
		public int getChannelCount() {
			return this.channelCount;
		}

		@Override
		public int getAudioFormat() {
			return this.audioFormat;
		}

		@Override
		public int getChannelConfig() {
			return this.channelConfig;
		}
		
		/**
		 * Called from RecordOption.save(); writes the five fields as they are, so calling it
		 * before read() stores zeros.
		 */
		public void save() {
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putInt(KEY_SAMPLE_RATE, sampleRate);
			editor.putInt(KEY_CHANNEL_COUNT, channelCount);
			editor.putInt(KEY_CHANNEL_CONFIG, channelConfig);
			editor.putInt(KEY_BIT_RATE, audioBitRate);
			editor.putInt(KEY_AUDIO_FORMAT, audioFormat);
			
			editor.commit();
		}
		
		/**
		 * Missing keys fall back to the profile's sample rate and bit rate, or to 44100 Hz and
		 * 24576 bit/s without a profile, and to one mono channel with 16-bit PCM.
		 */
		public void read() {
			sampleRate = preferences.getInt(KEY_SAMPLE_RATE, getDefaultSamplate());
			audioBitRate = preferences.getInt(KEY_BIT_RATE, getDefaultBitRate());
			channelCount = preferences.getInt(KEY_CHANNEL_COUNT, 1);
			channelConfig = preferences.getInt(KEY_CHANNEL_CONFIG, AudioFormat.CHANNEL_IN_MONO);
			audioFormat = preferences.getInt(KEY_AUDIO_FORMAT, AudioFormat.ENCODING_PCM_16BIT);
		}
		
		private CamcorderProfile getCamcorderProfile() {
			// A null result leads to the camera-0 lookup below, and the profile may still be null
			// after it, which the default getters allow for.
			CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
			if (profile == null) {
				
			    // fall back to the high quality profile of camera 0
			    profile = CamcorderProfile.get(0, CamcorderProfile.QUALITY_HIGH);
			    profile = profile == null ? null : profile;
			}
			
			return profile;
		}
		
		private int getDefaultSamplate() {
			return (null != profile) ? profile.audioSampleRate : 44100;
		}

		private int getDefaultBitRate() {
			return (null != profile) ? profile.audioBitRate : 24576;
		}
		
		public String toString() {
			StringBuffer result = new StringBuffer()
			.append(" AudioOption ")
			.append("sampleRate.").append(getSampleRate()).append(", ")
			.append("audioBitRate.").append(getAudioBitRate()).append(", ")
			.append("channelCount.").append(getChannelCount()).append(", ")
			.append("channelConfig.").append(getChannelConfig()).append(", ")
			.append("audioFormat.").append(getAudioFormat());
			
			return result.toString();
		}
	}

}
