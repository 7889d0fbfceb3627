package com.raltetix.mplayer.audio;

/**
 * The audio output the device offers, as reported to an {@link AudioCapabilitiesReceiver.Listener}.
 */
public final class AudioCapabilities {
}
