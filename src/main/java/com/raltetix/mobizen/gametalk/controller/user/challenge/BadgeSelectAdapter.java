/*
 * Lists badges, one row per Mission, so the user can choose one, and tracks which row is selected.
 * The row holder draws a check mark and a background on the selected row. On a tap it posts a
 * BadgeSelectAction with the mission and its position, and the fragment listening for that action
 * moves selectPosition and redraws. The user's current badge becomes the first selection the first
 * time its row is bound.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.event.action.BadgeSelectAction;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 배지 선택에 사용되는 목록 어댑터
 */
public class BadgeSelectAdapter extends BaseArrayAdapter<Mission, RecyclerView.ViewHolder> {
    /**
     * Badge id to preselect. It stays 0 when setMyBadge gets null, which matches a row with
     * badge_idx 0.
     */
    private long badgeIdx = 0;
    private boolean initMyBadge = false;
    /**
     * Adapter position of the selected row, or -1 for none; BadgeSelectFragment also writes it
     * when a row is tapped.
     */
    public int selectPosition = -1;

    public BadgeSelectAdapter(ArrayList<Mission> items, int layoutResId) {
        super(items, layoutResId);
    }

    /**
     * 내 메인 배지 적용
     *
     * @param myBadge
     */
    public void setMyBadge(MyBadge myBadge) {
        if (myBadge != null) {
            this.badgeIdx = myBadge.badge_idx;
        }
    }

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View view, int viewType) {
        return new MissionListViewHolder(view);
    }

    class MissionListViewHolder extends BaseViewHolder<Mission> implements View.OnClickListener {
        @InjectView(R.id.iv_thumb)
        AsyncImageView iv_thumb;

        @InjectView(R.id.tv_channel_name)
        TextView tv_channel_name;

        @InjectView(R.id.iv_check)
        ImageView iv_check;

        @InjectView(R.id.v_select_bg)
        View select_bg;

        private Mission mission;

        public MissionListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(Mission data) {
            mission = data;
            // 최초 한번만 호출될 수 있도록 (스크롤, 리프레시 등...)
            if (!initMyBadge && badgeIdx == data.badge_idx) {
                selectPosition = getPosition();
                initMyBadge = true;
            }
            iv_thumb.setImage(new Image(data.current_image_url), R.drawable.img_badge_none);
            tv_channel_name.setText(data.badge_name);
            if (selectPosition == getPosition()) {
                iv_check.setVisibility(View.VISIBLE);
                select_bg.setVisibility(View.VISIBLE);
            } else {
                iv_check.setVisibility(View.INVISIBLE);
                select_bg.setVisibility(View.INVISIBLE);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            BadgeSelectAction action = new BadgeSelectAction();
            action.mission = mission;
            action.position = getPosition();
            EventBus.getDefault().post(action);
        }
    }
}
