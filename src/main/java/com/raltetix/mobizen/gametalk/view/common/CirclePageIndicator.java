package com.raltetix.mobizen.gametalk.view.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's circle page indicator (com.viewpagerindicator) under the name the pagers use.
 */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
