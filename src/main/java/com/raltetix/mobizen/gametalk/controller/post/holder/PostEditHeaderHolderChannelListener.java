/*
 * Dialog button handler that posts a PostChannelSelectAction on the default EventBus, the same
 * event the holder's channel click sends, and then dismisses the dialog whichever button was
 * pressed.
 */
package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.content.DialogInterface;

import com.raltetix.mobizen.gametalk.event.action.PostChannelSelectAction;

import de.greenrobot.event.EventBus;

class PostEditHeaderHolderChannelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventBus.getDefault().post(new PostChannelSelectAction());
        dialog.dismiss();
    }
}
