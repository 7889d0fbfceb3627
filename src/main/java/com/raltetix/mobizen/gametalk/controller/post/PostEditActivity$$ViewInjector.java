/*
 * Binds PostEditActivity's views and click handlers from a view source. inject looks up the
 * recycler view, bottom toolbar and content holder, which must exist, and five add-icon image
 * views, which may be absent. It also wires five add buttons to the activity's matching onAdd
 * methods. reset clears the view fields again.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class PostEditActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostEditActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not found, while
    // findOptionalView just gives null.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'");
    target.recycler_view = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.bottom_toolbar, "field 'bottom_toolbar'");
    target.bottom_toolbar = view;
    view = finder.findRequiredView(source, R.id.content_holder, "field 'contentView'");
    target.contentView = view;
    // These icons may be null in a layout without them, so code using iv_add_* must check for
    // null.
    view = finder.findOptionalView(source, R.id.iv_add_photo);
    target.iv_add_photo = (ImageView) view;
    view = finder.findOptionalView(source, R.id.iv_add_video);
    target.iv_add_video = (ImageView) view;
    view = finder.findOptionalView(source, R.id.iv_add_keyframe);
    target.iv_add_keyframe = (ImageView) view;
    view = finder.findOptionalView(source, R.id.iv_add_youtube);
    target.iv_add_youtube = (ImageView) view;
    view = finder.findOptionalView(source, R.id.iv_add_url);
    target.iv_add_url = (ImageView) view;
    // Each listener holds the target activity and forwards the click to the method named in the
    // description.
    view = finder.findRequiredView(source, R.id.btn_add_photo, "method 'onAddPhoto'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onAddPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_video, "method 'onAddVideo'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onAddVideo();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_keyframe, "method 'onAddKeyframe'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onAddKeyframe();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_youtube, "method 'onAddYoutube'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onAddYoutube();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_url, "method 'onAddUrl'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onAddUrl();
      }
    });
  }

  /**
   * Clears only the fields; the button listeners set in inject stay attached to their views.
   */
  public static void reset(PostEditActivity target) {
    target.recycler_view = null;
    target.bottom_toolbar = null;
    target.contentView = null;
    target.iv_add_photo = null;
    target.iv_add_video = null;
    target.iv_add_keyframe = null;
    target.iv_add_youtube = null;
    target.iv_add_url = null;
  }
}
