/*
 * Shows installed-game entries in a RecyclerView as grid or list rows, followed by one trailing
 * row that is either an end-of-list footer or a loading indicator. getItemCount adds that row and
 * getItemViewType marks it. The create and bind methods give the trailing row a plain holder with
 * no data. Item rows show the icon and name, highlight the row whose position equals
 * selectPosition, and post a GameSelectAction on the default EventBus when tapped.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.event.action.GameSelectAction;
import com.raltetix.mobizen.gametalk.model.GameInstallData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GameInstallAdapter extends BaseArrayAdapter<GameInstallData, RecyclerView.ViewHolder> {
    /**
     * Position of the highlighted row, set from outside; -1 highlights none.
     */
    public int selectPosition = -1;
    /**
     * Item view type; any layout other than the grid or list one keeps the grid value 2001.
     */
    private int viewType = 2001;

    public GameInstallAdapter(ArrayList<GameInstallData> items, int layout_id) {
        super(items, layout_id);

        switch (layout_id) {
            case R.layout.view_game_grid:
                viewType = 2001; // grid
                break;
            case R.layout.view_game_list:
                viewType = 1001; // list
                break;
        }
    }

    @Override
    public int getItemCount() {
        int dataSize = super.getItemCount();

        // dataSize is never negative, so once the end is reached a footer row is always added,
        // even to an empty list. Otherwise a loading row is added only for two or more items: 5
        // items give 6 rows, and 1 item gives 1.
        if (is_last_reached && dataSize >= 0) {
            dataSize++;
        } else if (dataSize > 1) {
            dataSize++;
        }

        return dataSize;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last row. VIEW_TYPE_FOOTER and VIEW_TYPE_LOADING must match the
        // cases in onCreateViewHolder and onBindViewHolder.
        if (is_last_reached && position == getItemCount() - 1) { // last
            return VIEW_TYPE_FOOTER;
        } else if (position > 1 && position == getItemCount() - 1) { // loading
            return VIEW_TYPE_LOADING;
        } else {
            return viewType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View view;

        switch (viewType) {
            case VIEW_TYPE_FOOTER: // last
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
                viewHolder = new DummyViewHolder(view);
                break;

            case VIEW_TYPE_LOADING: // loading
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
                viewHolder = new DummyViewHolder(view);
                break;
            default:
                viewHolder = super.onCreateViewHolder(viewGroup, viewType);
                break;
        }

        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View itemView, int viewType) {
        // Ignores viewType: grid and list rows both use this holder, whose check view is optional.
        return new GameInstallViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            // Footer and loading rows carry no item, so they skip the base binding.
            case VIEW_TYPE_FOOTER:
                break;
            case VIEW_TYPE_LOADING:
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    class GameInstallViewHolder extends BaseViewHolder<GameInstallData> implements View.OnClickListener {
        private GameInstallData gameInstallData;

        @InjectView(R.id.iv_thumb)
        ImageView iv_thumb;

        @InjectView(R.id.tv_title)
        TextView tv_title;

        @InjectView(R.id.v_select_bg)
        View select_bg;

        @Optional
        @InjectView(R.id.iv_check)
        ImageView iv_check;

        public GameInstallViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void bindItem(GameInstallData gameInstallData) {
            this.gameInstallData = gameInstallData;

            // A missing icon shows an opaque light grey background as a placeholder; a present
            // icon resets it to transparent, which matters because holders are reused.
            if (gameInstallData.icon == null) {
                iv_thumb.setImageDrawable(null);
                iv_thumb.setBackgroundColor(0xffefefef);
            } else {
                iv_thumb.setImageDrawable(gameInstallData.icon);
                iv_thumb.setBackgroundColor(Color.TRANSPARENT);
            }

            tv_title.setText(gameInstallData.appName);
            // Set on each bind; the listener reads the bound item from the holder at click time.
            itemView.setOnClickListener(this);

            // INVISIBLE rather than GONE keeps the row's layout the same whether it is selected or
            // not.
            if (selectPosition == getPosition()) {
                select_bg.setVisibility(View.VISIBLE);

                if (iv_check != null) {
                    iv_check.setVisibility(View.VISIBLE);
                }
            } else {
                select_bg.setVisibility(View.INVISIBLE);

                if (iv_check != null) {
                    iv_check.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // The adapter does not change selectPosition here; whoever receives this event decides
            // the selection.
            GameSelectAction action = new GameSelectAction();
            action.position = getPosition();
            action.gameInstallData = gameInstallData;
            EventBus.getDefault().post(action);
        }
    }
}
