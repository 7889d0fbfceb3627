/*
 * Serves ViewPager pages from a Cursor of images. Each page shows a zoomable PhotoView, the image
 * name, and a label giving the image's place among the checked images. The checked list is kept in
 * selection order, and setCheckedList and toggleCheck both refresh the pager. Because
 * getItemPosition returns POSITION_NONE, each refresh rebuilds every live page so their labels are
 * numbered again. getItem creates a new Image from the cursor row on each call, so membership in
 * the checked list relies on Image equality.
 */
package com.raltetix.core.base.multipleimagepicker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltetix.core.base.multipleimagepicker.model.Image;
import com.raltetix.gameduck.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends CursorPagerAdapter {

    /**
     * Insertion order is the selection order, and a page's label number is its index here plus
     * one.
     */
    private ArrayList<Image> checked = new ArrayList<Image>();

    public PhotoPagerAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and re-instantiate its live pages on each
        // notifyDataSetChanged, so the selection labels are redrawn.
        return POSITION_NONE;
    }

    public void setCheckedList(List<Image> selected_list) {
        checked.clear();
        if (selected_list != null) checked.addAll(selected_list);
        notifyDataSetChanged();
    }

    public ArrayList<Image> getCheckedList() { return checked; }

    /**
     * Adds the image if absent, otherwise removes it. For example, unchecking the first of three
     * checked images shifts the other two down to numbers 1 and 2.
     */
    public void toggleCheck(int position) {
        Image image = getItem(position);
        if (image != null) {
            int index = checked.indexOf(image);
            boolean exist = index >= 0;
            if (exist) {
                checked.remove(index);
            } else {
                checked.add(image);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_photo, container, false);
        Image image = getItem(position);
        if (image != null) {
            // The holder is not kept, because its constructor fills the view at once. If the
            // cursor has no row at this position, the page is still added, only empty.
            new PhotoViewHolder(view, image);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public Image getItem(int pos) {
        Cursor cursor = getCursor();
        // moveToPosition returns false for a position out of range, giving null instead of reading
        // a stale row.
        return cursor != null && cursor.moveToPosition(pos) ? new Image(cursor) : null;
    }

    public boolean isChecked(int position) {
        Image image = getItem(position);
        return image != null && checked.indexOf(image) >= 0;
    }

    /** Binds an image's selection number, name and picture to the page view. */
    class PhotoViewHolder {
        public PhotoView imageView;
        public TextView name;
        public TextView number;

        public PhotoViewHolder(View view, Image image) {
            number = (TextView) view.findViewById(R.id.number);
            name = (TextView) view.findViewById(R.id.name);
            imageView = (PhotoView) view.findViewById(com.raltetix.media.R.id.image);

            if (number != null) {
                int index = checked.indexOf(image);
                boolean exist = index >= 0;
                // For example, the second of three checked images has index 1, so it gets the
                // arguments 2 and 3. An unchecked image gets index -1, but its label is made
                // INVISIBLE, which keeps its space in the layout.
                number.setText(getContext().getString(R.string.index_photo_selected, index+1, checked.size()));
                number.setVisibility(exist ? View.VISIBLE : View.INVISIBLE);
            }

            if (name != null) {
                name.setText(image.name);
            }

            if (image != null) {
                Context context = view.getContext();
                Glide.with(context).load(image.path).thumbnail(0.15f).fitCenter().into(imageView);
            }
        }
    }
}
