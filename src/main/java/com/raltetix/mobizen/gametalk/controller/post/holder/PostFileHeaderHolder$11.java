package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.content.DialogInterface;

import com.raltetix.mobizen.gametalk.event.action.PostChannelSelectAction;

import de.greenrobot.event.EventBus;

/**
 * Requests channel selection through PostChannelSelectAction, then dismisses the dialog.
 */
class PostFileHeaderHolder$11 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog,
                        final int which) {
        EventBus.getDefault().post(new PostChannelSelectAction());
        dialog.dismiss();
    }
}
