/*
 * ImageView that keeps a fixed proportion between its sides, taking the ratio from layout
 * attributes or setRatio. An EXACTLY width sets the height to width times ratio; failing that, an
 * EXACTLY height sets the width to height times ratio. Without an exact side, ImageView measures
 * first and its result is then overwritten with the spec sizes.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raltetix.gameduck.R;

public class FixedRatioImageView extends ImageView {

    /**
     * Matches the attribute fallback, so every constructor starts at 0.75 unless the layout sets a
     * value.
     */
    private float ratio = 0.75f;

    public FixedRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleParameters(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixedRatioImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readStyleParameters(context, attrs);
    }

    public FixedRatioImageView(Context context) {
        super(context);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readStyleParameters(Context context, AttributeSet attributeSet) {
        // Index 0 is the only styleable entry read. The finally block recycles the array on every
        // path.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FixedRatioImage);
        try {
        	ratio = a.getFloat(0, 0.75f);
        } finally {
            a.recycle();
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Example: width EXACTLY 200 with ratio 0.75 gives 200x150. With only height EXACTLY 200,
        // the result is 150x200, since the factor is not inverted for the width.
        if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.EXACTLY) {
                heightSize = (int) (widthSize * ratio);
            } else {    // heightMode == MeasureSpec.EXACTLY
                widthSize = (int) (heightSize * ratio);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // Replaces ImageView's measurement too, so AT_MOST and UNSPECIFIED sizes are taken exactly
        // as given.
        setMeasuredDimension(widthSize, heightSize);
    }
}
