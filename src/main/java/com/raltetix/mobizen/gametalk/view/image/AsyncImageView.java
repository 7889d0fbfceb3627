/*
 * Image view that loads an Image model's url through Glide once its laid-out size is known, and
 * that exposes a checked state for drawable-state styling. setImage stores the model and requests
 * layout, onMeasure sizes the view from the image dimensions, a height ratio or a fixed height,
 * and onLayout then starts the load with the padded content size. GIF urls go through loadGif,
 * which keeps the decoded drawable and its total frame duration for startGif and getGifDuration. A
 * failed load retries once with the image's original url through the shared requestListener.
 * DRAW_BASIC_GLIDE skips both the custom measuring and the load on layout.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.util.StringUtils;

public class AsyncImageView extends ImageView implements Checkable {

    /**
     * Both layout draw types take the same custom measure and load-on-layout path, so they behave
     * the same here. DRAW_BASIC_GLIDE uses ImageView's measuring and starts no load from onLayout.
     */
    public static final int DRAW_LAYOUT_GLIDE = 0;
    public static final int DRAW_LAYOUT_PICCASO = 1;
    public static final int DRAW_BASIC_GLIDE = 2;

    private int mDrawType = DRAW_LAYOUT_GLIDE;
    protected Drawable defaultImage = null;
    protected Image image;
    /**
     * Set when the model changes or setRefreshImage is called. onLayout loads only when this flag
     * or the bounds changed, and it clears the flag.
     */
    private boolean image_changed = false;

    /**
     * Caps applied only when exactly one measure axis is unspecified. The overridden setters store
     * them here instead of passing them to ImageView.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    /**
     * When non-zero, the height is the width times this ratio, applied after the image-based
     * sizing. A positive fixHeight overrides both.
     */
    float hRatio = 0;
    int fixWidth = 0, fixHeight = 0;

    protected boolean is_checked;

    /**
     * Scale type read right after construction. It is restored after a successful load and chooses
     * the Glide crop mode in setupRequestBuilder.
     */
    private ScaleType original;

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public AsyncImageView(Context context) {
        super(context);
        init();
    }

    /**
     * Forces the next layout pass to reload even if the image and bounds are unchanged. It does
     * not request layout itself.
     */
    public void setRefreshImage(){
        image_changed = true;
    }

    public void setHeightRatio(float ratio){
        hRatio = ratio;
    }

    public void setFixHeight(int height){
        fixHeight = height;
    }

    private void init(){
        original = getScaleType();
    }

    public void setDrawType(int type){
        this.mDrawType = type;
    }

    // On failure, retries with the original image url; on success, restores the original scale type.
    RequestListener<String, GlideDrawable> requestListener = new RequestListener<String, GlideDrawable>() {

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            // Returning true below marks the failure as handled, so this request's error drawable
            // is not applied even when there is no original url. The retry targets the same view
            // and falls back to the default image.
            if(image != null && image.image_orignal_url != null){
                Glide.with(getContext()).load(image.image_orignal_url).error(defaultImage).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        setScaleType(original);
                        return false;
                    }
                }).into(target);
            }
            return true;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // Returning false lets Glide set the resource on the target as usual.
            setScaleType(original);
            return false;
        }
    };

    public void setDefaultImage(Drawable drawable) {
        defaultImage = drawable;
    }

    public void setDefaultImage(int resId) {
        defaultImage = getResources().getDrawable(resId);
    }

    public void setImage(Image Image, int resId){
        setDefaultImage(resId);
        setImage(Image);
    }

    public void setImage(Image Image, Drawable drawable){
        setDefaultImage(drawable);
        setImage(Image);
    }

    public void setImage(Image image){
        // The flag is OR-ed, so setting an equal image keeps a refresh requested by
        // setRefreshImage.
        image_changed |= (this.image == null && image != null) || (this.image != null && !this.image.equals(image));
        this.image = image;
        // A non-null image only resets the scale type and requests layout; the load itself starts
        // in onLayout.
        if(image != null){
            setScaleType(original);
            requestLayout();
        }
        else {
            // With no image the default drawable is shown unscaled inside the bounds, and any
            // pending request is cancelled.
            Glide.clear(this);
            setScaleType(ScaleType.CENTER_INSIDE);
            setImageDrawable(defaultImage);
        }
    }

    public Image getImage(){
        return image;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(mDrawType ==  DRAW_LAYOUT_GLIDE || mDrawType == DRAW_LAYOUT_PICCASO) {
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // With known image dimensions and exactly one unspecified axis, that axis follows the
            // aspect ratio with integer division. Example: a 400x300 image with width AT_MOST 800
            // and unspecified height gives 800 by 300*800/400 = 600. In all other cases the raw
            // spec sizes are used.
            if (image != null && image.image_width > 0 && image.image_height > 0) {
                if (widthMode == MeasureSpec.UNSPECIFIED && heightMode != MeasureSpec.UNSPECIFIED) {
                    heightSize = Math.min(maxHeight, heightSize);
                    widthSize = (image.image_width * heightSize) / image.image_height;
                } else if (heightMode == MeasureSpec.UNSPECIFIED && widthMode != MeasureSpec.UNSPECIFIED) {
                    widthSize = Math.min(maxWidth, widthSize);
                    heightSize = (image.image_height * widthSize) / image.image_width;
                }
            }

            // These run after the aspect step and override it. Example: width 300 with hRatio 0.5
            // gives height 150, and a positive fixHeight then replaces that 150.
            if (hRatio != 0)
                heightSize = (int) (widthSize * hRatio);
            if (fixHeight > 0)
                heightSize = fixHeight;

            setMeasuredDimension(widthSize, heightSize);
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view starts no load of its own for this type, so images appear only through explicit
        // loadImage or loadGif calls.
        if(mDrawType ==  DRAW_BASIC_GLIDE)
        {}
        else {
            if (image != null && (changed || image_changed)) {
                // The flag is cleared before the size check. A layout with zero content size
                // therefore drops a pending refresh until the bounds change.
                image_changed = false;
                // The content size excludes padding and becomes the size handed to the request
                // builder.
                final int width = right - left - getPaddingLeft() - getPaddingRight();
                final int height = bottom - top - getPaddingTop() - getPaddingBottom();
                if (width > 0 && height > 0 && !isInEditMode())
                    loadImage(image.image_url, width, height);
            }
        }
    }

    /**
     * A null url shows the given drawable at once with no request and leaves defaultImage as it
     * was. Otherwise the drawable becomes the placeholder and error image.
     */
    public void loadImage(String url, int resId) {
        if (url == null)
            setImageDrawable(getResources().getDrawable(resId));
        else {
            setDefaultImage(resId);
            loadImage(url);
        }
    }

    public void loadImage(String url, Drawable drawable) {
        if (url == null)
            setImageDrawable(drawable);
        else {
            setDefaultImage((drawable));
            loadImage(url);
        }
    }

    /**
     * Clears Glide's whole memory cache before each load, then switches to CENTER_INSIDE so the
     * placeholder is drawn unscaled. The shared listener restores the original scale type on
     * success.
     */
    public void loadImage(String url)
    {
        Glide.get(getContext()).clearMemory();
        setScaleType(ScaleType.CENTER_INSIDE);
        DrawableRequestBuilder<String> genericRequestBuilder = Glide.with(getContext()).
                load(url).
                placeholder(defaultImage).
                error(defaultImage).
                listener(requestListener).
                crossFade();
        genericRequestBuilder.into(this);
    }

    /**
     * GIF urls, as StringUtils.isGIF judges them, ignore the measured size and play through
     * loadGif with loop count -1. Other urls build a request that subclasses can change through
     * setupRequestBuilder and loadImageToTarget.
     */
    protected void loadImage(String url, int width, int height) {
        if (StringUtils.isGIF(url))
            loadGif(url, -1, defaultImage);
        else
        {
            GenericRequestBuilder genericRequestBuilder = setupRequestBuilder(url, width, height);
            loadImageToTarget(genericRequestBuilder);
        }
    }

    /**
     * When true, the view switches to CENTER_INSIDE while loading so the placeholder keeps its own
     * size. The crop mode still follows the saved original scale type.
     */
    boolean isDefaultImageRealsize = false;
    public void setDefaultImageRealsize(boolean defaultImageRealsize) {
        isDefaultImageRealsize = defaultImageRealsize;
    }
    protected GenericRequestBuilder setupRequestBuilder(String url, int width, int height) {
        Glide.get(getContext()).clearMemory();
        ScaleType scaleType = original;
        if(isDefaultImageRealsize)
            setScaleType(ScaleType.CENTER_INSIDE);
        DrawableRequestBuilder<String> genericRequestBuilder = Glide.with(getContext()).
                load(url).
                placeholder(defaultImage).
                error(defaultImage).
                listener(requestListener).
                crossFade();
        // Only CENTER_CROP and CENTER_INSIDE map to a Glide transformation here. Other scale types
        // add none.
        if(scaleType == ScaleType.CENTER_CROP)
            genericRequestBuilder.centerCrop();
        else if(scaleType == ScaleType.CENTER_INSIDE)
            genericRequestBuilder.fitCenter();
        return genericRequestBuilder;
    }

    GifDrawable gifDrawable;
    /**
     * Sets a single loop and starts only if not already running. Does nothing until a loadGif
     * request has delivered a GIF.
     */
    public void startGif(){
        if(gifDrawable != null) {
            gifDrawable.setLoopCount(1);
            if (!gifDrawable.isRunning())
                gifDrawable.start();
        }
    }

    /**
     * Sum of the last GIF's frame delays in milliseconds, for example 300 for three frames of 100
     * ms each. It keeps its old value if the last load was not a GIF.
     */
    int gifDuration;
    public int getGifDuration() { return gifDuration; }
    public void loadGif(String url, final int loop_cnt, Drawable defaultImage){
        try {
            Glide.get(getContext()).clearMemory();
            // Cleared so that startGif ignores any earlier GIF until this request delivers a new
            // one.
            gifDrawable = null;
            Glide.with(getContext()).load(url)
                    .placeholder(defaultImage)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            final Handler handler = new Handler();
                            if (resource instanceof GifDrawable) {
                                gifDrawable = (GifDrawable) resource;
                                // total duration is the sum of all frame delays
                                gifDuration = 0;
                                GifDecoder gifDecoder = gifDrawable.getDecoder();
                                for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                                    gifDuration += gifDecoder.getDelay(i);
                                }
                            }
                            return false;
                        }
                    })
                    .into(new GlideDrawableImageViewTarget(this, loop_cnt));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses to load into a different target; the base loads straight into this view.
     */
    protected void loadImageToTarget(GenericRequestBuilder genericRequestBuilder) {
        genericRequestBuilder.into(this);
    }

    /**
     * Refreshes the drawable state only on an actual change.
     */
    @Override
    public void setChecked(boolean is_checked) {
        if(this.is_checked != is_checked) {
            this.is_checked = is_checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return is_checked;
    }

    @Override
    public void toggle() {
        setChecked(!is_checked);
    }

    /**
     * Empties Glide's shared memory cache, not just the memory held by this view.
     */
    public void freeGlide() {
        Glide.get(getContext()).clearMemory();
    }

    /**
     * Rotates the decoded bitmap by a fixed angle. createBitmap with the matrix sizes the result
     * to the rotated bounds, and outWidth and outHeight are not used.
     */
    public class RotateTransformation extends BitmapTransformation {
        private float rotateRotationAngle = 0f;

        public RotateTransformation(Context context, float rotateRotationAngle) {
            super(context);
            this.rotateRotationAngle = rotateRotationAngle;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateRotationAngle);
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }

        @Override
        public String getId() {
            return "rotate" + rotateRotationAngle;
        }
    }
}
