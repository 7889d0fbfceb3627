/*
 * Activity shown as a dialog that fetches one badge mission by the "target_id" long extra and
 * fills its layout from the reply. onCreate hides dialog_layout and sends a BadgeInfoEvent tagged
 * "ChallengeNotiDialog" through Requestor.getBadgeInfo, but only when the id is 0 or more. onEvent
 * handles the reply. It ignores events for which isMine("ChallengeNotiDialog") is false, and it
 * finishes on a null or failed response. Otherwise it parses a Mission and calls setContentValue,
 * which binds the text and images, wires the detail and close buttons, and fades the layout in.
 * With no id, nothing is requested and the layout stays invisible.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.core.base.ui.DialogActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.user.challenge.Mission;
import com.raltetix.mobizen.gametalk.controller.user.challenge.MissionFragment;
import com.raltetix.mobizen.gametalk.event.api.BadgeInfoEvent;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class ChallengeNotiDialog extends DialogActivity {

	LinearLayout dialogLayout;

	private Mission mission;

	public static final int STYLE_RECOMMEND = 0;

	/**
	 * Holds -1 when there is no badge. onEvent resets it to -1 for every BadgeInfoEvent, before
	 * the isMine check.
	 */
	long badge_idx = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog_challenge);
		// A missing extra gives -1, which the check below treats as no badge.
		badge_idx = getIntent().getLongExtra("target_id", -1);

		dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		// Stays invisible while the request is pending; only setContentValue makes it visible.
		dialogLayout.setVisibility(View.INVISIBLE);

		if (badge_idx > -1 ) {
			requestBadgeInfo();
		}
	}

	private void requestBadgeInfo() {
		BadgeInfoEvent event = new BadgeInfoEvent(true, "ChallengeNotiDialog");
		Requestor.getBadgeInfo(badge_idx, event);
	}

	public void onEvent(BadgeInfoEvent event) {
		badge_idx = -1;

		if (event.isMine("ChallengeNotiDialog")) {
			// A null response and an unsuccessful one are handled alike: the activity closes.
			if (event.response != null && event.response.is_success()) {
				mission = parseItem(event.response.response_data);
				setContentValue();

			} else {
				finish();
			}
		}

	}

	/**
	 * Uses the same Mission.gson() instance that loadMissionFragment uses to serialize, so both
	 * directions share one JSON mapping.
	 */
	protected Mission parseItem(JsonElement json) {
		return Mission.gson().fromJson(json, Mission.class);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Applies DialogFadeAnimation as the window's animation style once the window exists in
		// onStart.
		getWindow().getAttributes().windowAnimations = R.style.DialogFadeAnimation;

	}

	private void setContentValue() {

		// Images load only for non-empty URLs; with a null or empty URL the view keeps what the
		// layout gives it.
		if (mission.default_image_url != null && mission.default_image_url.length() > 0) {
			RoundedImageView imgMain = (RoundedImageView) findViewById(R.id.img_main);
			imgMain.setImageUrl(mission.default_image_url);
		}

		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(mission.badge_name);

		TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setText(mission.current_step_success_message);
		
		if (mission.current_image_url != null && mission.current_image_url.length() > 0) {
			AsyncImageView iv_game = (AsyncImageView) findViewById(R.id.iv_game);
			iv_game.loadImage(mission.current_image_url);
		}

		TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_desc.setText(mission.current_step_comment);

		TextView tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the mission screen, then finishes so this dialog does not remain behind
				// it.
				loadMissionFragment(mission, badge_idx == mission.badge_idx);

				finish();
			}
		});

		// - 창닫기
		ImageButton closeButton = (ImageButton) findViewById(R.id.img_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The fade_in animation starts on the layout, and the layout becomes visible in the same
		// step, so the filled content appears with the fade.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		dialogLayout.startAnimation(animation);
		dialogLayout.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Starts DefaultFragmentActivity with the MissionFragment class name under "fragment.name". An
	 * argument bundle under "fragment.args" carries the mission as JSON keyed
	 * "noti_badge_mission", and the badge name goes in EXTRA_TITLE.
	 */
	private void loadMissionFragment(Mission mission, boolean isUse) {
		Intent intent = new Intent(this, DefaultFragmentActivity.class);
		Bundle args = new Bundle();
		args.putString("noti_badge_mission", Mission.gson().toJson(mission));
		intent.putExtra("fragment.name", MissionFragment.class.getName());
		intent.putExtra("fragment.args", args);
		intent.putExtra(Intent.EXTRA_TITLE, mission.badge_name);
		startActivity(intent);
	}
}
