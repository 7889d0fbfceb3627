/*
 * Image view that loads a URL through Glide and shows the bitmap wrapped in a RoundRectDrawable.
 * It fills the two request hooks of SquareAsyncImageView: setupRequestBuilder builds the request
 * and loadImageToTarget runs it.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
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
import com.raltetix.gameduck.R;

public class RoundedAsyncImageView extends SquareAsyncImageView {
    private final float DEFAULT_RADIUS = 4;

    /**
     * Corner radius; the one-argument constructor reads no attributes, so there it stays 4.
     */
    private float radius = DEFAULT_RADIUS;

    public RoundedAsyncImageView(Context context) {
        super(context);
    }

    public RoundedAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleParameters(context, attrs);
    }

    public RoundedAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleParameters(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundedAsyncImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readStyleParameters(context, attrs);
    }

    private void readStyleParameters(Context context, AttributeSet attributeSet) {
        TypedArray styled = context.obtainStyledAttributes(attributeSet, R.styleable.RoundedImage);

        try {
            // Index 0 of the RoundedImage styleable, read as a float, with 4 when absent.
            radius = styled.getFloat(0,  4);
        } finally {
            styled.recycle();
        }
    }

    @Override
    protected GenericRequestBuilder setupRequestBuilder(String url, int width, int height) {
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(getContext())
                .load(url)
                .asBitmap()
                .placeholder(defaultImage)
                .error(defaultImage);

        // The scale type picks Glide's transform: CENTER_CROP crops to fill, CENTER_INSIDE maps to
        // fitCenter, and any other type resizes the bitmap to exactly width by height.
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
        // The target asks for a bitmap of the view's width and height at the moment of the call;
        // the rounded drawable then replaces what the view showed.
        builder.into(new SimpleTarget<Bitmap>(getWidth(), getHeight()) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                Drawable drawable = new RoundRectDrawable(getContext().getResources(), resource, radius);
                setImageDrawable(drawable);
            }
        });
    }
}
