/*
 * Chooses and starts a screen-recording path for the current device, installing a helper engine
 * first when the Android version needs one. Before Jelly Bean MR1 only a not-supported dialog is
 * shown. On Lollipop and later a preference picks either an external recorder app or the in-app
 * RecordService. Versions in between run the engine installer on a worker thread, and its result
 * leads to a store install prompt, a runtime check or the external recorder. Static fields hold
 * the package-install receiver, the orientation manager and the device-support flag, and they
 * persist across commands.
 */
package com.raltetix.mobizen.gametalk.controller.engine;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.installer.IEngineInstaller;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.media.engine.RuntimeManager;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.dialog.RecordMobizenDialog;
import com.raltetix.mobizen.gametalk.controller.live.RsLiveRuntime;
import com.raltetix.mobizen.gametalk.controller.main.RecordGameSelectDialog;
import com.raltetix.mobizen.gametalk.controller.mobizen.MobiRecordConstants;
import com.raltetix.mobizen.gametalk.controller.more.record.RecordPreference;
import com.raltetix.mobizen.gametalk.controller.record.RecordScreenOrientionManager;
import com.raltetix.mobizen.gametalk.controller.record.RecordService;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.utils.Log;
import com.raltetix.utils.Version;

import java.util.ArrayList;

public class EngineCommandEx extends AbstractEngineCommandEx {
	/**
	 * Created each time the external recorder is launched from startMobizenRecord, and stopped and
	 * cleared only by destroyRecordScreenOrientationManager.
	 */
	private static RecordScreenOrientionManager recordScreenOrientionManager = null;
	
	/**
	 * Reset to true at the start of each pre-check and set to false only by the background thread,
	 * so callers reading it right after preCheckSupportDevice returns still see true.
	 */
	public static boolean isSupportDevice4249 = true;
	public void preCheckSupportDevice() {
		isSupportDevice4249 = true;
		// These are the same versions that startEngineCheckAndStart handles without the installer,
		// so the flag stays true for them.
		if (Version.prevJellyBeanMR1() || Version.hasLollipop()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				EngineGSon engineGSon;
				try {
					// The listener stores the offered store packages in marketInstallList and then
					// rejects the offer, so this call only probes and installs nothing.
					engineGSon = engineInstall.engineInstall(new IEngineInstaller.OnInstallEventListener() {
						@Override
						public void onPreInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos, IEngineInstaller.OnSelectListener onSelectListener) {
							marketInstallList = installFileInfos;
							onSelectListener.onReject();  // 사전 체크 용도이므로 실제 엔진 설치는 진행하지 않음
						}
						@Override  public void onNotFoundRsperm() { }
						@Override public void onPostInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos) { }
						@Override  public void onInstallError(EngineGSon.InstallFileInfo installFileInfo, int errorCode) { }
						@Override public void onCanceled() { }
					});
				} catch (Exception e) {
					// On failure the method returns before the check below, so the flag is left at
					// true.
					showExcpetionDialog(R.string.engine_exception_message);
					e.printStackTrace();
					return;
				}
				// A null result with an empty store list sets false, while one store entry keeps
				// true even when installFiles is empty.
				if ((engineGSon == null || engineGSon.installFiles.isEmpty()) && marketInstallList.size() <= 0) {
					isSupportDevice4249 = false;
				}
			}
		}).start();
	}
	
	/**
	 * Each getInstance call builds a new object, so isGameSelDlg and marketInstallList belong to
	 * one command only.
	 */
	private EngineCommandEx(Context context, Intent commandIntent) {
		super(context, commandIntent);
	}
	
	/**
	 * When no game package is given, true shows the game selection dialog and false launches the
	 * external recorder directly.
	 */
	boolean isGameSelDlg = true;
	/**
	 * Filled by the pre-check listener and emptied at the start of each run, so store entries left
	 * from an earlier run cannot drive the choice made after the installer returns.
	 */
	ArrayList<EngineGSon.InstallFileInfo> marketInstallList = new ArrayList<>();
	public static EngineCommandEx getInstance(Context context, Intent commandIntent) {
		return new EngineCommandEx(context, commandIntent);
	}
	
	@Override
	public void startEngineCheckAndStart() {
	    // The defaults are: not from post editing, move to the home screen, show the selection
	    // dialog, and no game.
	    startEngineCheckAndStart(false, true, true, "");
	}
	
	public void startEngineCheckAndStart(boolean isFromPostEdit, boolean isMoveHome) {
        startEngineCheckAndStart(isFromPostEdit, isMoveHome, true, "");
	}
	
	public void startEngineCheckAndStart(boolean isFromPostEdit, boolean isMoveHome, boolean isGameSelDlg) {
	    this.isGameSelDlg = isGameSelDlg;
	    startEngineCheckAndStart(isFromPostEdit, isMoveHome, isGameSelDlg, "");
    }
	
	public void startEngineCheckAndStart(boolean isFromPostEdit, boolean isMoveHome, String gameAppname) {
        startEngineCheckAndStart(isFromPostEdit, isMoveHome, true, gameAppname);
    }
	
    public void startEngineCheckAndStart(boolean isFromPostEdit, boolean isMoveHome, boolean isGameSelDlg, String gameAppname) {
    	marketInstallList.clear();
    	this.isGameSelDlg = isGameSelDlg;
    	// The receiver is static, so one still waiting from an earlier store install is
    	// unregistered here. Nulling it also makes the pending 20-second cleanup skip its
    	// unregister call.
    	if (broadcastReceiver != null) {
    		contextApplication.unregisterReceiver(broadcastReceiver);
    	}
    	broadcastReceiver = null;
		new Handler().post(new Runnable() {
			@Override
			public void run() {
			}
		});
		new Handler(contextApplication.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
			}
		});
    	// The checks run in a fixed order: too old, then Lollipop or later, then everything else
    	// goes to the installer thread.
    	if (Version.prevJellyBeanMR1()) {
            showNotSupportDialog(R.string.engine_not_support_os_version);
            return;
        }
    	if(Version.hasLollipop()) {
    		if (RecordPreference.getInstance().isRecordMobizen()) {
    		    procRecordMobizenEx(MobiRecordConstants.getMobizenAppName(), isMoveHome, isGameSelDlg, gameAppname);
    		} else {
    		    // A non-empty game name selects the overload that also launches the game after
    		    // recording starts.
    		    if (gameAppname != null && gameAppname.length() > 0) {
    		        showRecord(isFromPostEdit, isMoveHome, gameAppname);
                } else {
                    showRecord(isFromPostEdit, isMoveHome);
                }
            }
    		return;
    	}
    	installEngineThread(isMoveHome, gameAppname);
    }
	
	/**
	 * The installer call runs on a new thread. The dialogs it leads to post themselves to the main
	 * looper.
	 */
	private void installEngineThread(final boolean isMoveHome, final String gameAppname) {
		new Thread(new Runnable() {
			@Override
			public void run() {
                if (isNotSupportBrand()) {
                	// Among unsupported brands, only Samsung is sent to the external recorder, and
                	// every other brand gets the not-supported dialog.
                	if (Build.BRAND.toLowerCase().equals("samsung")) {
                		procRecordMobizenEx(MobiRecordConstants.getMobizenAppName(), isMoveHome, isGameSelDlg, gameAppname);
                	} else {
                		showNotSupportDialog(R.string.engine_not_support_message);
                	}
                } else {
                	// TYPE_DEFAULT means a request may proceed. It is set to TYPE_NEW_INSTALL when a
                	// request is taken and set back to TYPE_DEFAULT by the delayed message 3000 ms
                	// after the install call, so repeated taps in that window do nothing.
                	boolean isRequest;
                	synchronized (EngineCommandEx.class) {
                		isRequest = isInstallType == TYPE_DEFAULT;
                		if (isRequest) {
                			isInstallType = TYPE_NEW_INSTALL;
                		}
                	}
                	if (isRequest) {
                	    Log.i("GTag-EngineInstall", "request engineInstall", new Object[] {});
                		EngineGSon engineGSon;
                		try {
                			engineGSon = engineInstall.engineInstall(EngineCommandEx.this);
						} catch (Exception e) {
                			// This is reset right away, without the delayed message, so a failed
                			// request can be retried at once.
                			isInstallType = TYPE_DEFAULT;
                			showExcpetionDialog(R.string.engine_exception_message);
							e.printStackTrace();
                			return;
						}
                		isInstallType = TYPE_NEW_INSTALL;
                		Log.i("GTag-EngineInstall", "response engineInstall : " + engineGSon, new Object[] {});
                		// With no install files, a non-empty store list prompts installing its
                		// first entry and an empty list falls back to the runtime check. Otherwise
                		// the external recorder path is used.
                		if (engineGSon == null || engineGSon.installFiles.isEmpty()) {
                			if (marketInstallList.size() > 0) {
                				marketInstallDialog(marketInstallList.get(0).packageName
                						, MobiRecordConstants.getMobizenAppName()
                						, gameAppname);
                			} else {
                				runTimeCheck();                							
                			}
                		} else {
                    		procRecordMobizenEx(MobiRecordConstants.getMobizenAppName(), isMoveHome, isGameSelDlg, gameAppname);
                		}
                		// 일정 시간 후 다시 설치 요청을 받을 수 있도록 복구
                		Handler handleIsInstallType = new Handler(contextApplication.getMainLooper()){
        					@Override
        					public void handleMessage(Message msg) {
        						isInstallType = TYPE_DEFAULT;      									
        						super.handleMessage(msg);
        					}
        				};
        				handleIsInstallType.sendEmptyMessageDelayed(0, 3000);						
                	}
                }
			}
		}).start();
	}
	
    public static void showRecordSelectDialog(boolean isMoveHome, String packagename) {
        RecordGameSelectDialog newFragment = new RecordGameSelectDialog();
        // The dialog is shown only when a foreground activity exists; otherwise nothing happens.
        final BaseActivity activity = (BaseActivity) BaseActivity.currentActivity;
        if (activity != null && activity instanceof BaseActivity) {
            newFragment.show(activity.getSupportFragmentManager(), RecordGameSelectDialog.class.getName());
        }
    }
    
    /**
     * Callers include the installer thread, the package-added receiver and Lollipop starts. If the
     * recorder app is missing, a dialog offers the store page. Otherwise the recorder either
     * launches directly or the selection dialog is shown.
     */
    public static void procRecordMobizenEx(final String packagename, final boolean isMoveHome, boolean isGameSelDlg, final String gameApp) {
    	PackageInfo appInfo = IntentUtils.packageInfo(contextApplication, packagename);
    	// The package lookup above runs before this check, and the method then does nothing when
    	// there is no application context or no foreground activity.
    	if (contextApplication == null || BaseActivity.currentActivity == null) {
    		return;
    	}
    	if (appInfo == null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    RecordMobizenDialog.Builder builder = new RecordMobizenDialog.Builder(BaseActivity.currentActivity);
                    builder.setPositiveButton(R.string.dialog_record_mobi_install, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            moveToMarket(packagename);
                            dialog.dismiss();
                        }
                    });
                    builder.setCloseButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    
                    builder.create().show();
                }
            });
    	    
    	} else {
            // Because && binds tighter than ||, this reads as "a game is named, or the dialog is
            // disabled". For example, gameApp "" with isGameSelDlg false still launches directly.
            if (gameApp != null && gameApp.length() > 0 || !isGameSelDlg) {
                startMobizenRecord(isMoveHome, packagename);
                final BaseActivity activity = (BaseActivity) BaseActivity.currentActivity;
                if (gameApp != null && gameApp.length() > 0) {
                // The game launch is posted 1800 ms later, after the recorder's own 200 ms delayed
                // start, so the game opens once the recorder launch has been requested.
                activity.mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = activity.getPackageManager().getLaunchIntentForPackage(gameApp);
						if (intent != null) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						}
					}
				}, 1800);
                }
            } else {
            	showRecordSelectDialog(isMoveHome, packagename);
            }
    	}
    }
	
	/**
	 * When no manager exists, this only leaves the field null.
	 */
	public static void destroyRecordScreenOrientationManager() {
		if (recordScreenOrientionManager != null) {
			recordScreenOrientionManager.onStopCheckOrientation();
		}
		recordScreenOrientionManager = null;
	}
	
	/**
	 * Returns false for an empty name or a package that is not installed, in which case a store
	 * dialog is shown. Returns true once the launch has been scheduled, which does not mean the
	 * activity has started.
	 */
	public static boolean startMobizenRecord(final boolean isMoveHome, final String packagename) {
		if (packagename == null || packagename.length() <= 0) {
			return false;
		}
		// 설치 유무 체크 
		boolean isOK = IntentUtils.isExistPackage(contextApplication, packagename);
		if (!isOK) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					RecordMobizenDialog.Builder builder = new RecordMobizenDialog.Builder(BaseActivity.currentActivity);
					builder.setPositiveButton(R.string.dialog_record_mobi_install, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							moveToMarket(packagename);
							dialog.dismiss();
						}
					});
					builder.setCloseButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
                	builder.create().show();
				}
			});
			return false;
		}
		if (isMoveHome) {
			RsLiveRuntime.moveToHome(contextApplication);
		}
		
		// The activity is launched after 200 ms on the main looper. Orientation tracking starts in
		// the same message, just before the launch.
		Handler launchHandler = new Handler(contextApplication.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName comp = new ComponentName(packagename, "com.raltetix.mvagent.ui.activity.splash.SplashActivity");
				intent.setComponent(comp);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_FROM_BACKGROUND);
				recordScreenOrientionManager = new RecordScreenOrientionManager(contextApplication);
				recordScreenOrientionManager.onStartCheckOrientation();
				// These extras give the recorder app the broadcast action and category to report
				// back on, and flag 1 asks it to open its record UI.
				intent.putExtra("key_extra_string_listen_action_broadcast_receiver", "com.raltetix.mobizen.gametalk.controller.receiver.action.RECORD");
				intent.putExtra("key_extra_string_listen_category_broadcast_receiver", "com.raltetix.mobizen.gametalk.controller.receiver.category.RECORD");
				intent.putExtra("key_extra_integer_launch_record_ui_flag", 1);
				contextApplication.startActivity(intent);
			}
		};
		launchHandler.sendEmptyMessageDelayed(0, 200);		
		return true;
	}
	
	private static void moveToMarket(String packagename) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The market scheme opens the store's detail page for the package.
		intent.setData(Uri.parse("market://details?id="+ packagename));
		contextApplication.startActivity(intent);
	}
	
	/**
	 * Used only by runTimeCheck. It always moves to the home screen and passes no data to the
	 * service.
	 */
	private void showRecord() {
		RsLiveRuntime.moveToHome(contextApplication);
		Intent intent = new Intent(contextApplication, RecordService.class);
		contextApplication.getApplicationContext().startService(intent);
	}
	
	private void showRecord(boolean isFromPostEdit, boolean isMoveHome) {
		if (isMoveHome) {
		    RsLiveRuntime.moveToHome(contextApplication);
		}
		Intent intent = new Intent(contextApplication, RecordService.class);
		// Forwards the command intent's data and its packageName extra, so RecordService gets the
		// same target as the original request.
		intent.setData(this.intent.getData());
		intent.putExtra("packageName", this.intent.getStringExtra("packageName"));
		intent.putExtra("edit-post", isFromPostEdit);
		contextApplication.startService(intent);
	}
	
	/**
	 * Unlike the two-argument version, this one does not forward the packageName extra. It
	 * launches the named game 1800 ms after starting the service.
	 */
	private void showRecord(boolean isFromPostEdit, boolean isMoveHome, final String gameAppname) {
	    if (isMoveHome) {
	        RsLiveRuntime.moveToHome(contextApplication);
	    }
	    Intent intent = new Intent(contextApplication, RecordService.class);
	    intent.setData(this.intent.getData());
	    intent.putExtra("edit-post", isFromPostEdit);
	    contextApplication.startService(intent);
	    if (gameAppname != null && gameAppname.length() > 0) {
	        new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                Intent intent = contextApplication.getPackageManager().getLaunchIntentForPackage(gameAppname);
	                if (intent != null) {
	                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    contextApplication.startActivity(intent);
	                }
	            }
	        }, 1800);
        }
	}
	
	/**
	 * Registered by procBroadcastEngineInstall and removed either by the 20-second cleanup or at
	 * the start of the next run.
	 */
	static BroadcastReceiver broadcastReceiver;
	private static void procBroadcastEngineInstall(final String packagename, final String mobiPackagename, final String gameAppname) {
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    	intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
    	intentFilter.addDataScheme("package");
    	broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any package added triggers a check, but the code continues only if the engine
				// package now exists. After 2000 ms it starts the external recorder with move-home
				// and the selection dialog enabled.
				if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
					
					boolean isOK = IntentUtils.isExistPackage(context, packagename);
					if (isOK) {
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								procRecordMobizenEx(mobiPackagename, true, true, gameAppname);
							}
						}.sendEmptyMessageDelayed(0, 2000);
					}
				}
			}
		};
		contextApplication.registerReceiver(broadcastReceiver, intentFilter);
		procWaitBroadcastAndClear();
	}
    
    
    /**
     * Remembers which context registered the receiver, so the delayed cleanup unregisters it only
     * from that same context.
     */
    static Context selContext;
    private static void procWaitBroadcastAndClear() {
    	selContext = contextApplication;
    	Handler handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			if (broadcastReceiver != null && contextApplication != null) {
    				try {
    					// If contextApplication has changed since registration, the receiver is
    					// only dropped, not unregistered. Exceptions from unregistering are
    					// ignored.
    					if (selContext.equals(contextApplication)) {
    						contextApplication.unregisterReceiver(broadcastReceiver);
    					}
    					broadcastReceiver = null;
    					selContext = null;
    				} catch (Exception e) {
    					
    				}
    			}
    		}
    	};
    	// The receiver listens for 20000 ms, so an install finished after that window does not
    	// start recording.
    	handler.sendEmptyMessageDelayed(0, 20000);
    }
    
    /**
     * Runs on the main looper because it is called from the installer thread. The install button
     * opens the store and starts listening for the package being added.
     */
    private void marketInstallDialog(final String installPackagename, final String mobiPackagename, final String gameAppname) {
    	new Handler(contextApplication.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
		    	GameDuckDialog dialog = new GameDuckDialog.Builder(contextApplication)
				.setTitle(R.string.engine_install_title)
				.setMessage(R.string.engine_install_message)
				.setPositiveButton(R.string.action_engine_install, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						moveToMarket(installPackagename);
						procBroadcastEngineInstall(installPackagename, mobiPackagename, gameAppname);
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		    	dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				});
		    	dialog.show();
			}
		});
    }
	
    /**
     * Binds the runtime manager, then uses its isRooting result to choose between RecordService
     * and the not-supported dialog.
     */
    private void runTimeCheck() {
    	RuntimeManager runtimeManager = RuntimeManager.getInstance();
    	// bind is called before isRooting in the same step.
    	runtimeManager.bind();
    	
    	boolean canRecord = runtimeManager.isRooting();
    	if (canRecord) {
    		showRecord();
    	} else {
    		Log.e("Record not support");
    		showNotSupportDialog(R.string.engine_not_support_message);
    	}
    }
}
