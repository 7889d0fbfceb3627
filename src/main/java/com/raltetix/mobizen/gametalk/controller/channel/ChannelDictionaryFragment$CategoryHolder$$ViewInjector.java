/*
 * Binds a category header holder to its views: inject looks up the spacer and the main and sub
 * category rows by id through the finder and casts each into the holder's field, and reset sets
 * the same three fields back to null.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.support.v4.widget.Space;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class ChannelDictionaryFragment$CategoryHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChannelDictionaryFragment.CategoryHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_dummy, "field 'dummySpace'");
    target.dummySpace = (Space) view;
    view = finder.findRequiredView(source, R.id.layout_dic_main_category, "field 'tab_main'");
    target.tab_main = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_dic_sub_category, "field 'tab_sub'");
    target.tab_sub = (LinearLayout) view;
  }

  public static void reset(ChannelDictionaryFragment.CategoryHolder target) {
    target.dummySpace = null;
    target.tab_main = null;
    target.tab_sub = null;
  }
}
