/*
 * Lists the participants of one chat room by asking the server for the room's members and showing
 * them through TeamMemberChatAdapter. Arguments supply the team id, room id, manager flag and
 * title. initViews starts a refresh, requestData sends the participants request with a
 * TeamUesrListEvent, and the EventBus-delivered event is handed back to the base class through
 * processResponse. Every response is treated as the final page, so no further pages are requested.
 */
package com.raltetix.mobizen.gametalk.team.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.team.TeamUesrListEvent;

import java.util.List;

public class TeamMemberChatFragment extends RecyclerFragment<TeamChatUser> {
	public static final String EXTRA_MANAGER = "manager";

	private TeamMemberChatAdapter adapter;

	private long team_idx;
	private long room_idx;
	private boolean isManager;

	private String title;

	final int REQ_PAGECOUNT = 50;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			team_idx = bundle.getLong("team_idx", 0);
			room_idx = bundle.getLong("message_room_idx");
			isManager = bundle.getBoolean(EXTRA_MANAGER, false);
			title = bundle.getString(Intent.EXTRA_TITLE);
		}

		// The title is applied only when one was passed; otherwise the action bar keeps the title
		// it already has.
		if (title != null) {
			activity.getSupportActionBar().setTitle(title);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_default_recycler, container, false);
	}

	@Override
	protected RecyclerView.Adapter initAdapter() {
		adapter = new TeamMemberChatAdapter(items, R.layout.view_team_chat_user, isManager);
		return adapter;
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		super.initViews(view, savedInstanceState);
		// The online indicator is shown only when a positive team id was passed; a room opened
		// without a team_idx argument hides it.
		if(team_idx > 0) {
			adapter.setShowOnline(true);
		} else {
			adapter.setShowOnline(false);
		}

		refreshManually();
	}

	@Override
	protected void requestData(boolean isRefresh) {
		// Paging requests do nothing, because parsePage below ends the list after the first
		// response.
		if(isRefresh) {
			TeamUesrListEvent event = new TeamUesrListEvent(isRefresh);
			Requestor.getChatParticipants(room_idx, team_idx, event);
		}
	}

	public void onEvent(TeamUesrListEvent event) {
		processResponse(event);
	}

	@Override
	protected List<TeamChatUser> parseItems(final JsonElement json) {
		return new ListModel<TeamChatUser>(TeamChatUser.class).fromJson(json);
	}

	@Override
	protected void parsePage(Response.Option option) {

	}

	@Override
	protected void parsePage(final int responseCount) {
		// Marks both the fragment and the adapter as at the last page regardless of responseCount,
		// which turns the adapter's trailing row into a footer.
		notifyLastPageReached();
		adapter.setLastPageReached(true);
	}

	@Override
	protected void addItems(final List<TeamChatUser> items) {
		super.addItems(items);
	}
}
