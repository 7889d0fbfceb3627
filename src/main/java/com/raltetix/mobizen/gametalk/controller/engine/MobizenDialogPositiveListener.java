/*
 * Positive-button handler for MobizenDialogRunnable's dialog, reading the owner's isExistMobizen
 * and packagename. If the package is installed, its launcher activity starts in a new task.
 * Otherwise the store page opens, followed by the activity of the owning command's intent. Either
 * way the dialog is dismissed.
 */
package com.raltetix.mobizen.gametalk.controller.engine;

import android.content.DialogInterface;
import android.content.Intent;

class MobizenDialogPositiveListener implements DialogInterface.OnClickListener {
    final MobizenDialogRunnable owner;

    MobizenDialogPositiveListener(MobizenDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent launchIntent;
        if (this.owner.isExistMobizen) {
            launchIntent = AbstractEngineCommand.context.getPackageManager().getLaunchIntentForPackage(this.owner.packagename);
            // A package without a launcher activity yields null, and then nothing starts.
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AbstractEngineCommand.context.startActivity(launchIntent);
            }
        } else {
            EngineCommand.moveToMarket(this.owner.packagename);
            launchIntent = this.owner.engineCommand.intent;
            AbstractEngineCommand.context.startActivity(launchIntent);
        }
        dialog.dismiss();
    }
}
