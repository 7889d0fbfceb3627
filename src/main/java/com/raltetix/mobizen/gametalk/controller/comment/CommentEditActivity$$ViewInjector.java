/*
 * Binds the five views of the comment edit screen onto CommentEditActivity's fields and clears
 * them again. inject looks up each view by its layout id through the Finder, which demands that
 * the view exists, and casts it to the field's declared type. reset nulls the same five fields so
 * the activity no longer holds the views.
 */
package com.raltetix.mobizen.gametalk.controller.comment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class CommentEditActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, CommentEditActivity target, Object source)
	{
		// The text argument names the field in the error raised when the id is absent from source.
		View thumbView = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
		target.iv_thumb = ((RoundedImageView)thumbView);
		View nicknameView = finder.findRequiredView(source, R.id.tv_nickname, "field 'tv_nickname'");
		target.tv_nickname = ((TextView)nicknameView);
		View roleView = finder.findRequiredView(source, R.id.nickRoleView, "field 'nickRoleView'");
		target.nickRoleView = ((LinearLayout)roleView);
		View textView = finder.findRequiredView(source, R.id.tv_text, "field 'tv_text'");
		target.tv_text = ((EditText)textView);
		View imageView = finder.findRequiredView(source, R.id.iv_image, "field 'iv_image'");
		target.iv_image = ((AsyncImageView)imageView);
	}

	public static void reset(CommentEditActivity target)
	{
		target.iv_thumb = null;
		target.tv_nickname = null;
		target.nickRoleView = null;
		target.tv_text = null;
		target.iv_image = null;
	}
}
