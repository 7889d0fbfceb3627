package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; the post is left unchanged.
 */
class PostFileHeaderHolder$10 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog,
                        final int which) {

        dialog.dismiss();
    }
}
