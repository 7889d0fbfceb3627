package com.raltetix.mplayer.text;

/**
 * One caption shown by the player.
 */
public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
