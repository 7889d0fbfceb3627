package com.raltetix.mobizen.gametalk.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.cache.MemImageCacheCommand;
import com.raltetix.mobizen.gametalk.model.Image;

/**
 * A RoundedImageView whose height is its width times a fixed ratio (FixedRatioImage, 0.75 by
 * default), as FixedRatioImageView measures.
 */
public class FixedRatioRoundedImageView extends RoundedImageView {
    private float ratio = 0.75f;

    public FixedRatioRoundedImageView(Context context) {
        super(context);
    }

    public FixedRatioRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleParameters(context, attrs);
    }

    public FixedRatioRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleParameters(context, attrs);
    }

    private void readStyleParameters(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FixedRatioImage);
        try {
            ratio = a.getFloat(0, 0.75f);
        } finally {
            a.recycle();
        }
    }

    /**
     * Shows the image through the shared memory cache, so a list shows an image it had before at
     * once.
     */
    public void setImageNewCache(Image image) {
        MemImageCacheCommand.getInstance(getContext(), ((FragmentActivity) getContext()).getSupportFragmentManager())
                .setImage(image, this, R.drawable.img_thumbnail_default_1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width * ratio));
    }
}
