/*
 * Shows up to four remote images in a two-by-two grid of ImageViews inside this FrameLayout, with
 * optional divider lines and an optional rounded-rectangle clip and border. setImage stores the
 * list, updateImageViewLayout hides the cells that count does not use, and setImageView loads each
 * picture through Glide. dispatchDraw draws the children first, then grid lines chosen by
 * images.size(), then the DST_IN mask bitmap and the border. makeMask builds the mask from the
 * measured size, so it is rebuilt from onSizeChanged and from a one-shot global layout listener.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.Image;

import java.util.ArrayList;

public class GridImageView extends FrameLayout {

    /**
     * Vertical container holding topLayout and bottomLayout, two horizontal rows that share the
     * height equally by weight 1.
     */
    private LinearLayout layout;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;

    /**
     * Four cells in reading order: indices 0 and 1 sit in the top row, 2 and 3 in the bottom row.
     */
    private ImageView[] imageViews;

    /**
     * Bitmap of the view's size holding an opaque rounded rectangle; null until makeMask runs with
     * a nonzero measured size.
     */
    @Nullable
    private Bitmap maskBitmap;

    private Paint maskPaint;
    private Paint borderPaint;
    private Paint gridLinePaint;
    /**
     * Set only from XML; while false, no mask or border is drawn, even after setBorder.
     */
    private boolean isDrawMask = false;

    private RectF maskRect;

    private float radius;

    /**
     * -1 means no border, and initBorderPaint then leaves borderPaint null; gridLineWidth uses the
     * same convention.
     */
    private int borderWidth = -1;
    private int borderColor;
    private int gridLineWidth = -1;
    private int gridLineColor;

    private int defImageResId;

    /**
     * Last list passed to setImage; its size selects both which cells are visible and which grid
     * lines dispatchDraw draws.
     */
    private ArrayList<Image> images;

    public GridImageView(Context context) {
        super(context);
        init(context, null);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Shared by all three constructors. Reads the styled attributes, builds the paints from them,
     * then creates the child views and registers the layout listener that builds the first mask.
     */
    public void init(Context context, AttributeSet attrs) {
        setDrawingCacheEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // A software layer gives this view its own offscreen bitmap, so the DST_IN mask drawn
            // in dispatchDraw clears the corners of this view's pixels to transparent.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.GridImageView, 0, 0);
            try {
                // Indices of the GridImageView styleable: 1 enables the mask, and only then are 0
                // (radius), 3 (border width) and 2 (border color) read; 5 and 4 give grid line
                // width and color in every case.
                isDrawMask = a.getBoolean(1, false);
                if (isDrawMask) {
                    radius = a.getDimensionPixelSize(0, 0);
                    borderWidth = a.getDimensionPixelSize(3, -1);
                    borderColor = a.getColor(2, 0);
                }

                gridLineWidth = a.getDimensionPixelSize(5, -1);
                gridLineColor = a.getColor(4, 0);
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }

        initMaskPaint();
        initBorderPaint(borderWidth, borderColor);
        initGridLinePaint(gridLineWidth, gridLineColor);

        initViews(context);
        registerMeasure();
    }

    private void initViews(Context context) {
        layout = new LinearLayout(context);
        topLayout = new LinearLayout(context);
        bottomLayout = new LinearLayout(context);

        int wrap_content = LayoutParams.WRAP_CONTENT;
        // Each row and each cell has weight 1, so a row's width is shared among its visible cells,
        // and a GONE cell hands its share to the other cell in the row.
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(wrap_content, wrap_content, 1f));
        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(wrap_content, wrap_content, 1f));

        layout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

        layout.addView(topLayout);
        layout.addView(bottomLayout);
        addView(layout);

        imageViews = new ImageView[4];
        LinearLayout.LayoutParams layoutParams;
        for (int i = 0; i < imageViews.length; i++) {
            layoutParams = new LinearLayout.LayoutParams(wrap_content, wrap_content, 1);
            imageViews[i] = new ImageView(getContext());
            imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews[i].setLayoutParams(layoutParams);
            imageViews[i].setVisibility(View.VISIBLE);

            if (i < 2) {
                topLayout.addView(imageViews[i]);
            } else {
                bottomLayout.addView(imageViews[i]);
            }
        }
    }

    private void initMaskPaint() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setAntiAlias(true);
        // DST_IN keeps existing pixels only where the source has alpha, so drawing the mask bitmap
        // over the children erases everything outside its rounded rectangle.
        maskPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.DST_IN ));
    }

    /**
     * Replaces the grid line paint; a width of -1 removes the lines. New values show at the next
     * draw.
     */
    public void setGridLine(@Px int gridLineWidth, @ColorInt int gridLineColor) {
        this.gridLineWidth = gridLineWidth;
        this.gridLineColor = gridLineColor;

        initGridLinePaint(this.gridLineWidth, this.gridLineColor);
    }

    private void initGridLinePaint(int gridLineWidth, int gridLineColor) {
        // A width of 0 still builds a paint, which Android strokes as a one-pixel hairline.
        if (gridLineWidth == -1f) {
            gridLinePaint = null;
            return;
        }

        gridLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridLinePaint.setAntiAlias(true);
        gridLinePaint.setStyle(Paint.Style.STROKE);
        gridLinePaint.setColor(gridLineColor);
        gridLinePaint.setStrokeWidth(gridLineWidth);
    }

    /**
     * Replaces the border paint; a width of -1 removes it. The border is drawn only when the mask
     * is enabled.
     */
    public void setBorder(@Px int borderWidth, @ColorInt int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;

        initBorderPaint(this.borderWidth, this.borderColor);
    }

    private void initBorderPaint(int borderWidth, int borderColor) {
        if (borderWidth == -1f) {
            borderPaint = null;
            return;
        }

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * Builds a mask bitmap for the current measured size and swaps it into maskBitmap. Returns
     * early if the mask is disabled or the view is not yet measured, which is why onSizeChanged
     * and the layout listener both call it.
     */
    public void makeMask() {
        if(!isDrawMask) {
            return;
        }

        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            int width, height;

            width = getMeasuredWidth();
            height = getMeasuredHeight();
            // Integer division insets the rectangle by half the border so the stroke in
            // dispatchDraw stays inside the view: width 4 gives gap 2 and a rect of (2, 2, w-2,
            // h-2), while the unset width -1 gives -1/2 == 0, the full view.
            float gap = borderWidth / 2;
            maskRect = new RectF(gap, gap, width - gap, height - gap);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // Opaque white. Only its alpha matters to DST_IN.
            paint.setColor(Color.WHITE);

            canvas.drawRoundRect(maskRect, radius, radius, paint);

            canvas.save();

            // The previous mask is recycled to release its pixel memory before maskBitmap points
            // at the new one.
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }
            maskBitmap = bitmap;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so that the lines and the mask cover the loaded images.
        super.dispatchDraw(canvas);
        if(images != null && gridLinePaint != null) {
            int imageSize = images.size();
            // Two images sit side by side, so one full-height line at half width separates them.
            // With three, the top cell spans the whole row, so the vertical line runs only through
            // the bottom half and a horizontal line crosses the middle.
            if(imageSize == 2) {
                //세로로 한개 그린다
                canvas.drawLine(canvas.getWidth()/2, 0, canvas.getWidth()/2, canvas.getHeight(), gridLinePaint);
            } else if(imageSize == 3) {

                // 상하 ㅣ 그리고 하 가로질러 하나 그림
                canvas.drawLine(canvas.getWidth()/2, canvas.getHeight()/2, canvas.getWidth()/2, canvas.getHeight(), gridLinePaint);
                canvas.drawLine(0, canvas.getHeight()/2, canvas.getWidth(), canvas.getHeight()/2, gridLinePaint);
            } else if(imageSize >= 4) {
                // Four or more images fill every cell, so both lines run full length and form a
                // cross.
                canvas.drawLine(canvas.getWidth()/2, 0, canvas.getWidth()/2, canvas.getHeight(), gridLinePaint);
                canvas.drawLine(0, canvas.getHeight()/2, canvas.getWidth(), canvas.getHeight()/2, gridLinePaint);
            }

        }

        // The mask comes after the grid lines, so the lines are clipped to the rounded shape too;
        // the border is drawn last, unmasked, along the same rectangle.
        if (isDrawMask && maskBitmap != null && maskPaint != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            if(borderPaint != null) {
                canvas.drawRoundRect(maskRect, radius, radius, borderPaint);
            }
        }
    }

    /**
     * Drawable shown in cell 0 for an empty list and given to Glide as placeholder and error
     * image; set it before setImage, because each load reads it when the load starts.
     */
    public void setPlaceHolderImageResId(@DrawableRes int resId) {
        this.defImageResId = resId;
    }

    /**
     * Wraps a single image in a one-element list.
     */
    public void setImage(Image image) {
        ArrayList<Image> list = new ArrayList<>();
        list.add(image);

        setImage(list);
    }

    /**
     * Visibility is set before loading so the grid changes shape at once. With three images,
     * images 0, 1 and 2 go to cells 0, 2 and 3, and cell 0 fills the top row because cell 1 is
     * GONE. From four images up, only the first four are shown. The list must be non-null, since
     * size() is called on it.
     */
    public void setImage(ArrayList<Image> images) {
        this.images = images;

        updateImageViewLayout();

        switch (images.size()) {
            case 0:
                imageViews[0].setImageResource(defImageResId);
                break;
            case 1:
                setImageView(images.get(0), imageViews[0]);
                break;
            case 2:
                setImageView(images.get(0), imageViews[0]);
                setImageView(images.get(1), imageViews[1]);
                break;
            case 3:
                setImageView(images.get(0), imageViews[0]);
                setImageView(images.get(1), imageViews[2]);
                setImageView(images.get(2), imageViews[3]);
                break;
            default:
                for (int index = 0; index < imageViews.length; index++) {
                    setImageView(images.get(index), imageViews[index]);
                }
                break;
        }
    }

    private void setImageView(Image image, final ImageView imageView) {

        Glide.get(getContext()).clearMemory();

        // The target is bound to this cell, so a new load into the same ImageView replaces the one
        // Glide had running for it.
        Glide.with(getContext())
                .load(image.image_url)
                .asBitmap()
                .placeholder(defImageResId)
                .error(defImageResId)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        imageView.setImageBitmap(resource);

                    }
                });
    }

    /**
     * Does nothing while images is null. Zero and one image both show only cell 0; three hides
     * cell 1 so that cell 0 fills the top row.
     */
    public void updateImageViewLayout() {
        if (images != null) {
            switch (images.size()) {
                case 0:
                case 1:
                    imageViews[0].setVisibility(View.VISIBLE);
                    imageViews[1].setVisibility(View.GONE);
                    imageViews[2].setVisibility(View.GONE);
                    imageViews[3].setVisibility(View.GONE);
                    break;
                case 2:
                    imageViews[0].setVisibility(View.VISIBLE);
                    imageViews[1].setVisibility(View.VISIBLE);
                    imageViews[2].setVisibility(View.GONE);
                    imageViews[3].setVisibility(View.GONE);
                    break;
                case 3:
                    imageViews[0].setVisibility(View.VISIBLE);
                    imageViews[1].setVisibility(View.GONE);
                    imageViews[2].setVisibility(View.VISIBLE);
                    imageViews[3].setVisibility(View.VISIBLE);
                    break;
                default:
                    for (ImageView imageView : imageViews) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds the mask each time the view gets a new nonzero size, so the rounded shape follows
     * the current bounds.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (w > 0 && h > 0) {
            makeMask();
        }
    }

    /**
     * Registers a global layout listener that removes itself on its first callback and then builds
     * the mask once the view has been laid out.
     */
    private void registerMeasure() {
        final ViewTreeObserver treeObserver = getViewTreeObserver();
        if (treeObserver != null && treeObserver.isAlive()) {
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver observer = treeObserver;
                    // The observer captured at registration can stop being alive once the view is
                    // attached to a window; the view's current observer is then used to remove the
                    // listener.
                    if (!observer.isAlive()) {
                        observer = getViewTreeObserver();
                    }

                    if (observer != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            observer.removeOnGlobalLayoutListener(this);
                        } else {
                            observer.removeGlobalOnLayoutListener(this);
                        }
                    }

                    // Runs after the listener is removed; if the view still has no measured size,
                    // makeMask returns early and onSizeChanged builds the mask later.
                    makeMask();
                }
            };
            treeObserver.addOnGlobalLayoutListener(listener);
        }
    }
}
