/*
 * A thin NoneView subclass that only keeps the context it was built with.
 */
package com.raltetix.mobizen.gametalk.view.pip.live;

import android.content.Context;

import com.raltetix.mobizen.gametalk.view.pipview.profile.NoneView;

public class PIPNoneView extends NoneView {
    Context mContext = null;

    public PIPNoneView(Context context) {
        super(context);

        mContext = context;
    }

}
