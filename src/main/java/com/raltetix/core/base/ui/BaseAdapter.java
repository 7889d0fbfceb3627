/*
 * Base RecyclerView adapter that inflates one layout, layoutResId, for every row and lets the
 * subclass wrap it in a holder through initViewHolder. It also defines shared view-type ids for
 * special rows such as header, footer, loading and empty.
 */
package com.raltetix.core.base.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final int VIEW_TYPE_NOCOMMENT = 100000;
    public static final int VIEW_TYPE_BEST = 100003;
    public static final int VIEW_TYPE_DUMMY_HEADER = 100001;
    public static final int VIEW_TYPE_LOADING = 100002;
    public static final int VIEW_TYPE_SEARCH = 100004;
    public static final int VIEW_TYPE_FOLLOWER_GRID = 100005;
    public static final int VIEW_TYPE_FOLLOWER_LIST = 100006;
    public static final int VIEW_TYPE_FOLLOWER_HOLDER = 100007;
    public static final int VIEW_TYPE_EMPTY = 99997;
    public static final int VIEW_TYPE_HEADER = 99998;
    public static final int VIEW_TYPE_FOOTER = 99999;
    protected int layoutResId;
    private int lastAnimatedPosition = -1;

    /**
     * Leaves layoutResId at 0, so a subclass must set it or override onCreateViewHolder.
     */
    public BaseAdapter() {
    }

    public BaseAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The same layout is inflated for every viewType; the type is only passed on to
        // initViewHolder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        return initViewHolder(view, viewType);
    }

    protected abstract VH initViewHolder(View view, int viewType);

    public void resetAnimation() {
        // Sets the position back to -1, its starting value.
        lastAnimatedPosition = -1;
    }

    public void animateViewIfNecessary(VH viewHolder) {
    }


}
