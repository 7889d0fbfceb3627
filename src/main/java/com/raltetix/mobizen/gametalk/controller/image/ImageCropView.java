/*
 * Crop editor view. The largest box of the crop type's ratio is centred in the view, an optional
 * second box of its own ratio is centred inside it, and the bitmap is scaled to just cover the
 * box. Drags move the image and pinches zoom it about the fingers, between that cover scale and
 * four times it. Every change is clamped so that no part of the box shows past the image. The
 * outside of the box is dimmed and both boxes are outlined.
 */
package com.raltetix.mobizen.gametalk.controller.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a bitmap under a fixed crop box. The user drags and pinches the image; it always covers
 * the box. getImageX/getImageY are the image's top-left corner relative to the box (zero or
 * negative), getScale the bitmap-to-screen scale, and getCropWidth/getCropHeight the box in screen
 * pixels.
 */
public class ImageCropView extends View {
    private static final float MAX_SCALE_FACTOR = 4.0f;

    private Bitmap bitmap;
    private ImageCropType cropType;
    private final RectF cropRect = new RectF();
    private final RectF secondRect = new RectF();
    /**
     * imageX and imageY are in box coordinates, not view coordinates; minScale is the cover scale
     * that layoutCrop recomputes.
     */
    private float imageX, imageY, scale = 1.0f, minScale = 1.0f;
    private float lastX, lastY;

    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The focus is moved from view to box coordinates to match imageX and imageY.
                zoom(detector.getScaleFactor(), detector.getFocusX() - cropRect.left, detector.getFocusY() - cropRect.top);
                return true;
            }
        });
    }

    public void setCropSize(ImageCropType type) {
        this.cropType = type;
        layoutCrop();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutCrop();
    }

    public int getCropWidth() {
        return (int) cropRect.width();
    }

    public int getCropHeight() {
        return (int) cropRect.height();
    }

    public float getImageX() {
        return imageX;
    }

    public float getImageY() {
        return imageY;
    }

    public float getScale() {
        return scale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCrop();
    }

    /**
     * Fits the largest box of the type's aspect ratio into the view, centred, then fits the image
     * so that it just covers the box.
     */
    private void layoutCrop() {
        int w = getWidth(), h = getHeight();
        // Waits until the view is measured and a type with a box size is set; once it runs, each
        // of its three callers resets zoom and position.
        if (w <= 0 || h <= 0 || cropType == null || cropType.getCropBoxSize() == null) return;

        fitCentered(cropRect, cropType.getCropBoxSize(), w, h);
        Size second = cropType.getSecondCropBoxSize();
        if (second != null && second.getWidth() > 0 && second.getHeight() > 0) {
            fitCentered(secondRect, second, (int) cropRect.width(), (int) cropRect.height());
            secondRect.offset(cropRect.left, cropRect.top);
        } else {
            secondRect.setEmpty();
        }

        if (bitmap != null) {
            // Example: a 1080 by 607.5 box over a 2000 by 1000 bitmap gives max(0.54, 0.6075) =
            // 0.6075 and an image 1215 wide, so imageX = -67.5 and imageY = 0, centred.
            minScale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
            scale = minScale;
            imageX = (cropRect.width() - bitmap.getWidth() * scale) / 2;
            imageY = (cropRect.height() - bitmap.getHeight() * scale) / 2;
        }
        invalidate();
    }

    private static void fitCentered(RectF out, Size ratio, int w, int h) {
        // Tries the full width first and falls back to the full height if too tall. Example: a 16
        // by 9 ratio in 1080 by 1920 gives 1080 by 607.5, with its top at 656.25.
        float boxW = w, boxH = (float) w * ratio.getHeight() / ratio.getWidth();
        if (boxH > h) {
            boxH = h;
            boxW = (float) h * ratio.getWidth() / ratio.getHeight();
        }
        out.set((w - boxW) / 2, (h - boxH) / 2, (w + boxW) / 2, (h + boxH) / 2);
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (bitmap == null) return;
        float newScale = Math.max(minScale, Math.min(minScale * MAX_SCALE_FACTOR, scale * factor));
        // The factor actually applied after clamping the scale, so at either limit the image does
        // not shift.
        float applied = newScale / scale;
        // Keeps the bitmap point under the focus fixed: with focus 100 and imageX -50, doubling
        // gives 100 - 150 * 2 = -200.
        imageX = focusX - (focusX - imageX) * applied;
        imageY = focusY - (focusY - imageY) * applied;
        scale = newScale;
        clamp();
    }

    private void moveBy(float dx, float dy) {
        imageX += dx;
        imageY += dy;
        clamp();
    }

    /**
     * Keeps the box inside the image: the image's left/top edge never comes past the box's.
     */
    private void clamp() {
        // Needs a bitmap, and its callers check for one. Since scale never drops below minScale,
        // the image is at least as large as the box, so the allowed range is never empty.
        float imgW = bitmap.getWidth() * scale, imgH = bitmap.getHeight() * scale;
        imageX = Math.min(0, Math.max(cropRect.width() - imgW, imageX));
        imageY = Math.min(0, Math.max(cropRect.height() - imgH, imageY));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is skipped during a pinch, but the last point still advances so the
                // image does not jump when the pinch ends.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    moveBy(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues the drag from where it is.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.save();
            // Adds the box offset back because imageX and imageY are relative to the box.
            canvas.translate(cropRect.left + imageX, cropRect.top + imageY);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.restore();
        }
        // Dims everything outside the box.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
        // The side strips run only between the box's top and bottom, so no area is dimmed twice.
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, linePaint);
        if (!secondRect.isEmpty()) {
            canvas.drawRect(secondRect, linePaint);
        }
    }
}
