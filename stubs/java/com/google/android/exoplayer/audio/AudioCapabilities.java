// Stand-in for ExoPlayer r1 (com.google.android.exoplayer.audio.AudioCapabilities), which no registry serves.
package com.google.android.exoplayer.audio;

/**
 * The audio output the device offers, as reported to an {@link AudioCapabilitiesReceiver.Listener}.
 */
public final class AudioCapabilities {
}
