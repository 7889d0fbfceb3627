/*
 * Runnable that builds and shows the recorder dialog from three fields the caller sets before
 * running it: engineCommand, isExistMobizen and packagename. The positive label reads execute when
 * the package exists and install otherwise, and both listener classes read these fields back
 * through their owner reference.
 */
package com.raltetix.mobizen.gametalk.controller.engine;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.dialog.RecordMobizenDialog;

class MobizenDialogRunnable implements Runnable {
    EngineCommand engineCommand;
    boolean isExistMobizen;
    String packagename;

    MobizenDialogRunnable() {
    }

    @Override
    public void run() {
        RecordMobizenDialog.Builder builder = new RecordMobizenDialog.Builder(AbstractEngineCommand.context);
        builder.setPositiveButton(this.isExistMobizen ? R.string.dialog_record_mobi_exec : R.string.dialog_record_mobi_install, new MobizenDialogPositiveListener(this));
        builder.setCloseButton(new MobizenDialogCloseListener(this));
        builder.create().show();
    }
}
