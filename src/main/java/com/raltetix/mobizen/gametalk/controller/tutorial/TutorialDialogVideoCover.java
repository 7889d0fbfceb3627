/*
 * A single-screen tutorial dialog. init inflates the video cover layout, and clicking the ok view
 * calls dismiss through onClickOk. dismiss records the shown flag that isShownTutorial reads.
 */
package com.raltetix.mobizen.gametalk.controller.tutorial;

import android.content.Context;

import butterknife.OnClick;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorageBoolean;

public class TutorialDialogVideoCover extends TutorialDialog {

	public TutorialDialogVideoCover(Context context) {
		super(context);
		init();
	}

	public TutorialDialogVideoCover(Context context, int theme) {
		super(context, theme);
		init();
	}

	private void init() {
		super.initView(R.layout.layout_tutorial_video_cover);
	}

	@OnClick(R.id.ll_ok)
	public void onClickOk() {
		dismiss();
	}

	/**
	 * 
	 * @Method : isShownTutorial
	 * @Method 설명 : 해당 다이얼로그가 사용자에게 보여줬는지 유무 판별
	 * @return
	 */
	public static boolean isShownTutorial() {
		// Returns false until dismiss has stored true under the same group and key.
		return PreferenceStorageBoolean.getInstance().get("pref_tutorial", "tutorial_video_cover_show", false);
	}

	@Override
	public void dismiss() {
		// The flag is written on any call to dismiss, not only on the ok click.
		super.dismiss();
		// 해당 다이얼로그는 닫는 순간부터 Shown 으로 처리
		PreferenceStorageBoolean.getInstance().put("pref_tutorial", "tutorial_video_cover_show", true);
	}
}
