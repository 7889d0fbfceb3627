/*
 * Abstract base for a three-column grid of recommended followers, built on RecyclerFragment.
 * Subclasses supply a top offset, which is added to the list's top padding and also sets where the
 * swipe-refresh indicator stops. Each scroll goes to the base scrollListener, then to the hosting
 * activity if it implements RecyclerScrollListenable, the nested UserFollowerScrollListenable, or
 * both. Touches are swallowed while is_loading is true. Follower ids are read from the shared
 * RecommendedFollowersList, which onCreate obtains.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.base.ui.GameChoiceGridSpacingItemDecoration;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.adapter.RecommendedFollowerAdapter;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.control.RecommendedFollowersList;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.data.RecommendedFollower;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.data.RecommendedGroupFollowers;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;

import java.util.List;

public abstract class RecommendedFollowerRecyclerFragment extends RecyclerFragment<RecommendedGroupFollowers> {

	protected int FOLLOWERS_LIST_SIZE = 6;
	protected RecommendedFollowersList recommendedFollowsList;
	protected RecommendedFollowerAdapter adapter;
	/**
	 * Assigned only in initLayoutManager.
	 */
	GridLayoutManager mLayoutManager;

	/**
	 * Number of grid columns; every item spans one column, so rows fill three items at a time.
	 */
	private final int LIST_SPAN_COUNT = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// getRecommendedFollowerCList reads from this shared list, so onCreate must have run
		// before that call.
		recommendedFollowsList = RecommendedFollowersList.getInstance();
	}

	protected abstract int getBottomOffset();
	protected abstract int getTopOffset();

	@Override
	protected void initViews(View root, Bundle saved_instance) {
		super.initViews(root, saved_instance);
		// Adds getTopOffset to the existing top padding and sets left, right and bottom padding to
		// zero; e.g. top padding 8 plus an offset of 56 gives 64.
		recycler_view.setPadding(0, recycler_view.getPaddingTop() + getTopOffset(), 0, 0);
		recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The base class's listener is notified before any activity listener.
				scrollListener.onScrolled(recyclerView, dx, dy);
				if (activity instanceof RecyclerScrollListenable) {
					RecyclerScrollListenable listenable = (RecyclerScrollListenable) activity;
					listenable.getScrollListener().onScrolled(recyclerView, dx, dy);
				}
				// Not an else branch: an activity implementing both interfaces gets both calls,
				// and this interface gets dy alone as well as the full call.
				if (activity instanceof RecommendedFollowerRecyclerFragment.UserFollowerScrollListenable) {
					RecommendedFollowerRecyclerFragment.UserFollowerScrollListenable listenable = (RecommendedFollowerRecyclerFragment.UserFollowerScrollListenable) activity;
					listenable.onScrolled(dy);
					listenable.onScrolled(recyclerView, dx, dy);
				}
			}
		});

		// Block touches while data is loading
		recycler_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the event, so the list can't be scrolled or tapped while
                // is_loading; false lets the touch through.
                return is_loading;
            }
		});

	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}

	@Override
	protected void setupSwipeLayout() {
		super.setupSwipeLayout();

		// The indicator stops 20 px below the top offset; e.g. an offset of 56 puts it at 76,
		// starting from 0.
		int offset = getTopOffset() + 20;
		swipe_layout.setProgressViewOffset(false, 0, offset);
	}

	protected void scrollTop() {
		recycler_view.scrollToPosition(0);
	}

	protected List<Integer> getRecommendedFollowerCList() {
		return recommendedFollowsList.getFollowerList();
	}

	/**
	 * Returns true only when RecommendedFollowerActivity.isCheckedFollower is set and the list
	 * holds at least one group; otherwise false.
	 */
	protected boolean followRecommendedUser(APIEvent evt, List<RecommendedGroupFollowers> groupFollowersesList, RecommendedFollower recommendedFollower) {
		boolean following = false;

		if (RecommendedFollowerActivity.isCheckedFollower && groupFollowersesList.size() > 0) {
			new StringBuilder();
			following = true;
		}
		return following;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recommendedfollowers_grid, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected RecyclerView.LayoutManager initLayoutManager() {
		mLayoutManager = new GridLayoutManager(activity, LIST_SPAN_COUNT);
		mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Uniform span of one cell, matching LIST_SPAN_COUNT columns.
				return 1;
			}
		});
		return mLayoutManager;
	}

	@Override
	protected RecyclerView.ItemDecoration initItemDecoration() {
		return new GameChoiceGridSpacingItemDecoration();
	}

	/**
	 * No adapter is built here; addItems and onFollowDestory act on the adapter field, which a
	 * subclass has to set.
	 */
	@Override
	protected RecyclerView.Adapter initAdapter() {
		return null;
	}

	/**
	 * Fetches nothing; loading depends on subclasses overriding this.
	 */
	@Override
	protected void requestData(boolean is_new) {
	}

	@Override
	protected void scrollBottomReached() {
		// When isLast is set, reaching the bottom does nothing and the base class's bottom
		// handling is skipped.
		if (isLast) {
		} else {
			super.scrollBottomReached();
		}
	}

	@Override
	protected void addItems(List<RecommendedGroupFollowers> items) {
		// A null or empty batch leaves items unchanged and triggers no redraw.
		if (items == null || items.isEmpty()) {
			return;
		} else {
			this.items.addAll(items);
			// Needs adapter to be non-null; the whole data set is redrawn, not just the appended
			// range.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected List<RecommendedGroupFollowers> parseItems(JsonElement json) {
		// Converts the JSON into groups through ListModel.fromJson.
		return new ListModel<RecommendedGroupFollowers>(RecommendedGroupFollowers.class).fromJson(json);
	}

	@Override
	protected void parsePage(Response.Option option) {
	}

	protected void onFollowDestory(boolean isAll) {
		// Guarded because adapter may not be set; the isAll flag doesn't change the outcome, both
		// values clear it.
		if(adapter != null) {
			adapter.clear();
		}
	}

	/**
	 * Callbacks a hosting activity implements to follow this list's scrolling.
	 */
	public interface UserFollowerScrollListenable {
		void onScrolled(int dy);
		void onScrolled(RecyclerView recyclerView, int dx, int dy);
		void onMenuReturn();
	}

	protected String tag;
	protected String seltag = "";
	/**
	 * Once true, scrollBottomReached no longer defers to the base class.
	 */
	protected boolean isLast = false;
	protected boolean isAddFollowers = false;
}
