/*
 * Two no-argument callbacks: one for a lower event, one for an upper event.
 */
package com.raltetix.srn30.adjust;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.KITKAT)
public interface OnBitRateChangeListener {
  
	public void onLowerEvent();
	public void onUpperEvent();
}
