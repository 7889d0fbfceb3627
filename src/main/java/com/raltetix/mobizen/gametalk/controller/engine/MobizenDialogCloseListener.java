/*
 * Close-button handler for the dialog MobizenDialogRunnable builds; a tap only dismisses that
 * dialog.
 */
package com.raltetix.mobizen.gametalk.controller.engine;

import android.content.DialogInterface;

class MobizenDialogCloseListener implements DialogInterface.OnClickListener {
    final MobizenDialogRunnable owner;

    MobizenDialogCloseListener(MobizenDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
