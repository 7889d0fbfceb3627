/*
 * Glide-backed image view built on AsyncImageView that shows each loaded bitmap through a
 * TopRoundRectDrawable, so only the top corners are rounded. setupRequestBuilder builds the
 * request, and loadImageToTarget runs it and wraps the result.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class TopRoundedAsyncImageView extends AsyncImageView {

    /**
     * Fixed radius of 5; no constructor reads a style attribute for it.
     */
    private float radius = 5;

    public TopRoundedAsyncImageView(Context context) {
        super(context);
    }

    public TopRoundedAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopRoundedAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopRoundedAsyncImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected GenericRequestBuilder setupRequestBuilder(String url, int width, int height) {
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(getContext())
                .load(url)
                .asBitmap()
                .placeholder(defaultImage)
                .error(defaultImage);

        // CENTER_CROP and CENTER_INSIDE map to Glide's centerCrop and fitCenter; any other scale
        // type falls back to an exact width by height resize.
        ImageView.ScaleType resizeType = getScaleType();
        if (resizeType == ImageView.ScaleType.CENTER_CROP) {
            request.centerCrop();
        } else if (resizeType == ImageView.ScaleType.CENTER_INSIDE){
            request.fitCenter();
        } else {
            request.override(width, height);
        }
        return request;
    }

    @Override
    protected void loadImageToTarget(GenericRequestBuilder builder) {
        // The bitmap is requested at the view's current size, then wrapped with the fixed radius
        // and set as the drawable.
        builder.into(new SimpleTarget<Bitmap>(getWidth(), getHeight()) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                Drawable drawable = new TopRoundRectDrawable(getContext().getResources(), resource, radius);
                setImageDrawable(drawable);
            }
        });
    }
}
