/*
 * Copies the two required views, the invite text and the input field, from the source into
 * TeamApplyActivity's fields, casting each to its widget type; reset clears both back to null.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class TeamApplyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, TeamApplyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_invite, "field 'tv_invite'");
    target.tv_invite = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_input, "field 'et_input'");
    target.et_input = (EditText) view;
  }

  public static void reset(TeamApplyActivity target) {
    target.tv_invite = null;
    target.et_input = null;
  }
}
