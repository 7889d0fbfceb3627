package com.raltetix.mobizen.gametalk.view.frameextraction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The area over the cover video that takes the seek drags (its touch listener is set by the
 * control bar).
 */
public class FrameExtractionVideoLinear extends LinearLayout {

    public FrameExtractionVideoLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
