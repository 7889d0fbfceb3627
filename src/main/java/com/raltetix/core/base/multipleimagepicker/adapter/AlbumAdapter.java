/*
 * Shows a list of albums in a RecyclerView, inflating each row from a layout chosen by the caller
 * and filling it through a view holder with the album's thumbnail, name and count. The adapter
 * keeps the list reference it is given, and each bind reads the album at that position from it.
 */
package com.raltetix.core.base.multipleimagepicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltetix.core.base.multipleimagepicker.model.Album;
import com.raltetix.media.R;

import java.util.ArrayList;

/**
 * 앨범 리스트 처리를 위한 AlbumAdapter.<br>
 *     This uses RecyclerView.Adapter
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private int layoutResId;
    private Context context;
    private ArrayList<Album> items;

    public AlbumAdapter(Context context, ArrayList<Album> items, int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // Guards the lookup so that a list emptied after the count was taken is not indexed.
        if (items != null && !items.isEmpty()) {
            Album album = items.get(position);
            holder.bind(album);
        }
    }

    /** Binds an album's thumbnail, name and count to the item view. */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView name;
        private TextView count;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            // The image view is looked up through one R class and the name and count views through
            // another. Any id missing from the layout leaves its field null, and bind skips that
            // field.
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(com.raltetix.gameduck.R.id.name);
            count = (TextView) itemView.findViewById(com.raltetix.gameduck.R.id.count);
        }

        /** Binding function to using this RecyclerView.ViewHolder */
        public void bind(Album album) {
            // The thumbnail is loaded by Glide with the adapter's context and scaled with
            // fitCenter, so the whole picture stays visible inside the view.
            if (thumbnail != null)
                Glide.with(context).load(album.thumb).fitCenter().into(thumbnail);
            if (name != null)
                name.setText(album.name);
            if (count != null)
                count.setText(String.valueOf(album.count));
        }
    }
}
