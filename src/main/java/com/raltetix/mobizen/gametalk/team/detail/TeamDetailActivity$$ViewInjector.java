/*
 * Binds the team detail layout's views onto the matching fields of TeamDetailActivity, wires its
 * post-create button, and later clears those fields. inject looks up each view by resource id
 * through the ButterKnife Finder, casts it to the field's declared type and stores it on the
 * target. reset nulls the same seventeen fields that inject fills.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class TeamDetailActivity$$ViewInjector {
  
  /**
   * source is the object the Finder searches for the ids. Every lookup goes through
   * findRequiredView, so if the layout lacks any of these ids, injection stops with an error that
   * quotes the description string, such as "field 'tv_name'".
   */
  public static void inject(final ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.team.detail.TeamDetailActivity target, Object source) {
    
    View view_7f0d01c0;
    view_7f0d01c0 = finder.findRequiredView(source, R.id.tv_name, "field \'tv_name\'");
    target.tv_name = (TextView) view_7f0d01c0;

    
    View view_7f0d028d;
    view_7f0d028d = finder.findRequiredView(source, R.id.tv_desc, "field \'tv_desc\'");
    target.tv_desc = (TextView) view_7f0d028d;

    
    View view_7f0d01fc;
    view_7f0d01fc = finder.findRequiredView(source, R.id.tv_rank, "field \'tv_rank\'");
    target.tv_rank = (TextView) view_7f0d01fc;

    
    View view_7f0d0024;
    view_7f0d0024 = finder.findRequiredView(source, R.id.tv_post, "field \'tv_post\'");
    target.tv_post = (TextView) view_7f0d0024;

    
    View view_7f0d01c1;
    view_7f0d01c1 = finder.findRequiredView(source, R.id.tv_like, "field \'tv_like\'");
    target.tv_like = (TextView) view_7f0d01c1;

    
    View view_7f0d028e;
    view_7f0d028e = finder.findRequiredView(source, R.id.tv_user, "field \'tv_user\'");
    target.tv_user = (TextView) view_7f0d028e;

    
    View view_7f0d0081;
    view_7f0d0081 = finder.findRequiredView(source, R.id.iv_cover, "field \'iv_cover\'");
    // The cast must match the class the layout declares for this id. A plain ImageView under
    // iv_cover would throw ClassCastException here.
    target.iv_cover = (AsyncImageView) view_7f0d0081;

    
    View view_7f0d0084;
    view_7f0d0084 = finder.findRequiredView(source, R.id.iv_emblem, "field \'iv_emblem\'");
    target.iv_emblem = (AsyncImageView) view_7f0d0084;

    
    View view_7f0d0086;
    view_7f0d0086 = finder.findRequiredView(source, R.id.iv_game_1, "field \'iv_game_1\'");
    target.iv_game_1 = (AsyncImageView) view_7f0d0086;

    
    View view_7f0d0087;
    view_7f0d0087 = finder.findRequiredView(source, R.id.iv_game_2, "field \'iv_game_2\'");
    target.iv_game_2 = (AsyncImageView) view_7f0d0087;

    
    View view_7f0d0088;
    view_7f0d0088 = finder.findRequiredView(source, R.id.iv_game_3, "field \'iv_game_3\'");
    target.iv_game_3 = (AsyncImageView) view_7f0d0088;

    
    View view_7f0d00da;
    view_7f0d00da = finder.findRequiredView(source, R.id.ic_header, "field \'ic_header\'");
    target.ic_header = (LinearLayout) view_7f0d00da;

    
    View view_7f0d01e6;
    view_7f0d01e6 = finder.findRequiredView(source, R.id.rl_cover, "field \'rl_cover\'");
    target.rl_cover = (RelativeLayout) view_7f0d01e6;

    
    View view_7f0d01e9;
    view_7f0d01e9 = finder.findRequiredView(source, R.id.rl_join_team, "field \'rl_join_team\'");
    target.rl_join_team = (RelativeLayout) view_7f0d01e9;

    
    View view_7f0d0230;
    view_7f0d0230 = finder.findRequiredView(source, R.id.tv_join_team, "field \'tv_join_team\'");
    target.tv_join_team = (TextView) view_7f0d0230;

    
    View view_7f0d013c;
    view_7f0d013c = finder.findRequiredView(source, R.id.iv_more_info, "field \'iv_more_info\'");
    target.iv_more_info = (ImageView) view_7f0d013c;

    
    View view_7f0d0301;
    view_7f0d0301 = finder.findRequiredView(source, R.id.v_shadow, "field \'v_shadow\'");
    // v_shadow is declared as a plain View, so the found view is stored without a cast.
    target.v_shadow = view_7f0d0301;

    
    View view_7f0d00f4;
    // The button is not kept in any field. It is looked up only to attach a listener that forwards
    // every click to target.onPostCreate(), ignoring the clicked view.
    view_7f0d00f4 = finder.findRequiredView(source, R.id.btn_post_create, "method \'onPostCreate\'");
    view_7f0d00f4.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onPostCreate();
        }
      }
    );
  }
  
  /**
   * Clears only the view references that inject stored. The click listener on the post-create
   * button is not removed here, and target must be non-null.
   */
  public static void reset(com.raltetix.mobizen.gametalk.team.detail.TeamDetailActivity target) {
    target.tv_name = null;
    target.tv_desc = null;
    target.tv_rank = null;
    target.tv_post = null;
    target.tv_like = null;
    target.tv_user = null;
    target.iv_cover = null;
    target.iv_emblem = null;
    target.iv_game_1 = null;
    target.iv_game_2 = null;
    target.iv_game_3 = null;
    target.ic_header = null;
    target.rl_cover = null;
    target.rl_join_team = null;
    target.tv_join_team = null;
    target.iv_more_info = null;
    target.v_shadow = null;
  }
}
