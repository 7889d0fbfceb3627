/*
 * AsyncImageView variant that measures itself as a square and shows each loaded bitmap wrapped in
 * a CircleDrawable. Its request builder decodes a bitmap at the content size passed from the base
 * onLayout and picks the crop from the current scale type. Its target wraps that bitmap before
 * setting it on the view. The base onLayout calls both hooks, so the circle path covers the
 * non-GIF loads that layout starts.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class CircleAsyncImageView extends AsyncImageView {

    public CircleAsyncImageView(Context context) {
        super(context);
    }

    public CircleAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleAsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleAsyncImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // square view; a bounded width takes precedence over the height
        int size = 0;
        // Example: width EXACTLY 200 with height AT_MOST 500 gives 200x200. When both axes are
        // unspecified, the size stays 0.
        if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            size = heightSize;
        }
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            size = widthSize;
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected GenericRequestBuilder setupRequestBuilder(String url, int width, int height) {
        // Unlike the base builder, this one sets no placeholder, error image or listener and does
        // not clear the memory cache. override fixes the decode size to the padded content size.
        BitmapRequestBuilder genericRequestBuilder = Glide.with(getContext()).
                load(url).
                asBitmap().
                override(width, height);
        // Reads the scale type at request time, while the base builder uses the one saved at
        // construction.
        ScaleType scaleType = getScaleType();
        if(scaleType == ScaleType.CENTER_CROP)
            genericRequestBuilder = genericRequestBuilder.centerCrop();
        else if(scaleType == ScaleType.CENTER_INSIDE)
            genericRequestBuilder = genericRequestBuilder.fitCenter();
        return genericRequestBuilder;
    }

    @Override
    protected void loadImageToTarget(GenericRequestBuilder genericRequestBuilder) {
        // The target is sized to the full view including padding, but override has already fixed
        // the decode size. The bitmap is wrapped before it is shown.
        genericRequestBuilder.into(new SimpleTarget<Bitmap>(getWidth(), getHeight()) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                Drawable drawable = new CircleDrawable(getContext().getResources(), resource);
                CircleAsyncImageView.this.setImageDrawable(drawable);
            }
        });
    }
}
