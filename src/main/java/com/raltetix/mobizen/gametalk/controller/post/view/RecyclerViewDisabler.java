/*
 * Blocks a RecyclerView's own touch handling on demand and sends the gesture to one chosen item
 * view instead. While enabled, the listener claims every event, so the list does not scroll and
 * its children get nothing; each event goes to itemView. Disabled is the default, and the list
 * then behaves normally.
 */
package com.raltetix.mobizen.gametalk.controller.post.view;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {

    boolean enable = false;
    View itemView;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    /**
     * Returning true makes RecyclerView send the rest of the gesture to onTouchEvent below instead
     * of handling it.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return enable;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if(enable && itemView != null) {
            itemView.onTouchEvent(e);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
