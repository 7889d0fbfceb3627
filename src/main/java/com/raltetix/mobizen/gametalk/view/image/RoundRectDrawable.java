/*
 * CircleDrawable variant that fills the inherited rectF with bitmapPaint as a rectangle whose
 * corners have the given radius in both directions.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class RoundRectDrawable extends CircleDrawable{

    protected final float radius;

    public RoundRectDrawable(Resources resources, Bitmap bitmap, float radius) {
        super(resources, bitmap);
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rectF, radius, radius, bitmapPaint);
    }
}
