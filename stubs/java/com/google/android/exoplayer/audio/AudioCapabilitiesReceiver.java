// Stand-in for ExoPlayer r1 (com.google.android.exoplayer.audio.AudioCapabilitiesReceiver), which no registry serves.
package com.google.android.exoplayer.audio;

/**
 * Tells a listener when the device's audio output capabilities change.
 */
public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private AudioCapabilitiesReceiver() {
    }
}
