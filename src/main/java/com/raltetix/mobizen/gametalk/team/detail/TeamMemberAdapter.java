/*
 * Adapts a list of team members to a RecyclerView and adds one trailing row, which is either an
 * end-of-list footer or a loading indicator. TeamUserHolder binds each member row, and the
 * controls it shows depend on the viewer's role flags, set through the constructor and the two
 * setters. Managers and sub-managers get a per-row menu, while other viewers get follow and
 * message buttons. Menu choices that change membership are not carried out here: they are posted
 * on the default EventBus as TeamUserAction events. Follow and message actions go straight to
 * Requestor and IntentUtils.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.team.TeamUser;
import com.raltetix.mobizen.gametalk.team.TeamUserAction;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TeamMemberAdapter extends BaseArrayAdapter<TeamUser, RecyclerView.ViewHolder> {

	/**
	 * View type for member rows; every position except the trailing row gets it.
	 */
	public static final int VIEW_TYPE_TEAM_USER = 1001;


	/**
	 * The viewer's role in the team, read on every bind to decide which controls a row shows. The
	 * setters change it without rebinding rows already on screen.
	 */
	private boolean isManager = false;
	private boolean isSubManager = false;

	public TeamMemberAdapter(ArrayList<TeamUser> items, int resId, boolean isManager, boolean isSubManager) {
		super(items, resId);
		this.isManager = isManager;
		this.isSubManager = isSubManager;
	}

	public void setManager(boolean manager) {
		isManager = manager;
	}

	public void setSubManager(boolean subManager) {
		isSubManager = subManager;
	}





	/* * * * * * * * * * *
	* getItemCount
	*/
	@Override
	public int getItemCount() {
		// Adds the trailing row. Once the last page is reached, a footer is always added, even to
		// an empty list, because size is never negative. Otherwise a loading row is added only
		// when there are at least two members. For example, 5 members still paging give 6 rows, 5
		// members on the last page also give 6, and 1 member still paging gives 1 row with no
		// loading indicator.
		int size = super.getItemCount();
		if(is_last_reached && size >= 0){
			size += 1;
		}
		else if (size > 1) {
			size += 1;
		}
		return size;
	}


	@Override
	public int getItemViewType(int position) {
		int viewType = VIEW_TYPE_TEAM_USER;

		// The trailing row's type must agree with getItemCount. When the last page is reached it
		// is the footer. Otherwise the position > 1 test matches the size > 1 rule, so 2 members
		// still paging give 3 rows and position 2 is the loading row.
		if (is_last_reached && position == getItemCount() - 1) {
			viewType = VIEW_TYPE_FOOTER;
		} else if (position > 1 && position == getItemCount() - 1) {
			viewType = VIEW_TYPE_LOADING;
		}

		return viewType;
	}

	/* * * * * * * * * * *
	* GetViewHolder
	*/
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		View itemView = null;
		RecyclerView.ViewHolder holder;

		// Footer and loading rows are static layouts wrapped in a DummyViewHolder with nothing to
		// bind; every other type is created by the base adapter.
		switch (i) {
			case VIEW_TYPE_FOOTER:
				itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
				holder = new DummyViewHolder(itemView);
				break;

			case VIEW_TYPE_LOADING:
				itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
				holder = new DummyViewHolder(itemView);
				break;

			default:
				holder = super.onCreateViewHolder(viewGroup, i);
				break;
		}
		return holder;
	}

	@Override
	protected RecyclerView.ViewHolder initViewHolder(View view, int i) {
		// Ignores the view type i and wraps every view it is given in a TeamUserHolder.
		return new TeamUserHolder(view);
	}

	/* * * * * * * * * * *
	* Binding View Holders
	*/
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// Footer and loading rows are skipped because no TeamUser stands behind them; member rows
		// go to the base adapter.
		switch (getItemViewType(i)) {
			case VIEW_TYPE_FOOTER:
			case VIEW_TYPE_LOADING:
				break;

			default:
				super.onBindViewHolder(viewHolder, i);
				break;
		}
	}



	/**
	 * Holds one member row's injected views and the TeamUser last bound to it, which the nested
	 * click listeners read when they fire.
	 */
	public class TeamUserHolder extends BaseViewHolder<TeamUser> {

		@InjectView(R.id.iv_thumb)
		RoundedImageView iv_thumb;
		@InjectView(R.id.tv_name)
		TextView tv_name;
		@InjectView(R.id.tv_post_count)
		TextView tv_post_count;
		@InjectView(R.id.tv_like_count)
		TextView tv_like_count;

		@InjectView(R.id.iv_more)
		ImageView iv_more;
		@Optional
		@InjectView(R.id.btn_follow)
		ImageView btn_follow;
		@Optional
		@InjectView(R.id.btn_message)
		ImageView btn_message;


		TeamUser item;
		public TeamUserHolder(View view) {
			super(view);
		}

		@Override
		public void bindItem(@NonNull final TeamUser item) {
			// Stored so that the follow and message listeners, which outlive this call, act on the
			// row's current member.
			this.item = item;
			iv_thumb.setImage(item.user.getProfileThumb());
			tv_name.setText(item.user.nick_name);

			// The leader or sub-leader icon goes to the left of the name. The explicit clear for
			// plain members removes an icon left over from a recycled row.
			if (item.isManager()) {
				tv_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_team_leader, 0, 0, 0);
			} else if (item.isSubManager()) {
				tv_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_team_sub, 0, 0, 0);
			} else {
				tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			tv_post_count.setText(String.valueOf(item.post_count));
			tv_like_count.setText(String.valueOf(item.all_post_like_count));

			// The menu shows only when the viewer is a manager or sub-manager, the row is not the
			// viewer, and the row is not the manager. Only in that case is
			// managerFollowEventListener created for the menu's follow choice.
			if (!isManager && !isSubManager) {
				iv_more.setVisibility(View.GONE);
			} else {
				if (AccountHelper.is_me(item.getUserIdx())) {
					iv_more.setVisibility(View.GONE);
				} else if (item.isManager()) {
					iv_more.setVisibility(View.GONE);
				} else {

					iv_more.setVisibility(View.VISIBLE);
					managerFollowEventListener = new ClickFollowEventListener();
				}
			}

			// Copies the row's follow state onto the user before the thumbnail and the follow
			// request read it through item.user.
			item.user.follow_yn = item.follow_yn;
			iv_thumb.setUserInfo(item.user);
			iv_thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					IntentUtils.toUserProfile(context, item.getUserIdx());
				}
			});

			iv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Menu choices work as follows: 1 follows through managerFollowEventListener,
					// 2 opens a message, 3 and 4 ask for confirmation of succession and kick, and
					// 6 posts the sub-manager appointment at once. The menu is dismissed after any
					// choice, including unlisted ones.
					TeamMemberMenuDialog teamMemberMenuDialog = new TeamMemberMenuDialog.Builder(context, item, isManager).setClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							if (which == 1) {
								if (managerFollowEventListener != null) {
									managerFollowEventListener.clickFollow();
								}
							} else if (which == 2) {
								IntentUtils.toMessageDetail(context, item.user);
							} else if (which == 3) {
								showSuccessionDialog(item);
							} else if (which == 6) {
								TeamUserAction event = new TeamUserAction();
								event.action = TeamUserAction.ACTION_APPOINT_SUB_MANAGER;
								event.teamUser = item;
								EventBus.getDefault().post(event);
							} else if (which == 4) {
								showKickDialog(item);
							}
							dialogInterface.dismiss();
						}
					}).create();
					teamMemberMenuDialog.show();
				}
			});


			// Both buttons start hidden so a recycled row cannot keep them. They stay hidden for
			// managers, sub-managers, and rows without a user.
			btn_follow.setVisibility(View.GONE);
			btn_message.setVisibility(View.GONE);
			if(isManager || isSubManager || item.user == null) {
				return;
			}

			// Follow shows for a member the viewer does not follow and who is not the viewer;
			// message shows for anyone but the viewer.
			btn_follow.setVisibility( !item.is_following() && !AccountHelper.is_me(item.getUserIdx()) ? View.VISIBLE : View.GONE );
			btn_message.setVisibility( !AccountHelper.is_me(item.getUserIdx()) ? View.VISIBLE : View.GONE );
			ClickFollowEventListener followEventListener = new ClickFollowEventListener();
			ClickMessageEventListener messageEventListener = new ClickMessageEventListener();
			btn_follow.setOnClickListener(followEventListener);
			btn_message.setOnClickListener(messageEventListener);
		}


		/**
		 * Asks before handing the team lead to teamUser. Only "yes" posts
		 * ACTION_MANAGER_SUCCESSION, which TeamMemberFragment turns into a modify request.
		 */
		private void showSuccessionDialog(final TeamUser teamUser) {
			GameDuckDialog dialog = new GameDuckDialog.Builder(context)
					.setTitle(R.string.team_member_menu_succession)
					.setMessage(context.getString(R.string.team_member_menu_succession_msg, teamUser.user.nick_name))
					.setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					}).setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							TeamUserAction event = new TeamUserAction();
							event.action = TeamUserAction.ACTION_MANAGER_SUCCESSION;
							event.teamUser = teamUser;
							EventBus.getDefault().post(event);

							dialogInterface.dismiss();
						}
					}).create();
			dialog.show();
		}

		/**
		 * Same confirmation flow as succession, but "yes" posts ACTION_KICK.
		 */
		private void showKickDialog(final TeamUser teamUser) {
			GameDuckDialog dialog = new GameDuckDialog.Builder(context)
					.setTitle(R.string.team_member_menu_kick)
					.setMessage(context.getString(R.string.team_member_menu_kick_msg, teamUser.user.nick_name))
					.setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					}).setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							TeamUserAction event = new TeamUserAction();
							event.action = TeamUserAction.ACTION_KICK;
							event.teamUser = teamUser;
							EventBus.getDefault().post(event);

							dialogInterface.dismiss();
						}
					}).create();
			dialog.show();
		}


		/**
		 * Follow handler for the manager menu; it stays null until a bind shows the menu.
		 */
		ClickFollowEventListener managerFollowEventListener;
		/**
		 * Sends a follow or unfollow request for the row's user and waits for the matching
		 * FollowEvent. It registers itself on the default EventBus for each request and
		 * unregisters once the answer arrives.
		 */
		public class ClickFollowEventListener implements View.OnClickListener {

			public void clickFollow() {
				procFollow();
			}

			@Override
			public void onClick(View view) {
				procFollow();
			}

			private void procFollow() {
				if(item == null || item.user == null )
					return;

				// Registered before the request so that onEvent below can receive the FollowEvent.
				// The check avoids a second registration when the button is tapped again before an
				// answer arrives.
				if(!EventBus.getDefault().isRegistered(this))
					EventBus.getDefault().register(this);

				// Nothing is sent when the user is already followed. Otherwise a follow_yn read as
				// true sends an unfollow with reqFollow N, and anything else, including null,
				// sends a follow with reqFollow Y.
				if(!item.user.is_following()) {
					FollowEvent event = new FollowEvent();
					event.user = item.user;

					if (event.user.follow_yn != null && StringUtils.getStringToBoolean(event.user.follow_yn)) {
						event.reqFollow = "N";
						Requestor.unfollowUser(event.user.user_idx, event);
					} else {
						event.reqFollow = "Y";
						Requestor.followUser(event.user.user_idx, event);
					}
				}
			}


			/**
			 * Handles the FollowEvent for this row's user posted while this listener is registered.
			 */
			public void onEvent(FollowEvent event) {
				// Skips answers about other users, because every registered subscriber receives
				// each posted FollowEvent.
				if(item == null || item.user == null || item.user.user_idx != event.user.user_idx)
					return;

				// 매니저이거나 팔로우 요청 후에는 팔로우 버튼 숨김
				btn_follow.setVisibility( isManager || StringUtils.getStringToBoolean(event.reqFollow) ? View.GONE : View.VISIBLE);
				// The request's Y or N becomes the row's follow state, so the next bind and the
				// next procFollow see it.
				item.follow_yn = event.reqFollow;

				// Unregisters after the first matching answer, so a later tap registers again.
				if(EventBus.getDefault().isRegistered(this))
					EventBus.getDefault().unregister(this);

				// Only a follow, not an unfollow, gets a centred confirmation toast showing the
				// user's nick name.
				if(event.reqFollow.equalsIgnoreCase("Y")) {
					Toast toast = Toast.makeText(context.getApplicationContext(), String.format(btn_follow.getContext().getString(R.string.fallow_done), event.user.nick_name), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}



		/**
		 * Opens the message screen for the row's user.
		 */
		class ClickMessageEventListener implements View.OnClickListener {
			@Override
			public void onClick(View view) {
				IntentUtils.toMessageDetail(context, item.user);
			}
		}

	}
}
