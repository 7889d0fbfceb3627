/*
 * Callback contract for touch input on a tray: a raw touch and a single tap-up.
 */
package com.raltetix.mobizen.gametalk.controller.pip;

import android.view.MotionEvent;

public interface ITouchEventListener {

    public boolean onTouchTray(MotionEvent event);
    public boolean onSingleTapUp(MotionEvent event);

}
