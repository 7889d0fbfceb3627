package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; no post or view state changes.
 */
class PostFindBuddyHeaderHolder$17 implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
