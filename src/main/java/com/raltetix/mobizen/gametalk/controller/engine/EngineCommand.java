/*
 * Decides how to start screen recording by OS version. Below Jelly Bean MR1 it shows an
 * unsupported dialog. On Lollipop and later it either hands off to the external recorder package
 * from MobiRecordConstants or starts RecordService directly. Between the two, a worker thread asks
 * the engine installer for a result, and onPreInstall (this class is the install listener) rejects
 * the install but keeps the offered list. That result and list then choose among a market-install
 * dialog, a root check, or the external recorder. The static activity, context, receiver and
 * orientation manager are shared by the static helpers, and dialogs are posted to the main looper.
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

public class EngineCommand extends AbstractEngineCommand {
	/**
	 * Overwritten by every constructor, so static helpers use the most recently created command's
	 * activity for its fragment manager, handler and game launches.
	 */
	static BaseActivity activity = null;
	/**
	 * Created each time the external recorder is launched and stopped only through
	 * destroyRecordScreenOrientationManager.
	 */
	private static RecordScreenOrientionManager recordScreenOrientionManager = null;
	
	/**
	 * Only the three-argument overload writes this field; the four-argument method uses its own
	 * parameter, not the field.
	 */
	boolean isGameSelDlg = true;
	
	/**
	 * Starts true and becomes false only from preCheckSupportDevice's worker thread, so code that
	 * reads it right after that call can still see true.
	 */
	public static boolean isSupportDevice4249 = true;
	
	/**
	 * Replaced by the list onPreInstall receives and cleared at the start of each check; a
	 * non-empty list makes the install flow offer a market install instead of the root check.
	 */
	ArrayList<EngineGSon.InstallFileInfo> marketInstallList = new ArrayList<EngineGSon.InstallFileInfo>();
	
	private EngineCommand(Context context, Intent intent) {
		super(context, intent);
		
		// The context must be a BaseActivity, or this cast throws ClassCastException.
		activity = (BaseActivity)context;
	}
	
	/**
	 * Builds a new command on every call, and each one replaces the static activity.
	 */
	public static EngineCommand getInstance(Context context, Intent intent){
		return new EngineCommand(context, intent);
	}
	
	public void preCheckSupportDevice(){
		// Resets the flag first so a false from an earlier probe does not persist; on the OS
		// versions that skip the probe it stays true.
		isSupportDevice4249 = true;
		
		if(Version.prevJellyBeanMR1() || Version.hasLollipop()) {
			return;
		}
		
		// engineInstall returns its result directly, so the probe runs on a worker thread.
		Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                EngineGSon json = null;
                try {
                    json = engineInstall.engineInstall(new IEngineInstaller.OnInstallEventListener() {
                        @Override
                        public void onCanceled() {
                        }
                        
                        @Override
                        public void onNotFoundRsperm() {
                        }
               
                        @Override
                        public void onPreInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos, IEngineInstaller.OnSelectListener onSelectListener) {
                            marketInstallList = installFileInfos;
                            // Rejecting means the probe only learns which packages would be
                            // offered; nothing is installed.
                            onSelectListener.onReject();
                        }
                    
                        @Override
                        public void onPostInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos) {
                        }
                        @Override
                        public void onInstallError(EngineGSon.InstallFileInfo installFileInfo, int errorCode) {
                        }
                    });
                }catch(Exception e){
                    // On an exception the flag stays true and only the error dialog appears.
                    showExcpetionDialog(R.string.engine_exception_message);
                    e.printStackTrace();
                    return;
                }
                
                // Unsupported only when both are empty: e.g. an empty installFiles with a market
                // list of one entry keeps the flag true.
                if((json == null || json.installFiles.isEmpty()) && marketInstallList.size() <= 0){
                	isSupportDevice4249 = false;
                }
            }
        });
        thread.start();	
	}
	
	@Override
	public void startEngineCheckAndStart() {
		// Defaults: not from post edit, move to home, show the game selection dialog, no game to
		// launch.
		startEngineCheckAndStart(false, true, true, "");
	}
	
	public void startEngineCheckAndStart(boolean isFromPostEdit, boolean isMoveHome) {
		startEngineCheckAndStart(isFromPostEdit, isMoveHome, true, "");
	}
	
	
	public void startEngineCheckAndStart(boolean isFromPostEdit, boolean isMoveHome, boolean isGameSelDlg) {
		// Stored in the field, but the call below passes the parameter on directly.
		this.isGameSelDlg = isGameSelDlg;

		startEngineCheckAndStart(isFromPostEdit, isMoveHome, isGameSelDlg, "");
	}
	
	public void startEngineCheckAndStart(boolean isFromPostEdit, boolean isMoveHome, String gameAppname){
		startEngineCheckAndStart(isFromPostEdit, isMoveHome, true, gameAppname);
	}

	public void startEngineCheckAndStart(final boolean isFromPostEdit, final boolean isMoveHome, final boolean isGameSelDlg, final String gameAppname) {
		// Cleared so a list offered in an earlier run cannot open the market dialog for this one.
		marketInstallList.clear();
		
		// Drops the install receiver left by an earlier market-install dialog, using selContext,
		// the context it was registered on.
		if(broadcastReceiver != null){
			selContext.unregisterReceiver(broadcastReceiver);
		}
		broadcastReceiver = null;
		
		if(Version.prevJellyBeanMR1()){
			showNotSupportDialog(R.string.engine_not_support_os_version);
		} else if(Version.hasLollipop()){
				// On Lollipop and later no engine is needed: the recording preference picks the
				// external recorder or RecordService, and a game name goes along only when it is
				// non-empty.
				if(RecordPreference.getInstance().isRecordMobizen()){
					procRecordMobizenEx(MobiRecordConstants.getMobizenAppName(), isMoveHome, isGameSelDlg, gameAppname);
				}else{
					if (gameAppname != null && gameAppname.length() > 0) {
						showRecord(isFromPostEdit, isMoveHome, gameAppname);
					} else {
						showRecord(isFromPostEdit, isMoveHome);
					}
				}
		}else{
			// Captured so the worker can pass this command as the install listener, which routes
			// callbacks to the onPreInstall and onPostInstall overrides below.
			final AbstractEngineCommand engineCommand = this;
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
					
					if(isNotSupportBrand()){
						// Devices of one listed brand still get the external recorder path; every
						// other unsupported brand gets the dialog.
						if(Build.BRAND.toLowerCase().equals("samsung")){
							procRecordMobizenEx(MobiRecordConstants.getMobizenAppName(), isMoveHome, isGameSelDlg, gameAppname);
						}else{
							showNotSupportDialog(R.string.engine_not_support_message);
						}
					}else{
						// Acts as a gate: a request runs only while isInstallType is TYPE_DEFAULT.
						// It drops to TYPE_NEW_INSTALL when a request begins and returns to
						// TYPE_DEFAULT 3000 ms after the response, so calls in that window do
						// nothing. If the call throws, the gate is set back to TYPE_DEFAULT at once.
						boolean isRequest = false;
						synchronized (EngineCommand.class) {
							if(isInstallType == TYPE_DEFAULT){
								isInstallType = TYPE_NEW_INSTALL;
								isRequest = true;
							}
						}
						if(isRequest){
							Log.i("GTag-EngineInstall", "request engineInstall");
							EngineGSon json = null;
							try {
								json = engineInstall.engineInstall(engineCommand);
							}catch(Exception e){
								isInstallType = TYPE_DEFAULT;
								showExcpetionDialog(R.string.engine_exception_message);
								e.printStackTrace();
								return;
							}
							
							isInstallType = TYPE_NEW_INSTALL;
							
							Log.i("GTag-EngineInstall", "response engineInstall : "+json);
							
							// No files installed: offer a market install if onPreInstall supplied
							// packages, otherwise try root. Files installed: hand off to the
							// external recorder.
							if(json == null || json.installFiles.isEmpty()){
								if(marketInstallList.size() > 0){
									marketInstallDialog(marketInstallList.get(0).packageName, MobiRecordConstants.getMobizenAppName(), gameAppname);
								}else{
									runTimeCheck();
								}
							}else{
								procRecordMobizenEx(MobiRecordConstants.getMobizenAppName(), isMoveHome, isGameSelDlg, gameAppname);
							}
							
							// re-enable the install request after a short delay
							Handler handler = new Handler(context.getMainLooper()){
								@Override
								public void handleMessage(Message msg) {
									isInstallType = TYPE_DEFAULT;
								}
							};
							handler.sendEmptyMessageDelayed(0, 3000);
						}
					}
				}});
			thread.start();
		}
		
	}

	/**
	 * Shows the game selection dialog on the stored activity's fragment manager; without an
	 * activity nothing is shown.
	 */
	public static void showRecordSelectDialog(boolean isMoveHome, String packagename){
		RecordGameSelectDialog newFragment = new RecordGameSelectDialog();

		if( activity != null && activity instanceof BaseActivity){
			newFragment.show(activity.getSupportFragmentManager(), RecordGameSelectDialog.class.getName());
		}
	}
	
	/**
	 * Hands off recording to the given recorder package. If the package is missing, an install
	 * offer is posted to the main thread. If it is present, no game is given and selection is on,
	 * the game selection dialog opens. Otherwise the recorder starts, and a given game is launched
	 * 1800 ms later.
	 */
	public static void procRecordMobizenEx(final String packagename, final boolean isMoveHome, final boolean isGameSelDlg, final String gameApp) {
		PackageInfo info = IntentUtils.packageInfo(context, packagename);
		
		if(context != null){		
			if(info == null){
				(new Handler(context.getMainLooper())).post(new Runnable() {
					@Override
					public void run() {
						RecordMobizenDialog.Builder builder = new RecordMobizenDialog.Builder(context);
						builder.setPositiveButton(R.string.dialog_record_mobi_install, new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int which) {
	        					moveToMarket(packagename);
            				dialog.dismiss();
            			}
		        		});
						builder.setCloseButton(new DialogInterface.OnClickListener() {
		        			public void onClick(DialogInterface dialog, int which) {
		        				dialog.dismiss();
		        			}
		        		});
					
						builder.create().show();
					}
				});
			}else{
				// A null or empty game name with selection enabled means the user must pick a game
				// first.
				if( (gameApp == null || (gameApp!= null && gameApp.length() <= 0)) && isGameSelDlg){
					showRecordSelectDialog(isMoveHome, packagename);
				} else {
					String mApp = null;

					if( gameApp != null && gameApp.length() > 0 ) {
						mApp = gameApp;
					}

					startMobizenRecord(isMoveHome, packagename);
					if( mApp != null && mApp.length() > 0  ){

						// Runs 1800 ms later, after the recorder's own 200 ms delayed launch, so
						// the game opens after the recorder.
						activity.mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
                   				Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(gameApp);
                   				if (launchIntent != null) {
                   					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   					activity.startActivity(launchIntent);
                   				}
							}
						},1800);

                    }
				}
			}
		}
	}

	/**
	 * Stops orientation checks if a manager exists and always clears the field.
	 */
	public static void destroyRecordScreenOrientationManager(){
		if(recordScreenOrientionManager != null){
			recordScreenOrientionManager.onStopCheckOrientation();
		}

		recordScreenOrientionManager = null;
	}

	/**
	 * Returns true only when the name is non-empty and the package exists, and even then the
	 * launch is only scheduled 200 ms ahead. An empty name returns false with no dialog. A missing
	 * package returns false and posts an install offer.
	 */
	public static boolean startMobizenRecord(final boolean isMoveHome, final String packagename){
		boolean isStart = false;
		if(packagename != null && packagename.length() > 0){
			if(IntentUtils.isExistPackage(context, packagename)){
				if(isMoveHome){
					RsLiveRuntime.moveToHome(context);
				}
				
				Handler  handler = new Handler(context.getMainLooper()) {
        			@Override
        			public void handleMessage(Message msg) {
        				Intent intent = new Intent(Intent.ACTION_MAIN);
        				// Targets a fixed splash activity inside the recorder package instead of
        				// using its launch intent.
        				ComponentName cm = new ComponentName(packagename,"com.raltetix.mvagent.ui.activity.splash.SplashActivity"); 
        				intent.setComponent(cm);
        				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|
										Intent.FLAG_ACTIVITY_NEW_TASK|
										Intent.FLAG_ACTIVITY_CLEAR_TOP|
										Intent.FLAG_FROM_BACKGROUND);

						// Orientation monitoring starts just before the recorder activity is
						// launched.
						recordScreenOrientionManager = new RecordScreenOrientionManager(context);
						recordScreenOrientionManager.onStartCheckOrientation();

						// Extras tell the recorder which broadcast action and category to report
						// back on and to open its record UI.
						intent.putExtra("key_extra_string_listen_action_broadcast_receiver", "com.raltetix.mobizen.gametalk.controller.receiver.action.RECORD");
						intent.putExtra("key_extra_string_listen_category_broadcast_receiver", "com.raltetix.mobizen.gametalk.controller.receiver.category.RECORD");
						intent.putExtra("key_extra_integer_launch_record_ui_flag", 1);

        				context.startActivity(intent);
        			}
        		};
        		handler.sendEmptyMessageDelayed(0, 200);
        		
        		isStart = true;
			}else{
				(new Handler(context.getMainLooper())).post(new Runnable() {
					@Override
					public void run() {
						RecordMobizenDialog.Builder builder = new RecordMobizenDialog.Builder(context);
						builder.setPositiveButton(R.string.dialog_record_mobi_install, new DialogInterface.OnClickListener() {
		        			public void onClick(DialogInterface dialog, int which) {
		        				
	        					moveToMarket(packagename);
	        					
		        				dialog.dismiss();
		        			}
		        		});
						builder.setCloseButton(new DialogInterface.OnClickListener() {
		        			public void onClick(DialogInterface dialog, int which) {
		        				dialog.dismiss();
		        			}
		        		});
						builder.create().show();
					}
				});
			}
		}
		
		return isStart;
	}
	
	/**
	 * Opens the store page through the market scheme; NEW_TASK is needed because the static
	 * context may not be an activity.
	 */
	static void moveToMarket(String packagename){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("market://details?id=" + packagename));
		context.startActivity(intent);
	}
	
	/**
	 * Always moves to home and starts RecordService without extras; used after a successful root
	 * check and from the post-install dialog.
	 */
	private void showRecord(){
		RsLiveRuntime.moveToHome(context);
		Intent intent = new Intent(context.getApplicationContext(), RecordService.class);
		context.getApplicationContext().startService(intent);
	}
	
	/**
	 * Forwards the data URI and the packageName extra from the intent this command was created
	 * with.
	 */
	private void showRecord(boolean isFromEdit, boolean isMoveHome){
		if(isMoveHome){
			RsLiveRuntime.moveToHome(context);
		}
	
		Intent intent = new Intent(context.getApplicationContext(), RecordService.class);
		intent.setData(this.intent.getData());
		intent.putExtra("packageName", this.intent.getStringExtra("packageName"));
		intent.putExtra("edit-post", isFromEdit);
		context.getApplicationContext().startService(intent);
	}
	
	/**
	 * Unlike the two-argument form it does not forward packageName, and it launches the named game
	 * 1800 ms after starting the service.
	 */
	private void showRecord(boolean isFromEdit, boolean isMoveHome, final String gameAppname){
		if(isMoveHome){
			RsLiveRuntime.moveToHome(context);
		}

		Intent intent = new Intent(context.getApplicationContext(), RecordService.class);
		intent.setData(this.intent.getData());
		intent.putExtra("edit-post", isFromEdit);
	
		context.getApplicationContext().startService(intent);


		if (gameAppname != null && gameAppname.length() > 0) {
	        // new Handler() uses the calling thread's looper; this path runs synchronously on the
	        // caller's thread from the Lollipop branch.
	        Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
	   				Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(gameAppname);
	   				if (launchIntent != null) {
	   					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   					activity.startActivity(launchIntent);
	   				}
				}
			}, 1800L);

		}
	}

	/**
	 * Static so the timeout handler can reach the context the receiver was registered on.
	 */
	static Context selContext = null;
	/**
	 * Kept static so the next startEngineCheckAndStart and the timeout below can both unregister
	 * it.
	 */
	static BroadcastReceiver broadcastReceiver = null;
	
	/**
	 * Listens for the engine package to be installed. When it appears, it waits 2000 ms and hands
	 * off to the recorder, moving home with game selection on. The receiver is dropped after 20
	 * seconds either way.
	 */
	private static void procBroadcastEngineInstall(final String packagename, final String mobiPackagename, final String gameAppname){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		// The package scheme is needed for package broadcasts to match this filter.
		filter.addDataScheme("package");
		
		broadcastReceiver = new BroadcastReceiver() {
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
    				// Checks that the expected package now exists instead of reading the
    				// broadcast's data, so any package install triggers the check.
    				if(IntentUtils.isExistPackage(context, packagename)){
    					Handler handler = new Handler(){
    			               @Override
    			               public void handleMessage(Message msg) {
    			                     procRecordMobizenEx(mobiPackagename, true, true, gameAppname);
    			                 }
    			           };
    			           handler.sendEmptyMessageDelayed(0, 2000);
    				}
    			}
    			
    		}};
        // Registered on the static context, which is remembered in selContext for unregistering.
        context.registerReceiver(broadcastReceiver, filter);
        
        selContext = context;
        
        // drop the install receiver again after a timeout
        Handler handler = new Handler(context.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
            	// If a newer check already unregistered and cleared the receiver, the timeout does
            	// nothing.
            	if(broadcastReceiver != null && context != null){
            		try {
            			// Unregisters through the context that registered it. Exceptions from
            			// unregistering are ignored, and the field is cleared either way.
            			selContext.unregisterReceiver(broadcastReceiver);
            		}catch(Exception e){}
            		
            		broadcastReceiver = null;
            	}
            }
        };
        handler.sendEmptyMessageDelayed(0, 20000);
	}
	
	/**
	 * Does nothing when no package was offered. Otherwise it posts a dialog whose install button
	 * opens the store page for the first offered package and starts watching for that install.
	 */
	private void marketInstallDialog(final String installPackagename, final String mobiPackagename, final String gameAppname){
		if(marketInstallList.isEmpty()){
			return;
		}
		
		(new Handler(context.getMainLooper())).post(new Runnable() {
			
			@Override
			public void run() {
				GameDuckDialog dialog = new GameDuckDialog.Builder(context)
				.setTitle(R.string.engine_install_title)
				.setMessage(R.string.engine_install_message)
				.setPositiveButton(R.string.action_engine_install, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						moveToMarket(marketInstallList.get(0).packageName);
						
						procBroadcastEngineInstall(installPackagename, mobiPackagename, gameAppname);
						
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
				// Cancelling only closes the dialog; no state is reset.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    
					@Override
					public void onCancel(DialogInterface dialog) {
					}
			    });
				dialog.show();
			}
		});
	}
	
	@Override
	public void onPreInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos, IEngineInstaller.OnSelectListener onSelectListener) {
		super.onPreInstall(installFileInfos, onSelectListener);
		Log.i("GTag-EngineInstall", "engineInstall onPreInstall");
		
		marketInstallList = installFileInfos;
		onSelectListener.onReject();
	}
	
	/**
	 * Called on the install worker thread: binds the runtime, then records through RecordService
	 * only on a rooted device.
	 */
	private void runTimeCheck(){
		RuntimeManager.getInstance().bind();
		
		if(RuntimeManager.getInstance().isRooting()){
			showRecord();
		}else{
			Log.e("Record not support");
			showNotSupportDialog(R.string.engine_not_support_message);
		}
	}
	
	@Override
	public void onPostInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos){
		super.onPostInstall(installFileInfos);
		(new Handler(context.getMainLooper())).post(new Runnable() {
			
			@Override
			public void run() {
				changeActivity();
				GameDuckDialog dialog = new GameDuckDialog.Builder(context)
				.setTitle(R.string.engine_install_success_title)
				.setMessage(R.string.engine_install_success_message)
				.setPositiveButton(R.string.action_record_shortcuts, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						showRecord();
						
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
				
				dialog.show();
			}
		});
	}
}
