/*
 * Binds the activity's recycler_view field to the RecyclerView with id recycler_view, using
 * ButterKnife's required-view lookup, and reset sets the field back to null. The lookup is told
 * the field name, "recycler_view", to report if the view cannot be found.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class PostPageTypeSelectActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.post.PostPageTypeSelectActivity target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'");
		target.recycler_view = (RecyclerView) view;
	}

	public static void reset(com.raltetix.mobizen.gametalk.controller.post.PostPageTypeSelectActivity target) {
		target.recycler_view = null;
	}
}
