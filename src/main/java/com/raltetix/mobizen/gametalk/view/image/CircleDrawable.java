/*
 * Paints a bitmap through a BitmapShader into a circle inscribed in the drawable's bounds.
 * onBoundsChange scales and centres the shader so the bitmap covers the bounds, and draw fills the
 * circle with that paint. The intrinsic size is the bitmap's size, and alpha and colour filter go
 * to the shared paint.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawn as a circle filling its bounds. The bitmap is scaled to cover the bounds and
 * centred (center crop). Subclasses draw other shapes over rectF with bitmapPaint.
 */
public class CircleDrawable extends Drawable {
    protected final Bitmap bitmap;
    protected final Paint bitmapPaint;
    protected final RectF rectF = new RectF();
    private final BitmapShader shader;

    public CircleDrawable(Resources resources, Bitmap bitmap) {
        this.bitmap = bitmap;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bitmapPaint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rectF.set(bounds);
        // The larger scale makes the bitmap cover the bounds in both directions: a 200x100 bitmap
        // in 100x100 bounds gets max(0.5, 1) = 1.
        float scale = Math.max(rectF.width() / bitmap.getWidth(), rectF.height() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centring offsets the overflow equally: in that example x = (100 - 200) / 2 = -50, so the
        // middle 100 columns show.
        matrix.postTranslate(rectF.left + (rectF.width() - bitmap.getWidth() * scale) / 2f,
                rectF.top + (rectF.height() - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        // In non-square bounds the circle takes the shorter side and sits in the centre, leaving
        // the rest clear.
        float radius = Math.min(rectF.width(), rectF.height()) / 2f;
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, bitmapPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The area outside the circle is transparent, so the drawable is never opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
