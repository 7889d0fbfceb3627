/*
 * Gives engine commands the same helpers as AbstractEngineCommand, but keeps only the application
 * context. Dialogs are shown on whatever Activity BaseActivity.currentActivity points to, so the
 * command can be built from any Context. The constructor fetches the engine service from the
 * application object, and subclasses implement startEngineCheckAndStart. This class has no
 * screen-switch helper. Its static fields are shared by all instances and replaced on each
 * construction.
 */
package com.raltetix.mobizen.gametalk.controller.engine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.StringRes;

import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.installer.IEngineInstaller;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.media.IRSMediaService;
import com.raltetix.media.engine.IEngineInstall;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.utils.Log;

import java.util.ArrayList;

/**
 * 애플리케이션 Context와 현재 Activity를 사용하는 엔진 처리
 */
public abstract class AbstractEngineCommandEx implements IEngineInstaller.OnInstallEventListener{
	/**
	 * Holds only the application context, so this static field does not keep an Activity alive.
	 */
	protected static Context contextApplication;
	protected Intent intent;
	protected static IEngineInstall engineInstall;
	protected final int TYPE_NEW_INSTALL = 0;
	protected final int TYPE_NOT_INSTALL = 1;
	protected final int TYPE_DEFAULT = 2;
	protected int isInstallType = TYPE_DEFAULT;

	// 예외처리할 브랜드 목록
	private String[] excludeBrandNames = new String[] {"samsung"};

	protected AbstractEngineCommandEx(Context context, Intent intent) {
		// Any Context works here, because only its application context is kept.
		this.contextApplication = context.getApplicationContext();
		this.intent = intent;
		isInstallType = TYPE_DEFAULT;

		// The application object must implement IRSMediaService, or this cast throws
		// ClassCastException.
		engineInstall = ((IRSMediaService)contextApplication).getEngineService();
	}

	/**
	 * 엔진을 지원하지 않은 단말에서의 예외처리
	 */
	protected boolean isNotSupportBrand() {
		boolean ret = false;
		for (String brand : excludeBrandNames) {
			// Lowercasing makes the match case-insensitive; a match anywhere in excludeBrandNames
			// yields true.
			if (Build.BRAND.toLowerCase().equals(brand)) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 엔진을 지원하지 않는 단말 인경우에 대한 Dialog 처리
	 */
	protected void showNotSupportDialog(@StringRes final int messageId) {
		// If no Activity is current, nothing is posted and the message is dropped without notice.
		if(BaseActivity.currentActivity != null) {
			// new Handler() binds to the calling thread's looper, so this must be called on a
			// thread that has one. currentActivity is read again when the runnable runs and
			// nothing is shown if it is gone or finishing by then.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					final Activity activity = BaseActivity.currentActivity;
					if (activity == null || activity.isFinishing()) {
						return;
					}
					// The dialog is built on the Activity, not on contextApplication, because a
					// dialog window needs an Activity to attach to.
					GameDuckDialog dialog = new GameDuckDialog.Builder(activity)
							.setTitle(R.string.engine_not_support_title)
							.setMessage(messageId)
							.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();

					dialog.show();
				}
			});
		}
	}

	/**
	 * 엔진을 설치 중 예외가 생긴 경우 Dialog 처리
	 */
	protected void showExcpetionDialog(@StringRes final int messageId) {
		// Same checks and the same looper requirement as showNotSupportDialog, but with the
		// notification title.
		if(BaseActivity.currentActivity != null) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					final Activity activity = BaseActivity.currentActivity;
					if (activity == null || activity.isFinishing()) {
						return;
					}
					GameDuckDialog dialog = new GameDuckDialog.Builder(activity)
							.setTitle(R.string.tab_title_notification)
							.setMessage(messageId)
							.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}
			});
		}
	}


	/**
	 * Logs each pending file's package and version; subclasses override it to act before
	 * installing.
	 */
	@Override
	public void onPreInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos, IEngineInstaller.OnSelectListener onSelectListener) {
		for (EngineGSon.InstallFileInfo fileInfo : installFileInfos) {
			Log.di("file info "+fileInfo.packageName);
			Log.di("file info "+fileInfo.versionCode);
		}
	}

	/**
	 * Logs the package, market URL and version of each installed file.
	 */
	@Override
	public void onPostInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos) {
		for (EngineGSon.InstallFileInfo fileInfo : installFileInfos) {
			Log.di("file info "+fileInfo.packageName);
			Log.di("file info "+fileInfo.targetMarketURL);
			Log.di("file info "+fileInfo.versionCode);
		}
	}

	/**
	 * The error, cancel and missing-path handlers below only log and leave any recovery to
	 * subclasses.
	 */
	@Override
	public void onInstallError(EngineGSon.InstallFileInfo installFileInfo, int i) {
		Log.de("Install error");
	}

	@Override
	public void onCanceled() {
		Log.di("onCanceled");
	}

	@Override
	public void onNotFoundRsperm() {
		Log.di("Not found install path");
		// 설치가 불가능한 설치 패스
	}

	/**
	 * 엔진체크를 하고 화면을 수행하기 위하여 만들어진 추상 메소드
	 */
	public abstract void startEngineCheckAndStart();
}
