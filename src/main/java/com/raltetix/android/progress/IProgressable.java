/*
 * Contract for a tracker that reports position against a maximum to a listener.
 */
package com.raltetix.android.progress;

public interface IProgressable extends OnProgressListenable {
    void init();

    void onChanged(long pos);

    void setMax(long max);

    long getCurrentPosition();

    void reset();

    void update();

    void increasePosition();
}
