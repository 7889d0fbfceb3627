/*
 * Binds BadgeSelectFragment's views. inject first runs the RecyclerFragment binding for the
 * inherited list views, then sets the title and description fields. It wires the cancel button to
 * onClickCancel and the change button to onClickUpdate; reset undoes both the inherited and the
 * fragment's own field bindings.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector;
import com.raltetix.gameduck.R;

public class BadgeSelectFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final BadgeSelectFragment target, Object source)
  {
    RecyclerFragment$$ViewInjector.inject(finder, target, source);
    View view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = ((TextView)view);
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
    target.tv_desc = ((TextView)view);
    // The click listeners hold the target fragment, which is why it is final; reset does not
    // remove them.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View p0)
      {
        target.onClickCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_change, "method 'onClickUpdate'");
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View p0)
      {
        target.onClickUpdate();
      }
    });
  }

  public static void reset(BadgeSelectFragment target)
  {
    RecyclerFragment$$ViewInjector.reset(target);
    target.tv_title = null;
    target.tv_desc = null;
  }
}
