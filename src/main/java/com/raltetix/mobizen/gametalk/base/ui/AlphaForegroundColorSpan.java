package com.raltetix.mobizen.gametalk.base.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A text colour whose alpha can be changed afterwards (0 transparent .. 255 opaque; the parallax
 * screens pass 256 - the bar's alpha, which counts as opaque).
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {
    private int alpha = 255;

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int color = getForegroundColor();
        ds.setColor(Color.argb(Math.min(alpha, 255), Color.red(color), Color.green(color), Color.blue(color)));
    }
}
