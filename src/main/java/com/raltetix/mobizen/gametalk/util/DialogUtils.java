package com.raltetix.mobizen.gametalk.util;

import android.content.Context;
import android.content.DialogInterface;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.UserBlockEvent;

public class DialogUtils {

    /**
     * Asks before blocking event.user_idx; confirming sends the request and the answer comes back
     * as the given event. Blocked users are listed (and unblocked) in the hide list.
     */
    public static GameDuckDialog getUserBlockDialog(Context context, final UserBlockEvent event) {
        return new GameDuckDialog.Builder(context)
                .setTitle(R.string.post_menu_user_block)
                .setMessage(R.string.dialog_user_block_msg)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Requestor.userHide(event.user_idx, event);
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .create();
    }
}
