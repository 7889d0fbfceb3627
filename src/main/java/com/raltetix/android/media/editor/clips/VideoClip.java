/*
 * Video clip with a mute flag that counts as an edit alongside a changed time range. It can scale
 * a frame from the file into a thumbnail, and it can derive an AudioClip over the same file that
 * carries over the edited range and volume level.
 */
package com.raltetix.android.media.editor.clips;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class VideoClip extends AbstractClip {
	private boolean isMute = false;
	
	public VideoClip(Context context, String filepath) throws IOException {
		super(context, filepath);
	}
	
	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}
	
	public boolean isMute() {
		return isMute;
	}

	@Override
	public boolean isEditable() {
		boolean isEditable = super.isEditable();
		// A clip whose range is untouched still reports editable when it is muted.
		if(!isEditable) {
			isEditable = isMute();
		}
		
		return isEditable; 
	}
	
	public Bitmap createThumbnailBitmap(int width, int height) {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		try {
			// The retriever reads the file path directly and is released in the finally block even
			// when reading fails.
			mediaMetadataRetriever.setDataSource(getSource());
			
			Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
			Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
			bitmap.recycle();
			return resizeBitmap;
		} finally {
			try {
				mediaMetadataRetriever.release();
			} catch (Exception e) {
				// Nothing more to free.
			}
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public AudioClip createAudioClip() throws IOException {
		AudioClip audioClip = null;
		// Returns null when the file has no audio track; the new clip gets the volume level, not
		// this clip's Volume object.
		if(getMediaFileInfo().hasAudio()) {
			audioClip = new AudioClip(context, getSource());
			audioClip.getPresentationTime().setStart(getPresentationTime().getStart());
			audioClip.getPresentationTime().setEnd(getPresentationTime().getEnd());
			audioClip.setVolumes(getVolumes());
		}
		return audioClip;
	}
}
