/*
 * Shows a team's member list page by page and carries out the leader actions chosen in its rows.
 * It reads the team id and the viewer's role from its arguments, loads members through Requestor,
 * and receives each reply as an EventBus event that it passes to processResponse. TeamUserAction
 * events from the adapter become modify requests whose codes distinguish succession, kick and
 * sub-manager appointment; appointment first needs a server check and a confirmation. Replies to
 * these requests arrive as TeamUserEvent, which either reloads the list or removes the kicked row.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.team.TeamCheckSubManagerEvent;
import com.raltetix.mobizen.gametalk.team.TeamUesrListEvent;
import com.raltetix.mobizen.gametalk.team.TeamUser;
import com.raltetix.mobizen.gametalk.team.TeamUserAction;
import com.raltetix.mobizen.gametalk.team.TeamUserEvent;

import java.util.List;

public class TeamMemberFragment extends RecyclerFragment<TeamUser>{

	/**
	 * Argument keys for the viewer's role; team_idx is read under its literal key instead.
	 */
	public static final String EXTRA_MANAGER = "manager";
	public static final String EXTRA_SUB_MANAGER = "submanager";



	private boolean isManager;
	private boolean isSubManager;
	private long team_idx;


	public TeamMemberFragment() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// Without arguments, team_idx stays 0 and both role flags stay false.
		if(args != null) {
			team_idx = args.getLong("team_idx");
			isManager    = args.getBoolean(EXTRA_MANAGER, false);
			isSubManager = args.getBoolean(EXTRA_SUB_MANAGER, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_default_recycler, container, false);
	}


	@Override
	public void onResume() {
		super.onResume();
		GameDuckTracker.getInstance().screen(R.string.ga_screen_team_detail_member);
	}


	/* * * * * * * * * * *
	* Adapter
	*/
	@Override
	protected RecyclerView.Adapter initAdapter() {
		// The adapter is kept in a typed field so that paging and role changes can reach its
		// setters.
		return adapter = new TeamMemberAdapter(items, R.layout.view_team_user, isManager, isSubManager);
	}
	private TeamMemberAdapter adapter;


	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		super.initViews(rootView, savedInstanceState);
		// Starts the first load as soon as the views exist.
		refreshManually();
	}


	/* * * * * * * * * * *
	* API Request
	*/
	@Override
	protected void requestData(boolean is_new) {
		// J9 추방 , J10 이임, J11 위임
		TeamUesrListEvent event = new TeamUesrListEvent(is_new);
		// Fetches one page of members with list code J2, page current_page and REQ_PAGECOUNT rows;
		// the reply comes back through onEvent(TeamUesrListEvent).
		Requestor.getListTeamUser(team_idx, "J2", current_page, REQ_PAGECOUNT, event);
	}


	public void onEvent(TeamUesrListEvent event) {
		processResponse(event);
	}


	/* * * * * * * * * * *
	* Response
	*/
	@Override
	protected List<TeamUser> parseItems(JsonElement json) {
		return new ListModel<>(TeamUser.class).fromJson(json);
	}


	@Override
	protected void parsePage(int resCount) {
		/** 리스트 페이징 값비교후 셋팅 */
		if (resCount < REQ_PAGECOUNT) {
			// A short page ends paging. If REQ_PAGECOUNT were 20, a reply of 7 members would mark
			// the last page and turn the loading row into the footer, while a full 20 keeps
			// paging.
			notifyLastPageReached();
			adapter.setLastPageReached(true);
		} else {
			adapter.setLastPageReached(false);
		}
	}


	@Override
	protected void parsePage(Response.Option option) {

	}



	@Override
	protected void addItems(List<TeamUser> itemList) {
		super.addItems(itemList);

		// After each page, the viewer's own row, if loaded, overrides the role flags taken from
		// the arguments. Until that row appears, the earlier flags remain.
		int _idx = getItemIndex(AccountHelper.getMyIdx());
		if (_idx != -1) {
			this.isManager    = items.get(_idx).isManager();
			this.isSubManager = items.get(_idx).isSubManager();
		}

		adapter.setManager(isManager);
		adapter.setSubManager(isSubManager);
	}



	/* * * * * * * * * * *
	* Event
	*/
	public void onEvent(TeamUserAction event) {
		// Succession and kick go straight to a modify request, while appointment first asks the
		// server whether the member may become sub-manager. The "modify" tag lets
		// onEvent(TeamUserEvent) recognise its own replies through isMine.
		if(TeamUserAction.ACTION_MANAGER_SUCCESSION == event.action) {
			TeamUserEvent leaderEvent = new TeamUserEvent();
			leaderEvent.tag = "modify";
			leaderEvent.modify_type = "J10";
			leaderEvent.teamUser = event.teamUser;
			Requestor.modifyTeamUser(team_idx, event.teamUser.getUserIdx(), leaderEvent.modify_type, leaderEvent);
		} else if(TeamUserAction.ACTION_APPOINT_SUB_MANAGER == event.action) {
			TeamCheckSubManagerEvent checkSubManagerEvent = new TeamCheckSubManagerEvent();
			checkSubManagerEvent.teamUser = event.teamUser;
			Requestor.checkApplyTeamSubmanager(team_idx, event.teamUser.getUserIdx(), checkSubManagerEvent);

		} else if(TeamUserAction.ACTION_KICK == event.action) {
			TeamUserEvent kickEvent = new TeamUserEvent();
			kickEvent.tag = "modify";
			kickEvent.modify_type = "J9";
			kickEvent.teamUser = event.teamUser;
			Requestor.modifyTeamUser(team_idx, event.teamUser.getUserIdx(), kickEvent.modify_type, kickEvent);
		}
	}



	public void onEvent(final TeamCheckSubManagerEvent checkEvent) {

		// The confirmation shows on success or on response code 2942, using the server's message
		// as its text; any other reply gives a network error toast. Only "yes" sends the J11
		// modify request.
		if(checkEvent.isSuccess() || (checkEvent.response != null && "2942".equals(checkEvent.response.response_code))) {


			String message = checkEvent.response.response_message;
			GameDuckDialog dialog = new GameDuckDialog.Builder(activity)
					.setTitle(R.string.team_member_menu_appoint_submanager)
					.setMessage(message)
					.setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					}).setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();

							TeamUserEvent modifyEvent = new TeamUserEvent();
							modifyEvent.tag = "modify";
							modifyEvent.modify_type = "J11";
							modifyEvent.teamUser = checkEvent.teamUser;
							Requestor.modifyTeamUser(team_idx, checkEvent.teamUser.getUserIdx(), modifyEvent.modify_type, modifyEvent);
						}
					}).create();
			dialog.show();
		} else {
			Toast.makeText(activity, R.string.toast_network_error, Toast.LENGTH_SHORT).show();
		}

	}


	public void onEvent(TeamUserEvent event) {

		// On a successful reply tagged "modify": J10 clears the viewer's manager flag and reloads
		// the list, J11 clears the viewer's sub-manager flag and reloads, and J9 removes only the
		// kicked row. Any failed reply shows a failure toast.
		if (event.response != null && event.response.is_success()) {
			if (event.isMine("modify")) {
				if(event.modify_type.equals("J10")) {
					this.isManager = false;
					adapter.setManager(false);
					refreshManually();

					Toast.makeText(activity, getString(R.string.team_member_menu_succession_toast, event.teamUser.user.nick_name), Toast.LENGTH_SHORT).show();
				} else if(event.modify_type.equals("J11")) {
					this.isSubManager = false;
					adapter.setSubManager(false);
					refreshManually();

					Toast.makeText(activity, getString(R.string.team_member_appoint_submanager_success, event.teamUser.user.nick_name), Toast.LENGTH_SHORT).show();
				} else if(event.modify_type.equals("J9")) {
					removeTeamUser(event.teamUser);

					Toast.makeText(activity, getString(R.string.team_member_menu_kick_toast, event.teamUser.user.nick_name), Toast.LENGTH_SHORT).show();
				}
			}

		} else {
			Toast.makeText(activity, R.string.toast_request_failed, Toast.LENGTH_SHORT).show();
		}
	}


	public void removeTeamUser(TeamUser teamUser) {
		// Matches by user index rather than by object identity, so a different instance of the
		// same member is still found; a member not in the list is ignored.
		int pos = getItemIndex(teamUser);
		if(pos != -1) {
			items.remove(pos);
			adapter.notifyItemRemoved(pos);
		}
	}


	public int getItemIndex(TeamUser teamUser) {
		long userIndex = teamUser.getUserIdx();
		return getItemIndex(userIndex);
	}

	public int getItemIndex(long userIndex) {
		// Linear scan that returns the first row with this user index, or -1 if none matches.
		for (int i = 0; i < items.size(); i++) {
			if (userIndex == items.get(i).getUserIdx()) {
				return i;
			}
		}
		return -1;
	}


}
