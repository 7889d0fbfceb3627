package com.raltetix.srn30.adjust;

import android.os.SystemClock;

/**
 * Paces a capture loop to a frame rate: isContinue() answers true, after a short rest, until the
 * next frame is due.
 */
public class AdjustFPS {

	/**
	 * How long a waiting loop rests per check: the time left, kept between minSleepMs and
	 * maxSleepMs.
	 */
	public static class ThreadYield {
		private final int minSleepMs;
		private final int maxSleepMs;

		public ThreadYield(int minSleepMs, int maxSleepMs) {
			this.minSleepMs = minSleepMs;
			this.maxSleepMs = maxSleepMs;
		}

		void rest(long remainMs) {
			SystemClock.sleep(Math.max(minSleepMs, Math.min(maxSleepMs, remainMs)));
		}
	}

	private ThreadYield threadYield = null;
	private long frameIntervalMs = 0;
	private long nextFrameTime = 0;

	public void init(ThreadYield threadYield, int frameRate) {
		this.threadYield = threadYield;
		this.frameIntervalMs = 1000 / Math.max(1, frameRate);
		this.nextFrameTime = 0;
	}

	public boolean isContinue() {
		long now = SystemClock.uptimeMillis();
		if (now < nextFrameTime) {
			threadYield.rest(nextFrameTime - now);
			return true;
		}
		// A late frame starts the next interval from now, so lost time is not made up in bursts.
		nextFrameTime = Math.max(nextFrameTime, now) + frameIntervalMs;
		return false;
	}
}
