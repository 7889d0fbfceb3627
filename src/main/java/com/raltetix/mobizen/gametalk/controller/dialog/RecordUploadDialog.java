/*
 * Runs as an activity styled as a dialog, offering to post, delete or close a screen recording.
 * The intent supplies the file path, channel index and game package name, plus an orientation flag
 * that chooses between two layouts. cancelOnClick, okOnClick and deleteOnClick have the public
 * void name(View) shape Android uses for android:onClick handlers. Each one logs a tracker event
 * and then finishes.
 */
package com.raltetix.mobizen.gametalk.controller.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raltetix.core.base.ui.DialogActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.controller.record.RecordService;
import com.raltetix.mobizen.gametalk.util.FileUtils;

import java.io.File;

public class RecordUploadDialog extends DialogActivity {
	
	public static final String KEY_INTENT_RECORD_FILE_PATH = "record-file-path";
	
	private String filePath;
	private long channelIdx;
	private String gamePackageName;
	
	public static final String KEY_INTENT_RECORD_ORIENTATION_CHANGE = "record";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		filePath = intent.getStringExtra(KEY_INTENT_RECORD_FILE_PATH);
		// The channel index defaults to 0 when absent, and okOnClick treats 0 as no channel.
		channelIdx = intent.getLongExtra("channel_idx", 0);
		boolean bChangedOrientation = intent.getBooleanExtra(KEY_INTENT_RECORD_ORIENTATION_CHANGE, false);
		gamePackageName = intent.getStringExtra("packageName");

		// When the orientation flag is true, the tip layout is shown instead of the plain upload
		// layout.
		if(bChangedOrientation) {
			setContentView(R.layout.custom_dialog_upload_tip);
		} else {
			setContentView(R.layout.custom_dialog_upload);
		}

		// 방향 회전 플래그 리셋.
		GameDuckApp.bChangedRecordOrientation = false;
		
		// Outside touches are ignored, so the user has to pick one of the buttons.
		setFinishOnTouchOutside(false);
	}

	public void cancelOnClick(View v){
		
		// GA - 녹화 업로드 팝업 '취소' 클릭
		GameDuckTracker.getInstance().event(getString(R.string.ga_category_record), getString(R.string.ga_action_record_popup_close), "");
		
		finish();
	}

	public void okOnClick(View v){
		// A missing package name is logged as the literal label "null".
		String gamePackageName = this.gamePackageName == null ? "null" : this.gamePackageName;
		// GA - 녹화 업로드 팝업 '게시하기' 클릭
		GameDuckTracker.getInstance().event(getString(R.string.ga_category_record), getString(R.string.ga_action_record_popup_posting), gamePackageName);
		
		// Service 종료 처리
		Intent i = new Intent(getApplicationContext(), RecordService.class);
		// RecordService is stopped before the editor opens.
		stopService(i);
		
		// 업로드 화면으로 전이.
		Intent intent = new Intent(this, PostEditActivity.class);
		intent.putExtra("record-video",  filePath);
		// Only a positive channel index is forwarded, so the default of 0 is left out.
		if(channelIdx > 0) {
			intent.putExtra("channel_idx", channelIdx);
		}
		
		// CLEAR_TOP removes any activities above an existing PostEditActivity in its task;
		// NEW_TASK starts it in a task of its own when needed.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
		    Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		finish();
	}

	public void deleteOnClick(View v){
		// GA - 녹화 삭제 클릭
		GameDuckTracker.getInstance().event(getString(R.string.ga_category_record), getString(R.string.ga_action_record_delete), "");

		// MediaStore에서도 file 삭제
		File target = new File(filePath);
		// The recording is removed through the MediaStore helper; if the path extra was absent,
		// new File(null) throws a NullPointerException.
		FileUtils.deleteFileFromMediaStore(getApplicationContext().getContentResolver(), target);
		
		finish();
	}
}
