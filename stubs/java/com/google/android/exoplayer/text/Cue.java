// Stand-in for ExoPlayer r1 (com.google.android.exoplayer.text.Cue), which no registry serves.
package com.google.android.exoplayer.text;

/**
 * One caption shown by the player.
 */
public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
