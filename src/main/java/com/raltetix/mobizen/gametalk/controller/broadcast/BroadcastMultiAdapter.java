/*
 * Shows sectioned broadcast content in one RecyclerView: a SectionGroup becomes a horizontal
 * BroadcastPager of its posts, section headers use the header layout, and every other item is
 * drawn as a broadcast card. The view type from getItemViewType drives the view made in
 * onCreateViewHolder, the holder made in initViewHolder and the binding in onBindViewHolder, so
 * these switches must stay in step.
 */
package com.raltetix.mobizen.gametalk.controller.broadcast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.SectionAdapter;
import com.raltetix.mobizen.gametalk.base.SectionHeaderHolder;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.SectionGroup;
import com.raltetix.mobizen.gametalk.model.SectionHeader;
import com.raltetix.mobizen.gametalk.model.SectionItem;
import com.raltetix.mobizen.gametalk.view.broadcast.BroadcastPager;

import java.util.ArrayList;

public class BroadcastMultiAdapter extends SectionAdapter {


	public BroadcastMultiAdapter(ArrayList items) {
		super(items);
	}

	@Override
	public int getItemViewType(int position) {
		SectionItem item = items.get(position);

		if (item instanceof SectionGroup) {
			// 4000 marks a group row and is checked before SectionAdapter's own types, so a
			// SectionGroup never falls through to them.
			return 4000;
		}

		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		Context context = viewGroup.getContext();
		View view = null;
		switch (viewType) {
			case 4000:
				view = new BroadcastPager(context);
				break;
			case VIEW_TYPE_SECTION_HEADER:
				view = LayoutInflater.from(context).inflate(R.layout.view_section_header_more, viewGroup, false);
				break;
			default:
				// Any type other than group and header gets a card layout, matched by
				// BroadcastAdapter's holder in initViewHolder.
				view = LayoutInflater.from(context).inflate(R.layout.view_broadcast_card, viewGroup, false);
		}

		return initViewHolder(view, viewType);
	}

	@Override
	protected RecyclerView.ViewHolder initViewHolder(View view, int viewType) {
		BaseViewHolder holder;
		switch (viewType) {
			case 4000:
				holder = new BroadcastMultiAdapter.BroadcastPagerHolder(view);
				break;
			case VIEW_TYPE_SECTION_HEADER:
				holder = new SectionHeaderHolder(view);
				break;
			default:
				holder = new BroadcastAdapter.BroadcastHolder(view);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
		int type = getItemViewType(position);
		switch (type) {
			case 4000: {
				// The pager receives the group's whole post list; other rows go through
				// SectionAdapter's binding.
				SectionGroup item = (SectionGroup) items.get(position);
				((BroadcastPagerHolder) vh).bindItem(item.items);
				break;
			}
			default: {
				super.onBindViewHolder(vh, position);
			}
		}
	}

	@Override
	public void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder vh, SectionHeader section) {
		((SectionHeaderHolder) vh).bindItem(section);
	}

	@Override
	public void onBindSectionItemViewHolder(RecyclerView.ViewHolder vh, SectionItem section) {
		// Every item that is neither group nor header must be a Post, or this cast fails.
		Post post = (Post) section;
		((BroadcastAdapter.BroadcastHolder) vh).bindItem(post);
	}

	/**
	 * Inner class whose row view is itself the pager.
	 */
	class BroadcastPagerHolder extends BaseViewHolder<ArrayList<Post>> {

		private ArrayList<Post> posts = new ArrayList<>();
		public BroadcastPager pager;
		private BroadcastPagerAdapter adapter;

		public BroadcastPagerHolder(View itemView) {
			super(itemView);
			pager = (BroadcastPager) itemView;
			// One pager adapter per row, started on an empty list; bindItem swaps in each group's
			// posts and notifies, so recycled rows keep their adapter.
			adapter = new BroadcastPagerAdapter(posts);
			pager.setAdapter(adapter);
		}

		@Override
		public void bindItem(@NonNull ArrayList<Post> posts) {
			adapter.setBroadcasts(posts);
			adapter.notifyDataSetChanged();
		}
	}
}
