/*
 * Shows a dialog activity for one badge mission. onCreate reads the "target_id" extra, keeps the
 * layout hidden, and requests the badge info when the id is not negative. The tagged
 * BadgeInfoEvent reply is parsed into a Mission, whose name, description and first two mission
 * details fill the views before the layout fades in; a failed reply finishes the activity. The
 * first detail's button sends a mission-complete request, and the matching MissionCompleteEvent
 * opens the event URL and closes, while the second detail's underlined text opens a support email
 * composer.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.DialogActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.user.challenge.Mission;
import com.raltetix.mobizen.gametalk.event.api.BadgeInfoEvent;
import com.raltetix.mobizen.gametalk.event.api.MissionCompleteEvent;

import java.util.ArrayList;

public class ReviewRequestDialog extends DialogActivity {

	private static final String TAG = ReviewRequestDialog.class.getSimpleName();

	RelativeLayout dialogLayout;

	private Mission mission;
	private ArrayList<Mission.MissionDetail> missionDetails;

	/**
	 * Badge id for the pending request; -1 means none, and it is reset to -1 as soon as any
	 * BadgeInfoEvent arrives.
	 */
	long badge_idx = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.custom_dialog_review_request);

		// Without the extra the id stays -1, so no request is sent, the layout stays invisible and
		// no listeners are attached.
		badge_idx = getIntent().getLongExtra("target_id", -1);

		dialogLayout = (RelativeLayout)findViewById(R.id.dialog_layout);
		// Kept invisible until setContentValue has filled the views, so empty or default text is
		// never shown.
		dialogLayout.setVisibility(View.INVISIBLE);

		if (badge_idx > -1) {
			requestBadgeInfo();
		}
	}

	private void requestBadgeInfo() {
		// The TAG lets onEvent pick out its own reply through isMine(TAG) and ignore badge info
		// requested by other screens.
		BadgeInfoEvent event = new BadgeInfoEvent(true, TAG);
		Requestor.getBadgeInfo(badge_idx, event);
	}

	public void onEvent(BadgeInfoEvent event) {
		// Cleared before the ownership check, so a reply meant for another screen also resets it.
		badge_idx = -1;
		if (event.isMine(TAG)) {
			if (event.response != null && event.response.is_success()) {
				mission = parseItem(event.response.response_data);
				setContentValue();
			} else {
				finish();
			}
		}
	}

	protected Mission parseItem(JsonElement responseData) {
		return Mission.gson().fromJson(responseData, Mission.class);
	}

	@Override
	public void onStart() {
		super.onStart();
		this.getWindow().getAttributes().windowAnimations = R.style.DialogFadeAnimation;    // 애니메이션 설정
	}

	private void setContentValue() {
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(mission.badge_name);

		TextView tv_desc = (TextView)findViewById(R.id.tv_desc);
		tv_desc.setText(mission.description);

		missionDetails = mission.getMissionDetails();
		// With fewer than two details only the title, description and close button are set, and
		// the action and question views keep their layout defaults.
		if (missionDetails.size() >= 2) {
			Button btn_action = (Button)findViewById(R.id.btn_action);
			btn_action.setText(missionDetails.get(0).event_name);
			btn_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Detail 0's event_url goes into the MissionCompleteEvent, and the second
					// onEvent opens event.url when the reply comes back.
					requestComplete(missionDetails.get(0).event_url);
				}
			});

			TextView tv_question = (TextView)findViewById(R.id.tv_question);
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(missionDetails.get(1).event_name);
			// The span covers the whole text; a 12-character label gets an underline from 0 to 12.
			stringBuilder.setSpan(new UnderlineSpan(), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_question.setText(stringBuilder);
			tv_question.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StringBuilder osBuilder = new StringBuilder();
					osBuilder.append("Android ").append(Build.VERSION.RELEASE);
					StringBuilder appInfoBuilder = new StringBuilder();
					appInfoBuilder.append(getString(com.kakao.friends.R.string.app_name)).append(" ").append("1.22.0.562");

					// The mail body template is filled with the device model, "Android " plus the
					// release, and the app name plus a fixed version string.
					String body = getString(R.string.support_mail_content,
							Build.MODEL,
							osBuilder,
							appInfoBuilder);

					String mailTo = getString(R.string.support_email);

					Uri uri = Uri.parse(mailTo);
					// ACTION_SENDTO with the parsed support address, which is expected to be a
					// mailto URI so only mail apps match.
					Intent i = new Intent(Intent.ACTION_SENDTO, uri);
					i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_mail_subject));
					i.putExtra(Intent.EXTRA_TEXT, body);
					// 이메일 송신 가능한 App 존재하는 지 확인
					if (getPackageManager().resolveActivity(i, 0) != null) {
						startActivity(i);
					} else {
						Toast.makeText(getApplicationContext(), R.string.toast_email_client_required, Toast.LENGTH_SHORT).show();
					}
					// Runs in both branches, so the dialog closes whether a mail app opened or
					// only the toast was shown.
					finish();
				}
			});
		}

		ImageButton closeButton = (ImageButton)findViewById(R.id.ib_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// 화면 에니메이션(애니메이션 Xml 정의해야 함)
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		// The fade starts just before the layout becomes visible, so it appears with the animation
		// instead of popping in.
		dialogLayout.startAnimation(animation);
		dialogLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Tags the event with the mission's badge_idx as a string, which is what the
	 * MissionCompleteEvent handler matches on.
	 */
	public void requestComplete(String url) {
		MissionCompleteEvent event = new MissionCompleteEvent();
		event.tag = String.valueOf(mission.badge_idx);
		event.url = url;
		Requestor.sendMissionEvent(mission.type, event);
	}

	public void onEvent(MissionCompleteEvent event) {
		// The null check drops a reply that arrives before the badge info has been parsed into a
		// mission.
		if (mission != null && event.isMine(String.valueOf(mission.badge_idx))) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(event.url));
			startActivity(intent);
			finish();
		}
	}
}
