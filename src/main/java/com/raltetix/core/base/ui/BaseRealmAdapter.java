/*
 * Shows Realm query results in a RecyclerView, sizing the list from the results and passing each
 * non-null row to a view holder that implements ItemBindable. The last-page, empty and loading
 * flags are only stored here and read back through getters, and callers set them as loading moves
 * forward.
 */
package com.raltetix.core.base.ui;

import android.support.v7.widget.RecyclerView;

import io.realm.RealmObject;
import io.realm.RealmResults;

public abstract class BaseRealmAdapter<T extends RealmObject, VH extends RecyclerView.ViewHolder> extends BaseAdapter<VH> {
    protected RealmResults<T> items;
    protected boolean is_last_reached = false;
    protected boolean is_empty_items = false;
    protected boolean is_loading_items = false;

    public BaseRealmAdapter(RealmResults<T> items) {
        // Passes 0 as the layout resource to BaseAdapter.
        this(items, 0);
    }

    public BaseRealmAdapter(RealmResults<T> items, int layoutResId) {
        super(layoutResId);

        this.items = items;
    }

    @Override
    public int getItemCount() {
        // With no results set, the list shows zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        // Holders that do not implement ItemBindable are left unbound, and the item reaches
        // bindItem through an unchecked raw call.
        if (vh instanceof ItemBindable) {
            T item = items.get(position);
            if (item != null) {
                ((ItemBindable)vh).bindItem(item);
            }
        }
    }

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
        return is_empty_items;
    }

    public boolean isLoadingItems() {
        return is_loading_items;
    }

    public boolean isLastItems() {
        return is_last_reached;
    }
}
