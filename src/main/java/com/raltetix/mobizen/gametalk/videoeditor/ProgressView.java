package com.raltetix.mobizen.gametalk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar that shows the export progress of the editor screens.
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
    }
}
