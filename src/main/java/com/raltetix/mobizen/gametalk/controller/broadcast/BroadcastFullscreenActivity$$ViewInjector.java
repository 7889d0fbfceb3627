/*
 * Connects BroadcastFullscreenActivity's wv_player field to the view with id wv_player in source,
 * failing with the given field description if it is absent; reset sets the field back to null.
 */
package com.raltetix.mobizen.gametalk.controller.broadcast;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class BroadcastFullscreenActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final BroadcastFullscreenActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.wv_player, "field 'wv_player'");
		target.wv_player = (WebView) view;
	}

	public static void reset(BroadcastFullscreenActivity target) {
		target.wv_player = null;
	}
}
