/*
 * Click handler that stores false for the post-guide preference, then dismisses the adapter's
 * shared static popup.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        UserYoutubeHeaderAdapter.setPreferencePostGuidePopup(false);
        UserYoutubeHeaderAdapter.popup.dismiss();
    }
}
