/*
 * Base class for commands that check the engine and then open a screen. The constructor stores the
 * given context and intent and fetches the engine service from the application object. Subclasses
 * implement startEngineCheckAndStart and use the brand check, the two dialog helpers and
 * changeActivity. The install listener callbacks here only log. The context and engine service are
 * static, so the most recently built instance sets them for every instance, and the dialog helpers
 * require that context to be an Activity.
 */
package com.raltetix.mobizen.gametalk.controller.engine;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.StringRes;

import com.raltetix.android.engine.install.gson.dto.EngineGSon;
import com.raltetix.android.engine.install.installer.IEngineInstaller;
import com.raltetix.gameduck.R;
import com.raltetix.media.IRSMediaService;
import com.raltetix.media.engine.IEngineInstall;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.utils.Log;

import java.util.ArrayList;

public abstract class AbstractEngineCommand implements IEngineInstaller.OnInstallEventListener {
	/**
	 * Static and overwritten by each constructor call; the dialog runnables cast it to Activity,
	 * so passing any other Context makes them throw ClassCastException.
	 */
	protected static Context context;
	protected Intent intent;
	protected static IEngineInstall engineInstall;
	protected final int TYPE_NEW_INSTALL = 0;
	protected final int TYPE_NOT_INSTALL = 1;
	protected final int TYPE_DEFAULT = 2;
	/**
	 * Reset to TYPE_DEFAULT in the constructor; subclasses may switch it to TYPE_NEW_INSTALL or
	 * TYPE_NOT_INSTALL.
	 */
	protected int isInstallType = TYPE_DEFAULT;

	// 예외처리할 브랜드 목록
	private String[] excludeBrandNames = new String[] {"samsung"};

	protected AbstractEngineCommand(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		this.isInstallType = TYPE_DEFAULT;

		// The application object must implement IRSMediaService, or this cast throws
		// ClassCastException.
		engineInstall = ((IRSMediaService) context.getApplicationContext()).getEngineService();
	}

	/**
	 * 엔진을 지원하지 않은 단말에서의 예외처리
	 */
	protected boolean isNotSupportBrand() {
		boolean ret = false;
		for (String brand : excludeBrandNames) {
			// Build.BRAND is lowercased so that any case variant of an entry in excludeBrandNames
			// matches; the loop keeps running after a match, but the result stays true.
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
		// Posting to the main looper lets a caller on any thread show the dialog, because the
		// dialog is always built on the UI thread.
		Handler handler = new Handler(this.context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the runnable runs, not when it is posted, so a screen that started
				// closing in between gets no dialog.
				if (((Activity) context).isFinishing()) {
					return;
				}
				GameDuckDialog dialog = new GameDuckDialog.Builder(context)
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

	/**
	 * 엔진을 설치 중 예외가 생긴 경우 Dialog 처리
	 */
	protected void showExcpetionDialog(@StringRes final int messageId) {
		// Same flow as showNotSupportDialog, but with the notification title.
		Handler handler = new Handler(this.context.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (((Activity) context).isFinishing()) {
					return;
				}
				GameDuckDialog dialog = new GameDuckDialog.Builder(context)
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

	/**
	 * PendingIntent로 화면을 전환함
	 */
	protected void changeActivity() {
		if (intent != null) {
			try {
				// NEW_TASK allows the start from a non-Activity context; CLEAR_TOP reuses an
				// existing instance of the target and finishes the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching
				// PendingIntent, so the extras of this intent are the ones delivered.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				pendingIntent.send();
			} catch (PendingIntent.CanceledException e) {
				// A canceled PendingIntent is only logged, so the screen does not change.
				Log.e(e);
			}
		}
	}

	/**
	 * The default only logs each file's package and version; subclasses override it to act before
	 * installing.
	 */
	@Override
	public void onPreInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos, IEngineInstaller.OnSelectListener onSelectListener) {
		for (EngineGSon.InstallFileInfo fileInfo : installFileInfos) {
			Log.di("file info " + fileInfo.packageName);
			Log.di("file info " + fileInfo.versionCode);
		}
	}

	/**
	 * Logs the package, market URL and version of each file after installation.
	 */
	@Override
	public void onPostInstall(ArrayList<EngineGSon.InstallFileInfo> installFileInfos) {
		for (EngineGSon.InstallFileInfo fileInfo : installFileInfos) {
			Log.di("file info " + fileInfo.packageName);
			Log.di("file info " + fileInfo.targetMarketURL);
			Log.di("file info " + fileInfo.versionCode);
		}
	}

	/**
	 * The error, cancel and missing-path handlers below only log; subclasses override them to
	 * react.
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
