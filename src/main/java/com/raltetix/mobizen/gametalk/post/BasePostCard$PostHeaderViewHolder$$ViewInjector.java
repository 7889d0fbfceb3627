/*
 * Binds a post header's child views into a BasePostCard.PostHeaderViewHolder and clears them
 * again. Each id is looked up optionally, so a missing view leaves its field null and its listener
 * is skipped. Clicks go to two handlers: the avatar thumbnail and the nickname both call
 * onAuthorProfile, while the channel thumbnail and the channel name both call onActionChannel.
 * reset nulls each bound field, but the listeners stay on the views.
 */
package com.raltetix.mobizen.gametalk.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class BasePostCard$PostHeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BasePostCard.PostHeaderViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.iv_thumb);
    target.iv_thumb = (RoundedImageView) view;
    // findOptionalView may return null, and calling setOnClickListener on null would throw. Each
    // listener is therefore added only when its view is present.
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // The author profile is reachable from two views, this thumbnail and the nickname text
          // below, so the layout may drop either one without losing the action.
          target.onAuthorProfile();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.iv_channel_thumb);
    target.iv_channel_thumb = (AsyncImageView) view;
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // The channel action is likewise wired to both the channel thumbnail and the channel
          // name text.
          target.onActionChannel();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.tv_nickname);
    target.tv_nickname = (TextView) view;
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onAuthorProfile();
        }
      });
    }
    // From here down the views get no listeners. They are only bound for the holder to fill in or
    // hide.
    view = finder.findOptionalView(source, R.id.nickRoleView);
    target.nickRoleView = (ImageView) view;
    view = finder.findOptionalView(source, R.id.tv_channel);
    target.tv_channel = (TextView) view;
    if (view != null) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onActionChannel();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.tv_channelcategory);
    target.tv_channelcategory = (TextView) view;
    view = finder.findOptionalView(source, R.id.iv_dot);
    target.iv_dot = (ImageView) view;
    view = finder.findOptionalView(source, R.id.v_line);
    target.v_line = (View) view;
    view = finder.findOptionalView(source, R.id.iv_emblem);
    target.iv_emblem = (AsyncImageView) view;
    view = finder.findOptionalView(source, R.id.tv_team_name);
    target.tv_team_name = (TextView) view;
    view = finder.findOptionalView(source, R.id.ll_post_team_info);
    target.ll_post_team_info = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.layout_post_header);
    target.layout_post_header = (RelativeLayout) view;
    // The post card's own injector also binds this id. This lookup searches only the header's
    // source, so the two fields can hold different views.
    view = finder.findOptionalView(source, R.id.layout_from);
    target.layout_from = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.tv_from);
    target.tv_from = (TextView) view;
    view = finder.findOptionalView(source, R.id.border_from);
    target.border_from = (View) view;
  }

  /**
   * This nulls the same fields inject sets, so a header holder whose layout is gone no longer
   * keeps those views.
   */
  public static void reset(BasePostCard.PostHeaderViewHolder target) {
    target.iv_thumb = null;
    target.iv_channel_thumb = null;
    target.tv_nickname = null;
    target.nickRoleView = null;
    target.tv_channel = null;
    target.tv_channelcategory = null;
    target.iv_dot = null;
    target.v_line = null;
    target.iv_emblem = null;
    target.tv_team_name = null;
    target.ll_post_team_info = null;
    target.layout_post_header = null;
    target.layout_from = null;
    target.tv_from = null;
    target.border_from = null;
  }
}
