/*
 * Declares the screen-capture calls the recorder makes, plus a Stub whose asInterface() returns
 * only the local object registered under DESCRIPTOR, so every call is a direct Java call within
 * the process.
 */
package com.raltetix.srn30;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

/**
 * Binder interface of ScreenService: binding the capture permission, the virtual display, the
 * ashmem frame capture and screenshots.
 */
public interface IScreen extends IInterface {
	abstract public static class Stub extends Binder implements IScreen {
		/**
		 * Key for both attachInterface() and queryLocalInterface(); both must use the same string
		 * or asInterface() returns null.
		 */
		static final String DESCRIPTOR = "com.raltetix.srn30.IScreen";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * ScreenService runs in the caller's process, so the binder is the Stub itself; any other
		 * binder gives null.
		 */
		public static IScreen asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Finds the object that attachInterface() registered on this binder, when that object
			// lives in this process.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IScreen) {
				return (IScreen) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/**
	 * In ScreenService this succeeds only from Lollipop on, after which getFlag() answers 2 and
	 * createVirtualDisplay() is allowed.
	 */
	public boolean bindRsperm(String packageName, int priority, int timeout) throws RemoteException;
	public int getBindedType() throws RemoteException;
	public int getFlag() throws RemoteException;
	public void registerCallback(IScreenCallback callback) throws RemoteException;
	public void enableUpdate(boolean enable) throws RemoteException;
	public boolean setMaxLayer(int maxLayer) throws RemoteException;
	public int capture(int width, int height) throws RemoteException;
	public int createAshmem(int width, int height, int rgbFormat) throws RemoteException;
	public int readBytes(byte[] buffer, int srcPos, int destOffset, int readSize) throws RemoteException;
	public void releaseAshmem() throws RemoteException;
	/**
	 * ScreenService releases any earlier display first, and answers false before a successful
	 * bindRsperm or when the platform refuses.
	 */
	public boolean createVirtualDisplay(String name, int width, int height, int dpi, Surface surface, int flag) throws RemoteException;
	public boolean releaseVirtualDisplay() throws RemoteException;
	public String screenShot() throws RemoteException;
	public boolean screenShotToPath(String path) throws RemoteException;
}
