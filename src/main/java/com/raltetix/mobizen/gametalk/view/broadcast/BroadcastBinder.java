/*
 * Fills one broadcast card view from a Post: title, nickname, counts, grade image, live or time
 * label, cover, and an optional profile thumbnail. A click on the card opens the post screen. The
 * constructor injects the views once, so bindBroadcast may be called again for another Post on the
 * same view. Text and visibility are set right away. Image loading waits until the view has a
 * nonzero size, and when it does not yet, a one-shot layout listener runs it later.
 */
package com.raltetix.mobizen.gametalk.view.broadcast;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class BroadcastBinder {
	private Context context;
	private View view;
	@InjectView(R.id.iv_cover) AsyncImageView iv_cover;
	@InjectView(R.id.tv_title) TextView tv_title;
	@InjectView(R.id.tv_subtitle) @Optional TextView tv_subtitle;
	@InjectView(R.id.tv_nickname) TextView tv_nickname;
	@InjectView(R.id.tv_live) TextView tv_live;
	@InjectView(R.id.tv_time) TextView tv_time;
	@InjectView(R.id.tv_like_count) TextView tv_like_count;
	@InjectView(R.id.tv_bookmark_count) TextView tv_bookmark_count;
	@InjectView(R.id.tv_comment_count) TextView tv_comment_count;
	@InjectView(R.id.tv_read_count) TextView tv_read_count;
	@InjectView(R.id.iv_grade) AsyncImageView iv_grade;
	@InjectView(R.id.iv_thumb) @Optional AsyncImageView iv_thumb;
	@InjectView(R.id.statbar) @Optional View statbar;

	public BroadcastBinder(View view) {
		this.context = view.getContext();
		this.view = view;
		ButterKnife.inject(this, view);
	}

	public void bindBroadcast(final Post broadcast) {

		// When either dimension is still zero, the view has not been laid out, so the image calls
		// are deferred to the first global layout pass.
		if ( view.getWidth() > 0 && view.getHeight() > 0 ) {
			iv_cover.setImage(broadcast.getCover());
			if ( iv_thumb != null ) {
				iv_thumb.setImage(broadcast.user.getProfileThumb());
			}

		} else {
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {

					// The listener removes itself first so that it runs only once.
					// removeOnGlobalLayoutListener exists only from API 16, and older releases use
					// the deprecated name.
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
						view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

					iv_cover.setImage(broadcast.getCover());
					if ( iv_thumb != null ) {
						iv_thumb.setImage(broadcast.user.getProfileThumb());
					}

				}
			});
		}

		tv_title.setText(broadcast.supply_name);
		tv_nickname.setText(broadcast.user.nick_name);

		if ( tv_subtitle != null ) {
			tv_subtitle.setText(broadcast.channel_name);
		}

		// supply_time is multiplied by 1000 before formatting. For example, 90 becomes 90000,
		// which is passed to secToTime.
		tv_time.setText(StringUtils.secToTime(broadcast.supply_time * 1000L));

		tv_like_count.setText(String.valueOf(broadcast.like_count));
		tv_bookmark_count.setText(String.valueOf(broadcast.bookmark_count));
		tv_comment_count.setText(String.valueOf(broadcast.comment_count));
		// Live posts show the current viewer count in place of the read count.
		tv_read_count.setText(String.valueOf(broadcast.isLive() ? broadcast.live_viewer_count : broadcast.read_count));

		final Image level = broadcast.user.getLevel();
		iv_grade.setImage(level);
		// Without a level image, the grade view is removed from the layout.
		iv_grade.setVisibility(level == null ? View.GONE : View.VISIBLE);

		boolean is_live = broadcast.isLive();

		// Layouts with a status bar color it by live state and use GONE, so the hidden label frees
		// its space. Layouts without one use INVISIBLE, which keeps the label's space reserved.
		if ( statbar != null ) {
			statbar.setBackgroundResource(broadcast.isLive() ? R.color.seoul : R.color.jeongeup);
			tv_live.setVisibility(is_live ? View.VISIBLE : View.GONE);
			tv_time.setVisibility(is_live ? View.GONE : View.VISIBLE);
		} else {
			tv_live.setVisibility(is_live ? View.VISIBLE : View.INVISIBLE);
			tv_time.setVisibility(is_live ? View.INVISIBLE : View.VISIBLE);
		}

		// Each call replaces the click listener, so the card opens the most recently bound Post.
		// The false and true flags are passed through to IntentUtils.toPostView as they are.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.toPostView(context, broadcast, false, true);
			}
		});

	}

}
