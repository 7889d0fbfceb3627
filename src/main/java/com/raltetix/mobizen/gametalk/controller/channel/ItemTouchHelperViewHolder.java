/*
 * Declares the callbacks a view holder receives when its item is selected and when that selection
 * is cleared.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

/**
 * touchHelper 용 holder
 */
public interface ItemTouchHelperViewHolder {

    public void onItemSelected();

    public void onItemClear();
}
