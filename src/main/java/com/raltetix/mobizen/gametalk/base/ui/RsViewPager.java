/*
 * A ViewPager whose paging can be switched off with setPagingEnabled; while off it neither
 * intercepts nor handles touches, leaving them to its children and parents.
 */
package com.raltetix.mobizen.gametalk.base.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

public class RsViewPager extends ViewPager {

    private boolean enabled = true;

    public RsViewPager(Context context) {
        super(context);
        init();
    }

    public RsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Field touchSlopField = null;
        try {
            touchSlopField = ViewPager.class.getDeclaredField("mFlingDistance");
            touchSlopField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * While paging is disabled, touches are dropped. Exceptions from the pager are swallowed, and
     * the event is then reported unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (this.enabled) {
                //CANCEL은 UP으로 바꿔서 전달한다.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The pager then picks its target page from the drag as on a finger lift,
                    // instead of snapping back as on cancel; the change is made on the shared
                    // event object.
                    event.setAction(MotionEvent.ACTION_UP);
                }

                return super.onTouchEvent(event);
            }
        } catch (Exception e) {

        }
        return false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.enabled) {
            // Only while enabled can the pager take a drag over from its children.
            return super.onInterceptTouchEvent(event);

        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
