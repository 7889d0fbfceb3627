/*
 * Lets a progress source accept the listener that receives its updates.
 */
package com.raltetix.android.progress;

public interface OnProgressListenable {
    void setOnProgressListener(OnProgressListener progressListener);
}
