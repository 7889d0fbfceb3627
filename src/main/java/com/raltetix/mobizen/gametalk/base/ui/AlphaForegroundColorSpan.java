package com.raltetix.mobizen.gametalk.base.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A text colour whose alpha can be changed afterwards. The parallax screens pass 256 - the bar's
 * alpha, so the title fades in with the bar: 256 (bar clear) is transparent, 1 (bar filled) opaque.
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {
    private int alpha = 1;

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int color = getForegroundColor();
        ds.setColor(Color.argb(256 - alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
