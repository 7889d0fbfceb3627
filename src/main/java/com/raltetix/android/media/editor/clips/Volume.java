/*
 * Holds a clip's volume level, starting at 1.0.
 */
package com.raltetix.android.media.editor.clips;

public class Volume {
	private float volume = 1.0f;
	
	public void setVolume(float volume) {
		this.volume = volume;
	}
	
	public float getVolume() {	
		return volume;
	}
	
	public void release(){
	}
	
}
