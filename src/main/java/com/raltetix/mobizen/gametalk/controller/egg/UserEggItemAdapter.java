/*
 * Adapter for a single list of the user's egg items, laid out as a header row at 0, the items from
 * row 1, and one trailing footer or loading row. An empty list shows a lone empty row only when it
 * is flagged as empty. Row counts and types depend on the inherited is_last_reached,
 * is_empty_items and is_loading_items flags, and setSubHeaderVisiable controls a view inside the
 * header row on each bind.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.UserHasEggItem;

import java.util.ArrayList;

public class UserEggItemAdapter  extends BaseArrayAdapter<UserHasEggItem, RecyclerView.ViewHolder>  {
    public static final int VIEW_TYPE_EGG_ITEM = 100003;
    /**
     * Read every time the header row binds; it defaults to visible.
     */
    private boolean isShowSubHeader = true;
    private final Context mContext;
    private final LayoutInflater inflater;

    public UserEggItemAdapter(Context context, ArrayList<UserHasEggItem> items) {
        super(items);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Takes effect only when the header row is bound again.
     */
    public void setSubHeaderVisiable(boolean view) {
        isShowSubHeader = view;
    }

    /**
     * A non-empty list gets 2 extra rows in every case, and an empty list gives 2 rows only with
     * is_empty_items, else 0. Example: 5 items give 7 rows.
     */
    @Override
    public int getItemCount() {
        int ret = super.getItemCount();
        if (is_last_reached && super.getItemCount() > 0) {
            ret = super.getItemCount() + 2;
        }
        else if (is_empty_items && super.getItemCount() == 0) {
            ret = 2;
        }
        else if (is_loading_items && super.getItemCount() > 0) {
            ret = super.getItemCount() + 2;
        }
        else if (super.getItemCount() > 0){
            ret = super.getItemCount() + 2;
        }
        return ret;
    }

    /**
     * Order matters: the footer takes the last row when is_last_reached is set, then the header
     * takes row 0, then the loading row takes any other last row past 1. Example: an empty list
     * with is_empty_items has 2 rows, and row 1 is not past 1, so it becomes the empty row.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_EMPTY;
        if (is_last_reached && super.getItemCount() > 0 && position == getItemCount() - 1) {
            viewType = VIEW_TYPE_FOOTER; // all-read end line
        } else if (position == 0) {
            viewType = VIEW_TYPE_DUMMY_HEADER;
        } else if (position > 1 && position == getItemCount() - 1) {
            viewType = VIEW_TYPE_LOADING;
        } else if (is_empty_items && super.getItemCount() == 0) {
            viewType = VIEW_TYPE_EMPTY;
        } else if (items.size() > position - 1) {
            viewType = VIEW_TYPE_EGG_ITEM;
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = null;

        switch (type) {
            case VIEW_TYPE_EGG_ITEM:
                view = inflater.inflate(R.layout.view_egg_item, viewGroup, false);
                break;
            case VIEW_TYPE_EMPTY:
                view = inflater.inflate(R.layout.view_egg_empty_item, viewGroup, false);
                break;
            case VIEW_TYPE_FOOTER:
                view = inflater.inflate(R.layout.layout_post_last_grey_favoriate, viewGroup, false);
                break;
            case VIEW_TYPE_DUMMY_HEADER:
                view = inflater.inflate(R.layout.view_egg_dummyheader, viewGroup, false);
                break;
            case VIEW_TYPE_LOADING:
                view = inflater.inflate(R.layout.layout_post_loading, viewGroup, false);
                break;
        }

        return initViewHolder(view, type);
    }

    /**
     * Footer, header and loading rows share MyDummyViewHolder, because none of them binds item
     * data.
     */
    @Override
    protected RecyclerView.ViewHolder initViewHolder(View view, int type) {
        RecyclerView.ViewHolder vh = null;
        switch (type) {
            case VIEW_TYPE_EGG_ITEM:
                vh = new UserEggItemViewHolder(view);
                break;
            case VIEW_TYPE_EMPTY:
                vh = new UserEggEmptyViewHolder(view);
                break;
            case VIEW_TYPE_FOOTER:
            case VIEW_TYPE_DUMMY_HEADER:
            case VIEW_TYPE_LOADING:
                vh = new MyDummyViewHolder(view);
                break;
        }
        return vh;
    }

    /**
     * Item rows bind item position - 1. The header sets dummy_egg_alba_header both ways on each
     * bind, because a recycled header holder keeps the visibility from its previous bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        if (VIEW_TYPE_EGG_ITEM == type) {
            super.onBindViewHolder(viewHolder, position - 1);
        } else if (VIEW_TYPE_DUMMY_HEADER == type) {
            if (!isShowSubHeader) {
                viewHolder.itemView.findViewById(R.id.dummy_egg_alba_header).setVisibility(View.GONE);
            } else {
                viewHolder.itemView.findViewById(R.id.dummy_egg_alba_header).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up tv_egg_empty once, when the holder is created.
     */
    private class UserEggEmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_egg_empty;

        public UserEggEmptyViewHolder(View itemView) {
            super(itemView);
            tv_egg_empty = (TextView) itemView.findViewById(R.id.tv_egg_empty);
        }
    }

    private class MyDummyViewHolder extends RecyclerView.ViewHolder {

        public MyDummyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
