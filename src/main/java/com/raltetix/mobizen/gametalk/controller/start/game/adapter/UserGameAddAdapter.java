/*
 * Lists installed-game entries as tiles that show each app's name and icon. A tap on a tile passes
 * its GameInstallData to an optional OnUserAppEventListener, and the adapter adds no extra rows of
 * its own.
 */
package com.raltetix.mobizen.gametalk.controller.start.game.adapter;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.GameInstallData;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import java.util.ArrayList;

public class UserGameAddAdapter extends BaseArrayAdapter<GameInstallData, RecyclerView.ViewHolder> {
    @Override
    public void animateViewIfNecessary(RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * Wraps the given list directly, so the caller owns the items and their changes.
     */
    public UserGameAddAdapter(ArrayList<GameInstallData> items, int layoutResId) {
        super(items, layoutResId);
    }

    @Override
    protected UserAppHolder initViewHolder(View view, int viewType) {
        return new UserAppHolder(view);
    }

    public class UserAppHolder extends BaseViewHolder<GameInstallData> {
        @InjectView(R.id.iv_thumb)
        RoundedImageView iv_thumb;
        @InjectView(R.id.tv_title)
        TextView tv_title;

        public UserAppHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull final GameInstallData applicationInfo) {
            // Each bind replaces the click handler, so a recycled view always reports its current
            // entry.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAppClickEvent(applicationInfo);
                }
            });

            tv_title.setText(applicationInfo.appName);
            // Clears the previous icon so a recycled view does not briefly show another app's
            // icon.
            iv_thumb.setImageResource(0);
            // The icon drawable is set in a posted Runnable, after this bind has returned.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    iv_thumb.setImageDrawable(applicationInfo.icon);
                }
            });
        }
    }


    private OnUserAppEventListener onUserAppEventListener;

    public void setOnUserAppEventListener(OnUserAppEventListener listener) {
        this.onUserAppEventListener = listener;
    }

    public interface OnUserAppEventListener {
        public void onAppClickEvent(GameInstallData gameInstallData);
    }

    /**
     * Taps are dropped silently when no listener has been set.
     */
    private void onAppClickEvent(GameInstallData gameInstallData) {
        if (onUserAppEventListener != null) {
            onUserAppEventListener.onAppClickEvent(gameInstallData);
        }
    }
}
