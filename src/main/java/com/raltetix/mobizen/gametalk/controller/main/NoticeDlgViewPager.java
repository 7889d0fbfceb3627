/*
 * Sizes the pager's height to its content. When the height is not fixed, each attached page is
 * measured at the pager's width with unlimited height, and the tallest one becomes an exact height
 * for the normal measure.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of the notice popup. Inside a dialog its height is wrapped to the tallest page.
 */
public class NoticeDlgViewPager extends ViewPager {

    public NoticeDlgViewPager(Context context) {
        super(context);
    }

    public NoticeDlgViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY height passes through unchanged. With no attached pages, the height becomes
        // 0.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED lets each page report its natural height; pages of 300 and 420 px
                // give a pager 420 px tall.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
