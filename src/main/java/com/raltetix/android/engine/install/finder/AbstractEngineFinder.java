/*
 * Tracks installed engine packages. An installed package is listed only if its name is in an
 * allow-list file and it is signed with the same key as com.android.settings. The allow-list lives
 * in a private file named engine, which is copied once from the asset of that name, and update
 * appends to it. The constructor loads everything and registers a package broadcast receiver that
 * keeps the list current until destory. All shared state is guarded by lockObject.
 */
package com.raltetix.android.engine.install.finder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.gson.dto.EngineGSon.InstallFileInfo;
import com.raltetix.util.rslog.MLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class  AbstractEngineFinder implements IFinder{

	/**
	 * Reference package: its signing key decides which packages qualify, and its signature hashes
	 * fill the signature array.
	 */
	private final String SIGN_CHECK_APK = "com.android.settings";
	private final String ENGINE_FILE = "engine";
	
	protected Context context = null;

	private PackageManager packageManager = null;

	/**
	 * Allow-list of package names from the engine file; a package must be here to be tracked.
	 */
	private ArrayList<String> rspermPackageName = null;

	private Object lockObject = null;

	private EngineGSon engineGSon = null;

	private boolean isRegistReceiver = false;

	protected int[] signature = null;
	
	/**
	 * Order matters. The lock and allow-list must exist before readEngineFile synchronizes on and
	 * fills them, and the allow-list must be filled before the installed-package scan checks
	 * membership. The receiver is registered last, so broadcasts only arrive once this state is
	 * built.
	 */
	public AbstractEngineFinder(Context context) {
		this.context = context;
		this.signature = getSignature(context);
		lockObject = new Object();
		this.packageManager = this.context.getPackageManager();
		rspermPackageName = new ArrayList<String>();
		engineGSon = createEngineGSon();
		copyEngineFile();
		readEngineFile(ENGINE_FILE);
		setInstalledRspermPackageName(this.context, engineGSon);
		register(this.context);
	}
	
	/**
	 * Collects the hashCode of each signature of com.android.settings; if that package is not
	 * found, the result is the single value Integer.MAX_VALUE.
	 */
	private int[] getSignature(Context context) {
		int[] signaturHashCodeArray = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(SIGN_CHECK_APK, PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;
			signaturHashCodeArray = new int[signatures.length];
			for (int i = 0; i < signatures.length; i++) {
				signaturHashCodeArray[i] = signatures[i].hashCode();
			}	
		} catch (NameNotFoundException e) {
			signaturHashCodeArray = new int[]{Integer.MAX_VALUE};
		}
		
		return signaturHashCodeArray;
	}

	/**
	 * 인스톨러 관련 해제 할때 호출해주어야 합니다.
	 */
	public void destory() {
		// The receiver is unregistered before the state it edits is cleared; afterwards find
		// returns null and update returns early.
		unRegister();
		synchronized (lockObject) {
			engineGSon = null;
			if (rspermPackageName != null) {
				rspermPackageName.clear();
				rspermPackageName = null;
			}	
		}
		context = null;
		packageManager = null;
	}

	@Override
	public EngineGSon find() {
		// Returns the live shared object, which the receiver edits in place; iterate its
		// installFiles while holding getLockObject.
		synchronized (lockObject) {
			return engineGSon;
		}
	}
	
	@Override
	public void update(ArrayList<InstallFileInfo> installableFileInfos) {
		if (installableFileInfos == null || lockObject == null) {
			return;
		}

		synchronized (lockObject) {
			// Null here means destory already ran.
			if (rspermPackageName == null) {
				return;
			}
			// The allow-list is rebuilt from the file, so names appended by earlier update calls
			// are kept. Each new name is then added in memory and appended to the file; a name
			// already present is neither duplicated nor rewritten.
			rspermPackageName.clear();
			readEngineFile(ENGINE_FILE);
			for (InstallFileInfo engineInfo : installableFileInfos) {
				if (!rspermPackageName.contains(engineInfo.packageName)) {
					rspermPackageName.add(engineInfo.packageName);
					engineFileUpdate(engineInfo.packageName);
				}
			}
		}
		// Rescans installed packages so newly allow-listed ones that are already installed and
		// correctly signed enter the result.
		setInstalledRspermPackageName(context, engineGSon);
	}
	
	private void engineFileUpdate(String packageName) {
		FileOutputStream fos = null;
		try {
			// Append mode keeps the existing names; the leading newline separates the new name
			// from the last line, and readEngineFile trims lines on reading.
			fos = context.openFileOutput(ENGINE_FILE, Context.MODE_PRIVATE | Context.MODE_APPEND);
			fos.write(("\n").getBytes());
			fos.write(packageName.getBytes());
			fos.flush();
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			safeClose(fos);
		}
	}
	
	private void register(Context context) {
		if (!isRegistReceiver) {
			isRegistReceiver = true;
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			// Package broadcasts carry a package: URI, so the filter must declare this scheme to
			// match them.
			filter.addDataScheme("package");
			context.registerReceiver(receiver, filter);
		}
	}

	private void unRegister() {
		if (isRegistReceiver) {
			isRegistReceiver = false;
			context.unregisterReceiver(receiver);
		}
	}


	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action != null) {
				String pkgName = intent.getData().getSchemeSpecificPart();
				synchronized (lockObject) {
					try {
						// Only allow-listed, correctly signed packages are added; removal and
						// replacement act only on entries already tracked. Any failure, such as
						// the package vanishing before getPackageInfo, is logged and the event
						// dropped.
						if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
							if (isAvailablePackage(pkgName)) {
								PackageInfo info = packageManager.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
								PkgInfo tempInfo = getPackageName(info);
								addPackage(tempInfo, engineGSon);
							}
						} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
							removePackage(pkgName, engineGSon);
						} else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
							updatePackage(pkgName, engineGSon);
						}
					} catch (Exception e) {
						MLog.e(e);
					}
				}
			}
		}
	};

	private EngineGSon createEngineGSon() {
		EngineGSon pkg = new EngineGSon();
		// Starts as an OK result with an empty list, so find gives a usable result before any
		// package is found.
		pkg.returnCode = EngineGSon.OK;
		pkg.installFiles = new ArrayList<InstallFileInfo>();
		return pkg;
	}

	private void setInstalledRspermPackageName(Context context, EngineGSon gson) {
		synchronized (lockObject) {
			List<PackageInfo> pkgList = getPackageList(context);
			if (pkgList != null) {
				for (PackageInfo packageInfo : pkgList) {
					PkgInfo info = getPackageName(packageInfo);
					if (isAvailablePackage(info.pkgName)) {
						addPackage(info, gson);
					}
				}
			}
		}
	}

	/**
	 * Builds an entry from the name and version code and appends it unless an existing entry's
	 * compare accepts it. Returns true only when the entry was appended.
	 */
	private boolean addPackage(PkgInfo info, EngineGSon gson) {
		synchronized (lockObject) {
			boolean isAdd = false;
			if (gson != null && info != null) {
				InstallFileInfo currentInfo = new InstallFileInfo();
				currentInfo.packageName = info.pkgName;
				currentInfo.versionCode = info.versionCode;
				for (InstallFileInfo engineInfo : gson.installFiles) {
					if (engineInfo.compare(currentInfo)) {
						return isAdd;
					}
				}
				gson.installFiles.add(currentInfo);
				isAdd = true;
				return isAdd;
			}
			return isAdd;
		}
	}

	/**
	 * All three must hold: a non-null name, membership in the allow-list, and the same signing key
	 * as com.android.settings. For example, a listed package signed by another key is rejected.
	 */
	private boolean isAvailablePackage(String pkgName) {
		if (pkgName != null && 
				rspermPackageName.contains(pkgName) &&
				packageManager.checkSignatures(SIGN_CHECK_APK, pkgName) == PackageManager.SIGNATURE_MATCH) {
			return true;
		}
		return false;
	}

	private class PkgInfo {
		public String pkgName = null;
		public int versionCode = 0;
	}

	private PkgInfo getPackageName(PackageInfo info) {
		PkgInfo pkgInfo = null;
		if (info != null) {
			pkgInfo = new PkgInfo();
			pkgInfo.pkgName = info.packageName;
			pkgInfo.versionCode = info.versionCode;
		}

		return pkgInfo;
	}

	private List<PackageInfo> getPackageList(Context context) {
		List<PackageInfo> pkgList = null;
		try {
			pkgList = context.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
		} catch (Exception e) {
			MLog.e(e);
		}
		return pkgList;
	}

	private void copyEngineFile() {
		InputStream is = null;
		OutputStream os = null;
		try {
			// The copy runs only when no private file exists, so names appended by update survive
			// restarts instead of being overwritten by the asset.
			File file = new File(context.getFilesDir() + File.separator + ENGINE_FILE);
			if (!file.exists()) {
				MLog.i(String.format("copy file src : %s", ENGINE_FILE));
				is = context.getAssets().open(ENGINE_FILE);
				os = context.openFileOutput(ENGINE_FILE, Context.MODE_PRIVATE);
				byte[] buff = new byte[1024];
				int readSize = 0;
				// Copies in 1024-byte chunks until read reports end of stream; if the copy fails,
				// the read that follows leaves the allow-list empty.
				while ((readSize = is.read(buff)) > 0) {
					os.write(buff, 0, readSize);
					os.flush();
				}
			}
		} catch (Exception e) {
			MLog.e(e);
		} finally {
			safeClose(is);
			safeClose(os);
		}
	}

	private void readEngineFile(String engineFile) {
		synchronized (lockObject) {
			InputStream is = null;
			BufferedReader reader = null;
			try {
				is = context.openFileInput(engineFile);
				reader = new BufferedReader(new InputStreamReader(is));
				String line;
				// Each line is trimmed; repeated names are logged as warnings and kept once.
				while ((line = reader.readLine()) != null) {
					if (!rspermPackageName.contains(line.trim())) {
						rspermPackageName.add(line.trim());
					} else {
						MLog.w("already added pkg. : " + line);
					}
				}
			} catch (Exception e) {
				MLog.e(e);
			} finally {
				safeClose(is);
				safeClose(reader);
			}	
		}
	}

	private void safeClose(Closeable is) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			MLog.e(e);
		}
	}

	private boolean removePackage(String pkgName, EngineGSon engineGSon) {
		if (engineGSon != null) {
			InstallFileInfo installInfo = null;
			// The match is found first and removed after the loop, because removing inside the
			// for-each would raise ConcurrentModificationException; only the first entry with that
			// name goes.
			for (InstallFileInfo engineInfo : engineGSon.installFiles) {
				if (engineInfo.packageName.equals(pkgName)) {
					installInfo = engineInfo;
					break;
				}	
			}
			
			if (installInfo != null) {
				engineGSon.installFiles.remove(installInfo);
				return true;
			}	
		}

		return false;
	}

	private void updatePackage(String pkgName, EngineGSon engineGSon) {
		// Refreshes only the version code of the first entry with this name; an untracked name
		// changes nothing.
		for (InstallFileInfo engineInfo : engineGSon.installFiles) {
			if (engineInfo.packageName.equals(pkgName)) {
				PackageInfo pkgInfo;
				try {
					pkgInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
					PkgInfo tempInfo = getPackageName(pkgInfo);
					engineInfo.versionCode = tempInfo.versionCode;
				} catch (NameNotFoundException e) {
					MLog.e(e);
				}
				break;
			}
		}
	}

	/**
	 * Exposes the monitor that guards the allow-list and the result, so callers can synchronize
	 * with the receiver.
	 */
	public Object getLockObject() {
		return lockObject;
	}
	
	public abstract String getServerURL();
	public abstract Parameter[] getRequestParams();
	public abstract void setChangeServerURL(String url);
}
