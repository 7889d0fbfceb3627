package com.raltetix.mobizen.gametalk.controller.channel;

import android.support.v7.widget.RecyclerView;

/**
 * MyFavoriteFragment implements this with an empty body.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
