/*
 * Dialog activity where a blocked user writes an inquiry. It shows the account email, and on send
 * it posts the text with the device string and email through Requestor.deviceBlockInquire, moves
 * to the home screen and calls GameDuckApp.closAlication 2000 ms later. The back key and outside
 * touches are blocked, and isShown is true between onResume and onPause.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetix.core.base.ui.DialogActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.account.DeviceHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.event.api.DeviceBlockEvent;

public class UserBlockMessageDialog extends DialogActivity {

	/**
	 * Static flag shared by all instances, set in onResume and cleared in onPause.
	 */
	public static boolean isShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog_user_block_message);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setFinishOnTouchOutside(false);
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
	}

	private void initControl() {
		final EditText et_content = (EditText)findViewById(R.id.et_content);
		TextView tv_usermail = (TextView)findViewById(R.id.tv_usermail);
		if (tv_usermail != null) {
			// With no signed-in account the email field shows an empty string.
			tv_usermail.setText(AccountHelper.getMe() == null ? "" : AccountHelper.getMe().email);
		}
		TextView tv_button_close = (TextView)findViewById(R.id.tv_button_close);
		if (tv_button_close != null) {
			tv_button_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameDuckApp.closAlication();
				}
			});
		}
		TextView tv_button_send = (TextView)findViewById(R.id.tv_button_send);
		if (tv_button_send != null) {
			tv_button_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sending needs non-empty text and a signed-in account; otherwise the tap does
					// nothing and no message is shown.
					if (et_content != null && et_content.getText().toString().length() > 0 && AccountHelper.getMe() != null) {
						DeviceBlockEvent event = new DeviceBlockEvent();
						// A null email is sent as "", so the request always gets a string.
						Requestor.deviceBlockInquire(DeviceHelper.getUniqString(UserBlockMessageDialog.this), AccountHelper.getMe().email != null ? AccountHelper.getMe().email : "", et_content.getText().toString(), event);
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
						// The flag is raised before the delayed close is scheduled.
						GameDuckApp.isForceClose = true;
						// The Handler is created in the click callback on the main thread, so the
						// close runs there after 2000 ms without waiting for the server reply.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								GameDuckApp.closAlication();
							}
						}, 2000);
					}
				}
			});
		}
	}

	/**
	 * The reply is received but its result is not used.
	 */
	@SuppressWarnings("unused")
	public void onEvent(DeviceBlockEvent event) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:        // 뒤로가기 버튼 사용 안함.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
