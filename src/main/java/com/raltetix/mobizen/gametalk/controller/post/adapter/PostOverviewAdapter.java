/*
 * Shows posts as overview rows with a thumbnail, supplier name, channel, age and tags; tapping a
 * row opens the post. The thumbnail comes from the first step, and the datetime and tag views
 * exist only in some row layouts.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;

public class PostOverviewAdapter extends BaseArrayAdapter<Post, PostOverviewAdapter.PostOverViewHolder> {

	public PostOverviewAdapter(ArrayList<Post> items, int layoutResId) {
		super(items, layoutResId);
	}

	@Override protected PostOverViewHolder initViewHolder(View view, int type) {
		return new PostOverViewHolder(view);
	}

	public static class PostOverViewHolder extends BaseViewHolder<Post> {
		@InjectView(R.id.iv_thumb) AsyncImageView iv_thumb;
		@InjectView(R.id.tv_title) TextView tv_title;
		@InjectView(R.id.tv_channel) TextView tv_channel;
		@InjectView(R.id.tv_datetime) @Optional TextView tv_datetime;
		@InjectView(R.id.tv_tag) @Optional TextView tv_tag;

		public PostOverViewHolder(View itemView) {
			super(itemView);
		}

		@Override public void bindItem(@Nullable final Post post) {
			tv_title.setText(post.supply_name == null ? "" : post.supply_name);

			Image image = null;
			// Thumbnail from the first step: an image or buddy image uses its own thumbnail, an Rs
			// video uses its video file's thumbnail URL, and a YouTube step builds a URL from the
			// video_thumbnail_url pattern and step_v_id. Both video cases get a fixed 480 by 360
			// size. Other kinds, or no steps, leave it null and the default drawable is shown.
			if(post.step_data_count > 0) {
				if(post.step_data.get(0).isImage() || post.step_data.get(0).isBuddyImage()) {
					image = post.step_data.get(0).getStepThumbImage();
				} else if(post.step_data.get(0).isRsVideo()) {
					image = new Image(post.step_data.get(0).video_file.thumbnail_url, 480, 360);
				} else if(post.step_data.get(0).isYouTubeVideo()) {
					String url = Phrase.from(context, R.string.video_thumbnail_url).put("id", post.step_data.get(0).step_v_id).format().toString();
					image = new Image(url, 480, 360);
				}
			}

			iv_thumb.setImage(image, context.getResources().getDrawable(R.drawable.img_thumbnail_default_3));
			CharSequence channel_name = post.channel_name;
			// With a topic, the channel line is formatted from the post_channel pattern with both
			// names; otherwise it is the bare channel name.
			if(post.topic_name != null) {
				channel_name = Phrase.from(context, R.string.post_channel)
				                     .put("channel_name", post.channel_name)
				                     .put("type_name", post.topic_name)
				                     .format();
			}
			tv_channel.setText(channel_name);

			if(tv_datetime != null) tv_datetime.setText(StringUtils.timeAgoFormat(post.create_date));
			// Tags arrive comma-separated, so "a,b" becomes "#a #b"; an empty tag string clears
			// the view, so a recycled row shows no old tags.
			if(tv_tag != null && !post.tag.isEmpty()) {
				String temp = post.tag.replace(",", " #");
				temp = "#" + temp;
				tv_tag.setText(temp);
			} else if(tv_tag != null) {
				tv_tag.setText("");
			}

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					IntentUtils.toPostView(context, post, false, true);
				}
			});
		}
	}
}
