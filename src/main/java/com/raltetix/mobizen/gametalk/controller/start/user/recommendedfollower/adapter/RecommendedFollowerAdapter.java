/*
 * Shows recommended groups in a RecyclerView as rows the user can toggle. The toggled state is
 * kept per adapter position in a SparseBooleanArray and mirrored into the shared
 * RecommendedFollowersList singleton. onCreateViewHolder inflates the row layout and
 * onBindViewHolder hands the item at that position to FollowerHolderList.bindItem. bindItem fills
 * the text and image, restores the check mark and overlay alpha from the stored state, and
 * installs a click listener. A click flips the state first, then asks the optional
 * OnFollowersAddEventListener; a false answer undoes the flip, otherwise the position is added to
 * or removed from the singleton.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.control.RecommendedFollowersList;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.data.RecommendedGroupFollowers;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.view.image.FixedRatioRoundedImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import java.util.ArrayList;

public class RecommendedFollowerAdapter extends BaseArrayAdapter<RecommendedGroupFollowers, RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Keyed by adapter position; a position never toggled reads as false.
     */
    private SparseBooleanArray checked = new SparseBooleanArray();
    private OnFollowersAddEventListener onFollowersAddEventListener;
    private RecommendedFollowersList recommendedFollowsList;


    public RecommendedFollowerAdapter(Context context, ArrayList<RecommendedGroupFollowers> items) {
        super(items);
        this.context = context;
        // The singleton outlives this adapter, so selections recorded here stay visible to other
        // code until it is cleared there.
        recommendedFollowsList = RecommendedFollowersList.getInstance();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so the default branch of onCreateViewHolder is
        // only taken for a viewType passed in from elsewhere.
        return VIEW_TYPE_FOLLOWER_LIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_FOLLOWER_LIST:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommended_followers, parent, false);
                holder = new FollowerHolderList(view);
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FOLLOWER_LIST:

                RecommendedGroupFollowers follower = items.get(position);
                FollowerHolderList holderList = (FollowerHolderList) holder;
                holderList.bindItem(follower);
                break;
        }

        // The base adapter's binding runs after the row has been filled, whatever the view type.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Resets only the per-position check state; the items and the entries already put into
     * RecommendedFollowersList are left as they are.
     */
    public void clear(){
        checked.clear();
    }

    public void release() {
        clear();
    }

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View itemView, int viewType) {

        // Takes the context from the inflated view, replacing the one given to the constructor.
        context = itemView.getContext();
        return new FollowerHolderList(itemView);
    }




    /**
     * A checked row gets a 0.6 alpha overlay on its thumbnail; an unchecked row gets alpha 0,
     * which hides the overlay while it stays VISIBLE.
     */
    private void setViewAlpha(boolean _checked, RoundedImageView round_img) {
        if(_checked) {
            round_img.setAlpha(0.6f);
        } else {
            round_img.setAlpha(0.0f);
        }
    }

    public class FollowerHolderList extends BaseViewHolder<RecommendedGroupFollowers> {

        @InjectView(R.id.iv_thumb) FixedRatioRoundedImageView iv_thumb;
        @InjectView(R.id.iv_thumb_alpha) FixedRatioRoundedImageView ivThumbAlpha;
        @InjectView(R.id.tv_title) TextView tv_title;
        @InjectView(R.id.tv_description) TextView tv_description;
        @InjectView(R.id.iv_check) ImageView iv_check;

        public FollowerHolderList(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull final RecommendedGroupFollowers followers) {
            // The click listener below closes over this value, so every read and write of the
            // check state uses the position from the latest bind of this holder.
            final int position = getPosition();
            iv_thumb.setImageNewCache(new Image(followers.image_url));
            tv_title.setText(followers.title);
            tv_description.setMaxLines(2);
            tv_description.setText(followers.description);

            iv_check.setVisibility(View.VISIBLE);
            ivThumbAlpha.setVisibility(View.VISIBLE);
            // Restores the saved state on a recycled holder; without it a reused row would show
            // the previous item's check mark.
            iv_check.setSelected(checked.get(position));
            setViewAlpha(checked.get(position), ivThumbAlpha);



            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: an unchecked row is clicked, so _checked is false. The map, check
                    // mark and alpha switch to checked (0.6). If the listener returns true,
                    // putFollow records the position; if it returns false, all three are set back
                    // to unchecked (alpha 0).
                    boolean _checked = checked.get(position);
                    checked.put(position, !_checked);
                    iv_check.setSelected(!_checked);


                    setViewAlpha(!_checked, ivThumbAlpha);

                    // Revert the toggle when the listener rejects the click
                    if (!onFollowersClickEvent(followers)) {
                        checked.put(position, _checked);
                        iv_check.setSelected(_checked);
                        setViewAlpha(_checked, ivThumbAlpha);

                    } else if (!_checked) {
                        // putFollow keeps existing data when the position is already present, so a
                        // second add for the same position changes nothing.
                        recommendedFollowsList.putFollow(position, followers.title, followers.description);
                    } else {
                        recommendedFollowsList.removeFollow(position);
                    }
                }
            });


        }


    }



    public void setOnFollowersAddEventListener(OnFollowersAddEventListener listener) {
        onFollowersAddEventListener = listener;
    }

    /**
     * With no listener set, every click is accepted and the toggle stands.
     */
    private boolean onFollowersClickEvent(RecommendedGroupFollowers follower) {
        if (onFollowersAddEventListener != null) {
            return onFollowersAddEventListener.onFollowersClickEvent(follower);
        }

        return true;
    }


    /**
     * Returning false vetoes the click and restores the row's previous state.
     */
    public interface OnFollowersAddEventListener {
        boolean onFollowersClickEvent(RecommendedGroupFollowers follower);
    }
}
