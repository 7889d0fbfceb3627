/*
 * Plain ImageView subclass whose two constructors only pass through to ImageView.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RsAsyncImageView extends ImageView {
    public RsAsyncImageView(Context context) {
        super(context);
    }

    public RsAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
