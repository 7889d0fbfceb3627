/*
 * Binds followed-game channels into a RecyclerView and can add up to two extra rows: an Add button
 * at position 0 when edit mode is off, and a trailing footer or loading row. In edit mode each
 * tile shows a check mark and a dimming overlay, with their state read from the shared
 * GameFollowsList. A tap in edit mode toggles the check at once, records it in GameFollowsList,
 * asks the OnGameAddEventListener, and reverts if the listener returns false. Outside edit mode a
 * tap only forwards the channel to the listener. release clears the per-position checks and the
 * image cache.
 */
package com.raltetix.mobizen.gametalk.controller.start.game.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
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
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.cache.MemImageCacheCommand;
import com.raltetix.mobizen.gametalk.controller.start.game.GameFollowsList;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import java.util.ArrayList;

public class GameAdapter extends BaseArrayAdapter<Channel, RecyclerView.ViewHolder> {
    private String tag;

    /**
     * View type for the Add button row, chosen so it does not collide with the base adapter's view
     * types.
     */
    private final int ADD_BUTTON_VIEW = 100;
    private final int ADD_BUTTON_VIEW_COUNT = 1;

    /**
     * Check state keyed by adapter position, not by channel id.
     */
    private SparseBooleanArray checked = new SparseBooleanArray();
    /**
     * Starts in edit mode. Callers switch it off with setEditMode(false) to show the Add button.
     */
    private boolean isEditMode = true;
    private MemImageCacheCommand memImageCacheCommand;
    private GameFollowsList gameFollowsList;

    public GameAdapter(Context context, FragmentManager fm, ArrayList<Channel> items, int layoutResId) {
        super(items, layoutResId);
        memImageCacheCommand = MemImageCacheCommand.getInstance(context, fm);
        isEditMode = true;
        gameFollowsList = GameFollowsList.getInstance();
    }

    @Override
    public void animateViewIfNecessary(RecyclerView.ViewHolder viewHolder) {

    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public boolean isEditMode() {
        return this.isEditMode;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int getItemCount() {
        // Example: with 5 items, last page not reached and edit mode off, the count is 5 + 1
        // loading row + 1 Add row = 7. With 0 items and the last page reached it is 0 + 1 footer +
        // 1 Add row = 2.
        int count = super.getItemCount();
        if (is_last_reached && count >= 0) {
            count++;
        } else if (count > 1) {
            count++;
        }

        if (!isEditMode) {
           count += ADD_BUTTON_VIEW_COUNT;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        switch (position) {
            // In edit mode position 0 falls through to default, so it is an ordinary item or a
            // footer.
            case 0: if (!isEditMode) { return ADD_BUTTON_VIEW; }
            default: {
                // With the 7-row example, position 6 is the loading row. When the last page has
                // been reached, the final row is the footer instead.
                if (is_last_reached && position == (getItemCount() - 1)) {
                    viewType = VIEW_TYPE_FOOTER;
                } else if (position > 1 && position == (getItemCount() - 1)) {
                    viewType = VIEW_TYPE_LOADING;
                } else {
                    viewType = super.getItemViewType(position);
                }
            }
        }

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch(viewType) {
            case ADD_BUTTON_VIEW: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_game_choice_add, viewGroup, false);
                viewHolder = new GameAddButtonHolder(view);
                break;
            }

            case VIEW_TYPE_FOOTER: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last_grey, viewGroup, false );
                viewHolder = new DummyViewHolder(view);
                break;
            }

            case VIEW_TYPE_LOADING: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false );
                viewHolder = new DummyViewHolder(view);

                break;
            }

            default: {
                viewHolder = super.onCreateViewHolder(viewGroup, viewType);
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch(getItemViewType(position)) {
            case ADD_BUTTON_VIEW: {
                ((GameAddButtonHolder)viewHolder).bindItem(null);
                break;
            }

            case VIEW_TYPE_FOOTER:
            case VIEW_TYPE_LOADING: {
                break;
            }

            default: {
                // Outside edit mode the Add row takes position 0, so list position 1 binds item 0.
                if (isEditMode) {
                    super.onBindViewHolder(viewHolder, position);
                } else {
                    super.onBindViewHolder(viewHolder, position - 1);
                }
            }
        }
    }

    public void clear() {
        // Clears only the check state, not the items.
        checked.clear();
    }

    public void release() {
        clear();
        memImageCacheCommand.release();
    }

    @Override
    protected GameHolder initViewHolder(View view, int viewType) {
        return new GameHolder(view);
    }

    public class GameHolder extends BaseViewHolder<Channel> {
        @InjectView(R.id.iv_thumb)
        RoundedImageView iv_thumb;
        @InjectView(R.id.iv_thumb_alpha)
        RoundedImageView ivThumbAlpha;
        @InjectView(R.id.iv_check)
        View cb_check;
        @InjectView(R.id.tv_title)
        TextView tv_title;
        @InjectView(R.id.iv_best)
        ImageView ivBest;

        public GameHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull final Channel channel) {
            // Position is read once at bind time and captured by the click handler and the
            // deferred drawable update.
            final int position = getPosition();
            // The check and badge state is applied in a posted Runnable, after this bind has
            // returned.
            setDrawable(position, channel);
            if (isEditMode) {
                cb_check.setVisibility(View.VISIBLE);
                ivThumbAlpha.setVisibility(View.VISIBLE);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the check at once, in the view, the checked map and
                        // GameFollowsList, before the listener is asked.
                        boolean current = checked.get(position);
                        checked.put(position, !current);
                        cb_check.setSelected(!current);
                        gameFollowsList.updateFollow(channel.channel_idx, !current, channel.channel_type);
                        setViewAlpha(!current, ivThumbAlpha);

                        // A false answer rolls back all four changes, restoring the previous check
                        // state.
                        if (!onGameClickEvent(channel)) {
                            checked.put(position, current);
                            cb_check.setSelected(current);
                            gameFollowsList.updateFollow(channel.channel_idx, current, channel.channel_type);
                            setViewAlpha(current, ivThumbAlpha);
                        }
                    }
                });
            } else {
                cb_check.setVisibility(View.GONE);
                ivThumbAlpha.setVisibility(View.GONE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener's return value is ignored here because nothing is toggled.
                        onGameClickEvent(channel);
                    }
                });
           }

            tv_title.setText(channel.channel_name);
            // Shows a default game image until the thumbnail loads through the shared memory image
            // cache.
            memImageCacheCommand.setImage(channel.getThumb(), iv_thumb, R.drawable.img_game_default);
        }

        private void setDrawable(final int position, final Channel channel) {
            // A Handler created during binding posts to the current thread's looper, so the
            // Runnable runs after binding finishes.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A pending change recorded in GameFollowsList overrides the server's follow
                    // flag. For example, a followed game the user has just unchecked shows as
                    // unchecked.
                    boolean is_checked = gameFollowsList.isFollowed(channel.channel_idx);
                    if (gameFollowsList.containsKey(channel.channel_idx)) {
                        is_checked = gameFollowsList.getRenewalFollow(channel.channel_idx);
                    }

                    checked.put(position, is_checked);

                    if (isEditMode) {
                        setViewAlpha(is_checked, ivThumbAlpha);
                        cb_check.setSelected(is_checked);
                        setBestGame(position, ivBest);
                    }

                    // For "user-select" the new-follow badge runs after setBestGame, so it decides
                    // the final visibility of ivBest.
                    if (tag != null && tag.equals("user-select")) {
                        setNew(channel.channel_idx, ivBest);
                    }
                }
            });
        }
    }

    private void setViewAlpha(boolean isChecked, RoundedImageView ivThumbAlpha) {
        // A checked tile gets a 60% overlay, and an unchecked tile gets a fully transparent one.
        if (isChecked) ivThumbAlpha.setAlpha(0.6f);
        else ivThumbAlpha.setAlpha(0.0f);
    }

    private void setBestGame(int position, ImageView ivBest) {
        // Rank badges appear only for the "best" tag and only on positions 0–2. Every other case
        // hides ivBest.
        if (tag == null || !tag.equals("best")) {
            ivBest.setVisibility(View.GONE);
            return;
        }

        switch (position) {
            case 0: {
                ivBest.setImageResource(R.drawable.ico_fav_lank01);
                ivBest.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                ivBest.setImageResource(R.drawable.ico_fav_lank02);
                ivBest.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                ivBest.setImageResource(R.drawable.ico_fav_lank03);
                ivBest.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                ivBest.setVisibility(View.GONE);
            }
        }
    }

    private void setNew(long channelIdx, ImageView ivBest) {
        // Shows the new badge only for channel ids that GameFollowsList records as newly followed.
        if (GameFollowsList.getInstance().newFollowContains(channelIdx)) {
            ivBest.setImageResource(R.drawable.ico_fav_new);
            ivBest.setVisibility(View.VISIBLE);
        } else {
            ivBest.setVisibility(View.GONE);
        }
    }


    private OnGameAddEventListener onGameAddEventListener;

    public void setOnGameAddEventListener(OnGameAddEventListener listener) {
        this.onGameAddEventListener = listener;
    }

    public interface OnGameAddEventListener {
        // true면 체크, false면 무시
        public boolean onGameClickEvent(Channel channel);
    }

    /**
     * With no listener set, every tap counts as accepted, so a toggle is never rolled back.
     */
    private boolean onGameClickEvent(Channel channel) {
        return (onGameAddEventListener != null) ? onGameAddEventListener.onGameClickEvent(channel) : true;
    }
}
