/*
 * Extends RecyclerView with a public read of its vertical scroll offset and a flag that, when set,
 * stops it from intercepting touch events, so touches stay with its child views instead of
 * scrolling the list.
 */
package com.raltetix.mobizen.gametalk.base.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that exposes its vertical scroll offset and can stop intercepting touches.
 */
public class ScrollDetectRecyclerView extends RecyclerView {

    /**
     * While true, onInterceptTouchEvent declines every event; defaults to false.
     */
    boolean needStopScroll = false;

    public ScrollDetectRecyclerView(Context context) {
        super(context);
    }

    public ScrollDetectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDetectRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getVirticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public void setNeedStopScroll(boolean needStopScroll){
        this.needStopScroll = needStopScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture with the touched child rather than the list's own
        // drag handling.
        if(needStopScroll){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
