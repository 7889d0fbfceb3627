/*
 * Adapts a list of Feed items to a RecyclerView by mapping each position to a view type, building
 * a card or holder for that type, and binding the item's data into it. Post rows become
 * PostCardViewHolder instances whose body is filled by the IPostContentsBinder. Recommendation
 * rows become RecommendHolder, which fills up to three user, post or channel slots and wires their
 * clicks to tracking and navigation. getItemViewType is the single decision point that both
 * onCreateViewHolder and onBindViewHolder switch on, so they share one set of type values. One
 * extra trailing row is counted when the base adapter's last-reached or loading flag is set.
 */
package com.raltetix.mobizen.gametalk.controller.home;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.swipetolayout.SwipeToLoadLayout;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.post.view.IPostContentsBinder;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Feed;
import com.raltetix.mobizen.gametalk.model.FeedPost;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.RecommendFeed;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.post.PostCardAdvertise;
import com.raltetix.mobizen.gametalk.post.PostCardBasic;
import com.raltetix.mobizen.gametalk.post.PostCardBuddy;
import com.raltetix.mobizen.gametalk.post.PostCardFile;
import com.raltetix.mobizen.gametalk.post.PostCardTeamCreate;
import com.raltetix.mobizen.gametalk.post.PostCardViewHolder;
import com.raltetix.mobizen.gametalk.post.PostCardZzal;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends BaseArrayAdapter<Feed, RecyclerView.ViewHolder> {

	/**
	 * Post variants get the values 100998 to 101001 (100*1000 plus 998 through 1001);
	 * getItemViewType returns these alongside raw Feed type values, so all of them must stay
	 * distinct for the switches below to pick the right case.
	 */
	public static final int VIEW_TYPE_BUDDY		= 100*1000+998;
	public static final int VIEW_TYPE_FILESHARE    = 100*1000+999;
	public static final int VIEW_TYPE_TEAM_CREATE = 100*1000+1000;
    public static final int VIEW_TYPE_ZZAL			= 100*1000+1001;
    /**
     * Static, so every adapter instance shares it; each constructor sets it back to 0, so building
     * any FeedAdapter resets it for all of them.
     */
    public static       int CURRENT_INSERT_INDEX = 0;

    /**
     * Taken from the view passed to initViewHolder, so it is overwritten on each card creation and
     * stays null until the first one.
     */
    Context context;

    /**
     * Fills the body of post and advertise cards in onBindViewHolder and is dereferenced there, so
     * it must be set before any such row is bound.
     */
    IPostContentsBinder postContentsBinder;
	/**
	 * Only the fileshare and zzal cards receive recyclerView and swipeRefreshLayout; with the
	 * SwipeToLoadLayout constructor swipeRefreshLayout stays null, and those cards are given null.
	 */
	RecyclerView 		recyclerView;
	SwipeRefreshLayout  swipeRefreshLayout;
	SwipeToLoadLayout mSwipeToLoadLayout;

	/**
	 * The constructors differ only in which collaborators they keep; any field not passed in stays
	 * null.
	 */
	public FeedAdapter(ArrayList<Feed> items ) {
		super( items );
		CURRENT_INSERT_INDEX = 0;
	}

	public FeedAdapter(ArrayList<Feed> items, IPostContentsBinder postContentsBinder) {
		super( items );
		CURRENT_INSERT_INDEX = 0;
		this.postContentsBinder = postContentsBinder;
	}

    public FeedAdapter(ArrayList<Feed> items, IPostContentsBinder postContentsBinder, RecyclerView recyclerView) {
        super( items );
        CURRENT_INSERT_INDEX = 0;
        this.postContentsBinder = postContentsBinder;
		this.recyclerView = recyclerView;
    }

	public FeedAdapter(ArrayList<Feed> items, IPostContentsBinder postContentsBinder, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
		super( items );
		CURRENT_INSERT_INDEX = 0;
		this.postContentsBinder = postContentsBinder;
		this.recyclerView = recyclerView;
		this.swipeRefreshLayout = swipeRefreshLayout;
	}

	public FeedAdapter(ArrayList<Feed> items, IPostContentsBinder postContentsBinder, RecyclerView recyclerView, SwipeToLoadLayout swipeRefreshLayout) {
		super( items );
		CURRENT_INSERT_INDEX = 0;
		this.postContentsBinder = postContentsBinder;
		this.recyclerView = recyclerView;
		this.mSwipeToLoadLayout = swipeRefreshLayout;
	}

	/**
	 * Adds one trailing row for the footer or loading indicator, but only when the list has items:
	 * 10 items with is_last_reached gives 11, while an empty list stays 0 and shows neither.
	 */
	public int getItemCount(){
		int item_count = super.getItemCount();
        if(is_last_reached && item_count > 0) {
            item_count += 1;
        } else if(is_loading_items && item_count > 0) {
            item_count += 1;
        }
		return item_count;
	}

	/**
	 * The footer check runs first, so when both flags are set the last row is a footer, not a
	 * loader. Positions beyond the list return -1, which onCreateViewHolder treats like a basic
	 * post.
	 */
	@Override
	public int getItemViewType(int position) {
		int view_type = -1;
		if(is_last_reached && position == getItemCount() -1) {
			view_type = VIEW_TYPE_FOOTER;
		} else if(is_loading_items && position == (getItemCount() -1)) {
			view_type  = VIEW_TYPE_LOADING;
		} else if( items.size() <= position ){
			view_type = -1;
		} else {
			Feed feedItem = items.get(position);
			if(feedItem.type == Feed.TYPE_POST){
				// The checks run in buddy, file, team-create, zzal order and the first match
				// returns, so a post reporting several kinds maps to the earliest one.
				if( feedItem.feedPost.type_event.isBuddyPost()){
					return VIEW_TYPE_BUDDY;
				} else if(feedItem.feedPost.type_event.isFilePost()){
					return VIEW_TYPE_FILESHARE;
				} else if(feedItem.feedPost.type_event.isTeamCreate()){
					return VIEW_TYPE_TEAM_CREATE;
                }else if (feedItem.feedPost.type_event.isZzalPost()) {
                    return VIEW_TYPE_ZZAL;
                }
			}
			// Reached by non-post rows and by posts of none of the four kinds, which then keep
			// Feed.TYPE_POST itself.
			view_type = feedItem.type;
		}

		return view_type;
	}

	/**
	 * Footer and loading rows only inflate static layouts into a DummyViewHolder; card types go
	 * through initViewHolder, and the three recommendation types share RecommendHolder, differing
	 * only by layout.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vho;
        View view = null;
		switch (viewType) {
			//Last 아이템
			case VIEW_TYPE_FOOTER: {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_last, parent, false);
				vho = new DummyViewHolder(view);
				break;
			}

			//Loading item
			case VIEW_TYPE_LOADING: {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_post_loading, parent, false);
				vho = new DummyViewHolder(view);
				break;
			}
			case VIEW_TYPE_FILESHARE:{
				view = new PostCardFile( parent.getContext(), R.layout.layout_post_card_fileshare, recyclerView, swipeRefreshLayout );
				vho = initViewHolder(view, viewType);
				break;
			}
            case VIEW_TYPE_ZZAL:{
                view = new PostCardZzal( parent.getContext(), R.layout.layout_post_card_zzal, recyclerView, swipeRefreshLayout );
                vho = initViewHolder(view, viewType);
                break;
            }
			case VIEW_TYPE_BUDDY:	{
				view = new PostCardBuddy( parent.getContext(), R.layout.layout_post_card_buddy);
				vho = initViewHolder(view, viewType);
				break;
			}
			case VIEW_TYPE_TEAM_CREATE:{
				view = new PostCardTeamCreate( parent.getContext(), R.layout.layout_post_card_team_create);
				vho = initViewHolder(view, viewType);
				break;
			}
			// recommended users
			case Feed.TYPE_USER_RECOMMEND:{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feed_recommend_user, parent, false);
				vho = new RecommendHolder(view);
				break;
			}

			// recommended posts
			case Feed.TYPE_POST_RECOMMAND:{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feed_recommend_post, parent, false);
				vho = new RecommendHolder(view);
				break;
			}

			// recommended channels
			case Feed.TYPE_CHANNEL_RECOMMAND:{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feed_recommend_channel, parent, false);
				vho = new RecommendHolder(view);
				break;
			}

			// advertisement post
			case Feed.TYPE_CHANNEL_ADVERTISE: {
				view = new PostCardAdvertise( parent.getContext(), R.layout.layout_post_card_advertise);
				vho = initViewHolder(view, viewType);
				break;
			}

			//게시물 아이템
			default:{
				view = new PostCardBasic( parent.getContext(), 1, 1 );
				vho = initViewHolder(view, viewType);
				break;
			}
		}

		return vho;
	}

	/**
	 * Also records the card's context into the adapter's context field before wrapping the view.
	 */
	@Override
	protected RecyclerView.ViewHolder initViewHolder(View view, int viewType) {
		context = view.getContext();
		return new PostCardViewHolder(view);
	}

	/**
	 * The type is recomputed for the position, so each holder cast below relies on
	 * onCreateViewHolder having built that holder for the same type; footer and loading rows have
	 * nothing to bind.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		this.animateViewIfNecessary(viewHolder);
		Feed feedItem;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FOOTER:
            case VIEW_TYPE_LOADING: {
                break;
            }
			case Feed.TYPE_USER_RECOMMEND:
			case Feed.TYPE_POST_RECOMMAND:
			case Feed.TYPE_CHANNEL_RECOMMAND:{
				// recommendFeed carries the title, type string and list that RecommendHolder uses
				// to pick colors and fill slots.
				feedItem = items.get(position);
				RecommendHolder recommendHolder = (RecommendHolder) viewHolder;
				recommendHolder.bindItem(feedItem.recommendFeed);
				break;
			}
            default:{
				feedItem = items.get(position);
				FeedPost postItem;
				// Advertise rows bind adverFeedPost; every other post row binds feedPost and first
				// flags its event with isFeedPost.
				if(getItemViewType(position) != Feed.TYPE_CHANNEL_ADVERTISE ) {
					feedItem.feedPost.type_event.isFeedPost = true;
					postItem = feedItem.feedPost;
				} else {
					postItem = feedItem.adverFeedPost;
				}

				PostCardViewHolder pcvh = (PostCardViewHolder) viewHolder;
				// The screen name is set on the card before bindItem and bindContent run, both
				// with the same event and position.
				pcvh.getPostCard().setScreenName(getCreatedScreenName());
				pcvh.bindItem(postItem.type_event, position);
				postContentsBinder.bindContent(postItem.type_event, pcvh.getPostCard(), position);
				break;
            }
        }

	}

	/**
	 * Holds one recommendation block: a colored title plus a content area with three fixed slots,
	 * filled according to the RecommendFeed type. title is injected by this class's ButterKnife
	 * injector.
	 */
	public class RecommendHolder extends BaseViewHolder<RecommendFeed> {

		@InjectView(R.id.tv_recommend_label)
		TextView title;

		/**
		 * context comes from the item view and serves resources and navigation; layout is the root
		 * item view, which must be a ViewGroup for the cast to succeed.
		 */
		private Context context;
		private ViewGroup layout;
		public RecommendHolder(View itemView) {
			super(itemView);
			context = itemView.getContext();
			layout = (ViewGroup) itemView;
		}

		/**
		 * Colors and title are set for every type, but slots are filled only for "USER", "POST" or
		 * "CHANNEL", so any other type string leaves the content area as it was. The raw List
		 * casts let the generic recommend_list reach the typed helpers.
		 */
		@Override
		public void bindItem(final RecommendFeed recommendFeed) {
			layout.setBackgroundColor(getBackgroundColor(recommendFeed.type));
			title.setBackgroundColor(getTitleColor(recommendFeed.type));
			title.setText(recommendFeed.title);
			LinearLayout contentView = (LinearLayout) layout.findViewById(R.id.ll_content);
			switch (recommendFeed.type){
				case "USER":
					makeUserContent(contentView, (List) recommendFeed.recommend_list);
					break;

				case "POST":
					makePostContent(contentView, (List) recommendFeed.recommend_list);
					break;

				case "CHANNEL":
					makeChannelContent(contentView, (List) recommendFeed.recommend_list);
					break;
			}

		}

		/**
		 * Fills at most three slots in list order: 5 users fill slots 1 to 3 and the last two are
		 * ignored, while 2 users fill slots 1 and 2 and leave slot 3 unchanged. If a slot view is
		 * missing the method returns, leaving later slots unfilled.
		 */
		private void makeUserContent(LinearLayout layout, List<User> users){
			int[] viewIds = {R.id.ic_user_01, R.id.ic_user_02, R.id.ic_user_03};
			if(users != null) {
				for(int i = 0; i < users.size() && i <= 2; i++) {
					final User user = users.get(i);
					View view = layout.findViewById(viewIds[i % 3]);
					if (view == null) return;
					RoundedImageView iv_thumb = (RoundedImageView) view.findViewById(R.id.iv_thumb);
					iv_thumb.setImage(user.getProfileThumb(), context.getResources().getDrawable(R.drawable.img_thumbnail_default_1));
					((TextView) view.findViewById(R.id.tv_name)).setText(user.nick_name);
					((TextView) view.findViewById(R.id.tv_channel)).setText("");
					((TextView) view.findViewById(R.id.tv_desc)).setText(user.description);
					ImageView nickRoleView = (ImageView) view.findViewById(R.id.iv_role_view);
					// The badge shows only when the user has a roles image, and is hidden with
					// GONE so it takes no space.
					if (user.getRolesImage() != null) {
						nickRoleView.setVisibility(View.VISIBLE);
						RoleBadgeImageView.setRoleImage(context, nickRoleView, user.getRolesImage(), context.getResources().getDimensionPixelSize(R.dimen.role_badge_size_normal), 5);
					} else {
						nickRoleView.setVisibility(View.GONE);
					}
					final ImageView add_follow = (ImageView) view.findViewById(R.id.iv_add_follow);
					// The follow button shows only for users not yet followed; INVISIBLE keeps its
					// space so the slot layout doesn't shift. A new listener is attached on every
					// bind.
					if (!user.is_following()) {
						add_follow.setVisibility(View.VISIBLE);
						add_follow.setOnClickListener(new ClickFollowEventListener(user, add_follow));
					} else {
						add_follow.setVisibility(View.INVISIBLE);
					}

					// Both the whole slot and its thumbnail open the profile through
					// toUserProfile.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toUserProfile(v, user);
						}
					});

					iv_thumb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toUserProfile(v, user);
						}
					});
					iv_thumb.setUserInfo(user);
				}
			}
		}

		// Public, so that EventBus can call its onEvent.
		public class ClickFollowEventListener implements View.OnClickListener {
			/**
			 * onEvent compares event.user to this user by reference, so only events carrying this
			 * same User object are handled.
			 */
			final User user;
			final ImageView add_follow;

			ClickFollowEventListener(User user, ImageView add_follow) {
				this.user = user;
				this.add_follow = add_follow;
			}

			/**
			 * Registers on the default EventBus before sending the request so the reply can reach
			 * onEvent; the isRegistered check stops a repeated tap from registering twice. The
			 * request is sent, with reqFollow "Y", only while the user isn't followed, but the
			 * tracker event is logged on every tap.
			 */
			@Override
			public void onClick(View v) {
				if(!EventBus.getDefault().isRegistered(this)) {
					EventBus.getDefault().register(this);
				}

				if(!user.is_following()) {
					FollowEvent event = new FollowEvent();
					event.user = user;
					event.reqFollow = "Y";
					Requestor.followUser(user.user_idx, event);
				}
				Context context = v.getContext();
				GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_user_follow), getCreatedScreenName(),
						context.getString(R.string.ga_action_user_index, user.user_idx) +
								context.getString(R.string.ga_action_nickname, user.nick_name));
			}
			// Unregisters on the first FollowEvent delivered for its own user. On success it stores
			// the requested "Y" into follow_yn and hides the button.
			public void onEvent(FollowEvent event){
				if (event.user != user) {
					return;
				}
				if (EventBus.getDefault().isRegistered(this)) {
					EventBus.getDefault().unregister(this);
				}
				// Only a successful reply changes state; on failure the button stays visible and
				// the listener is already unregistered, so the next tap registers it again.
				if(event.isSuccess()) {
					user.follow_yn = event.reqFollow;
					add_follow.setVisibility(View.INVISIBLE);
					Toast toast = Toast.makeText(context.getApplicationContext(), String.format(add_follow.getContext().getString(R.string.fallow_done), event.user.nick_name), Toast.LENGTH_LONG);
					toast.show();
				}
			}
		}

		/**
		 * Logs two tracker events, one for the recommend area and one for the user channel, then
		 * opens the profile with the holder's context rather than the clicked view's.
		 */
		private void toUserProfile(View view, User user){
			Context context = view.getContext();
			GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_recommend_area),
					context.getString(R.string.ga_action_direct_user),
					context.getString(R.string.ga_action_user_index, user.user_idx) +
							" /" + context.getString(R.string.ga_action_nickname, user.nick_name));
			GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_user_channel)
					, context.getString(R.string.ga_action_user_index, user.user_idx),
					getCreatedScreenName()+" /" + context.getString(R.string.ga_action_recommend) );
			IntentUtils.toUserProfile(RecommendHolder.this.context, user);
		}

		/**
		 * Same three-slot pattern as makeUserContent, for posts: thumbnail, title, author nickname
		 * and channel name, with a click that logs two tracker events and opens the post.
		 */
		private void makePostContent(LinearLayout layout, List<Post> posts){
			int[] viewIds = {R.id.ic_post_01, R.id.ic_post_02, R.id.ic_post_03};
			if(posts != null) {
				for(int i = 0; i < posts.size() && i <= 2; i++) {
					final Post post = posts.get(i);
					View view = layout.findViewById(viewIds[i % 3]);
					if (view == null) return;
					Image image = new Image(post.image_url, 2);
					((AsyncImageView) view.findViewById(R.id.iv_thumb)).setImage(image);
					((TextView) view.findViewById(R.id.tv_title)).setText(post.name);
					((TextView) view.findViewById(R.id.tv_name)).setText(post.nick_name);
					((TextView) view.findViewById(R.id.tv_channel)).setText(post.channel_name);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Context context = view.getContext();
							GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_recommend_area),
									context.getString(R.string.ga_action_direct_post), post.name);
							GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_post)
											, getCreatedScreenName() + " /" + context.getString(R.string.ga_action_recommend)
											, context.getString(R.string.ga_action_post_idx, post.event_idx));
							IntentUtils.toPostView(RecommendHolder.this.context, post);
						}
					});
				}
			}
		}

		/**
		 * Same three-slot pattern for channels, adding a rank badge, a rank change and an
		 * underline color per slot.
		 */
		private void makeChannelContent(LinearLayout layout, List<Channel> channels){
			int[] viewIds = {R.id.ic_channel_01, R.id.ic_channel_02, R.id.ic_channel_03};
			// Badges for ranks 1 to 9, read at ranking - 1.
			int[] RANK_IMAGE = new int[] {
					R.drawable.img_icon_game_rank_1,
					R.drawable.img_icon_game_rank_2,
					R.drawable.img_icon_game_rank_3,
					R.drawable.img_icon_game_rank_4,
					R.drawable.img_icon_game_rank_5,
					R.drawable.img_icon_game_rank_6,
					R.drawable.img_icon_game_rank_7,
					R.drawable.img_icon_game_rank_8,
					R.drawable.img_icon_game_rank_9
			};

			if(channels != null) {
				// index counts filled slots and always equals i here; it picks the underline color
				// and padding.
				int index = 0;
				for(int i = 0; i < channels.size() && i <= 2; i++) {
					final Channel channel = channels.get(i);
					View view = layout.findViewById(viewIds[i % 3]);
					if (view == null) return;
					((AsyncImageView) view.findViewById(R.id.iv_channel)).setImage(channel.getThumb());
					((TextView) view.findViewById(R.id.tv_channel_name)).setText(channel.channel_name);
					((TextView) view.findViewById(R.id.tv_channel_follow)).setText(Phrase.from(context, R.string.user_stat_follower)
							.put("follower_count", StringUtils.getShortedNumber(channel.follower_count)).format());
					ImageView iv_ranking = (ImageView) view.findViewById(R.id.iv_ranking);
					LinearLayout ll_ranking_change = (LinearLayout) view.findViewById(R.id.ll_ranking_change);
					ImageView iv_ranking_change = (ImageView) ll_ranking_change.findViewById(R.id.iv_ranking_change);
					TextView tv_ranking_change = (TextView) ll_ranking_change.findViewById(R.id.tv_ranking_change);
					// Only ranks 1 to 9 have a badge: ranking 3 shows RANK_IMAGE[2], while 0 or 10
					// and above hide the badge with GONE and the change row with INVISIBLE.
					if (channel.ranking > 0 && channel.ranking < 10) {
						iv_ranking.setImageResource(RANK_IMAGE[channel.ranking - 1]);
						iv_ranking.setVisibility(View.VISIBLE);

						// A rise of 0 hides the change row; otherwise the arrow and text color
						// follow the sign, and the text shows the magnitude, so -4 shows the down
						// arrow with "4".
						if (channel.rise == 0) {
							ll_ranking_change.setVisibility(View.INVISIBLE);
						} else {
							if (channel.rise > 0) {
								iv_ranking_change.setImageResource(R.drawable.img_icon_game_fluctuation_up);
								tv_ranking_change.setTextColor(0xFFE33630);
							} else if (channel.rise < 0) {
								iv_ranking_change.setImageResource(R.drawable.img_icon_game_fluctuation_down);
								tv_ranking_change.setTextColor(0xFF56ACDF);
							}

							ll_ranking_change.setVisibility(View.VISIBLE);
							tv_ranking_change.setText("" + Math.abs(channel.rise));
						}
					} else {
						iv_ranking.setVisibility(View.GONE);
						ll_ranking_change.setVisibility(View.INVISIBLE);
					}
					// Slots 0 and 1 get 7dp of right padding; slot 2 gets no padding set and keeps
					// what its layout gives it.
					int padding = DisplayUtils.dpToPx(context, 7.0f);
					if(index == 0){
						view.findViewById(R.id.v_under_color).setBackgroundColor(0xffee5436);
						view.setPadding(0, 0, padding, 0);
					} else if(index == 1){
						view.findViewById(R.id.v_under_color).setBackgroundColor(0xfff8ae2e);
						view.setPadding(0, 0, padding, 0);
					} else if(index == 2){
						view.findViewById(R.id.v_under_color).setBackgroundColor(0xff5fbd27);
					}
					// Logs the recommend-area and channel tracker events, then opens the channel
					// detail with the holder's context.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Context context = view.getContext();
							GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_recommend_area),
									context.getString(R.string.ga_action_direct_channel),
									context.getString(R.string.ga_action_channel_index, channel.event_idx));
							GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_channel)
									, context.getString(R.string.ga_action_channel_index, channel.channel_idx)
									, getCreatedScreenName() + "/ " + context.getString(R.string.ga_action_recommend));
							IntentUtils.toChannelDetail(RecommendHolder.this.context, channel);
						}
					});
					index++;
				}
			}
		}

		/**
		 * 추천 게시물의 타이틀 아래 부분의 배경색을 가져옴.
		 */
		public int getBackgroundColor(String type){
			// "POST" and any unrecognized type keep this default color, since only "USER" and
			// "CHANNEL" override it.
			int color = 0xfffeebe7;
			switch (type){
				case "USER":
					color = 0xfffcf5e7;
					break;

				case "POST":
					break;

				case "CHANNEL":
					color = 0xffe2f2fb;
					break;
			}

			return color;
		}

		/**
		 * 추천 게시물의 타이틀 부분의 배경색을 가져옴.
		 */
		public int getTitleColor(String type){
			// Same rule as getBackgroundColor: "POST" and unknown types keep this default title
			// color.
			int color = 0xffee5436;
			switch (type){
				case "USER":
					color = 0xfff8ae2e;
					break;

				case "POST":
					break;

				case "CHANNEL":
					color = 0xff56acdf;
					break;
			}

			return color;
		}
	}
}
