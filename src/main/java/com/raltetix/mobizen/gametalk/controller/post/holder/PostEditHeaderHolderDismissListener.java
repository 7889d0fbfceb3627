/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed, and posts no
 * event.
 */
package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.content.DialogInterface;

class PostEditHeaderHolderDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
