/*
 * Binds the view fields of a PostCardFile from a layout source through a ButterKnife Finder, and
 * clears them again in reset. inject runs the BasePostCard binding first, so the superclass fields
 * are set before these, and reset keeps the same order. Only tv_title is required. The other seven
 * lookups use findOptionalView and can leave their fields null, which PostCardFile checks before
 * using most of them.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class PostCardFile$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final PostCardFile target, Object source)
	{
		// The superclass binding runs first, so a required view missing from the base layout fails
		// before any lookup below.
		BasePostCard$$ViewInjector.inject(finder, target, source);
		View view;
		view = finder.findOptionalView(source, R.id.iv_cover);
		view = (AsyncImageView) view;
		target.iv_cover = (AsyncImageView) view;

				// This is the only required view; the "field 'tv_title'" text is the description
				// the Finder reports when the view is absent.
				view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
		view = (TextView) view;
		target.tv_title = (TextView) view;

				view = finder.findOptionalView(source, R.id.ll_file_content);
		view = (LinearLayout) view;
		target.ll_file_content = (LinearLayout) view;

				// v_under_line is declared as a plain View, so it needs no cast.
				view = finder.findOptionalView(source, R.id.v_under_line);
		target.v_under_line = view;

				view = finder.findOptionalView(source, R.id.layout_coverimg);
		view = (FrameLayout) view;
		target.layout_coverimg = (FrameLayout) view;

				view = finder.findOptionalView(source, R.id.iv_arrow);
		view = (ImageView) view;
		target.iv_arrow = (ImageView) view;

				view = finder.findOptionalView(source, R.id.img_skin_360);
		view = (ImageView) view;
		target.img_skin_360 = (ImageView) view;

				view = finder.findOptionalView(source, R.id.tv_desc);
		view = (TextView) view;
		target.tv_desc = (TextView) view;

			}

	public static void reset(PostCardFile target)
	{
		// Each field set in inject is nulled here after the base reset, so the card holds no views
		// once it is unbound.
		BasePostCard$$ViewInjector.reset(target);
		target.iv_cover = null;
		target.tv_title = null;
		target.ll_file_content = null;
		target.v_under_line = null;
		target.layout_coverimg = null;
		target.iv_arrow = null;
		target.img_skin_360 = null;
		target.tv_desc = null;
	}
}
