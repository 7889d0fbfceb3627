/*
 * Draws the bitmap with only its top edge rounded: the upper half as a rounded rectangle, the
 * lower half as a plain one.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class TopRoundRectDrawable extends RoundRectDrawable {

    private RectF topRect = new RectF();
    private RectF bottomRect = new RectF();

    public TopRoundRectDrawable(Resources resources, Bitmap bitmap, float radius) {
        super(resources, bitmap, radius);
    }

    @Override
    public void draw(Canvas canvas) {
        // Splits at rectF.bottom / 2: rectF (0, 0, 100, 80) gives top (0, 0, 100, 40) and bottom
        // (0, 40, 100, 80).
        topRect.set(rectF.left, rectF.top, rectF.right, rectF.bottom / 2f);
        bottomRect.set(rectF.left, rectF.bottom / 2f, rectF.right, rectF.bottom);

        canvas.drawRoundRect(topRect, radius, radius, bitmapPaint);
        canvas.drawRect(bottomRect, bitmapPaint);
    }

}
