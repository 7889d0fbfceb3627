/*
 * Dismisses the dialog whose button was clicked, whichever button it was.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.content.DialogInterface;

class ExchangeItemDismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
