/*
 * Reports single taps on a RecyclerView's items without ever taking the touch stream from it.
 * Every event RecyclerView offers for interception is fed to a GestureDetector, and only a
 * completed single tap makes it report true; the tapped child is then looked up from the tap's
 * coordinates.
 */
package com.raltetix.mobizen.gametalk.team;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a RecyclerView into onItemClick with the tapped child and its adapter position
 * (-1 when the tap hits no child).
 */
public class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public OnRecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes gestureDetector.onTouchEvent return true for
                // the tap's up event; the other callbacks keep their false defaults.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // With a null listener, taps are ignored.
        if (listener != null && gestureDetector.onTouchEvent(e)) {
            View child = view.findChildViewUnder(e.getX(), e.getY());
            listener.onItemClick(child, child == null ? -1 : view.getChildAdapterPosition(child));
        }
        // Returning false lets RecyclerView keep scrolling and children keep their own clicks;
        // this class's onTouchEvent is therefore never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
