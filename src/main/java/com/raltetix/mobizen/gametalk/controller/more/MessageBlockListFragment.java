/*
 * Screen listing users blocked from messaging, paged through the shared recycler fragment base.
 * After the view is created a refresh starts, requestData asks for the current page, and a
 * successful MessageBlockListEvent goes to processResponse, which uses parseItems and parsePage to
 * set the adapter's trailing-row flags. When an unblock request succeeds, the user is removed from
 * the shared item list, and the first stored chat room of type 0 or 1 with that participant is
 * marked unblocked in Realm.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.api.MessageBlockListEvent;
import com.raltetix.mobizen.gametalk.event.api.MessageRoomBlockEvent;
import com.raltetix.mobizen.gametalk.message.db.ChatRoomRealm;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;

import io.realm.Realm;

import java.util.List;

@Deprecated
public class MessageBlockListFragment extends RecyclerFragment<User> {

	private MessageBlockListAdapter adapter;

	@Override
	public void onResume() {
		super.onResume();
		GameDuckTracker.getInstance().screen(R.string.ga_screen_more_user_manage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message_block, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loads the first page as soon as the view exists.
		refreshManually();
	}

	@Override
	protected void addItemDecorations() {
	}

	@Override
	protected RecyclerView.Adapter initAdapter() {
		// The adapter is built on the fragment's own items list, so removals made in onEvent show
		// up after notifyDataSetChanged.
		adapter = new MessageBlockListAdapter(items, R.layout.view_message_block_user);
		adapter.setGlideRequestManager(Glide.with(this));
		return adapter;
	}

	@Override
	protected void requestData(boolean is_new) {
		MessageBlockListEvent event = new MessageBlockListEvent(is_new);
		Requestor.getMessageUserBlockList(current_page, REQ_PAGECOUNT, event);
	}

	/**
	 * Failed list responses are ignored and leave the list and flags unchanged.
	 */
	public void onEvent(MessageBlockListEvent event) {
		if (event.isSuccess()) {
			processResponse(event);
		}
	}

	@Override
	protected List<User> parseItems(JsonElement json) {
		return new ListModel<>(User.class).fromJson(json);
	}

	@Override
	protected void parsePage(Response.Option option) {

	}

	@Override
	protected void parsePage(int resCount) {
		// With a page size of 20, a response of 0 users shows the empty row, 7 users ends paging
		// with a footer, and 20 users keeps the loading row so another page can be requested.
		if (resCount == 0) {
			notifyLastPageReached();
			adapter.setEmptyItems(true);
		} else if (resCount < REQ_PAGECOUNT) {
			notifyLastPageReached();
			adapter.setLastPageReached(true);
			adapter.setLoadingItems(false);
		} else {
			adapter.setLastPageReached(false);
			adapter.setLoadingItems(true); // 로딩 필요
		}
	}

	// 차단 해제가 성사되었을 때
	public void onEvent(MessageRoomBlockEvent event) {

		// Only successful unblock results are handled; block results carry setBlock true and are
		// skipped.
		if (event.isSuccess() && ! event.setBlock) {

			GameDuckTracker.getInstance().event(getString(R.string.ga_category_message_block),
					getString(R.string.ga_action_cancellation),
					getString(R.string.ga_action_user_unblock, event.user_idx));


			// 해당 유저 검색
			for (int i = 0; i < items.size(); i++) {
				// Removes only the first user with a matching id, and updates the chat room only
				// when such a user was found.
				if (items.get(i).user_idx == event.user_idx) {
					items.remove(i);

					setMessageRoomUnblock(event.user_idx); // 채팅방의 유저도 해제시킴

					break;
				}
			}


			// Removing the last user switches the adapter to its empty row.
			if (items.isEmpty()) {
				adapter.setEmptyItems(true);
			}

			adapter.notifyDataSetChanged();
		}
	}



	/**
	 * Opens the default Realm, and inside one transaction finds the first chat room of type 0 or 1
	 * that has the user as a participant, setting its block flag to "N".
	 */
	private void setMessageRoomUnblock(final long userIdx) {

		Realm realm = Realm.getDefaultInstance();

		realm.executeTransaction(new Realm.Transaction() {
			@Override
			public void execute(Realm realm) {
				ChatRoomRealm room  = realm
						.where(ChatRoomRealm.class)
						.beginGroup()
						.equalTo("messageRoomType", Integer.valueOf(0))
						.or()
						.equalTo("messageRoomType", Integer.valueOf(1))
						.endGroup()
						.equalTo("participants.userIdx", Long.valueOf(userIdx)) // 차단된 사용자 idx
						.findFirst();

				if (room != null) {
					room.setMessageBlockyn("N");
				}
			}
		});

		// Closes the Realm instance obtained at the start of this method once the transaction has
		// run.
		realm.close();



	}
}
