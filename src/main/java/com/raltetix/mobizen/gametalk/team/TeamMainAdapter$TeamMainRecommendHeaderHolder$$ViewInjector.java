/*
 * Binds the tv_more field of a TeamMainRecommendHeaderHolder to its view and clears it again; the
 * lookup is required, so a layout without that id fails with a message naming the field.
 */
package com.raltetix.mobizen.gametalk.team;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class TeamMainAdapter$TeamMainRecommendHeaderHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TeamMainAdapter.TeamMainRecommendHeaderHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tv_more'");
    target.tv_more = (TextView) view;
  }

  public static void reset(TeamMainAdapter.TeamMainRecommendHeaderHolder target) {
    target.tv_more = null;
  }
}
