/*
 * Shows a list of Post items as broadcast cards: BaseArrayAdapter is given the item list and
 * layout and calls initViewHolder, and each holder hands its Post to a BroadcastBinder.
 */
package com.raltetix.mobizen.gametalk.controller.broadcast;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.view.broadcast.BroadcastBinder;

import java.util.ArrayList;

public class BroadcastAdapter extends BaseArrayAdapter<Post, BroadcastAdapter.BroadcastHolder> {

	public BroadcastAdapter(ArrayList<Post> items, @LayoutRes int layoutResId) {
		super(items, layoutResId);
	}

	@Override
	protected BroadcastHolder initViewHolder(View view, int viewType) {
		return new BroadcastHolder(view);
	}

	/**
	 * Static and package-private so BroadcastMultiAdapter reuses it for plain card rows; the
	 * binder is made once per row view and reused on every rebind.
	 */
	static class BroadcastHolder extends BaseViewHolder<Post> {

		private BroadcastBinder binder;

		public BroadcastHolder(View itemView) {
			super(itemView);

			binder = new BroadcastBinder(itemView);
		}

		@Override
		public void bindItem(@NonNull Post item) {
			binder.bindBroadcast(item);
		}
	}
}
