package com.raltetix.mobizen.gametalk.view.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An AsyncImageView as tall as it is wide; an exact height that is smaller (set by the code) gives
 * the side.
 */
public class SquareAsyncImageView extends AsyncImageView {

    public SquareAsyncImageView(Context context) {
        super(context);
    }

    public SquareAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareAsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareAsyncImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
            width = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(width, width);
    }
}
