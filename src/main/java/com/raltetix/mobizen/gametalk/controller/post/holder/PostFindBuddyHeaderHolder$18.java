package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.content.DialogInterface;

import com.raltetix.mobizen.gametalk.event.action.PostPageSelectAction;

import de.greenrobot.event.EventBus;

/**
 * Discards the buddy content, then opens page selection. conditionTextAllClear runs before
 * invisible because clearing reveals rows that invisible hides again.
 */
class PostFindBuddyHeaderHolder$18 implements DialogInterface.OnClickListener {
  /**
   * Must be set before the dialog is clicked; every step below goes through it.
   */
  PostFindBuddyHeaderHolder holder;

  @Override
  public void onClick(DialogInterface dialog, int which) {
    holder.post.supply_name = "";
    holder.post.supply_desc = "";
    holder.post.step_data.clear();
    holder.img_buddy_cover.setImageBitmap(null);
    holder.img_buddy_cover.destroyDrawingCache();
    holder.et_title.setText("");
    holder.et_desc.setText("");
    holder.conditionTextAllClear();
    holder.invisible();
    EventBus.getDefault().post(new PostPageSelectAction());
    dialog.dismiss();
  }
}
