/*
 * Supplies a ViewPager with a single page taken from the video player passed to the third
 * constructor. instantiateItem adds that player's page view to the container and returns it as the
 * page key, and destroyItem removes it again. With the other constructors the player is null, so
 * instantiateItem returns null and adds nothing. The listener interfaces and
 * OnRsVideoAdapterListener declare click and pause callbacks; the shown implementation keeps an
 * index and leaves each callback empty.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.mobizen.gametalk.controller.post.view.PostcardVideoViewSSpeed;
import com.raltetix.mobizen.gametalk.model.PostContent;

public class PostContentVideoAdapter extends PagerAdapter {
	private LayoutInflater mInflater;
	Context context;
	private PostContent postContent;
	private PostcardVideoViewSSpeed videoPlayer;


	public PostContentVideoAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		init();
	}

	public PostContentVideoAdapter (Context context, PostContent postContent) {
		super();

		this.context = context;
		this.mInflater = LayoutInflater.from(context);

		this.postContent = postContent;

		init();
	}

	public PostContentVideoAdapter(Context context, PostContent postContent, PostcardVideoViewSSpeed videoPlayer) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.postContent = postContent;
		this.videoPlayer = videoPlayer;

		init();
	}

	private void init() {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View pageView = null;

		pageView = addVideoImgView(postContent, position);
		if (pageView == null)
			return null;

		container.addView(pageView);

		return pageView;
	}

	private View addVideoImgView(PostContent postContent, int position) {
		// postContent and position do not affect the result; the page is whatever getPageView
		// returns.
		if (videoPlayer == null)
			return null;
		return videoPlayer.getPageView();
	}



	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the view itself, so an identity comparison
		// matches the page and the view.
		return view == object;
	}

	@Override
	public int getCount() {
		// Always one page, regardless of postContent.
		return 1;
	}

	public void onPause() {
	}



	public interface OnIRsVideoAdapterListener {
		void onClick();
		void onClick(String v_url);
		void onClick(String v_url, int videoIndex);
		void onPause();
	}

	public interface OnClickYoutubeListener {
		void onClick(String v_url);
	}

	public interface OnContentTouchListener {
		void onClick();
	}

	public class OnRsVideoAdapterListener implements OnIRsVideoAdapterListener {

		public int index = 0;

		public OnRsVideoAdapterListener(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onClick() {
		}

		@Override
		public void onClick(String v_url) {
		}

		@Override
		public void onClick(String v_url, int videoIndex) {
		}

		@Override
		public void onPause() {
		}
	}
}
