/*
 * Runs as an activity styled as a dialog that offers actions on another user: message, follow, add
 * or remove favorite, gift an egg, block, or cancel. The caller passes the user index, favorite
 * and follow flags and nickname as intent extras, and may also set the static user field before
 * launching; onCreate reads both to decide which rows to show. The follow and favorite rows send
 * requests through Requestor after updating the local flags and the shared User in advance, and
 * the matching onEvent handlers toast the outcome and finish. Block opens a dialog from
 * DialogUtils whose UserBlockEvent comes back to onEvent. onPause clears the static user, so it
 * must be set again before each launch.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.DialogActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserToggleEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.event.api.UserBlockEvent;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.DialogUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.squareup.phrase.Phrase;

public class FavoritePopupDialog extends DialogActivity implements View.OnClickListener {
	
	/**
	 * Intent extra keys; the caller must use these exact strings for the values to be read in
	 * onCreate.
	 */
	public final static String KEY_USER_IDX = "FavoriteUser";
	public final static String KEY_USER_FAVORITE_YN = "favorite_yn";
	public final static String KEY_USER_FOLLOW_YN = "follow_yn";
	public final static String KEY_USER_NICK = "user_nick";
	
	/**
	 * This is static, so it is shared across instances and outlives this activity until onPause
	 * nulls it; handlers running after that see null and skip their updates to it.
	 */
	public static User user = null;		// user에서 받아오는 정보
	
	private long user_idx = -1;
	private boolean favorite_yn = false;
	private boolean follow_yn = false;
	private String user_nick;
	/**
	 * These snapshot the user and its follow flag before a favorite toggle, so a failed request
	 * can undo the early change even after onPause has cleared the static field.
	 */
	private User toggle_user = null;
	private String toggle_user_follow_yn = null;
	
	private TextView tvMsg;
	private TextView tvFollow;
	private TextView tvBookmark;
	private TextView tvGiftEgg;
	private TextView tvUserBlock;
	private TextView tvCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.favorite_popup);
		
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A touch outside the window finishes the activity, the same as cancel.
		setFinishOnTouchOutside(true);
		
		
		tvMsg = (TextView)findViewById(R.id.tv_favorite_msg);
		tvFollow = (TextView)findViewById(R.id.tv_favorite_follow);
		tvBookmark = (TextView)findViewById(R.id.tv_favorite_bookmark);
		tvGiftEgg = (TextView)findViewById(R.id.tv_favorite_gift_egg);
		tvUserBlock = (TextView)findViewById(R.id.tv_favorite_user_block);
		tvCancel = (TextView)findViewById(R.id.tv_favorite_cancel); 
		
		tvMsg.setOnClickListener(this);
		tvFollow.setOnClickListener(this);
		tvBookmark.setOnClickListener(this);
		tvGiftEgg.setOnClickListener(this);
		tvUserBlock.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		
		
		Intent intent = getIntent();
		// A missing extra yields -1, and follow, favorite and block requests would then carry -1.
		user_idx = intent.getLongExtra(KEY_USER_IDX, -1);
		favorite_yn = intent.getBooleanExtra(KEY_USER_FAVORITE_YN, false);
		follow_yn = intent.getBooleanExtra(KEY_USER_FOLLOW_YN, false);
		user_nick = intent.getStringExtra(KEY_USER_NICK);
		
		tvBookmark.setText(favorite_yn?R.string.menu_remove_favorite_user:R.string.menu_add_favorite_user);
		
		if(!follow_yn) {
			tvFollow.setText(R.string.menu_follow);
		} else {
			tvFollow.setVisibility(View.GONE);
		}
		// Adding a favorite also follows, so a favorite user never shows the follow row; for
		// example, follow_yn false with favorite_yn true still hides it.
		if(favorite_yn){
			tvFollow.setVisibility(View.GONE);
			tvBookmark.setText(R.string.menu_remove_favorite_user);
		} else {
			tvBookmark.setText(R.string.menu_add_favorite_user);
		}
		// 공식 운동장의 경우
		if(null!=user && user.isManager()) {
			// For a manager account, the message, follow and block rows are hidden whatever the
			// flags say.
			tvMsg.setVisibility(View.GONE);
			tvFollow.setVisibility(View.GONE);
			tvUserBlock.setVisibility(View.GONE);
		}
		// 에그 선물하기 
		if(null!=user && AccountHelper.getMyIdx() != user.user_idx)  {
			// The gift row is shown only when a static user is set and is not the signed-in user;
			// otherwise it keeps the visibility the layout gives it.
			tvGiftEgg.setVisibility(View.VISIBLE);
		}
		
		// 사용자 차단 popup은 공식 운동장이 아니고, 본인이 아닌경우 option 표시.
		if(null!=user && (!user.isManager() && AccountHelper.getMyIdx()!= user.user_idx))  tvUserBlock.setVisibility(View.VISIBLE);
		else tvUserBlock.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tv_favorite_msg :
				// Messaging uses the static user, not the intent extras.
				IntentUtils.toMessageDetail(getApplicationContext(), user);
				this.finish();
				break;
			case R.id.tv_favorite_follow :
				// follow request event 
				requestFollowToggleEvent();
				break;
			case R.id.tv_favorite_bookmark :
				requestFavoriteUserToggleEvent();
				break;
			case R.id.tv_favorite_gift_egg :
				// procGiftEgg reads the static user, so it must run before finish(), whose pause
				// clears that field.
				procGiftEgg();
				this.finish();
				break;
			case R.id.tv_favorite_user_block :
				// The block row does not finish here; the activity stays open until the
				// UserBlockEvent handler finishes it.
				showUserBlockDialog();
				break;
			case R.id.tv_favorite_cancel :
				finish();
				break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clearing on every pause forces callers to set user again before the next launch.
		if(user!=null) {
			user = null;
		}
	}
	
	private void requestFollowToggleEvent() {
		
		FollowEvent event = new FollowEvent();
		
		// The request is built from the intent extras in a new User, not from the static one.
		User reqUser = new User();
		reqUser.user_idx = this.user_idx;
		reqUser.nick_name = this.user_nick;
		
		// The target state is the opposite of the current one: following (true) sends "N" to
		// unfollow, and not following sends "Y".
		reqUser.follow_yn = follow_yn?"N":"Y";
		event.user = reqUser;
		
		event.tag = String.valueOf(reqUser.user_idx);
		// The show tag ties the response to this class and user index, so onEvent toasts only for
		// the event it started.
		event.setShowTAG(FavoritePopupDialog.class.getName(), reqUser.user_idx);
		
		event.reqFollow = follow_yn?"N":"Y";
		
		// This uses the user_idx taken from the intent.
		if(StringUtils.getStringToBoolean(event.reqFollow)){
			// reqFollow chooses between the follow and unfollow calls, both using the index from
			// the intent.
			Requestor.followUser(this.user_idx, event);
		}else{
			Requestor.unfollowUser(this.user_idx, event);
		}
	}
	
	public void onEvent(FollowEvent event) {
		// On success, the flags take the requested value and the toast uses fallow_done or
		// unfallow_done, formatted with the nickname.
		if(event.isSuccess()) {
			if(user!=null) user.follow_yn = event.reqFollow;
			follow_yn = StringUtils.getStringToBoolean(event.reqFollow);
			if(event.isAvailShowTAG(FavoritePopupDialog.class.getName(), event.user.user_idx)) {
				showPopupToast(String.format(getString(follow_yn?R.string.fallow_done:R.string.unfallow_done), user_nick));
			}
		} else {
			// 이미 팔로우 된 사람일 경우.
			if(event.isAlreadyFollowUser()) {
				// When the user was already followed, the failure is treated as following: the
				// shared user becomes "Y" and follow_yn becomes true.
				if(user!=null) user.follow_yn = "Y";
				follow_yn = true;
				if(event.isAvailShowTAG(FavoritePopupDialog.class.getName(), event.user.user_idx)) {
					if(event.response.response_message != null) showPopupToast(event.response.response_message);
				}
			}
		}
		// 즉시 닫는다
		finish();
	}
	
	/**
	 * 자주 가는 사용자 토글 요청
	 */
	private void requestFavoriteUserToggleEvent() {
		
		// The local flags and the shared user change before the request is sent. For example, when
		// favorite_yn is false, toAdd is true and both flags and both user fields become true or
		// "Y"; when it is true, only the favorite is cleared and follow is left alone.
		FavoriteUserToggleEvent event = new FavoriteUserToggleEvent();
		event.user_idx = user_idx;
		toggle_user = user;
		// The snapshot is taken before the changes below, so a rollback restores the follow flag
		// as it was before the toggle.
		toggle_user_follow_yn = user!=null?user.follow_yn:null;
		
		if(favorite_yn) {
			event.toAdd = false;
			favorite_yn = false;
			if(user!=null) user.favorite_yn = "N";
		} else {
			event.toAdd = true;
			// 자주 가기 등록하면서 follow = Y 처리 
			follow_yn = true;
			favorite_yn = true;
			if(user!=null) {
				user.favorite_yn = "Y";
				user.follow_yn = "Y";
			}
		}
		
		Requestor.favoriteUserToggle(user_idx, event.toAdd, event);
	}
	
	/**
	 * 자주 가기 추가 / 제거시 호출되는 Event Bus  
	 * @param event
	 */
	public void onEvent(FavoriteUserToggleEvent event) {
		if(event.isSuccess()) {
			// The success toast reads the flags already updated in the request method: after an
			// add both are true, giving favorite_follow_add_toast; after a removal favorite is
			// false, giving favorite_delete_toast.
			showPopupToast(getToastMsg(favorite_yn, follow_yn));
		} else {
			// When the user was already a favorite, the failure is treated as a favorite and the
			// server message is shown.
			if(event.is_already_favorite_user()) {
				if(user!=null) user.favorite_yn = "Y";
				favorite_yn = true;
				if(event.response.response_message != null) showPopupToast(event.response.response_message);
			} else if(toggle_user!=null) {
				// Other failures undo the change on the snapshot: a failed add sets favorite back
				// to "N" and restores the old follow value, and a failed removal sets favorite
				// back to "Y".
				toggle_user.favorite_yn = event.toAdd?"N":"Y";
				if(event.toAdd) toggle_user.follow_yn = toggle_user_follow_yn;
			}
		}
		// 즉시 닫는다.
		finish();
	}
	
	private CharSequence getToastMsg(boolean isFavorite, boolean isFollow) {
		CharSequence msg = null;
		// Phrase fills the user_name placeholder with the nickname; isFollow matters only when
		// isFavorite is true.
		if(isFavorite && isFollow) {
			msg = Phrase.from(this, R.string.favorite_follow_add_toast).put("user_name", user_nick).format();
		} else {
			msg = Phrase.from(this, isFavorite?R.string.favorite_add_toast:R.string.favorite_delete_toast).put("user_name", user_nick).format();
		}
		return msg;
	}
	
	private void showPopupToast(CharSequence msg) {
		Toast.makeText(FavoritePopupDialog.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * gift egg 처리
	 */
	private void procGiftEgg() {
		// Gifting is handed to whichever activity is recorded as current, and it happens only when
		// that is a BaseActivity; when it is null or another type, nothing happens.
		if(BaseActivity.currentActivity instanceof BaseActivity) {
			((BaseActivity)BaseActivity.currentActivity).procGiftEgg(FavoritePopupDialog.user);
		}
	}
	
	private void showUserBlockDialog() {
		UserBlockEvent event = new UserBlockEvent();
		// The class-name tag lets the handler recognise its own events through isMine.
		event.tag = FavoritePopupDialog.class.getName();
		event.user_idx = user_idx;
		
		DialogUtils.getUserBlockDialog(this, event).show();
	}
	
	public void onEvent(UserBlockEvent event) {
		// Events for other users skip the toasts, yet every UserBlockEvent still finishes this
		// activity below.
		if(event.user_idx == user_idx) {
			if(event.isSuccess()) {
				// The success toast and the tracker event are sent only for blocks this popup
				// started.
				if(event.isMine(FavoritePopupDialog.class.getName())) {
					Toast.makeText(getApplicationContext(), R.string.toast_user_blocked, Toast.LENGTH_SHORT).show();
					
					// GA - 사용자 차단
					GameDuckTracker.getInstance().event(getString(R.string.ga_category_user_block), getResources().getString(R.string.ga_action_block), getResources().getString(R.string.ga_action_user_block, String.valueOf(event.user_idx)));
				}
			} else {
				if(event.response != null && event.response.response_message != null) Toast.makeText(getApplicationContext(), event.response.response_message, Toast.LENGTH_SHORT).show();
			}
		}
		// 즉시 닫는다.
		finish();
	}
}
