/*
 * Shows a paged list of teams in a RecyclerView and may add one extra row at the end, for no
 * content, the last page or loading. getItemCount decides whether that extra row exists, and
 * getItemViewType uses the same flags in the same order to decide which kind each position is.
 * onCreateViewHolder and onBindViewHolder give the extra rows a plain layout with nothing bound
 * and pass team rows to the base adapter, while initViewHolder maps a team view type to its holder
 * class. The list mode stored by setListType is read by every TeamCardHolder at bind time, for the
 * rank prefix and for the point and line colours.
 */
package com.raltetix.mobizen.gametalk.team;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

import java.util.ArrayList;

public class TeamListAdapter extends BaseArrayAdapter<Team,RecyclerView.ViewHolder> {
	/**
	 * Defaults to 0, which matches none of TeamListEvent's modes, so cards bound before
	 * setListType show no rank prefix.
	 */
	private int listType= 0;
	/**
	 * Colour resource ids cached by setListType. They stay 0 until then, and
	 * setBackgroundResource(0) removes a view's background.
	 */
	private int pointColorResId;
	private int lineColorResId;
	public TeamListAdapter(ArrayList<Team> items, int layout_id) {
		super(items, layout_id);
	}

	@Override
	public int getItemCount() {
		// Examples: empty-items flag set with 0 teams gives 1 (the no-content row). Last page
		// reached with 20 teams gives 21 (a footer). Still loading with 20 teams gives 21 (a
		// loading row), but with 1 team it gives 1, so no loading row is shown.
		int count=super.getItemCount();
		if(is_empty_items && super.getItemCount()==0){
			count=1;
		}else{
			if(is_last_reached && count>=0){
				count++;
			}else{
				//load
				if(count>1){
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Must stay in step with getItemCount. For example, 20 teams still loading give count 21,
		// so position 20 is the loading row. The position>1 test holds because a loading row
		// exists only when there are at least 2 teams.
		int result_type = -1;
		if(is_empty_items && super.getItemCount()==0){
			// no content
			result_type = VIEW_TYPE_NOCOMMENT;
		}else if(is_last_reached && position==getItemCount()-1){
			// last page footer
			result_type = VIEW_TYPE_FOOTER;
		}else if(position>1 && position==getItemCount()-1){
			// loading footer
			result_type = VIEW_TYPE_LOADING;
		}else{
			// A team row's type comes from the layout given to the constructor, not from the item,
			// so every team row in one adapter has the same type.
			if(layoutResId== R.layout.view_team_card){
				result_type = VIEW_TYPE_TEAM_CARD;
			}else if(layoutResId== R.layout.view_team_search){
				result_type = VIEW_TYPE_TEAM_SEARCH;
			}else{
				result_type = super.getItemViewType(position);
			}
		}
		return result_type;
	}

	public static final int VIEW_TYPE_TEAM_CARD 	= 100;
	public static final int VIEW_TYPE_TEAM_SEARCH	= 101;

	/**
	 * Resolves both colours once, so bindItem only reads the fields. It does not notify the
	 * adapter, so rows already on screen keep their old colours until they are bound again.
	 */
	public void setListType(int type){
		this.listType = type;
		pointColorResId = getPointColor(listType);
		lineColorResId = getLineColor(listType);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		RecyclerView.ViewHolder viewHolder = null;
		View v;
		// The three extra-row types get a DummyViewHolder over a fixed layout. Every other type
		// goes to the base adapter's creation.
		switch (type) {
			case VIEW_TYPE_FOOTER:
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
				viewHolder = new DummyViewHolder(v);
				break;
			case VIEW_TYPE_LOADING:
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
				viewHolder = new DummyViewHolder(v);
				break;
			case VIEW_TYPE_NOCOMMENT:
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_nocontent,viewGroup, false);
				viewHolder = new DummyViewHolder(v);
				break;
			default:
				viewHolder = super.onCreateViewHolder(viewGroup, type);
				break;
		}
		return viewHolder;
	}

	@Override
	protected RecyclerView.ViewHolder initViewHolder(View v, int type) {
		RecyclerView.ViewHolder viewHolder = null;
		if(type== VIEW_TYPE_TEAM_CARD){
			viewHolder = new TeamCardHolder(v);
		}else if(type== VIEW_TYPE_TEAM_SEARCH){
			viewHolder = new TeamSearchHolder(v);
		}else{
			// Any other type falls back to the card holder.
			viewHolder = new TeamCardHolder(v);
		}
		return viewHolder;
	}

	/**
	 * Modes that match no case get the new-team colour. getLineColor follows the same rule.
	 */
	public int getPointColor(int listType){
		int color=R.color.team_thema_main_new;
		switch (listType){
			case TeamListEvent.TYPE_NEW:
				color=R.color.team_thema_main_new;
				break;
			case TeamListEvent.TYPE_RANKING:
				color=R.color.team_thema_main_ranking;
				break;
			case TeamListEvent.TYPE_RECOMMEND:
				color=R.color.team_thema_main_recommend;
				break;
			default:
				break;
		}
		return color;
	}

	public int getLineColor(int listType){
		int color=R.color.team_thema_line_new;
		switch (listType){
			case TeamListEvent.TYPE_NEW:
				color=R.color.team_thema_line_new;
				break;
			case TeamListEvent.TYPE_RANKING:
				color=R.color.team_thema_line_ranking;
				break;
			case TeamListEvent.TYPE_RECOMMEND:
				color=R.color.team_thema_line_recommend;
				break;
			default:
				break;
		}
		return color;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The type is worked out again from the position, not read from the holder. The extra rows
		// carry no team, so the base binding must not run for them.
		int type = getItemViewType(position);
		switch (type) {
			case VIEW_TYPE_FOOTER:
			case VIEW_TYPE_NOCOMMENT:
			case VIEW_TYPE_LOADING:
				break;
			default:
				super.onBindViewHolder(viewHolder, position);
				break;
		}
	}

	/**
	 * Search-style row showing cover, emblem, name, description, post count and user count. A tap
	 * on the row opens the team's detail.
	 */
	public class TeamSearchHolder extends BaseViewHolder<Team>{
		@InjectView(R.id.iv_cover) AsyncImageView iv_cover;
		@InjectView(R.id.iv_emblem) AsyncImageView iv_emblem;
		@InjectView(R.id.tv_name) TextView tv_name;
		@InjectView(R.id.tv_desc) TextView tv_desc;
		@InjectView(R.id.tv_post) TextView tv_post;
		@InjectView(R.id.tv_user) TextView tv_user;
		public TeamSearchHolder(View view) {
			super(view);
		}

		@Override
		public void bindItem(@NonNull final Team team) {
			iv_cover.loadImage(team.main_image_url);
			iv_emblem.loadImage(team.logo_image_url);
			tv_name.setText(team.team_name);
			tv_desc.setText(team.team_desc);
			tv_post.setText(String.valueOf(team.post_count));
			tv_user.setText(String.valueOf(team.user_count));
			// The listener is set again on every bind, so a recycled row opens the team it now
			// shows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.toTeamDetail(context, team.team_idx);
				}
			});
		}
	}

	/**
	 * Card row whose name and colours depend on the adapter's list mode. Its three game icons open
	 * the team's channels.
	 */
	public class TeamCardHolder extends BaseViewHolder<Team>{
		@InjectView(R.id.rl_cover) RelativeLayout rl_cover;
		@InjectView(R.id.iv_cover) AsyncImageView iv_cover;
		@InjectView(R.id.iv_emblem) AsyncImageView iv_emblem;
		@InjectView(R.id.iv_game_1) AsyncImageView iv_game_1;
		@InjectView(R.id.iv_game_2) AsyncImageView iv_game_2;
		@InjectView(R.id.iv_game_3) AsyncImageView iv_game_3;

		@InjectView(R.id.tv_name) TextView tv_name;
		@InjectView(R.id.tv_post) TextView tv_post;
		@InjectView(R.id.tv_user) TextView tv_user;
		@InjectView(R.id.tv_like) TextView tv_like;

		@InjectView(R.id.v_point) View v_point;
		@InjectView(R.id.v_line) View v_line;
		@InjectView(R.id.v_line2) View v_line2;

		public TeamCardHolder(View view) {
			super(view);
		}

		@Override
		public void bindItem(@NonNull final Team team) {
			// The cover height is set on every bind from DisplayUtils.getWideHeight with the
			// factor 0.375f.
			rl_cover.getLayoutParams().height= DisplayUtils.getWideHeight(context,0.375f);
			rl_cover.invalidate();

			iv_cover.loadImage(team.main_image_url);
			iv_emblem.loadImage(team.logo_image_url);

			// In ranking mode the rank comes first: ranking 3 and name "Alpha" give "3. Alpha".
			if(listType==TeamListEvent.TYPE_RANKING){
				tv_name.setText(team.ranking+". "+team.team_name);
			}else{
				tv_name.setText(team.team_name);
			}
			tv_user.setText(String.valueOf(team.user_count));
			tv_post.setText(String.valueOf(team.post_count));
			tv_like.setText(String.valueOf(team.all_post_like_count));
			// One listener serves all three icons and tells them apart by view id. Icon i opens
			// team_channels element i, after setting that channel's image_type to 2.
			View.OnClickListener gameClickListener= new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id=v.getId();
					if(id==R.id.iv_game_1){
						team.team_channels.get(0).image_type= 2;
						team.team_channels.get(0).toTarget(context);
					}else if(id==R.id.iv_game_2){
						team.team_channels.get(1).image_type= 2;
						team.team_channels.get(1).toTarget(context);
					}else if(id==R.id.iv_game_3){
						team.team_channels.get(2).image_type= 2;
						team.team_channels.get(2).toTarget(context);
					}
				}
			};

			// Each icon is shown only when its channel icon URL is not empty, and gets the
			// listener only then. An icon with an empty URL is set to GONE, so it takes no clicks.
			if(!TextUtils.isEmpty(team.getChannelIconUrl(0))){
				iv_game_1.setVisibility(View.VISIBLE);
				iv_game_1.loadImage(team.getChannelIconUrl(0));
				iv_game_1.setOnClickListener(gameClickListener);
			}else{
				iv_game_1.setVisibility(View.GONE);
			}

			if(!TextUtils.isEmpty(team.getChannelIconUrl(1))){
				iv_game_2.setVisibility(View.VISIBLE);
				iv_game_2.loadImage(team.getChannelIconUrl(1));
				iv_game_2.setOnClickListener(gameClickListener);
			}else{
				iv_game_2.setVisibility(View.GONE);
			}

			if(!TextUtils.isEmpty(team.getChannelIconUrl(2))){
				iv_game_3.setVisibility(View.VISIBLE);
				iv_game_3.loadImage(team.getChannelIconUrl(2));
				iv_game_3.setOnClickListener(gameClickListener);
			}else{
				iv_game_3.setVisibility(View.GONE);
			}

			// These colours come from the adapter, not from the team, so every card in the list
			// shares them.
			v_point.setBackgroundResource(pointColorResId);

			v_line.setBackgroundResource(lineColorResId);
			v_line2.setBackgroundResource(lineColorResId);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.toTeamDetail(context, team.team_idx);
				}
			});
		}
	}
}
