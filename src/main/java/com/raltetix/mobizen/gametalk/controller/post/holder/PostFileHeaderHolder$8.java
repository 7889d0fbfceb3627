package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; no event is posted.
 */
class PostFileHeaderHolder$8 implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog,
                            final int which) {

            dialog.dismiss();
        }
    }
