/*
 * Declares callbacks for moving, dropping and dismissing a list item, each identified by adapter
 * position.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

/**
 * touchHelper 용 adapter
 */
public interface ItemTouchHelperAdapter {

    public boolean onItemMove(int fromPosition, int toPosition);

    public void onItemDrop(int fromPosition, int toPosition);

    public void onItemDismiss(int position);
}
