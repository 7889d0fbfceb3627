/*
 * Pager adapter that inflates a broadcast card for each Post in the list it was given and binds it
 * there. The list object is kept, and only its contents are swapped on update.
 */
package com.raltetix.mobizen.gametalk.controller.broadcast;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.view.broadcast.BroadcastBinder;

import java.util.ArrayList;

/**
 * One broadcast card per page, filled by BroadcastBinder.
 */
public class BroadcastPagerAdapter extends PagerAdapter {

	private ArrayList<Post> broadcasts;

	public BroadcastPagerAdapter(ArrayList<Post> broadcasts) {
		this.broadcasts = broadcasts;
	}

	/**
	 * Replaces the contents of the list this adapter was built with; the caller notifies.
	 */
	public void setBroadcasts(ArrayList<Post> broadcasts) {
		// Passing the adapter's own list is skipped, since clearing it first would also empty the
		// source before copying.
		if (this.broadcasts != broadcasts) {
			this.broadcasts.clear();
			if (broadcasts != null) {
				this.broadcasts.addAll(broadcasts);
			}
		}
	}

	@Override
	public int getCount() {
		return broadcasts.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching so the view can be added once below; the view itself is the
		// page key that isViewFromObject compares by identity.
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_broadcast_card, container, false);
		new BroadcastBinder(view).bindBroadcast(broadcasts.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is treated as gone on notifyDataSetChanged, so all are rebuilt and new
		// contents show at once.
		return POSITION_NONE;
	}
}
