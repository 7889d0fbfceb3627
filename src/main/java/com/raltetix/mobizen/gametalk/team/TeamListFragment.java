/*
 * Shows a list of teams in one of three modes: new, weekly ranking or recommended. The mode comes
 * first from the list_type argument and later from a filter popup. Each load goes through
 * requestData, which passes the mode to the adapter, retitles the screen and sends a new
 * TeamListEvent kept in request. onEvent passes on only that exact event, and only if its mode is
 * still the current one. parsePage marks the last page for both the fragment and the adapter.
 */
package com.raltetix.mobizen.gametalk.team;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.view.common.PopupMenu;

import java.util.List;

public class TeamListFragment extends RecyclerFragment<Team> {
	public static final String EXTRA_LIST_TYPE = "list_type";
	private int listType= TeamListEvent.TYPE_NEW;
	private TeamListAdapter adapter;
	/**
	 * The last event sent. onEvent compares events by reference, so any answer to an older request
	 * is dropped.
	 */
	private TeamListEvent request;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		Bundle arguments = getArguments();
		if (arguments != null) {
			// A missing key gives TYPE_NEW. Any other int is kept as it is, and an unknown value
			// sorts by "date", uses the new-team title and sends no tracked screen.
			listType = arguments.getInt(EXTRA_LIST_TYPE, TeamListEvent.TYPE_NEW);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		sendGAScreenName();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.team_list_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id=item.getItemId();
		if(id==R.id.menu_search){
			IntentUtils.toSearchActivity(activity, 2, "");
		}else if(id==R.id.menu_filter){
			setupQuickAction();
		}
		return super.onOptionsItemSelected(item);
	}



	private PopupMenu action;

	/**
	 * A new popup is built on each tap of the filter item. The item ids are string resource ids,
	 * and the click switch matches v.getId() against those same R.string values. The popup is
	 * dismissed after any click, even one that matches no case.
	 */
	private void setupQuickAction()
	{
		action=new PopupMenu(activity);
		action.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()){
					case R.string.team_new_team:
						changeListType(TeamListEvent.TYPE_NEW);
						break;
					case R.string.team_weekly_ranking:
						changeListType(TeamListEvent.TYPE_RANKING);
						break;
					case R.string.team_recommend_team:
						changeListType(TeamListEvent.TYPE_RECOMMEND);
						break;
				}
				action.dismiss();
			}
		});
		action.addActionItem(new PopupMenu.PopupMenuItem(R.string.team_new_team, 0));
		action.addActionItem(new PopupMenu.PopupMenuItem(R.string.team_weekly_ranking, 0));
		action.addActionItem(new PopupMenu.PopupMenuItem(R.string.team_recommend_team, 0));
		action.showActionBar(activity.findViewById(R.id.menu_filter));
	}

	/**
	 * The mode is stored first, so sendGAScreenName, and any request made after it, use the new
	 * mode.
	 */
	private void changeListType(int listType) {
		this.listType=listType;
		adapter.notifyDataSetChanged();
		refreshManually();
		sendGAScreenName();
	}

	private void sendGAScreenName(){
		// A mode that matches none of the three sends no screen name.
		if(TeamListEvent.TYPE_NEW==listType){
			GameDuckTracker.getInstance().screen(R.string.ga_screen_channel_list_new_team);
		}else if(TeamListEvent.TYPE_RANKING==listType){
			GameDuckTracker.getInstance().screen(R.string.ga_screen_channel_list_weekly_team);
		}else if(TeamListEvent.TYPE_RECOMMEND==listType){
			GameDuckTracker.getInstance().screen(R.string.ga_screen_channel_list_recommend_team);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_default_recycler,container,false);
	}

	@Override
	protected RecyclerView.ItemDecoration initItemDecoration() {
		return new SpacingItemDecoration(LinearLayoutManager.VERTICAL);
	}

	@Override
	protected RecyclerView.Adapter initAdapter() {
		// The adapter always uses the card layout, so team rows get the card view type and
		// TeamCardHolder.
		adapter=new TeamListAdapter(items, R.layout.view_team_card);
		return adapter;
	}

	@Override
	protected void initViews(View v, Bundle savedInstanceState) {
		super.initViews(v, savedInstanceState);
		adapter.setEmptyItems(true);
		refreshManually();
	}

	@Override
	protected void requestData(boolean is_new) {
		// The adapter's mode and colours are updated on every request, before any response comes
		// back.
		adapter.setListType(listType);
		//# set Title
		activity.setTitle(getTitleRes(listType));
		activity.getSupportActionBar().setTitle(getTitleRes(listType));
		activity.supportInvalidateOptionsMenu();
		//# request
		TeamListEvent event = new TeamListEvent(is_new);
		event.listType=listType;
		event.tag=TeamListEvent.TAG_LIST;
		request=event;
		// The sort key follows the mode, for example TYPE_RANKING sends "week_ranking".
		Requestor.getListTeam(current_page, REQ_PAGECOUNT, getListSortType(event.listType),"", event);
	}

	/**
	 * Modes that match no case sort by "date". getTitleRes likewise falls back to the new-team
	 * title.
	 */
	private String getListSortType(int listType) {
		String sortType="date";
		switch (listType){
			case TeamListEvent.TYPE_NEW:
				sortType="date";
				break;
			case TeamListEvent.TYPE_RANKING:
				sortType="week_ranking";
				break;
			case TeamListEvent.TYPE_RECOMMEND:
				sortType="recommend";
				break;
		}
		return sortType;
	}

	private int getTitleRes(int listType){
		int titleRes=R.string.team_new_team;
		switch (listType){
			case TeamListEvent.TYPE_NEW:
				titleRes=R.string.team_new_team;
				break;
			case TeamListEvent.TYPE_RANKING:
				titleRes=R.string.team_weekly_ranking;
				break;
			case TeamListEvent.TYPE_RECOMMEND:
				titleRes=R.string.team_recommend_team;
				break;
		}
		return titleRes;
	}

	/**
	 * Only the answer to this list's last request goes through the shared response handling.
	 */
	public void onEvent(TeamListEvent event){
	    // Compared by reference, so an older event is ignored even when its mode matches.
	    if (event != request) {
	        return;
	    }
	    if (event.listType != listType) {
	        // The answer for the mode left while it loaded: load the mode now shown.
	        notifyItemProcessingFinished();
	        refreshManually();
	        return;
	    }
	    processResponse(event);
	}

	@Override
	protected void parsePage(int resCount) {
		// A page shorter than REQ_PAGECOUNT ends the list. A page of exactly REQ_PAGECOUNT teams
		// keeps paging, so a full final page costs one more request that comes back short.
		if(resCount<REQ_PAGECOUNT){
			notifyLastPageReached();
			adapter.setLastPageReached(true);
		}else{
			// Cleared again so that, after a refresh, the last row is the loading row and not the
			// footer.
			adapter.setLastPageReached(false);
		}
	}

	@Override
	protected List<Team> parseItems(JsonElement json) {
		// Decodes the response JSON into Team objects through ListModel.
		return new ListModel<>(Team.class).fromJson(json);
    }
}
