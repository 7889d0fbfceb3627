/*
 * Binds the views of LiveFragment. inject first runs the RecyclerFragment binding. It then looks
 * up the broadcast_live button, stores it in broadcast, and routes its clicks to broadCastClick.
 * reset runs the parent reset, then clears broadcast.
 */
package com.raltetix.mobizen.gametalk.controller.live;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.raltetix.core.base.ui.RecyclerFragment$$ViewInjector;
import com.raltetix.gameduck.R;

public class LiveFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.raltetix.mobizen.gametalk.controller.live.LiveFragment target, Object source) {
    RecyclerFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView throws if the id is missing, and the description string names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.broadcast_live, "field 'broadcast' and method 'broadCastClick'");
    target.broadcast = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.broadCastClick();
        }
      });
  }

  public static void reset(com.raltetix.mobizen.gametalk.controller.live.LiveFragment target) {
    RecyclerFragment$$ViewInjector.reset(target);
    target.broadcast = null;
  }
}
