/*
 * Channel ids that readable and writable channels use for video, audio and none.
 */
package com.raltetix.android.media.editor.transcoding;

public interface IMediaChannel {
	static final int VIDEO_CHANNEL = 0; 
	static final int AUDIO_CHANNEL = 1; 
	static final int NONE_CHANNEL = -1; 
}
