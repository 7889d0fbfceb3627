package com.raltetix.mplayer.audio;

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
