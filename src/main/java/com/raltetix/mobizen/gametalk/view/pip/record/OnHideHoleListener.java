/*
 * Callback taking an x, y position for the hide hole layout and a flag for applying it now.
 */
package com.raltetix.mobizen.gametalk.view.pip.record;

public interface OnHideHoleListener {
    public void setHideHoleLayoutPosition(int position_x, int position_y, boolean isNowDisplay);
}
