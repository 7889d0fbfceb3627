package com.raltetix.mobizen.gametalk.controller.pip;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the floating tray: every event goes to onTouchTray (drag), and a tap also to
 * onSingleTapUp (click).
 */
public class TrayTouchListener implements View.OnTouchListener {

    private final ITouchEventListener listener;
    private final GestureDetector gestureDetector;

    public TrayTouchListener(Context context, ITouchEventListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isTap = gestureDetector.onTouchEvent(event);
        listener.onTouchTray(event);
        if (isTap) {
            listener.onSingleTapUp(event);
        }
        // The tray keeps the whole gesture, so a drag gets its move and up events.
        return true;
    }
}
