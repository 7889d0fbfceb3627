/*
 * Shrinks the RecyclerView child under the finger to 99% of its size once a touch becomes a mainly
 * vertical drag, and grows it back when the touch lifts or is cancelled. Events are only observed
 * through onInterceptTouchEvent, which always returns false, so scrolling and child touches go on
 * as normal.
 */
package com.raltetix.mobizen.gametalk.base.ui;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class DragAnimationTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Raw screen pixels the drag must exceed along its dominant axis; with 30, a move of 40 down
     * and 10 across counts as vertical, while 25 down does not.
     */
    private int dragthreshold = 30;
    private int downX = 0;
    private int downY = 0;
    private float oldX;
    private float newX;
    // a boolean so we only do the work packed up below once
    private boolean isScaleDown = false;
    private View view = null;

    private Animation scaleShrink = new ScaleAnimation(1.0f, 0.99f, 1.0f, 0.99f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    private Animation scaleShrinkBack = new ScaleAnimation(0.99f, 1.0f, 0.99f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    {
        // Keeps the row at 99% after the 50 ms shrink; the shrink-back has no fill, so the row
        // returns to its own size when it ends.
        scaleShrink.setFillAfter(true);

        scaleShrink.setDuration(50);
        scaleShrinkBack.setDuration(50);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getRawX();
                downY = (int) e.getRawY();
                oldX = e.getX();
                view = null;
                // The row is fixed at touch-down, so the pressed row shrinks even if the finger
                // leaves it; null when the press lands between rows.
                view = rv.findChildViewUnder(e.getX(), e.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                int dX = Math.abs((int) e.getRawX() - downX);
                int dY = Math.abs((int) e.getRawY() - downY);
                if (dY > dX && dY > dragthreshold) { // 세로 이동
                    if (view != null && !isScaleDown) {
                        isScaleDown = true;
                        view.startAnimation(scaleShrink);
                    }
                } else if (dX > dY && dX > dragthreshold) { // 좌우

                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                newX = e.getX();
                if (view != null && isScaleDown) {
                    view.startAnimation(scaleShrinkBack);
                    view = null;
                    isScaleDown = false;
                }

                break;
        }
        // Never intercepts, so onTouchEvent below never gets events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
