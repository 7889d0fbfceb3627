package com.raltetix.srn30;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.IBinder;
import android.view.Surface;

import com.raltetix.util.rslog.MLog;
import com.raltetix.utils.Version;

/**
 * Plain stand-in for the screen service that hands the capture engine (the separate privileged
 * rsperm app, which can't be had here) to the recorder. It serves the one capture the platform
 * gives an app itself: from Lollipop on, bindRsperm succeeds with the virtual display type (flag 2)
 * and the display is made by the app's own DisplayManager. Ashmem capture and screenshots need the
 * engine: they answer -1, false or null.
 */
public class ScreenService extends Service {

	private static final int FLAG_VIRTUAL_DISPLAY = 2;

	private int bindedType = -1;
	private VirtualDisplay virtualDisplay = null;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		releaseDisplay();
		super.onDestroy();
	}

	private synchronized boolean releaseDisplay() {
		if (virtualDisplay == null) {
			return false;
		}
		virtualDisplay.release();
		virtualDisplay = null;
		return true;
	}

	private final IScreen.Stub binder = new IScreen.Stub() {
		@Override
		public boolean bindRsperm(String packageName, int priority, int timeout) {
			MLog.i("bindRsperm(%s, %d)", packageName, priority);
			if (!Version.hasLollipop()) {
				return false;
			}
			bindedType = 0;
			return true;
		}

		@Override
		public int getBindedType() {
			return bindedType;
		}

		@Override
		public int getFlag() {
			return bindedType == -1 ? 0 : FLAG_VIRTUAL_DISPLAY;
		}

		@Override
		public void registerCallback(IScreenCallback callback) {
		}

		@Override
		public void enableUpdate(boolean enable) {
		}

		@Override
		public boolean setMaxLayer(int maxLayer) {
			return false;
		}

		@Override
		public int capture(int width, int height) {
			return -1;
		}

		@Override
		public int createAshmem(int width, int height, int rgbFormat) {
			return -1;
		}

		@Override
		public int readBytes(byte[] buffer, int srcPos, int destOffset, int readSize) {
			return -1;
		}

		@Override
		public void releaseAshmem() {
		}

		@Override
		public boolean createVirtualDisplay(String name, int width, int height, int dpi, Surface surface, int flag) {
			if (bindedType == -1) {
				return false;
			}
			releaseDisplay();
			try {
				DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
				virtualDisplay = displayManager.createVirtualDisplay(name, width, height, dpi, surface, flag);
			} catch (SecurityException e) {
				MLog.e(e);
			}
			return virtualDisplay != null;
		}

		@Override
		public boolean releaseVirtualDisplay() {
			return releaseDisplay();
		}

		@Override
		public String screenShot() {
			return null;
		}

		@Override
		public boolean screenShotToPath(String path) {
			return false;
		}
	};
}
