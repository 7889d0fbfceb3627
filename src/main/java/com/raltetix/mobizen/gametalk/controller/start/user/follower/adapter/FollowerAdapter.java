/*
 * Feeds a RecyclerView with Followers items in three row shapes, chosen only by position: the
 * first five positions use a grid holder, position 6 a same-game holder, and every other position
 * a list holder. onCreateViewHolder inflates the layout for a type and hands it to initViewHolder
 * to build the matching holder class. getItemCount can report one slot more than there are items,
 * and binding skips that slot. An image cache command is obtained from the constructor's context
 * and fragment manager and is freed by release().
 */
package com.raltetix.mobizen.gametalk.controller.start.user.follower.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.cache.MemImageCacheCommand;
import com.raltetix.mobizen.gametalk.controller.start.user.follower.data.Followers;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import java.util.ArrayList;

public class FollowerAdapter extends BaseArrayAdapter<Followers,RecyclerView.ViewHolder> {
    private Context context;
    private String tag;
    /**
     * Per-position boolean flags keyed by int; in this class only clear() touches them.
     */
    private SparseBooleanArray checked = new SparseBooleanArray();
    private MemImageCacheCommand memImageCacheCommand;
    /**
     * Starts true at declaration, but the constructor sets it false, so a new adapter is outside
     * more-view mode until setMoreViewMode(true) is called.
     */
    private boolean isFromMoreView = true;

    public FollowerAdapter(Context context, FragmentManager fm,ArrayList<Followers> items, int layout_resid) {
        super(items, layout_resid);
        this.context = context;
        // The cache command is fetched for this context and fragment manager and is released again
        // in release().
        memImageCacheCommand = MemImageCacheCommand.getInstance(context,fm);
        isFromMoreView =false;
    }
    @Override
    public void animateViewIfNecessary(RecyclerView.ViewHolder viewHolder) {
    }

    public void setMoreViewMode(boolean moreViewMode) {
        this.isFromMoreView = moreViewMode;
    }
    public boolean isEditMode(){
        return isFromMoreView;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int getItemCount() {
        // While is_last_reached is false, or the count is negative, one slot is added only when
        // there are at least two items: 3 items give 4, and 1 item stays 1. Once is_last_reached
        // is true, any non-negative count gets one slot: 0 gives 1, and 7 give 8.
        int count = super.getItemCount();
        if(!is_last_reached || count < 0) {
            if(count > 1) {
                count = count+1;
            }
        } else {
            count = count + 1;
        }
        if(isFromMoreView) {
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 4 map to the grid type, 6 to the same-game type, and 5 and 7 onward to
        // the list type. Position 5 therefore lands in the list type, not the grid.
        return position < 5 ? VIEW_TYPE_FOLLOWER_GRID : position == 6 ?VIEW_TYPE_FOLLOWER_HOLDER:VIEW_TYPE_FOLLOWER_LIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType){
            case VIEW_TYPE_FOLLOWER_GRID:
                // Each branch inflates without attaching to the parent, because RecyclerView
                // attaches the row itself. initViewHolder then picks the holder class for the same
                // type.
                View gridItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_add_followers, viewGroup, false);
                holder = initViewHolder(gridItemView, viewType);
                break;

            case VIEW_TYPE_FOLLOWER_LIST:
                View listItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_followers_same_game, viewGroup, false);
                holder = initViewHolder(listItemView, viewType);
                break;

            case VIEW_TYPE_FOLLOWER_HOLDER:
                View sameGameItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_followers_same_game_holder, viewGroup, false);
                holder = initViewHolder(sameGameItemView, viewType);
                break;

            default:
                // Types other than the three follower types fall back to the base adapter's
                // holder.
                holder = super.onCreateViewHolder(viewGroup, viewType);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is computed again from the position, so it always matches getItemViewType.
        // Types 99999 and 100002 bind nothing. Every other type reads items.get(position) when the
        // position is within the item list.
        int viewType = getItemViewType(position);

        switch (viewType){
            case VIEW_TYPE_FOOTER:
                break;
            case VIEW_TYPE_LOADING:
                break;

            default:
                // The extra slot from getItemCount has no backing item, so it is left unbound
                // instead of reading past the end of the list.
                if (position >= items.size()) {
                    break;
                }
                // This uses the same position split as getItemViewType, so each cast hits the
                // holder class onCreateViewHolder built for that row. Changing one split without
                // the other would throw a ClassCastException.
                if (position < 5){
                    ((FollowerHolderGrid)holder).bindItem(items.get(position));
                }else if (position == 6 ){
                    ((FollowerHolderSameGame)holder).bindItem(items.get(position));
                }else{
                    ((FollowerHolderList)holder).bindItem(items.get(position));
                }
                break;
        }
    }

    /**
     * Only the checked flags are reset; the item list is left intact.
     */
    public void clear() {
        checked.clear();
    }

    public void release() {
        // The flags are cleared first, then the image cache command taken in the constructor is
        // released.
        clear();

        memImageCacheCommand.release();
    }


    /**
     * Row for positions 0 to 4. Its fields use the same ids its injector looks up, and binding
     * writes fixed text rather than model fields.
     */
    public class FollowerHolderGrid extends BaseViewHolder<Followers> {

        @InjectView(R.id.tv_title)
        TextView tv_title;
        @InjectView(R.id.tv_description)
        TextView tv_description;

        /**
         * The layout_follow container is held as btn_followers, so code and layout use different
         * names for this view.
         */
        @InjectView(R.id.layout_follow)
        LinearLayout btn_followers;

        @InjectView(R.id.iv_thumb)
        RoundedImageView iv_thumb;


        public FollowerHolderGrid(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull Followers model) {
            getPosition();

            btn_followers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


            tv_title.setText("Later");
            tv_description.setText("Later");


        }
    }


    /**
     * Row for position 5 and for every position from 7 on.
     */
    public class FollowerHolderList extends BaseViewHolder<Followers> {

        @InjectView(R.id.iv_thumb)
        AsyncImageView iv_thumb;

        @InjectView(R.id.tv_name)
        TextView tv_name;

        @InjectView(R.id.tv_desc)
        TextView tv_desc;

        @InjectView(R.id.iv_add_follower)
        ImageView iv_add_follower;

        public FollowerHolderList(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull Followers followers) {
            tv_name.setText("겨울하늘 처럼");
            tv_desc.setText("마인크래프트를 같이 하고 있는 친구");

            // A tap sends a follow request for this row's user_idx with a FollowEvent whose
            // reqFollow is "Y". It then hides the button at once, without waiting for the
            // response.
            iv_add_follower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowEvent followEvent = new FollowEvent();
                    followEvent.reqFollow = "Y";
                    Requestor.followUser(followers.user_idx, followEvent);
                    iv_add_follower.setVisibility(View.GONE);
                }
            });

        }

        public void onEvent(FollowEvent event) {
            if (event.response != null && event.response.is_success()) {

            }
        }
    }


    /**
     * Row used only at position 6; it shows fixed text whatever the model holds.
     */
    public class FollowerHolderSameGame extends BaseViewHolder<Followers> {
        @InjectView(R.id.tv_follower_samegame_description)
        TextView tv_follower_samegame_description;

        public FollowerHolderSameGame(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull Followers model) {

            tv_follower_samegame_description.setText("Later");
        }
    }

    @Override
    protected BaseViewHolder initViewHolder(View view, int viewType) {
        BaseViewHolder holder = null;

        // Maps each follower type to its holder class; any other type gets a grid holder, so the
        // result is never null.
        switch (viewType){
            case VIEW_TYPE_FOLLOWER_GRID:
                holder = new FollowerHolderGrid(view);
                break;

            case VIEW_TYPE_FOLLOWER_LIST:
                holder = new FollowerHolderList(view);
                break;

            case VIEW_TYPE_FOLLOWER_HOLDER:
                holder = new FollowerHolderSameGame(view);
                break;


            default:
                holder = new FollowerHolderGrid(view);
                break;
        }
        return holder;
    }
}
