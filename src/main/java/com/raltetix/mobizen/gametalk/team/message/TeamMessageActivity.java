/*
 * Hosts the team group chat screen. It resolves the message room and team ids from saved state,
 * intent extras or a chatRoom link, then loads TeamMessageFragment with them, or closes when
 * neither id is known. The overflow menu opens a popup whose entries toggle chat notifications
 * through the server, ask for the member list over EventBus, or pick a new chat background. The
 * background picker is kept in a field so that activity results can be forwarded to it until it
 * reports back. A fragment can register a back-press listener that decides whether back leaves the
 * screen.
 */
package com.raltetix.mobizen.gametalk.team.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.raltetix.core.base.picker.ImagePickerHelper;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.image.ImageCropChatActivity;
import com.raltetix.mobizen.gametalk.event.action.ChatMemberListAction;
import com.raltetix.mobizen.gametalk.event.action.ImageCropChatAction;
import com.raltetix.mobizen.gametalk.event.api.MessageAlarmBolckEvent;
import com.raltetix.mobizen.gametalk.view.common.PopupMenu;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TeamMessageActivity extends BaseActivity {

	private BaseFragment.OnBackPressListener onBackPressListener;

	ImagePickerHelper imagePickerHelperBack;

	private long teamIdx;

	private long messageRoomidx = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Saved state wins over the intent, and the link in the intent data is parsed only when
		// the intent carries no room id; the ids are set before super.onCreate runs.
		if (savedInstanceState != null) {
			messageRoomidx = savedInstanceState.getLong("message_room_idx", 0);
			teamIdx = savedInstanceState.getLong("team_idx", 0);
		} else if (getIntent() != null) {
			messageRoomidx = getIntent().getLongExtra("message_room_idx", 0);
			teamIdx = getIntent().getLongExtra("team_idx", 0);
			if(messageRoomidx == 0) {
				parserUri();
			}
		} else {
			messageRoomidx = 0;
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		GameDuckTracker.getInstance().screen(R.string.ga_screen_team_groupchatting);
	}

	/**
	 * Accepts a path like chatRoom/123, giving room 123. Any other shape, a missing URI or a
	 * non-numeric id leaves the room id at 0, which makes initViews finish the activity when no
	 * team id was given either.
	 */
	private void parserUri() {
		Uri uri = getIntent().getData();

		long idx = 0;
		try {
			List<String> path = uri.getPathSegments();

			if (path.size() >= 2 && "chatRoom".equals(path.get(0))) {
				idx = Long.parseLong(path.get(1));
			}
		} catch (Exception e) {
		}

		messageRoomidx = idx;
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_blank);
	}

	@Override
	protected void initViews() {
		// Either id alone is enough to open the chat fragment.
		if ((messageRoomidx != 0) || (teamIdx != 0)) {
			Intent intent = getIntent();
			if(intent != null) {
				intent.getStringExtra(Intent.EXTRA_TITLE);
			}
			getSupportActionBar().setTitle(R.string.title_team_chat);

			Bundle bundle = new Bundle();
			bundle.putLong("teamidx", teamIdx);
			bundle.putLong("message_room_idx", messageRoomidx);
			loadContentFragment(TeamMessageFragment.class, bundle);
			getSupportActionBar().setElevation(0);
		} else {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		outState.putLong("message_room_idx", messageRoomidx);
		outState.putLong("team_idx", teamIdx);
		super.onSaveInstanceState(outState);
	}

	public void setOnBackPressListener(final BaseFragment.OnBackPressListener onBackPressListener) {
		this.onBackPressListener = onBackPressListener;
	}

	@Override
	public void onBackPressed() {
		// A registered listener returns true to let the normal back handling run and false to
		// consume the press.
		if (onBackPressListener != null) {
			if (onBackPressListener.onBackPress()) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.team_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_more:
				setupQuickAction();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Set from outside to say whether notifications for this room are blocked; setupQuickAction
	 * reads it to offer the opposite action.
	 */
	boolean isNotiBlock = false;

	public void setMeBlockMessage(boolean noti) {
		isNotiBlock = noti;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards results to the picker only while it waits for a choice; its callbacks null the
		// field once an image or an error arrives.
		if (imagePickerHelperBack != null) {
			imagePickerHelperBack.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void setupQuickAction() {
		final PopupMenu action = new PopupMenu(this);

		// Handle popup menu item clicks
		action.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The popup items carry the string resource ids passed to addActionItem below, so
				// the switch matches on those ids.
				switch (v.getId()) {
					case R.string.team_chat_menu_noti_off:
						GameDuckTracker.getInstance().event("", getString(R.string.ga_screen_team_groupchatting), "", 0);
						MessageAlarmBolckEvent eventOff = new MessageAlarmBolckEvent();
						// Turning notifications off sends Y and expects the blocked result true;
						// the on branch mirrors this with N and false.
						eventOff.expectResult = true;
						Requestor.messageAlarmBlock(messageRoomidx, "Y", eventOff); //블록일경우
						action.dismiss();
						break;
					case R.string.team_chat_menu_noti_on:
						GameDuckTracker.getInstance().event("", getString(R.string.ga_screen_team_groupchatting), "", 1);
						MessageAlarmBolckEvent eventOn = new MessageAlarmBolckEvent();
						eventOn.expectResult = false;
						Requestor.messageAlarmBlock(messageRoomidx, "N", eventOn); //블록해제일경우
						action.dismiss();
						break;
					case R.string.team_chat_menu_member:
						ChatMemberListAction actionCount = new ChatMemberListAction();
						actionCount.type = getString(R.string.team_chat_menu_member);
						EventBus.getDefault().post(actionCount);
						action.dismiss();
						break;
					case R.string.team_chat_menu_backgrond:
						imagePickerHelperBack = new ImagePickerHelper(TeamMessageActivity.this, new ImageChooserListener() {

							@Override
							public void onImageChosen(final ChosenImage chosenImage) {
								imagePickerHelperBack = null;
								if (chosenImage != null) {
									// Choosing the built-in basic background posts an
									// ImageCropChatAction instead of opening the crop screen with
									// a file path.
									if (chosenImage.getFilePathOriginal().equals(getString(R.string.team_chat_menu_backgrond_basic))) {
										ImageCropChatAction actionCrop = new ImageCropChatAction();
										EventBus.getDefault().post(actionCrop);
									} else {
										Intent intent = new Intent(TeamMessageActivity.this, ImageCropChatActivity.class);
										intent.putExtra("image_path", chosenImage.getFilePathOriginal());
										intent.putExtra("crop_type", "TEAMCHAT");
										startActivity(intent);
									}
								}
							}

							@Override
							public void onError(final String s) {
								imagePickerHelperBack = null;
								// The toast is posted to the main thread because the error
								// callback may arrive on another thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(TeamMessageActivity.this, R.string.toast_image_pick_fail, Toast.LENGTH_SHORT).show();
									}
								});
							}
						});

						imagePickerHelperBack.showChatBackImage();

						action.dismiss();
						break;
				}
			}
		});

		// The first entry flips with isNotiBlock: when notifications are blocked the popup offers
		// to turn them on, otherwise to turn them off.
		action.addActionItem(new PopupMenu.PopupMenuItem(isNotiBlock ? R.string.team_chat_menu_noti_on : R.string.team_chat_menu_noti_off, 0));
		action.addActionItem(new PopupMenu.PopupMenuItem(R.string.team_chat_menu_member, 0));
		action.addActionItem(new PopupMenu.PopupMenuItem(R.string.team_chat_menu_backgrond, 0));
		// Show the popup menu
		action.showActionBar(findViewById(R.id.menu_more));
	}
}
