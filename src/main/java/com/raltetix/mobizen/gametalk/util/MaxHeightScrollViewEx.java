/*
 * A ScrollView whose measured height can be capped at a pixel limit set through setMaxHeight. With
 * no limit it measures like a plain ScrollView.
 */
package com.raltetix.mobizen.gametalk.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollViewEx extends ScrollView {
	
    /**
     * 0 means no cap. The value is compared with MeasureSpec sizes, so it is in pixels.
     */
    private int maxHeight = 0;
    private final int defaultHeight = 144;

    public MaxHeightScrollViewEx(Context context) {
        super(context);
    }

    public MaxHeightScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init is skipped in the layout editor preview.
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MaxHeightScrollViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            init(context, attrs);
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightScrollViewEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
    }

    /**
     * The new cap takes effect on the next measure pass; this method does not request a layout
     * itself.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	
        int measureHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only a spec larger than the cap is replaced, with AT_MOST the cap, even when the parent
        // asked for an exact size. A parent size of 800 with a cap of 300 measures at most 300; a
        // parent size of 200 passes unchanged, as does a spec of size 0.
        if (maxHeight != 0 && measureHeightSize > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    
}
