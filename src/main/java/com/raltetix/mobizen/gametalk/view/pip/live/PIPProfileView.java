/*
 * A thin ProfileView subclass that keeps its construction context in a private field and adds
 * nothing else.
 */
package com.raltetix.mobizen.gametalk.view.pip.live;

import android.content.Context;

import com.raltetix.mobizen.gametalk.view.pipview.profile.ProfileView;

public class PIPProfileView extends ProfileView {
    private Context context;

    public PIPProfileView(Context context) {
        super(context);
        this.context = context;
    }
}
