/*
 * Shows a team chat's members in a RecyclerView, one row per TeamChatUser, plus a trailing status
 * row. The item count and view type work together: once the fragment marks the last page reached,
 * the extra row is a footer, otherwise it is a loading row. Both status rows inflate their layouts
 * into DummyViewHolder and are skipped on bind. Member rows are built by the base adapter through
 * initViewHolder and filled by TeamUserHolder, whose online icon depends on the adapter-wide
 * isShowOnline flag.
 */
package com.raltetix.mobizen.gametalk.team.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import java.util.ArrayList;

public class TeamMemberChatAdapter extends BaseArrayAdapter<TeamChatUser, RecyclerView.ViewHolder> {
	public static final int VIEW_TYPE_TEAM_USER= 1001;

	private boolean isManager = false;
	private boolean isShowOnline = true;

	public TeamMemberChatAdapter(final ArrayList<TeamChatUser> items, int layoutid, boolean isManager) {
		super(items, layoutid);
		this.isManager = isManager;
	}

	public void setManager(boolean isManager) {
		this.isManager = isManager;
	}

	public void setShowOnline(boolean isShowOnline) {
		this.isShowOnline = isShowOnline;
	}

	@Override
	public int getItemCount() {
		// Adds one slot for the trailing row. With the last page reached, 3 members give 4 rows
		// and 0 members give a single footer row; otherwise 3 members give 4 rows ending in a
		// loading row, but 1 member gives 1 row and no loading row.
		int count = super.getItemCount();
		if(is_last_reached && count >= 0) count ++;
		else if(count > 1) count ++;
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int viewtype = VIEW_TYPE_TEAM_USER;
		// Must mirror getItemCount: the last position is the footer once the last page is reached,
		// and the loading row only beyond position 1, matching the count > 1 rule; for 2 members
		// the count is 3 and position 2 is the loading row.
		if (is_last_reached && position == getItemCount() - 1) {
			// 마지막 처리
			viewtype = VIEW_TYPE_FOOTER;
		} else if (position > 1 && position == getItemCount() - 1) {
			viewtype = VIEW_TYPE_LOADING;
		} else {
			viewtype = VIEW_TYPE_TEAM_USER;
		}

		return viewtype;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		RecyclerView.ViewHolder holder;
		View itemView;
		switch (viewType) {
			case VIEW_TYPE_LOADING:
				itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
				holder = new DummyViewHolder(itemView);
				break;
			case VIEW_TYPE_FOOTER:
				itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
				holder = new DummyViewHolder(itemView);
				break;
			default:
				holder = super.onCreateViewHolder(viewGroup, viewType);
				break;
		}

		return holder;
	}

	@Override
	protected RecyclerView.ViewHolder initViewHolder(View itemView, int viewType) {
		return new TeamUserHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Status rows have nothing to bind, so only member rows reach the base binder.
		switch (getItemViewType(position)) {
			case VIEW_TYPE_LOADING:
				return;
			case VIEW_TYPE_FOOTER:
				return;
			default:
				super.onBindViewHolder(viewHolder, position);
				break;
		}
	}

	public class TeamUserHolder extends BaseViewHolder<TeamChatUser>{
		@InjectView(R.id.iv_thumb)
		RoundedImageView iv_thumb;

		@InjectView(R.id.iv_online)
		ImageView        iv_online;

		@InjectView(R.id.tv_name)
		TextView         tv_name;

		public TeamUserHolder(View view) {
			super(view);
		}

		@Override
		public void bindItem(@NonNull final TeamChatUser data) {
			iv_thumb.setImage(data.getProfileThumb());
			tv_name.setText(data.nick_name);

			// The else branch clears the icon because a recycled holder may still carry a leader
			// or sub-manager icon from a previous row.
			if (data.isManager()) {
				tv_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_team_leader, 0, 0, 0);
			} else if (data.isSubManager()) {
				tv_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_team_sub, 0, 0, 0);
			} else {
				tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			// Visibility is set on both paths for the same recycling reason.
			if(isShowOnline) {
				iv_online.setVisibility(View.VISIBLE);
				if (data.isOnline()) {
					iv_online.setImageResource(R.drawable.img_profile_online);
				} else {
					iv_online.setImageResource(R.drawable.img_profile_offline);
				}
			} else {
				iv_online.setVisibility(View.GONE);
			}
		}
	}
}
