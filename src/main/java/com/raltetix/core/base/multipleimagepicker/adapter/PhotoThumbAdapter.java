/*
 * Shows image thumbnails from a Cursor through CursorRecyclerViewAdapter, which hands
 * onBindViewHolder the cursor already positioned on the row. Each thumbnail is loaded by Glide at
 * a fixed size and center-cropped. It carries a 1-based number giving its place among the checked
 * images and sets the checked state of the item view. The adapter owns the checked list, which
 * setCheckedList replaces with a refresh and getCheckedList hands out as the live list.
 */
package com.raltetix.core.base.multipleimagepicker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltetix.core.base.multipleimagepicker.model.Image;
import com.raltetix.core.base.multipleimagepicker.ui.CheckableFrameLayout;
import com.raltetix.media.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  PhotoThumbAdapter is using CursorRecyclerViewAdapter.
 */
public class PhotoThumbAdapter extends CursorRecyclerViewAdapter<Image, PhotoThumbAdapter.PhotoThumbHolder> {

    /**
     * Order is the selection order, which decides the numbers shown on the thumbnails.
     */
    private ArrayList<Image> checked = new ArrayList<Image>();
    private final int layoutResId;

    public PhotoThumbAdapter(Context context, Cursor cursor, int layoutResId) {
        super(context, cursor);
        this.layoutResId = layoutResId;
    }

    @Override
    public PhotoThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new PhotoThumbHolder(view);
    }

    @Override
    public Image getItem(int pos) {
        Cursor cursor = getCursor();
        // Builds a new Image from the row, or returns null when there is no cursor or the position
        // is out of range.
        return cursor != null && cursor.moveToPosition(pos) ? new Image(cursor) : null;
    }

    @Override
    public void onBindViewHolder(PhotoThumbHolder viewHolder, Cursor cursor) {
        // The cursor is already moved to this holder's position, so the Image is read straight
        // from it.
        Image image = new Image(cursor);
        viewHolder.bind(image);
    }

    /** returns the list of checked images. */
    public ArrayList<Image> getCheckedList() { return checked; }

    public void setCheckedList(List<Image> selected_list) {
        checked.clear();
        if (selected_list != null) checked.addAll(selected_list);
        notifyDataSetChanged();
    }

    /** Binds an image's thumbnail and selection number to the item view. */
    class PhotoThumbHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        private TextView number;

        public PhotoThumbHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.image);
            number = (TextView) itemView.findViewById(com.raltetix.gameduck.R.id.number);
        }

        /** Binding function to using this RecyclerView.ViewHolder */
        public void bind(Image image) {
            if (thumb != null) {
                // The dimension comes back in pixels and is truncated to an int, so Glide decodes
                // a square image of that size instead of the full picture.
                int size = (int) getContext().getResources().getDimension(com.raltetix.gameduck.R.dimen.photo_thumbnail_size_small);
                // A 0.15 thumbnail request shows a low-resolution preview first while the
                // full-size load completes.
                Glide.with(getContext()).load(image.path).thumbnail(0.15f).override(size, size).centerCrop().into(thumb);
            }
            // For example, an image third in the checked list has index 2 and shows 3, and an
            // unchecked image hides the number with GONE.
            int index = checked.indexOf(image);
            boolean exist = index >= 0;
            if (exist) {
                number.setVisibility(View.VISIBLE);
                number.setText(String.valueOf(index +1));
            } else {
                number.setVisibility(View.GONE);
            }

            // Only a CheckableFrameLayout root is given the checked state, and other layouts show
            // the number alone.
            if (itemView instanceof CheckableFrameLayout) {
                ((CheckableFrameLayout) itemView).setChecked(exist);
            }
        }
    }
}
