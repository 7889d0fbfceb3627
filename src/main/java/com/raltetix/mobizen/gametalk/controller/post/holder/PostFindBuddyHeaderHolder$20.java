package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.content.DialogInterface;

import com.raltetix.mobizen.gametalk.event.action.PostChannelSelectAction;

import de.greenrobot.event.EventBus;

/**
 * Opens channel selection, then dismisses. Unlike the toolbar path, this skips the focusable
 * check.
 */
class PostFindBuddyHeaderHolder$20 implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
    EventBus.getDefault().post(new PostChannelSelectAction());
    dialog.dismiss();
  }
}
