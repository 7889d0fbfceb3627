/*
 * Base adapter that binds items from an ArrayList to holders implementing ItemBindable. It also
 * stores paging and loading flags that callers set and read, a Glide RequestManager for
 * subclasses, and a screen name.
 */
package com.raltetix.core.base.ui;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public abstract class BaseArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseAdapter<VH> {
    protected ArrayList<T> items;
    protected RequestManager glideRequestManager;
    protected boolean is_last_reached = false;
    protected boolean is_empty_items = false;
    protected boolean is_loading_items = false;
    protected String screenName;

    public BaseArrayAdapter(ArrayList<T> items) {
        // Uses layout id 0, so a subclass needs its own layout handling.
        this(items, 0);
    }

    public BaseArrayAdapter(ArrayList<T> items, int layoutResId) {
        super(layoutResId);
        // The list reference is stored as given, so the caller's later changes to it show up in
        // getItemCount.
        this.items = items;
    }

    public void setGlideRequestManager(RequestManager glideRequestManager) {
        this.glideRequestManager = glideRequestManager;
    }

    public RequestManager getGlideRequestManager() {
        return this.glideRequestManager;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return (items != null ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {

        // Only holders that implement ItemBindable are bound, and null items are skipped. The
        // position must be within items.
        if (viewHolder instanceof ItemBindable) {
            T item = items.get(position);
            if (item != null) {
                ((ItemBindable) viewHolder).bindItem(item);
            }
        }
    }

    /**
     * These flags are only stored here; subclasses and callers decide what they mean.
     */
    public void setLastPageReached(boolean is_last_reached) {
        this.is_last_reached = is_last_reached;
    }

    public void setEmptyItems(boolean is_empty_items) {
        this.is_empty_items = is_empty_items;
    }

    public void setLoadingItems(boolean is_loading_items) {
        this.is_loading_items = is_loading_items;
    }

    public boolean isEmptyItems() {
        return this.is_empty_items;
    }

    public boolean isLoadingItems() {
        return this.is_loading_items;
    }

    public boolean isLastItems() {
        return this.is_last_reached;
    }

    public void setCreatedScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getCreatedScreenName() {
        // A null name is replaced with "" and stored, so later calls return the same empty string.
        if (screenName != null) {
            return screenName;
        } else {
            return screenName = "";
        }
    }

}
