/*
 * Binds MainActivity's pager, tab strip and post-create button from the source view, and routes
 * that button's clicks to onPostCreate; reset nulls the same three fields.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPager;
import com.raltetix.mobizen.gametalk.view.common.SlidingTabLayout;

public class MainActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
		target.pager = (RsViewPager) view;
		view = finder.findRequiredView(source, R.id.pager_strip, "field 'pager_strip'");
		target.pager_strip = (SlidingTabLayout) view;
		// The button is looked up once and serves both as imgTopButton and as the view that
		// carries the click listener.
		view = finder.findRequiredView(source, R.id.btn_post_create, "field 'imgTopButton' and method 'onPostCreate'");
		target.imgTopButton = (ImageButton) view;
		((View) view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p0) {
				target.onPostCreate();
			}
		});
	}

	/**
	 * Only the fields are cleared; the listener set by inject stays on the view.
	 */
	public static void reset(MainActivity target) {
		target.pager = null;
		target.pager_strip = null;
		target.imgTopButton = null;
	}
}
