package com.raltetix.core.base.ui;

import butterknife.ButterKnife;

/**
 * RecyclerDialogFragment binds no views of its own: it hands on to BaseSelectDialog's injector.
 */
public class RecyclerDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecyclerDialogFragment target, Object source) {
    BaseSelectDialog$$ViewInjector.inject(finder, target, source);
  }

  public static void reset(RecyclerDialogFragment target) {
    BaseSelectDialog$$ViewInjector.reset(target);
  }
}
