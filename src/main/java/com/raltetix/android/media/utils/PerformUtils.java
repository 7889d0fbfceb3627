/*
 * Accumulates elapsed nanoseconds and call counts in numbered slots. start records System.nanoTime
 * for a slot, and end adds the time since then and counts one call. toString lists only slots with
 * a nonzero total, giving the average as total over calls; calls of 3 ms and 5 ms average 4 ms.
 * Indexes must lie between 0 and MaxCount - 1.
 */
package com.raltetix.android.media.utils;

/**
 * 개발용 Performance tool
 */
public class PerformUtils {

	private long []  mTotolTime = null;
	private long []  startWhen = null;
	private int []   mCallCount = null;
	private int mMaxCount = 0;

	public PerformUtils(int MaxCount) {
		mMaxCount = MaxCount;
		mTotolTime = new long[mMaxCount];
		startWhen = new long [mMaxCount];
		mCallCount = new int  [mMaxCount];

		for(int i=0;i<mMaxCount;i++){
			mTotolTime[i] = 0;
			startWhen[i] = 0;
			mCallCount[i] = 0;
		}
	}

	public void start(int index) {
		startWhen[index] = System.nanoTime();
	}

	public void end(int index) {
		mTotolTime[index] += System.nanoTime() - startWhen[index];
		mCallCount[index]++;
	}

	@Override
	public String toString() {
		String sRet = "PerformUtils: ";
		for(int i=0;i<mMaxCount;i++) {
			if(mTotolTime[i] != 0){
				long avgTime = mTotolTime[i] / mCallCount[i];
				sRet += "[" + i +"] total: " + mTotolTime[i] + ", call: " + mCallCount[i] + " [avg: " + avgTime + "]" + "\n";
			}
		}

		return sRet;
	}
}
