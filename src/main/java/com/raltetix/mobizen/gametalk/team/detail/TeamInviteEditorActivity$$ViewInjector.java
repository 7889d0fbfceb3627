/*
 * Binds the single required input field of TeamInviteEditorActivity from the source, cast to
 * EditText, and reset sets it back to null.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class TeamInviteEditorActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, TeamInviteEditorActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_input, "field 'et_input'");
    target.et_input = (EditText) view;
  }

  public static void reset(TeamInviteEditorActivity target) {
    target.et_input = null;
  }
}
