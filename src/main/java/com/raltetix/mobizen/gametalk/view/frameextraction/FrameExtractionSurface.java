/*
 * A SurfaceView subclass whose only constructor is the (Context, AttributeSet) one used when
 * inflating from layout XML.
 */
package com.raltetix.mobizen.gametalk.view.frameextraction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FrameExtractionSurface extends SurfaceView {

    public FrameExtractionSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
