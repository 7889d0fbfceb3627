/*
 * Combines progress from several tracks into one PercentProgress. init sizes an array with one
 * slot per track and getProgressListener creates each slot's listener on first request. Every
 * listener stores its latest value and passes the sum of all slots to PercentProgress as a
 * position.
 */
package com.raltetix.android.progress;

import com.raltetix.util.rslog.MLog;

public class MultipleProgressListenerImpl {

    private OnProgressListenerImpl[] onProgressListeners = null;

    private PercentProgress percentProgress = null;


    public MultipleProgressListenerImpl(PercentProgress percentProgress){
        this.percentProgress = percentProgress;

    }

    /**
     * Must run before getProgressListener; indexes must be below trackCount.
     */
    public void init(int trackCount) {
        MLog.i("trackCount : "+trackCount);
        this.onProgressListeners = new OnProgressListenerImpl[trackCount];

    }

    public OnProgressListener getProgressListener(int index) {

        if (this.onProgressListeners[index] == null) {
            this.onProgressListeners[index] = new OnProgressListenerImpl(index);
        }
        return this.onProgressListeners[index];
    }

    private class OnProgressListenerImpl implements OnProgressListener{
        int index = 0;
        int current = 0;

        OnProgressListenerImpl(int index){
            this.index = index;
        }

        @Override
        public void onChanged(int progress) {
            // Locks the outer instance so concurrent track callbacks update and sum under one
            // lock.
            synchronized(MultipleProgressListenerImpl.this){
                this.current = progress;
                int sumProgress = 0;
                // Every slot must already hold a listener before any reports. Example: tracks at
                // 30 and 50 pass 80.
                for(OnProgressListenerImpl onProgressListener : onProgressListeners){
                    sumProgress = sumProgress + onProgressListener.current;
                }

                percentProgress.onChanged(sumProgress);
                return;
            }
        }

    }



}
