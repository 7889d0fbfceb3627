/*
 * Shows favorite users and then followed channels together in one RecyclerView grid. requestData
 * sends the two list requests. Each onEvent handler stores its successful response and sets a
 * downloaded flag, and processResponse runs only once both flags are set. It then parses both
 * responses on an AsyncTask and appends users first, then channels. Sort or toggle events that
 * change favorites refresh the list at once while the fragment is resumed; otherwise they set a
 * flag that onResume consumes. The adapter and SpacingItemDecoration both use the adapter's user
 * count to tell where the user section ends.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserList;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserSort;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserToggleEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowingChannelsEvent;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 채널 - 즐겨찾는 유저, 팔로우 채널 보여주는 탭<br/>
 * 서로 다른 레이아웃이 하나의 RecyclerView에 표현됨.<br/>
 */
public class MyFavoriteFragment extends RecyclerFragment<BaseModel> implements OnStartDragListener {
	/**
	 * Base tag only; requests and responses are matched with TAG(), which appends the account
	 * index.
	 */
	private final String TAG = "MyFavoriteFragment";

	private MyFavoriteAdapter mAdapter;
	// 두개 API가 모두 다운로드를 완료해야 addItems 명령을 내리기 위해 변수 둠.
	// 왜냐하면 비동기로 다운로드 되기 때문에 원하는 순서대로 addItems를 할수 없을 수 있음.
	private boolean bDownloadedFavorite = false;
	// 팔로우 채널리스트가 다운로드 되었는지 처리 변수.
	private boolean bDownloadedFollow = false;

	private long reqest_start_time = 0;

	private GridLayoutManager layoutManager;

	public MyFavoriteFragment(){
		super();
	}

	// Resume 되고 난 뒤에는 다른 처리를 해야함.
	boolean isResuming = false;

	// 즐겨찾기 유저나 팔로잉 채널이 변경되었다면
	// Resuming 될 때 재 요청 하기 위해 처리용.
	boolean isFavoriteUpdated = false;

	// 마지막으로 받은 팔로우 채널 갯수. 0이면 빈 메시지, REQ_PAGECOUNT보다 작으면 마지막 페이지로 처리.
	int receiveChannelCount;


	/**
	 * The adapter shares the fragment's items list and gets the layoutManager field plus the
	 * screen width in pixels.
	 */
	@Override protected RecyclerView.Adapter initAdapter() {
		int WIDTH = DisplayUtils.getScreenWidth(getContext());
		mAdapter = new MyFavoriteAdapter(getContext(), items, layoutManager, WIDTH);

		mAdapter.setCreatedScreenName(getScreenName());
		return mAdapter;
	}

	@Override protected RecyclerView.ItemDecoration initItemDecoration() {
		return new SpacingItemDecoration(getContext());
	}

	/**
	 * A new load discards both stored responses and clears both flags, then asks for favorites and
	 * the first channel page. A later page (is_new false) asks only for channels.
	 * bDownloadedFavorite keeps the true value left by the first load's favorite response, so the
	 * channel response alone passes isDataDownloadFinish.
	 */
	@Override protected void requestData(boolean is_new) {
		if (is_new){
			mFavoriteUserEvent = null;
			mFollowChannelEvent = null;
			bDownloadedFavorite = false;
			bDownloadedFollow = false;
			requestFavoriteUserList(is_new);
		}
		requestFollowChannel(is_new);
	}

	private void requestFavoriteUserList(boolean is_new) {
		bDownloadedFavorite = false;

		final FavoriteUserList event = new FavoriteUserList(is_new);
		event.tag = TAG();
		event.is_new = is_new;
		// Favorite users are always requested as 8 entries from offset 0 and are never paged.
		Requestor.favoriteUserList(0, 8, event);
	}

	private String TAG(){
		return TAG + AccountHelper.getMyIdx();
	}

	private void requestFollowChannel(boolean is_new) {
		bDownloadedFollow = false;
		// Set here so parsePageChannel compares each channel response against the same page size
		// of 15.
		REQ_PAGECOUNT = 15;
		FollowingChannelsEvent event = new FollowingChannelsEvent(is_new);
		event.tag = TAG();
		event.is_new = is_new;
		Requestor.getFollowingChannels(current_page, REQ_PAGECOUNT, event);
	}

	private boolean isDataDownloadFinish() {
		boolean ret = false;
		if (bDownloadedFollow && bDownloadedFavorite) {
			ret = true;
		}
		return ret;
	}

	private FavoriteUserList mFavoriteUserEvent;

	/**
	 * Ignores failed responses and responses whose tag is not this account's TAG(). Only a
	 * new-load response is stored. processResponse is handed the channel event because it reads
	 * both stored fields anyway.
	 */
	public void onEvent(FavoriteUserList event) {
		if (event.response != null && event.response.is_success() && event.isMine(TAG())) {
			Log.d("GTag-Recycler", event.response.response_data);

			if (event.is_new) {
				mFavoriteUserEvent = event;
				bDownloadedFavorite = true;

				if (isDataDownloadFinish())
					processResponse(mFollowChannelEvent);
			}
		}
	}

	private FollowingChannelsEvent mFollowChannelEvent;

	/**
	 * Whichever of the two responses arrives second starts processing; the first one only stores
	 * itself and waits.
	 */
	public void onEvent(FollowingChannelsEvent event) {
		if (event.response != null && event.response.is_success() && event.isMine(TAG())) {
			mFollowChannelEvent = event;
			bDownloadedFollow = true;

			if (isDataDownloadFinish())
				processResponse(mFollowChannelEvent);
		}
	}

	public void onEvent(final FavoriteUserSort event) {
		// Refreshes only when the moved user or its drop target has an index below the adapter's
		// user count, that is, inside the favorite section.
		if (event.response != null && event.response.is_success() && (event.drop_target_user_pos < mAdapter.getSizeOfUser() || event.target_user_pos < mAdapter.getSizeOfUser())) {
			if (!isResuming) {
				isFavoriteUpdated  = true;
			} else {
				refreshManually();
			}
		}
	}

	public void onEvent(final FavoriteUserToggleEvent event) {
		if (event.response != null && event.response.is_success()) {
			if (!isResuming) {
				isFavoriteUpdated  = true;
			} else {
				refreshManually();
			}
		}
	}

	/**
	 * Failed or missing events still call notifyItemProcessingFinished, so the base class's
	 * loading state is released in both branches.
	 */
	@Override protected void processResponse(final APIListEvent event) {
		if(event != null && event.response != null && event.response.is_success()) {
			new AsyncTask<Void, Void, List<BaseModel>>() {
				@Override protected List<BaseModel> doInBackground(Void... params) {
					// This local list shadows the fragment's items field; it is merged in later
					// through addItems.
					final ArrayList<BaseModel> items = new ArrayList<>();
					// Reset before parsing, so it stays 0 when no successful channel response is
					// stored, which later marks the list as empty.
					receiveChannelCount = 0;
					if (mFavoriteUserEvent != null && mFavoriteUserEvent.response != null && mFavoriteUserEvent.response.is_success()) {
						ListModel<User> modeler = new ListModel<>(User.class);
						List<User> users = modeler.fromJson(mFavoriteUserEvent.response.response_data);
						// Inserted at index 0 so users always come before channels in the combined
						// list.
						items.addAll(0, users);
					}

					if (mFollowChannelEvent != null && mFollowChannelEvent.response != null && mFollowChannelEvent.response.is_success()) {
						ListModel<Channel> modeler = new ListModel<>(Channel.class);
						List<Channel> channels = modeler.fromJson(mFollowChannelEvent.response.response_data);
						items.addAll(channels);
						receiveChannelCount = channels.size();
					}

					return items;
				}

				@Override protected void onPostExecute(List<BaseModel> items) {
					super.onPostExecute(items);

					// If the fragment was detached while the task ran, the results are dropped and
					// the adapter is not touched.
					if (!isAdded())
						return;

					if (event.is_new)
						clear();

					if (mFollowChannelEvent != null && mFollowChannelEvent.response != null) {
						parsePage(mFollowChannelEvent.response.response_option);
					}
					parsePage(items.size());

					// update is_last_reached for channel API
					parsePageChannel(receiveChannelCount);

					// 마지막 채널 줄을 더미 채널로 채움.
					if (receiveChannelCount > 0 && mAdapter.isLastItems()) {
						// Pads the last channel row to a multiple of three: 7 channels gives (3 -
						// 1) % 3 = 2 dummies, and 9 channels gives (3 - 0) % 3 = 0.
						int cntDummyChannel = (3 - (receiveChannelCount % 3)) % 3;
						for (int i = 0; i < cntDummyChannel; i++) {
							Channel dummyChannel = new Channel();
							// A channel_idx of -1 marks these entries as placeholders, not real
							// channels.
							dummyChannel.channel_idx = -1;
							items.add(dummyChannel);
						}
					}

					if (items.size() > 0)
						addItems(items);

					notifyItemProcessingFinished();

					// Clearing the stored events means a repeated or stale callback cannot reuse
					// an already-processed response.
					mFavoriteUserEvent = null;
					mFollowChannelEvent = null;
				}
			}.execute();
		} else {
			notifyItemProcessingFinished();
		}
	}

	/**
	 * Returns the current list unchanged, because the real parsing happens inside processResponse.
	 */
	@Override protected List<BaseModel> parseItems(JsonElement json) {
		return items;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		Log.i(TAG, "onViewCreated");
		reqest_start_time = System.currentTimeMillis();
		super.onViewCreated(view, savedInstanceState);
		// The first load starts here, once the views exist.
		refreshManually();
	}

	@Override public void onResume() {
		super.onResume();

		isResuming = true;
		// Refreshes once for any favorite change that arrived while the fragment was paused.
		if (isFavoriteUpdated) {
			refreshManually();
		}
		isFavoriteUpdated  = false;
	}

	@Override public void onPause() {
		super.onPause();

		// While paused, sort and toggle events only set isFavoriteUpdated instead of refreshing.
		isResuming = false;
		isFavoriteUpdated  = false;
	}


	private int getTopOffset(){
		// Two tab heights in pixels; used as the list's top padding and as the basis for the swipe
		// indicator's offset.
		return (int) getResources().getDimension(R.dimen.tab_height) * 2;
	}


	@Override protected void setupSwipeLayout() {
		super.setupSwipeLayout();
		// Places the refresh indicator 20 px below the padded top.
		final int offset = getTopOffset() + 20;
		swipe_layout.setProgressViewOffset(true, 0, offset);
	}

	@Override protected void initViews(View view, Bundle savedInstanceState) {
		super.initViews(view, savedInstanceState);

		swipe_layout.setBackgroundResource(R.color.white);
		recycler_view.setPadding(0, getTopOffset(), 0, recycler_view.getPaddingBottom());
		recycler_view.setHasFixedSize(true);

		recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				scrollListener.onScrolled(recyclerView, dx, dy);

				Fragment pf = getParentFragment();

				if (pf instanceof RecyclerScrollListenable) {
					RecyclerScrollListenable srl = (RecyclerScrollListenable) pf;

					srl.getScrollListener().onScrolled(recyclerView, dx, dy);
				}

				// No paging while the intro is showing, a load is running, the last page has been
				// reached, or the user scrolls upward.
				if (is_user_intro || is_loading || is_last_reached || dy < 0) return;

				int visibleItem = getLastVisibleItem();
				// Loading starts three items before the end. With 30 items, reaching visible
				// position 27 calls scrollBottomReached.
				int totalItemCount = recyclerView.getLayoutManager().getItemCount()-3;

				if  ( visibleItem >= totalItemCount )
					scrollBottomReached();
			}
		});
	}

	@Override protected RecyclerView.LayoutManager initLayoutManager() {
		// Uses 12 spans, which divide evenly into the four user columns and into three items per
		// channel row; the adapter receives this manager.
		layoutManager = new GridLayoutManager(getContext(), 12, GridLayoutManager.VERTICAL, false);
		return layoutManager;
	}

	@Override protected int getLastVisibleItem() {
		return layoutManager.findLastVisibleItemPosition ();
	}

	@Override protected void parsePage(Response.Option option) {
		// Reads has_more_page for current_page from the channel response's option. When it reports
		// no more pages, the adapter is also told that the end was reached.
		if (option.has_more_page(current_page)) {
			mAdapter.setLastPageReached(false);
		} else {
			mAdapter.setLastPageReached(true);
			notifyLastPageReached();
		}
	}


	/**
	 * Uses the count from the latest channel response. Zero switches the adapter to its empty
	 * state. Fewer than REQ_PAGECOUNT, for example 7 of 15, marks the last page.
	 */
	protected void parsePageChannel(int resCount){
		if(resCount == 0){
			mAdapter.setEmptyItems(true);
		} else {
			mAdapter.setEmptyItems(false);
		}

		if(resCount < REQ_PAGECOUNT){
			//마지막 페이지에 도달함.
			mAdapter.setLastPageReached(true);
		}
	}

	@Override
	public String getScreenName(){
		return getString(R.string.ga_screen_channel_home_follow);
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
	}

	/**
	 * Adds left, right, top and bottom spacing to the first eight user cells, laid out in four
	 * columns.
	 */
	public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
		// 아이템별 절대값 left right pixel값 생성할 때 쓰는 객체.
		private Context mContext;

		/**
		 * 유저 아이템 4열의 좌우 간격 픽셀 값. 짝수 인덱스는 left, 홀수 인덱스는 right.
		 */
		private final int[] SPACE;
		private final int BOTTOM;
		private final int TOP;

		/** 상수 채널 영역 아이템 아이콘들 간 간격 space 값. */
		private final int CHANNEL_CENTER_SPACE;
		/** 상수 채널 영역 아이템 아이콘들 좌우 space 값. */
		private final int CHANNEL_SIDE_SPACE;
		/** 상수 채널 영역 아이템 아이콘들 상단 space 값. */
		private final int CHANNEL_TOP_SPACE;

		/**
		 * 적용할 간격 값을 생성.<br>
		 * @param context
		 */
		public SpacingItemDecoration(Context context) {
			mContext = context;

			int mid_spacing = 16;
			int side_spacing = 21;

			// 90 split over 4 columns gives 22.5 per item. Column 0 gets 21/1.5, column 1 14.5/8,
			// column 2 8/14.5 and column 3 1.5/21. Each adjacent pair, such as 1.5 + 14.5, adds up
			// to mid_spacing 16.
			int totalSpace = 90; // 전체 4열에서 간격 합. 좌우 합 + 중간 간격.
			// 한개 아이템 좌우 전체 간격값을 구함. left + right makes sum of one items space.
			float oneItemTotalSpac = (float) totalSpace / 4;

			// 아이템 간격 값들 및 계산 결과 저장될 리스트
			ArrayList<ItemSpace> itemSpacesLeftRight = new ArrayList<>();
			for (int i = 0; i < 4; i++) {
				ItemSpace itemSpace = new ItemSpace();
				if( i == 0 ) {
					itemSpace.left = side_spacing;
					itemSpace.right = oneItemTotalSpac - side_spacing;
				} else if (i==3) {
					itemSpace.left = oneItemTotalSpac - side_spacing;
					itemSpace.right = side_spacing;
				} else {
					// Subtracting the previous column's right side keeps each gap between
					// neighbours at exactly mid_spacing.
					itemSpace.left = mid_spacing - itemSpacesLeftRight.get(i-1).right;
					itemSpace.right = oneItemTotalSpac - itemSpace.left;
				}
				itemSpacesLeftRight.add(itemSpace);
			}

			SPACE = new int[8];
			for (int i = 0; i < SPACE.length; i++) {
				// Each column i keeps its left value at SPACE[2i] and its right value at
				// SPACE[2i+1], both converted to pixels.
				SPACE[i] = DisplayUtils.dpToPx(mContext, (i % 2) == 0 ? itemSpacesLeftRight.get(i/2).left : itemSpacesLeftRight.get(i/2).right);
			}
			BOTTOM = DisplayUtils.dpToPx(mContext, 1);
			TOP = DisplayUtils.dpToPx(mContext, 12);

			CHANNEL_CENTER_SPACE = DisplayUtils.dpToPx(mContext, 3);
			CHANNEL_SIDE_SPACE = DisplayUtils.dpToPx(mContext, 10);
			CHANNEL_TOP_SPACE = DisplayUtils.dpToPx(mContext, 6);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view);
			// Applies only when users exist and the position is within the user count. The column
			// of position p is (p-1) % 4.
			if (mAdapter.getSizeOfUser() > 0 && position <= mAdapter.getSizeOfUser()) {
				switch (position) {
					/*
					 * 1~4 번째 : top = TOP, bottom = 0
					 * 5~8 번째 : top = 0, bottom = BOTTOM
					 */
					case 1: outRect.set(SPACE[0], TOP, SPACE[1], 0); break;
					case 2: outRect.set(SPACE[2], TOP, SPACE[3], 0); break;
					case 3: outRect.set(SPACE[4], TOP, SPACE[5], 0); break;
					case 4: outRect.set(SPACE[6], TOP, SPACE[7], 0); break;

					case 5: outRect.set(SPACE[0], 0, SPACE[1], BOTTOM); break;
					case 6: outRect.set(SPACE[2], 0, SPACE[3], BOTTOM); break;
					case 7: outRect.set(SPACE[4], 0, SPACE[5], BOTTOM); break;
					case 8: outRect.set(SPACE[6], 0, SPACE[7], BOTTOM); break;
					// Position 0, and any position past 8, keeps the default zero offsets.
					default:
						break;
				}
			}


		}

		private class ItemSpace {
			public float left;
			public float right;
			public float top;
			public float bottom;
		}
	}
}
