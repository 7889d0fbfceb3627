/*
 * Full-width dialog activity that cannot be left with the back key or a touch outside, so only its
 * two buttons act. One opens the block-message screen through IntentUtils and finishes; the other
 * calls GameDuckApp.closAlication. The static isShown flag is true between onResume and onPause.
 * The layout starts invisible and fades in at the end of initControl.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.core.base.ui.DialogActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.util.IntentUtils;

public class UserBlockDialog extends DialogActivity {

	/**
	 * Static, so it is shared by every instance and holds whatever the last onResume or onPause
	 * set.
	 */
	public static boolean isShown = false;

	LinearLayout dialogLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.custom_dialog_user_block);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Together with onKeyDown swallowing the back key, this leaves the buttons as the only way
		// out.
		this.setFinishOnTouchOutside(false);

		dialogLayout = (LinearLayout)findViewById(R.id.dialog_layout);
		dialogLayout.setVisibility(View.INVISIBLE);

		initControl();
	}

	@Override
	public void onResume() {
		super.onResume();
		isShown = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isShown = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		this.getWindow().getAttributes().windowAnimations = R.style.DialogFadeAnimation;    // 애니메이션 설정
	}

	private void initControl() {
		TextView tv_message = (TextView)findViewById(R.id.tv_button_message);
		// The null checks let a layout without one of the buttons still open; that button just
		// does nothing.
		if (tv_message != null) {
			tv_message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.intentUserBlockMessageActivity(UserBlockDialog.this);
					finish();
				}
			});
		}
		TextView tv_close = (TextView)findViewById(R.id.tv_button_close);
		if (tv_close != null) {
			tv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameDuckApp.closAlication();
				}
			});
		}

		// 화면 에니메이션(애니메이션 Xml 정의해야 함)
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		dialogLayout.startAnimation(animation);
		dialogLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:        // 뒤로가기 버튼 사용 안함.
				// Returning true consumes the back key; any other key goes to the default
				// handling.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
