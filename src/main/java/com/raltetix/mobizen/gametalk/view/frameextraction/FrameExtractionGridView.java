/*
 * A GridView subclass that adds nothing beyond the (Context, AttributeSet) constructor used for
 * layout inflation.
 */
package com.raltetix.mobizen.gametalk.view.frameextraction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FrameExtractionGridView  extends GridView{
    public FrameExtractionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
