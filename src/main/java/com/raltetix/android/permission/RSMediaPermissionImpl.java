/*
 * Connects to the bundled ScreenService and forwards screen capture, shared-memory frame reads,
 * virtual display, layer and update requests to the IScreen binder that the service returns.
 * bindEngineManager binds the service, waits for onServiceConnected to fill the volatile screen
 * field, and then asks the service to bind the rsperm package. unbindEngineManager and
 * onServiceDisconnected clear that field. The forwarding methods do nothing and return a fallback
 * (-1, false, null, 403 or 404) when screen is null or the remote call throws. A screenshot
 * callback must be set through getScreenShot().setScreenCallBack before binding, because it is
 * registered only when the connection arrives.
 */
package com.raltetix.android.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.display.DisplayManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.raltetix.srn30.IScreen;
import com.raltetix.srn30.IScreenCallback;
import com.raltetix.srn30.ScreenService;
import com.raltetix.util.rslog.MLog;

/**
 * 스크린 캡쳐 에 대한 권한을 정의하고 이 권한을 획득하여 스크린 캡쳐를 할 수 있도록 해준다
 *
 */
public class RSMediaPermissionImpl implements ICaptureAshmem, IRSMediaPermission, IScreenControl, IVirtualDisplay {
	/**
	 * 응용프로그램의 콘텍스트
	 */
	private Context context = null;
	
	/**
	 * permission AIDL 를 이용한 인터페이스
	 */
	private volatile IScreen screen = null;
	
	/**
	 * True while bindService is registered, until unbindService is called.
	 */
	private boolean serviceBound = false;
	
	/**
	 * Set first by bindService and then by bindRsperm; isBound() needs it true together with a
	 * connected screen.
	 */
	private boolean isBound = false;
	/**
	 * 스크린 캡쳐 시 호출되는 콜백
	 */
	private IScreenCallback screenShotCallback = null;
	
	/**
	 * Keeps the context used for bindService, unbindService and the package lookup in
	 * isLGEPermission; onDestroy clears it.
	 */
	public RSMediaPermissionImpl(Context context) {
		this.context = context;
	}
	
	/**
	 * Unbinds first, while context is still set, because unbindEngineManager calls
	 * context.unbindService.
	 */
	public void onDestroy() {
		unbindEngineManager();
		
		context = null;
		screenShotCallback = null;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isBound(){
		// Becomes false after onServiceDisconnected or unbindEngineManager, since both clear
		// screen and isBound.
		return (screen != null && isBound);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	synchronized public boolean bindEngineManager(PermissionOption permissionOption) {
		
		// A null option returns false before any binding is attempted.
		if (permissionOption == null) {
			return false;
		}
		
		// A live connection is reused: no second bindService call and no new rsperm binding is
		// made.
		if (screen != null) {
			MLog.i("already binded screen : " + screen);
			return true;
		}
		
		Intent intent = new Intent(context, ScreenService.class);
		// bindService only registers the binding; the binder arrives later in onServiceConnected,
		// which sets screen.
		isBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		// Recorded separately so unbindEngineManager still unregisters after isBound is later set
		// false by bindRsperm or by a disconnect.
		serviceBound = isBound;
		
		if ( !isBound ) {
			MLog.w("ScreenService bind fail");
			return false;
		}
		
		// 대기를 해야한다.
		boolean isConnected = waitForConnection();
		// On the main thread waitForConnection does not wait, so this check passes only if
		// onServiceConnected has already run; otherwise the binding is released.
		if (isConnected == false || screen == null) {
			MLog.w("waitForConnection fail");
			unbindEngineManager();
			return false;
		}
		
		try {
			// If the service already holds a permission binding (any type other than -1), it is
			// kept and bindRsperm is skipped.
			if (screen.getBindedType() != -1) {
				MLog.i("already binded permission : " + screen.getBindedType());
				return true;
			}
			
			// Asks the service to bind the given package at the given priority, passing 5000 as
			// the last argument.
			isBound = screen.bindRsperm(permissionOption.rspermPackageName, permissionOption.priority, 5000);
			if (isBound == false) {
				unbindEngineManager();
			}
			return isBound;
		} catch (RemoteException e) {
			e.printStackTrace();
			unbindEngineManager();
		}
		
		return false;
	}
	
	/**
	 *	메인 쓰레드가 아니면 서비스가 연결될 때까지 최대 5초 대기한다.
	 * @return
	 * 		could connect : true
	 * 		fail to connect : false
	 */
	private boolean waitForConnection() {
		// Waiting on the main thread would block delivery of onServiceConnected, which Android
		// runs there, so the wait is skipped.
		if ( Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId() ) {
			long curTime = System.currentTimeMillis();
			// Polls every 100 ms. For example, after about 50 polls, once more than 5000 ms have
			// passed, it gives up.
			while ( screen == null ) {
				if ( (System.currentTimeMillis() - curTime) > 5000L) {
					return false;
				}
				SystemClock.sleep(100);
			}
		}
		
		return true;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	synchronized public void unbindEngineManager() { 
		// Only acts while the service binding is registered; clearing screen and isBound makes isBound() false.
		if (serviceBound) {
			// Clearing screen here makes the forwarding methods fall back at once, since Android
			// does not call onServiceDisconnected for a client-initiated unbind.
			context.unbindService(serviceConnection);
			serviceBound = false;
			isBound = false;
			screen = null;
		}
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public IScreenShot getScreenShot() {
		return screenShot;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	synchronized public int getFlag() {
		// Takes a local copy of the volatile field so the null check and the call use the same
		// reference even if the connection callbacks clear it meanwhile.
		IScreen screen = this.screen;
		if (screen != null) {
			try {
				return screen.getFlag();
			} catch (RemoteException e) {
				MLog.e(Log.getStackTraceString(e));
			}
		}
		
		return -1;
	}
	
	/**
	 * Android delivers these callbacks on the main thread; they fill or clear screen, which the
	 * rest of the class reads.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			screen = IScreen.Stub.asInterface(service);
			try {
				// The callback stored through setScreenCallBack is registered only here, so
				// setting it after the connection arrives does not reach the service.
				screen.registerCallback(screenShotCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}			
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// serviceBound stays true, so a later unbindEngineManager still unregisters the
			// binding.
			isBound = false;
			screen = null;
		}
		
	};
	
	/**
	 * Returned by getScreenShot; it reads the enclosing screen field on each call, so it returns
	 * null or false while not connected.
	 */
	private IScreenShot screenShot = new IScreenShot() {
		
		@Override
		public String screenShot(){
			String result = null;
			if (screen != null) {
				try {
					result = screen.screenShot();
					
				} catch (RemoteException e) {
					MLog.e( Log.getStackTraceString(e));
				} 
			}
			return result;
		}
		
		@Override
		public boolean screenShot(String path) {
			boolean result = false;
			if (screen != null) {
				try {
					result = screen.screenShotToPath(path);
					
				} catch (RemoteException e) {
					e.printStackTrace();
				} 
			}
			return result;
		}

		@Override
		public void setScreenCallBack(IScreenCallback.Stub screenCallback) {
			screenShotCallback = screenCallback;
		}
	};
	
	@Override
	public int capture(int width, int height) {
		int result;
		IScreen screen = this.screen;
		
		if (screen != null) {
			try {
				result = screen.capture(width, height);
					
			} catch (RemoteException e) {
				MLog.e( Log.getStackTraceString(e));
				// A remote failure gives 403; a missing connection gives 404 below.
				result = 403;
			} 
		} else {
			result = 404;
		}
		
		return result;
	}

	@Override
	public int createAshmem(int w, int h, int rgbFormat) {
		IScreen screen = this.screen;
		if (screen != null) {
			try {
				return screen.createAshmem(w, h, rgbFormat);
			} catch (RemoteException e) {
				MLog.e( Log.getStackTraceString(e));
			}
		}
		
		return -1;
	}
	
	@Override
	public int readBytes(byte[] buffer, int srcPos, int destOffset, int readSize) {
		IScreen screen = this.screen;
		if (screen != null) {
			try {
				return screen.readBytes(buffer, srcPos, destOffset, readSize);
			} catch (RemoteException e) {
				MLog.e( Log.getStackTraceString(e));
			}
		}
		
		return -1;
	}

	@Override
	public void releaseAshmem() {
		IScreen screen = this.screen;
		if (screen != null) {
			try {
				screen.releaseAshmem();
			} catch (RemoteException e) {
				MLog.e( Log.getStackTraceString(e));
			}
		}
	}

	@Override
	public boolean createVirtualDisplay(String name, int w, int h, int dpi, Surface surface, int flag) {
		IScreen screen = this.screen;
		if (screen != null) {
			try {
				if (isLGEPermission() == true) {
					// When isLGEPermission is true, only the secure bit is cleared from the
					// requested flags before they go to the service; other bits pass unchanged.
					flag = flag & ~DisplayManager.VIRTUAL_DISPLAY_FLAG_SECURE;
				}
				return screen.createVirtualDisplay(name, w, h, dpi, surface, flag);
			} catch (RemoteException e) {
				MLog.e( Log.getStackTraceString(e));
			}
		}
		
		return false;
	}

	@Override
	public boolean releaseVirtualDisplay() {
		IScreen screen = this.screen;
		if (screen != null) {
			try {
				return screen.releaseVirtualDisplay();
			} catch (RemoteException e) {
				MLog.e( Log.getStackTraceString(e));
			}
		}
		
		return false;
	}

	@Override
	public void enableUpdate(boolean enable) {
		try {
			if (screen != null) {
				screen.enableUpdate(enable);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getBindType() {
		try {
			if (screen != null) {
				return screen.getBindedType();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return -1;
	}
	
	@Override
	public boolean setMaxLayer(int maxLayer) {
		try {
			if (screen != null) {
				return screen.setMaxLayer(maxLayer);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	/**
	 * LGE 권한여부 확인 (설정 앱의 서명으로 판단한다)
	 */
	private boolean isLGEPermission() {
		boolean isLGE = false;
		// The signature check runs only when the service reports bind type 1; any other type,
		// including -1 when not connected, gives false.
		if (getBindType() == 1) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo("com.android.settings", PackageManager.GET_SIGNATURES);
				int cnt = info.signatures.length;
				if (cnt > 0) {
					for (Signature sg : info.signatures) {
						// Compares each signature's hashCode with one fixed value. A match returns
						// true at once, and lookup failures are logged and give false.
						if (sg.hashCode() == -1160602166) {
							MLog.v("LGE signature");
							return true;
						}
					}
				}
			} catch (Exception e) {
				MLog.e(e);
			}
		}
		
		return isLGE;
	}
}
