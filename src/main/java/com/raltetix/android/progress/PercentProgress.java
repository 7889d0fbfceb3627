/*
 * Turns positions into whole percentages of max and tells the listener only when the percentage
 * changes. update folds the current position into updatedPosition, so parts reported one after
 * another add up. reset clears every counter.
 */
package com.raltetix.android.progress;

public class PercentProgress implements IProgressable{

    private long max = 0;
    private long updatedPosition = 0;
    private long currentPosition = 0;
    private int beforePosition = 0;

    private OnProgressListener progressListener = null;

    @Override
    public void init() {
        if (progressListener != null){
            this.progressListener.onChanged(0);
        }
    }

    @Override
    public void onChanged(long pos) {

        // Positions are recorded only while a listener is set.
        if (progressListener != null) {
            this.currentPosition = pos;
            // Example: max 200, updatedPosition 100, pos 50 gives 150/200*100 = 75. max must be
            // set first; with max 0 the float division gives Infinity or NaN.
            int p = (int) ((((float)(this.updatedPosition + pos) / (float)this.max) * 100.0f));
            if (p != this.beforePosition) {
                this.beforePosition = p;
                progressListener.onChanged(p);
            }
        }
    }

    @Override
    public void setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void setMax(long max) {
        this.max = max;
    }

    @Override
    public long getCurrentPosition(){
        return this.currentPosition;
    }

    @Override
    public void reset() {
        this.updatedPosition = 0;
        this.currentPosition = 0;
        this.beforePosition = 0;
    }

    @Override
    public void update() {
        this.updatedPosition = this.updatedPosition + this.currentPosition;
        this.currentPosition = 0;
    }

    @Override
    public void increasePosition() {
        // Stops increasing once max is reached but still reports.
        if (currentPosition < this.max ){
            onChanged(++this.currentPosition);
        } else {
            onChanged(currentPosition);
        }
    }
}
