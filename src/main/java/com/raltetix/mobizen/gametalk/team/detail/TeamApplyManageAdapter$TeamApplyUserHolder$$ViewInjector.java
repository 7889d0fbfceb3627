/*
 * Fills the eight view fields of a TeamApplyManageAdapter.TeamApplyUserHolder from its row view:
 * thumbnail, name, introduction, date, result text, reject and accept buttons, and the accept
 * container. Each lookup is required and cast to the field's type, so the row layout must hold all
 * eight ids with matching widget types. reset sets every field back to null.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class TeamApplyManageAdapter$TeamApplyUserHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, TeamApplyManageAdapter.TeamApplyUserHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'iv_thumb'");
    target.iv_thumb = (RoundedImageView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_intro, "field 'tv_intro'");
    target.tv_intro = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_result, "field 'tv_result'");
    target.tv_result = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_reject, "field 'tv_reject'");
    target.tv_reject = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_accept, "field 'tv_accept'");
    target.tv_accept = (TextView) view;
    // ll_accept is the container whose visibility the holder switches against tv_result.
    view = finder.findRequiredView(source, R.id.ll_accept, "field 'll_accept'");
    target.ll_accept = (LinearLayout) view;
  }

  public static void reset(TeamApplyManageAdapter.TeamApplyUserHolder target) {
    target.iv_thumb = null;
    target.tv_name = null;
    target.tv_intro = null;
    target.tv_date = null;
    target.tv_result = null;
    target.tv_reject = null;
    target.tv_accept = null;
    target.ll_accept = null;
  }
}
