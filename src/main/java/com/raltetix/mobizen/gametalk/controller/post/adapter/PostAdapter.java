/*
 * Feeds a RecyclerView of post cards plus at most one extra row: a footer once the last page is
 * reached, or a placeholder when the list is empty. getItemCount and getItemViewType test the same
 * flags, so the extra row sits at the final position. onCreateViewHolder builds a card or layout
 * per view type, and onBindViewHolder binds a Post only for real item rows.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.post.view.IPostContentsBinder;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.post.PostCardBasic;
import com.raltetix.mobizen.gametalk.post.PostCardBuddy;
import com.raltetix.mobizen.gametalk.post.PostCardFile;
import com.raltetix.mobizen.gametalk.post.PostCardViewHolder;

import java.util.ArrayList;

public class PostAdapter extends BaseArrayAdapter<Post, PostCardViewHolder> {

	public static final int VIEW_TYPE_BUDDY = 100998;
	public static final int VIEW_TYPE_FILE_SHARE = 100999;
	/**
	 * Passed into every PostCardViewHolder this adapter creates; only the second constructor
	 * changes it from true.
	 */
	private boolean actionable = true;

	IPostContentsBinder postContentsBinder;
	/**
	 * Overwritten with the row view's context on each initViewHolder call.
	 */
	Context context;
	RecyclerView recyclerView;

	public PostAdapter(ArrayList<Post> items) {
		super(items);
	}

	public PostAdapter(ArrayList<Post> items, boolean actionable) {
		super(items);
		this.actionable = actionable;
	}

	public PostAdapter(ArrayList<Post> items, IPostContentsBinder postContentsBinder, RecyclerView recyclerView) {
		super(items);
		this.postContentsBinder = postContentsBinder;
		this.recyclerView = recyclerView;
	}

	// One extra row for the "last" footer or the empty-list placeholder.
	@Override
	public int getItemCount() {
		int ret = super.getItemCount();
		// With 10 posts and is_last_reached this gives 11 rows; with no posts and is_empty_items
		// it gives 1 row.
		if(is_last_reached && super.getItemCount() > 0) {
			ret = super.getItemCount() + 1;
		} else if(is_empty_items && super.getItemCount() == 0) {
			ret = super.getItemCount() + 1;
		}

		return ret;
	}


	@Override
	public int getItemViewType(int position) {
		// Checks run in order: footer only at the last index, placeholder only with zero posts,
		// then buddy, file-share or the base type. With 10 posts and the last page reached,
		// position 10 is the footer and positions 0 to 9 read items.
		return (is_last_reached && super.getItemCount() > 0 && position == getItemCount() - 1) ? VIEW_TYPE_FOOTER
				: (is_empty_items && super.getItemCount() == 0) ? 100000
				: (items.get(position).isBuddyPost()) ? VIEW_TYPE_BUDDY
				: (items.get(position).isFilePost()) ? VIEW_TYPE_FILE_SHARE
				: super.getItemViewType(position);
	}

	@Override
	public PostCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view;

		switch (type) {
			case VIEW_TYPE_FOOTER:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
				break;

			case 100000:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_footer_post, viewGroup, false);
				break;

			case VIEW_TYPE_BUDDY:
				view = new PostCardBuddy(viewGroup.getContext(), R.layout.layout_post_card_buddy);
				break;

			case VIEW_TYPE_FILE_SHARE:
				view = new PostCardFile(viewGroup.getContext(), R.layout.layout_post_card_fileshare);
				break;

			default:
				view = new PostCardBasic(viewGroup.getContext(), 1, 1);
		}
		return initViewHolder(view, type);
	}

	@Override
	public void onBindViewHolder(PostCardViewHolder postViewHolder, int position) {
		// Footer and placeholder rows have no Post behind them, so they are left unbound.
		switch (getItemViewType(position)) {
			case VIEW_TYPE_FOOTER:
			case 100000:
				break;

			default:
				Post post = items.get(position);
				postViewHolder.bindItem(post, position);
				break;
		}
	}

	@Override
	protected PostCardViewHolder initViewHolder(View view, int type) {
		context = view.getContext();
		return new PostCardViewHolder(view, actionable);
	}


}
