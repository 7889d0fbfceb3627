/*
 * Chooses how an editor project is exported. It scans the video and audio containers into a bit
 * set of export traits, probing each video clip's sync frames with MediaExtractor, and compares
 * adjacent video clip formats. From these it returns either a transcoding exporter or the default
 * exporter. The base clip and output format come from the setters and are passed straight to
 * whichever exporter is built, and a null base clip forces transcoding.
 */
package com.raltetix.android.media.editor.project.export;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.os.Build;
import android.util.Log;

import com.mpatric.mp3agic.InvalidDataException;
import com.raltetix.android.media.editor.clips.AudioClip;
import com.raltetix.android.media.editor.clips.ClipContainer;
import com.raltetix.android.media.editor.clips.VideoClip;
import com.raltetix.android.media.editor.project.IExportable;
import com.raltetix.android.media.editor.project.RSEditorProject;
import com.raltetix.android.media.editor.transcoding.TranscodingVideo;
import com.raltetix.android.media.utils.MediaCodecUtils;
import com.raltetix.util.rslog.MLog;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class DefaultExportBuilder implements IBuilder {	
	/**
	 * Minimum sync frames a clip needs from its seek point; the probe counts at most two, so 2
	 * means one more sync frame must follow.
	 */
	private final int MIN_SYNC_FRAME = 2;
	private Context context = null;
	
	private VideoClip baseClip;
	private TranscodingVideo.VideoOutputFormat videoOutputFormat;
	
	public DefaultExportBuilder(Context context) {
		this.context = context;
	}
	
	@Override
	public IExportable build(RSEditorProject projectModel) 
			throws CloneNotSupportedException, IOException {
		int flags = detectExportFlags(projectModel.getVideoClipContainer(), projectModel.getAudioClipContainer());
		boolean checkVideoClipFormat = checkVideoClipFormat(projectModel.getVideoClipContainer());
		
		// 0x10: BGM 결합, 0x20: 싱크 프레임 부족
		if ((flags & 0x10) != 0 ||
			!checkVideoClipFormat ||
			(baseClip == null) ||
			((flags & 0x20) != 0) ) {
			// Transcoding is picked when background audio must be mixed, formats differ, no base
			// clip is set, or a clip lacks sync frames; the trim, multi-clip, mute and BGM-replace
			// bits alone keep the default path.
			return new TranscodingExportImpl(context, projectModel, baseClip, videoOutputFormat);
		}
		
		// 특별한 케이스가 아니면 디폴트 익스포트 기능 사용
		return new DefaultExportImpl(context, projectModel, baseClip, videoOutputFormat);
	}
	
	/**
	 * 비디오 클립의 포멧이 모두 동일한지 체크한다
	 * 
	 * @param videoClipContainer 비디오 클립 컨테이너
	 * @return 비디오 클립의 포멧이 모두 동일하면 true
	 */
	private boolean checkVideoClipFormat(ClipContainer<VideoClip> videoClipContainer) {
		VideoClip target = null;
		for (VideoClip source : videoClipContainer) {
			try {
				// Each clip is compared only with the one before it, and a format-read failure is
				// logged and counted as a match. An empty or single-clip container passes.
				if (target != null && !MediaCodecUtils.checkSameFormat(source, target)) {
					return false;
				} 
			} catch (InvalidDataException e) {
				MLog.e(Log.getStackTraceString(e));
			}
			
			target = source;
		}

		return true;
	}
	
	/**
	 * 프로젝트 에디터 모델에 대하여 Export 에디팅 플래그를 설정하고 반환함
	 * 
	 * @return 설정된 플래그 값을 반환함
	 */
	private int detectExportFlags(ClipContainer<VideoClip> videoClipContainer, ClipContainer<AudioClip> audioClipContainer) {
		int flags = 0;
		if (videoClipContainer.size() > 1) {
			flags |= 2;
		}
		
		boolean isMute = false;
		for (VideoClip videoClip : videoClipContainer) {
			// Each bit is tested only until it is set, so the extractor probe stops running once
			// one clip fails it.
			if ((flags & 0x20) == 0) {
				if (!availableSyncFrameCount(videoClip, MIN_SYNC_FRAME)) {
					flags |= 0x20;
					MLog.v("add FLAG_EXPORT_SMALL_SYNC_FRAME");
				}
			}
			if ((flags & 4) == 0) {
				if (videoClip.isMute()) {
					isMute = true;
					flags |= 4;
					MLog.v("add FLAG_EXPORT_MUTE");
				}
			}
			if ((flags & 1) == 0) {
				if (!videoClip.getPresentationTime().equals(videoClip.getPurePresentationTime())) {
					flags |= 1;
					MLog.v("add FLAG_EXPORT_TRIM");
				}
			}
		}
		
		boolean changeStartTime = false;
		for (AudioClip audioClip : audioClipContainer) {
			if (audioClip.getStartPresentationTimeUs() != 0) {
				changeStartTime = true;
				break;
			}
		}
		
		// Example: one audio clip starting at 0 with at least one muted video clip sets 0x08 at
		// volume 1 or 0x10 otherwise; a second audio clip, a nonzero start or no muted video clip
		// always sets 0x10.
		if (audioClipContainer.size() > 0) {
			// bgm을 결합해야 되는 여부 판단 
			if (audioClipContainer.size() == 1 && isMute && !changeStartTime) {
				
				// 볼륨값 변경 여부 확인
				if(audioClipContainer.getClip(0).getVolumes()==1) {
					flags |= 8;
					MLog.v("add FLAG_EXPORT_BGM_CHANGE");					
				} else {
					flags |= 0x10;
					MLog.v("add FLAG_EXPORT_BGM_COMBINE changeVolum");
				}
				
			} else {
				flags |= 0x10;
				MLog.v("add FLAG_EXPORT_BGM_COMBINE " +
						"size(" + audioClipContainer.size() + "), " +
						"isMute(" + isMute + "), " +
						"changeStartTime(" + changeStartTime + ")");
			}
		}
		
		return flags;
	}
	
	/**
	 * Seek 했을때 해당 위치에서 적절한 위치에 Sync frame이 있는지 체크함
	 * 
	 * @param videoClip 비디오 클립을 전달함
	 * @param minSyncFrameCount 최소 프레임 수가 있는지를 체크함
	 * @return 최소한 설정한 싱크 프레임 갯수가 있으면 true 없으면 false를 반환
	 */
	private boolean availableSyncFrameCount(VideoClip videoClip, int minSyncFrameCount) {
		long seekTimeUs = -1;
		MediaExtractor extractor = null;
		
		try {
			extractor = new MediaExtractor();
			extractor.setDataSource(videoClip.getSource());
			extractor.selectTrack(videoClip.getMediaFileInfo().getVideoIndex());			
			extractor.seekTo(videoClip.getPresentationTime().getStart(), MediaExtractor.SEEK_TO_CLOSEST_SYNC);
			
			long presentationTimeUs = 0;
			// The sync frame the seek lands on counts as the first one, hence the count starts at
			// 1.
			int syncFrameCount = 1;
			seekTimeUs = extractor.getSampleTime();
			// advance runs before the end test, and the end test uses the time read on the
			// previous pass, so one sample past the clip end can still be examined.
			while (extractor.advance() && 
					(seekTimeUs < videoClip.getPresentationTime().getEnd())) {
				
				seekTimeUs = extractor.getSampleTime();
				presentationTimeUs = extractor.getSampleTime();
				int flags = extractor.getSampleFlags();
				if (presentationTimeUs < 0 || flags < 0) {
					break;
				}
				
				flags = extractor.getSampleFlags();
				if ((flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0) {
					syncFrameCount++;
					// The loop stops at the first further sync frame, so the count never exceeds
					// 2. Example: a clip from 5 s to 10 s with sync frames every 2 s finds a
					// second one in range and returns true; sync frames 10 s apart around that
					// clip leave the count at 1 and return false.
					break;
				}
			}
			
			if (syncFrameCount < minSyncFrameCount) {
				return false;
			}

			return true;
		} catch (Exception e) {			
			MLog.e(Log.getStackTraceString(e));
		} finally {
			if (extractor != null) {
				extractor.release();
			}
		}
		
		return false;
	}
	
	public void setVideoOutputFormat(TranscodingVideo.VideoOutputFormat format) {
		videoOutputFormat = format;
	}
	
	public void setBaseClip(VideoClip clip) {
		baseClip = clip;
	}
}
