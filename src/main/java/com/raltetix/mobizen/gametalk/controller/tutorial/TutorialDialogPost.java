/*
 * A posting tutorial dialog whose four pages come from TutorialAdapterPost, in a pager that
 * consumes all touches so swiping cannot change the page. init inflates the layout through the
 * parent, which must leave vp_tutorial bound, and passes this dialog to the adapter. The adapter's
 * exit and final next views call dismiss, and dismiss then stores the flag that isShownTutorial
 * reads.
 */
package com.raltetix.mobizen.gametalk.controller.tutorial;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import butterknife.InjectView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorageBoolean;

public class TutorialDialogPost extends TutorialDialog {

	public TutorialDialogPost(Context context) {
		super(context);
		init();
	}

	public TutorialDialogPost(Context context, int theme) {
		super(context, theme);
		init();
	}

	@InjectView(R.id.vp_tutorial)
	TutorialViewPager vp_tutorial;

	/**
	 * 
	 * @Method : isShownTutorial
	 * @Method 설명 : 해당 다이얼로그가 사용자에게 보여줬는지 유무 판별
	 * @return
	 */
	public static boolean isShownTutorial() {
		// Reads the flag written in dismiss and defaults to false before the first close.
		return PreferenceStorageBoolean.getInstance().get("pref_tutorial", "tutorial_post_show", false);
	}

	private void init() {
		super.initView(R.layout.layout_tutorial_post);
		// The three-argument constructor is the one that gives the adapter's click handlers both
		// the pager and the dialog.
		vp_tutorial.setAdapter(new TutorialAdapterPost(context, vp_tutorial, this));

		// 터치로 페이지를 넘기지 못하도록 모든 터치를 소비
		vp_tutorial.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		vp_tutorial.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void initView(int resId) {
		// Only delegates to the parent, which keeps initView public on this class.
		super.initView(resId);
	}

	@Override
	public void dismiss() {
		// Closing through the page 1 exit view or the page 4 next view both reach this method, so
		// either one sets the flag.
		super.dismiss();
		// 해당 다이얼로그는 닫는 순간부터 Shown 으로 처리
		PreferenceStorageBoolean.getInstance().put("pref_tutorial", "tutorial_post_show", true);
	}
}
