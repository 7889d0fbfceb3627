package com.raltetix.android.media.utils;

import android.content.Context;
import android.os.Handler;

import com.raltetix.util.rslog.MLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class ExecutorUtils {

	/**
	 * Runs the task on the context's main looper.
	 */
	public static void asyncMainLooperExecutor(Context context, Runnable runnable) {
		new Handler(context.getMainLooper()).post(runnable);
	}

	/**
	 * Shuts the executor down and waits up to timeoutSec seconds for its tasks, then interrupts
	 * those still running. A null executor is ignored.
	 */
	public static void awaitTermination(ExecutorService executorService, int timeoutSec) {
		if (executorService == null) {
			return;
		}
		executorService.shutdown();
		try {
			if (!executorService.awaitTermination(timeoutSec, TimeUnit.SECONDS)) {
				MLog.w("executor timeout");
				executorService.shutdownNow();
			}
		} catch (InterruptedException e) {
			executorService.shutdownNow();
			Thread.currentThread().interrupt();
		}
	}
}
