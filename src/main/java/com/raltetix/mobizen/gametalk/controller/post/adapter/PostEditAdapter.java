/*
 * Feeds a RecyclerView that edits a Post: position 0 is a header whose layout and holder depend on
 * the kind of post (find-buddy, zzal, file or ordinary write), and the following positions show
 * the post's image, video and URL-card steps. getItemViewType picks a type, onCreateViewHolder
 * inflates the matching layout, initViewHolder builds the holder and keeps each header holder in a
 * public field, and onBindViewHolder fills every holder from the shared post. setMode switches to
 * a simple image layout with no header, which changes both the view types and the header offset.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.core.base.ui.BaseAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.controller.post.holder.PostContentHolder;
import com.raltetix.mobizen.gametalk.controller.post.holder.PostEditHeaderHolder;
import com.raltetix.mobizen.gametalk.controller.post.holder.PostFileHeaderHolder;
import com.raltetix.mobizen.gametalk.controller.post.holder.PostFindBuddyHeaderHolder;
import com.raltetix.mobizen.gametalk.controller.post.holder.PostZzalHeaderHolder;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.model.UploadPolicy;

public class PostEditAdapter extends BaseAdapter<RecyclerView.ViewHolder> {
	/**
	 * View type ids passed from getItemViewType through onCreateViewHolder to initViewHolder; each
	 * must differ from the base adapter's types, including VIEW_TYPE_HEADER, or the switches would
	 * pick the wrong layout and holder.
	 */
	public static final int VIEW_TYPE_IMAGE_SIMPLE = 39485;
	public static final int VIEW_TYPE_POST_FILE = 39487;
	public static final int VIEW_TYPE_POST_FINDBUDDY = 39486;
	public static final int VIEW_TYPE_POST_ZZAL = 39488;

	private PostEditActivity activity;
	private Post post;
	/**
	 * When true every position uses the simple image layout; set it through setMode so
	 * header_count stays in step.
	 */
	public boolean mode = false;
	private boolean collection_selectable;
	private UploadPolicy uploadPolicy;
	/**
	 * Rows shown before the content steps: 1 normally, 0 in simple mode; onBindViewHolder
	 * subtracts it from the position.
	 */
	private int header_count = 1;


	/**
	 * Each field holds the most recently created header holder of its kind, or null if none has
	 * been created yet; the getters hand them to callers.
	 */
	public PostEditHeaderHolder editHeaderHolder;
	public PostFindBuddyHeaderHolder buddyHeaderHolder;
	public PostFileHeaderHolder fileHeaderHolder;
	public PostZzalHeaderHolder zzalHeaderHolder;

	private int index = 0;
	public RecyclerView recyclerView;

	public PostEditAdapter(Post post) {
		this.post = post;
	}
	public PostEditAdapter(Post post, PostEditActivity activity) {
		this.post = post;
		this.activity = activity;
	}
	public PostEditAdapter(Post post, PostEditActivity activity, RecyclerView recyclerView) {
		this(post, activity);
		this.recyclerView = recyclerView;
	}

	public PostEditHeaderHolder getEditHeaderHolder() {
		return editHeaderHolder;
	}
	public PostFindBuddyHeaderHolder getBuddyHolder() {
		return buddyHeaderHolder;
	}

	public PostFileHeaderHolder getFileHolder() {
		return fileHeaderHolder;
	}

	public void setCollectionSelectable(boolean select) {
		this.collection_selectable = select;
	}
	public void setUploadPolicy(UploadPolicy uploadPolicy) {
		this.uploadPolicy = uploadPolicy;
	}
	public UploadPolicy getUploadPolicy() {
		return uploadPolicy;
	}

	public int getHeaderCount() {
		return header_count;
	}

	/**
	 * Keeps header_count tied to the mode, so simple mode drops the header row from both
	 * getItemCount and the position offset.
	 */
	public void setMode(boolean simple) {
		this.mode = simple;
		this.header_count = simple ? 0 : 1;
	}

	/**
	 * Only position 0 gets a header type, chosen in the order buddy, zzal, file, then the plain
	 * edit header; every other position falls through to the base adapter's type, which
	 * onCreateViewHolder treats as a content row. In simple mode the header check is skipped
	 * entirely.
	 */
	@Override public int getItemViewType(int position) {
		if (mode) {
			return VIEW_TYPE_IMAGE_SIMPLE;
		}

		if (post.isBuddyPost()) {
			if (position == 0) {
				return VIEW_TYPE_POST_FINDBUDDY;
			}
		} else if (post.isZzalPost()) {
			if (position == 0) {
				return VIEW_TYPE_POST_ZZAL;
			}
		} else if (post.isFilePost()) {
			if (position == 0) {
				return VIEW_TYPE_POST_FILE;
			}
		} else {	// write
			if (position == 0) {
				return VIEW_TYPE_HEADER;	// edit header
			}
		}
		return super.getItemViewType(position);
	}


	/**
	 * Number of buddy image/text and file-share steps.
	 */
	private int getOtherStepCount() {
		// Counts steps of the buddy and file-share kinds; onBindViewHolder adds this count to the
		// index, so content rows skip that many entries of step_data.
		int ret = 0;
		if(post.step_data.size() > 0) {
			for(PostContent content : post.step_data) {
				if(content.isBuddyImage() || content.isBuddyText() || content.isFileShare()) {
					ret++;
				}
			}
		}
		return ret;
	}

	private int getBasicStepCount() {
		// Counts only the step kinds that appear as content rows (image, YouTube, Rs video, URL
		// card); other kinds add no rows.
		int ret = 0;
		if(post.step_data.size() > 0) {
			for(PostContent content : post.step_data) {
				if(content.isImage() || content.isYouTubeVideo() || content.isRsVideo() || content.isUrlCardView()) {
					ret++;
				}
			}
		}
		return ret;
	}

	@Override public int getItemCount() {
		// Example: one header and step_data holding two images and one buddy text gives 1 + 2 = 3
		// rows; a zzal post always reports a single row, its header.
		int count = header_count;
		if (post != null && post.step_data != null) {
			count += getBasicStepCount();
		}

		if (post.isZzalPost()) {
			return 1;
		}
		return count;
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View view;
		Context context = viewGroup.getContext();
		switch (type) {
			case VIEW_TYPE_IMAGE_SIMPLE:
				view = LayoutInflater.from(context).inflate(R.layout.view_post_content_image_simple, viewGroup, false);
				break;
			case VIEW_TYPE_POST_FINDBUDDY:
				view = LayoutInflater.from(context).inflate(R.layout.view_post_find_buddy_header, viewGroup, false);
				break;
			case VIEW_TYPE_POST_FILE:
				view = LayoutInflater.from(context).inflate(R.layout.view_post_file_header, viewGroup, false);
				break;
			case VIEW_TYPE_POST_ZZAL:
				view = LayoutInflater.from(context).inflate(R.layout.view_post_zzal_header, viewGroup, false);
				break;
			case VIEW_TYPE_HEADER:
				view = LayoutInflater.from(context).inflate(R.layout.view_post_edit_header, viewGroup, false);
				break;
			default:
				view = LayoutInflater.from(context).inflate(R.layout.view_post_content, viewGroup, false);
				break;
		}

		// The same type value selects the holder class in initViewHolder, so each layout is always
		// paired with its own holder.
		return initViewHolder(view, type);
	}

	@Override protected RecyclerView.ViewHolder initViewHolder(View view, int type) {
		BaseViewHolder holder;

		switch (type) {
			case VIEW_TYPE_HEADER:
				editHeaderHolder = new PostEditHeaderHolder(view, activity);
				holder = editHeaderHolder;
				break;
			case VIEW_TYPE_POST_FINDBUDDY:
				buddyHeaderHolder = new PostFindBuddyHeaderHolder(view, activity);
				holder = buddyHeaderHolder;
				break;
			case VIEW_TYPE_POST_FILE:
				// The file header is the only holder given the RecyclerView, which is null when
				// one of the shorter constructors was used.
				fileHeaderHolder = new PostFileHeaderHolder(view, activity, recyclerView);
				holder = fileHeaderHolder;
				break;

			case VIEW_TYPE_POST_ZZAL:
				zzalHeaderHolder = new PostZzalHeaderHolder(view, activity);
				holder = zzalHeaderHolder;
				break;
			default:
				holder = new PostContentHolder(view);
				break;
		}
		return holder;
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
		if (post == null) return;


		// Header holders get the selectable flag before bindItem; the edit header also receives
		// the upload policy, which is null until setUploadPolicy is called.
		if(vh instanceof PostEditHeaderHolder) {
			final PostEditHeaderHolder holder = (PostEditHeaderHolder) vh;
			holder.setCollectionSelectable(collection_selectable);
			holder.bindItem(post);
			holder.setEventView(uploadPolicy, post);

		} else if (vh instanceof PostContentHolder && post.step_data != null) {
			// Maps the adapter position to step_data by subtracting the header rows, then skipping
			// the other-kind steps. Example: header_count 1, two buddy steps, position 1 gives i =
			// 0 and reads step_data[2]; the holder is told i, not the list index.
			int i = position - header_count;
			PostContent content = post.step_data.get(i + getOtherStepCount());
			((PostContentHolder) vh).setPostion(i);
			((PostContentHolder) vh).bindItem(content);
		} else if(post.isFilePost()) {
			PostFileHeaderHolder holder = (PostFileHeaderHolder) vh;
			holder.setCollectionSelectable(collection_selectable);
			holder.bindItem(post);
		} else if(post.isBuddyPost()) {
			PostFindBuddyHeaderHolder holder = (PostFindBuddyHeaderHolder) vh;
			holder.setCollectionSelectable(collection_selectable);
			holder.bindItem(post);
		} else if(post.isZzalPost()) {
			PostZzalHeaderHolder holder = (PostZzalHeaderHolder) vh;
			holder.setCollectionSelectable(collection_selectable);
			holder.bindItem(post);
		}
	}

}
