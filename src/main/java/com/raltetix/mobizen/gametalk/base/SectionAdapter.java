/*
 * Binds a RecyclerView list that mixes section headers with ordinary items, sending each position
 * to one of two abstract bind methods by its view type.
 */
package com.raltetix.mobizen.gametalk.base;

import android.support.v7.widget.RecyclerView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.mobizen.gametalk.model.SectionHeader;
import com.raltetix.mobizen.gametalk.model.SectionItem;

import java.util.ArrayList;

public abstract class SectionAdapter extends BaseArrayAdapter<SectionItem, RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_SECTION_HEADER = 5000;

    public SectionAdapter(ArrayList<SectionItem> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SectionItem item = items.get(position);

        switch (getItemViewType(position)) {
            case VIEW_TYPE_SECTION_HEADER:
                // The cast holds because getItemViewType returns this type only for SectionHeader
                // items; a subclass whose own view types include 5000 would send plain items here
                // and fail the cast.
                SectionHeader header = (SectionHeader) item;
                onBindSectionHeaderViewHolder(holder, header);
                break;
            default:
                onBindSectionItemViewHolder(holder, item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        SectionItem item = items.get(position);

        if (item instanceof SectionHeader) {
            return VIEW_TYPE_SECTION_HEADER;
        }

        // Non-header items keep whatever type the base adapter or a subclass gives them.
        return super.getItemViewType(position);
    }

    public abstract void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, SectionHeader selectionHeader);

    public abstract void onBindSectionItemViewHolder(RecyclerView.ViewHolder holder, SectionItem selectionItem);
}
