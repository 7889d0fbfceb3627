/*
 * Holds an editing project as one video-clip container and one audio-clip container. Each add,
 * lookup, containment check and removal goes to the container that matches the clip's runtime
 * type. A project-wide mute flag is pushed onto every video clip and onto each video clip added
 * later. An observer on the video container raises that flag when a contained clip reports itself
 * muted. Adding audio first empties the audio container, so it acts as a single background track,
 * and release() drops both containers, so it must be the last call made on the object.
 */
package com.raltetix.android.media.editor.project;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.raltetix.android.media.editor.clips.AudioClip;
import com.raltetix.android.media.editor.clips.ClipContainer;
import com.raltetix.android.media.editor.clips.IClip;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.utils.MediaCodecUtils;
import com.raltetix.util.rslog.MLog;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RSEditorProject extends Observable {	
	/**
	 * Track indices understood by getClip and setTrack; any other value makes getClip return null.
	 */
	public static final int VIDEO_TRACK_INDEX = 0;
	public static final int AUDIO_TRACK_INDEX = 1;
	
	private boolean isMute = false;
	private Context context = null;

	private ClipContainer<VideoClip> videoContainer = null;
	private ClipContainer<AudioClip> audioContainer = null;	
	private int selectedTrackIndex = VIDEO_TRACK_INDEX;
	
	public RSEditorProject(Context context) {
		this.context = context;
		
		videoContainer = new ClipContainer<VideoClip>(context);
		audioContainer = new ClipContainer<AudioClip>(context);
		// Field initializers run before this body, so the observer declared at the end of the
		// class is already set here; only the video container is observed.
		videoContainer.addObserver(videoContainerObserver);
	}
	
	@SuppressWarnings("deprecation")
	public void release() {
		// The null checks let release be called more than once; after it, methods that reach the
		// containers would throw NullPointerException.
		if (videoContainer != null) {
			videoContainer.removeAll();
			videoContainer.deleteObservers();
			videoContainer = null;
		}
		
		if (audioContainer != null) {
			audioContainer.removeAll();
			audioContainer.deleteObservers();
			audioContainer = null;
		}
	}
	
	public boolean addClip(IClip targetClip) {
		boolean result = false;
		// A null or unknown clip type falls to the error branch and yields false.
		if (targetClip instanceof VideoClip) {
			result = addVideoClip((VideoClip) targetClip);
		} else if (targetClip instanceof AudioClip) {
			result = addAudioClip((AudioClip) targetClip);
		} else {
			MLog.e("not support clip!");
		}
		
		return result;
	}
	
	public boolean addClipFirstIndex(IClip targetClip) {
		boolean result = false;
		if (targetClip instanceof VideoClip) {
			result = addVideoClip(0, (VideoClip) targetClip);
		} else if (targetClip instanceof AudioClip) {
			result = addAudioClip(0, (AudioClip) targetClip);
		} else {
			MLog.e("not support clip!");
		}
		
		return result;
	}
	
	public ClipContainer<VideoClip> getVideoClipContainer() {
		return videoContainer;
	}

	public ClipContainer<AudioClip> getAudioClipContainer() {
		return audioContainer;
	}
	
	/**
	 * No range check is done: an index other than the two constants makes getClip(int) return
	 * null.
	 */
	public void setTrack(int trackIndex) {
		selectedTrackIndex = trackIndex;
	}
	
	public IClip getClip(int trackIndex, int index) {
		IClip result = null;
		if (trackIndex == VIDEO_TRACK_INDEX) {
			result = videoContainer.getClip(index);
		} else if (trackIndex == AUDIO_TRACK_INDEX) {
			result = audioContainer.getClip(index);
		}
		return result;
	}
	
	public IClip getClip(int index) {
		IClip result = null;
		if (selectedTrackIndex == VIDEO_TRACK_INDEX) {
			result = videoContainer.getClip(index);
		} else if (selectedTrackIndex == AUDIO_TRACK_INDEX) {
			result = audioContainer.getClip(index);
		}
		return result;
	}
		
	/**
	 * Passing false also clears mute on every video clip; audio clips are left untouched.
	 */
	public void setMute(boolean isMute) {
		this.isMute = isMute;
		Iterator<VideoClip> iter = getVideoClipContainer().iterator();
		VideoClip targetClip = null;
		
		while(iter.hasNext()) {
			targetClip = iter.next();  // 비디오 클립 각각의 뮤트 속성 변경 	
			targetClip.setMute(isMute);
		}
	}
	
	public boolean isMute() {
		return isMute;
	}
	
	public boolean available(IClip targetClip) {
		boolean result = false;
		if (targetClip == null) {
			MLog.w("available targetClip is null");
			return result;
		}
		
		// Each add path calls this first, so a clip whose media info fails the codec check is
		// never stored.
		if (targetClip instanceof VideoClip) {
			result = MediaCodecUtils.isAvailableVideo(targetClip.getMediaFileInfo());
		} else if (targetClip instanceof AudioClip) {
			result = MediaCodecUtils.isAvailableAudio(targetClip.getMediaFileInfo());
		}
		
		return result; 
	}
	
	public boolean containsClip(IClip targetClip) {
		boolean result = false;
		if (targetClip instanceof VideoClip) {
			result = getVideoClipContainer().contains(targetClip);
		} else if (targetClip instanceof AudioClip) {
			result = getAudioClipContainer().contains(targetClip);
		}
		
		return result;
	}
	
	public boolean removeClip(IClip targetClip) {
		boolean result = false;
		if (targetClip instanceof VideoClip) {
			result = getVideoClipContainer().remove(targetClip);
		} else if (targetClip instanceof AudioClip) {
			result = getAudioClipContainer().remove(targetClip);
		}
		
		return result;
	}
	
	private boolean addVideoClip(int index, VideoClip targetClip) {
		boolean result = false;
		if (!available(targetClip)) {
			return result;
		}
		
		// A clip added to a muted project inherits the mute, so it matches the clips already set
		// by setMute.
		if (isMute) {
			targetClip.setMute(true);
		}
		
		result = videoContainer.addClip(index, targetClip);
		return result;
	}
	
	private boolean addAudioClip(int index, AudioClip targetClip) {
		boolean result = false;
		if (!available(targetClip)) {
			return result;
		}
		
		// 먼저 있던 모든 BGM 삭제하고 추가 함
		audioContainer.removeAll();
		result = audioContainer.addClip(index, targetClip);
		return result;
	}
	
	private boolean addVideoClip(VideoClip targetClip) {
		boolean result = false;
		if (!available(targetClip)) {
			return result;
		}
		
		if (isMute) {
			targetClip.setMute(true);
		}
		result = videoContainer.addClip(targetClip);
		return result;
	}

	private boolean addAudioClip(AudioClip targetClip) {
		boolean result = false;		
		if (!available(targetClip)) {
			return result;
		}
		
		// 먼저 있던 모든 BGM 삭제하고 추가 함
		audioContainer.removeAll();
		result = audioContainer.addClip(targetClip);
		return result;
	}
	
	/**
	 * 비디오 컨테이너에서 리스너 처리를 구현함
	 */	
	private Observer videoContainerObserver = new Observer() {
		@Override
		@SuppressWarnings({ "deprecation" })
		public void update(Observable observable, Object data) {
			if (!(data instanceof VideoClip)) {
				return;
			}
			
			// video clip이 mute 상태이며 컨테이너 목록에 있는 경우 프로젝트도 mute 상태로 변경 시킴
			VideoClip targetClip = (VideoClip) data;
			// The contains check ignores notifications for clips already removed; setMute(true)
			// then mutes every video clip, so one muted clip silences the whole project. An
			// unmuted clip never turns the project mute off here.
			if (getVideoClipContainer().contains(targetClip) && targetClip.isMute()) {
				setMute(true);
			}
		}
	};
}
