/*
 * Progress callback; PercentProgress calls it with a whole percentage.
 */
package com.raltetix.android.progress;

public interface OnProgressListener {
    void onChanged(int percent);
}
