package com.raltetix.core.base.ui.swipetolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of a list that loads more when swiped. The post cards only keep a reference to it.
 */
public class SwipeToLoadLayout extends FrameLayout {

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
