/*
 * Reports a swipe that goes past the first or last page. The finger's x is noted on press and
 * compared with its x on release, and a move beyond the paging touch slop toward the missing page
 * calls the listener. Every event is still passed to the superclass, so normal paging is
 * unchanged.
 */
package com.raltetix.mobizen.gametalk.base.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that tells when the user keeps swiping past its first or last page.
 */
public class EdgeDetectViewPager extends ViewPager {

    public interface OnSwipeOutListener {
        void onSwipeOutAtStart();

        void onSwipeOutAtEnd();
    }

    private OnSwipeOutListener listener;
    private float startX;
    private final int touchSlop;

    public EdgeDetectViewPager(Context context) {
        this(context, null);
    }

    public EdgeDetectViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Noted here too because once a child takes the press, this view may get only the later
        // events through onTouchEvent and never the down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null && getAdapter() != null) {
            float dx = ev.getX() - startX;
            // Example: with a slop of 16 px, a 40 px rightward drag released on page 0 reports a
            // swipe out at the start; with a single page the start check wins.
            if (getCurrentItem() == 0 && dx > touchSlop) {
                listener.onSwipeOutAtStart();
            } else if (getCurrentItem() == getAdapter().getCount() - 1 && dx < -touchSlop) {
                listener.onSwipeOutAtEnd();
            }
        }
        return super.onTouchEvent(ev);
    }
}
