/*
 * Lets the user pick an intro, a main and an ending video, shows a thumbnail for each, toggles
 * whether the intro and the ending are included, and asks a bound MediaDecorateService to merge
 * them. onCreate starts and binds the service, then restores the saved slot paths and flags from
 * MediaEditorUIPreferences through a Handler message. onDestroy unbinds and writes them back. Two
 * maps keyed by TYPE_INTRO, TYPE_MOVIE and TYPE_ENDING hold each slot's path and include flag, and
 * selection, check box toggles, save button enabling and startMerge all share them. Progress and
 * errors from the merge come back through editorListener.
 */
package com.raltetix.mobizen.gametalk.controller.decorate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mediaeditorlibrary.OnMediaEditorListener;
import com.raltetix.mediaeditorlibrary.util.MediaEditorFormat;
import com.raltetix.mediaeditorlibrary.util.MediaEditorMergeList;
import com.raltetix.mediaeditorlibrary.util.MessageData;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.decorate.service.IMediaDecorateServiceContext;
import com.raltetix.mobizen.gametalk.controller.decorate.service.MediaDecorateBinder;
import com.raltetix.mobizen.gametalk.controller.decorate.service.MediaDecorateService;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.util.FilePathUtils;
import com.raltetix.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MediaDecorateActivity extends BaseActivity {

	/**
	 * Request code given to startActivityForResult; onActivityResult handles only results that
	 * carry it.
	 */
	private final int SELECT_MOVIE = 1;
	
	/**
	 * Slot keys for both maps; startMerge passes the same values, 0, 1 and 2, with each clip it
	 * adds.
	 */
	private final int TYPE_INTRO = 0;
	private final int TYPE_MOVIE = 1;
	private final int TYPE_ENDING = 2;
	
	/**
	 * Persistent store for the slot paths and flags, read back on creation and written in
	 * saveInstance.
	 */
	private MediaEditorUIPreferences uiPreferences;
	// intro btn and View declare
	@InjectView(R.id.btn_menu_intro) TextView introBtn;
	@InjectView(R.id.btn_menu_intro_view) ImageView introBtnView;
	@InjectView(R.id.intro_check) TextView introCheckBox;
	@InjectView(R.id.intro_plus) ImageView introPlus;
	// movie btn and View declare
	@InjectView(R.id.btn_menu_movie) TextView movieBtn;
	@InjectView(R.id.btn_menu_movie_view) ImageView movieBtnView;
	// ending btn and View declare
	@InjectView(R.id.btn_menu_ending) TextView endingBtn;
	@InjectView(R.id.btn_menu_ending_view) ImageView endingBtnView;
	@InjectView(R.id.ending_check) TextView endingCheckBox;
	@InjectView(R.id.ending_plus) ImageView endingPlus;
	// save btn declare
	@InjectView(R.id.btn_save) Button saveButton;
	// progress view declare
	@InjectView(R.id.mediaEditor_progressLayout) LinearLayout mediaEditorProgressLayout;
	@InjectView(R.id.progressBar) ProgressBar progressBar;
	
	// data check
	private int mediaType;
	/**
	 * A slot has an entry here only once a video has been picked for it and its thumbnail was
	 * made.
	 */
	private HashMap<Integer, String> mergeFilePathMap = null;
	/**
	 * Include flag per slot, put and removed together with the path entry; a missing key means the
	 * slot is unselected.
	 */
	private HashMap<Integer, Boolean> mergeFileStateList = null;
	//== data check
	// service binder
	private boolean binded = false;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; startMerge and
	 * setDecorateInfo call through it.
	 */
	private IMediaDecorateServiceContext serviceContext;
	//== service binder
	
	// setting view touch event
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Press feedback: on ACTION_DOWN the alpha drops to 40% of its current value, for
			// example 255 to 102, and ACTION_UP or ACTION_CANCEL restores full alpha.
			ImageView view = (ImageView) v;
			
			int mAlpha = view.getImageAlpha();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				view.setImageAlpha((int) (mAlpha * 0.4));
				break;
			// ACTION_UP has no break and falls through to the ACTION_CANCEL case, so both restore
			// alpha 255.
			case MotionEvent.ACTION_UP :
				
			case MotionEvent.ACTION_CANCEL :
				view.setImageAlpha(255);
				break;
			}
			
			// Returning false leaves the event unconsumed, so the view's click listener still
			// fires.
			return false;
		}
	};
	
	/**
	 * A Handler created with no Looper binds to the thread that builds the activity, so
	 * handleMessage runs there even though the message is sent from the worker thread in
	 * setMergeData.
	 */
	private Handler mergeDataHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			// Each slot is restored only when a path was saved; a missing saved flag defaults to
			// included. The movie slot has no check box, so it only gets a thumbnail.
			String path = uiPreferences.getString("intro_path", null);
			if(path != null) {
				mediaType = TYPE_INTRO;
				mergeFilePathMap.put(mediaType, path);
				boolean state = uiPreferences.getBoolean("intro_state", true);
				mergeFileStateList.put(mediaType, state); 
				
				setCheckBoxUIChange(introCheckBox,introPlus,state);
				setThumbnail(path,mediaType);
			}
			
			path = uiPreferences.getString("movie_path", null);
			if(path != null) {
				mediaType = TYPE_MOVIE;
				mergeFilePathMap.put(mediaType, path);
				boolean state = uiPreferences.getBoolean("movie_state", true);
				mergeFileStateList.put(mediaType, state);
				setThumbnail(path,mediaType);
			}
			
			path = uiPreferences.getString("ending_path", null);
			if(path != null) {
				mediaType = TYPE_ENDING;
				mergeFilePathMap.put(mediaType, path);
				boolean state = uiPreferences.getBoolean("ending_state", true);
				mergeFileStateList.put(mediaType, state);
				setCheckBoxUIChange(endingCheckBox,endingPlus,state);
				setThumbnail(path,mediaType);
			}
			// This runs last so that the restored thumbnails are in place before the progress is
			// hidden; onServiceConnected also calls dismissProgress.
			dismissProgress();
		};
	};
	
	private OnMediaEditorListener editorListener = new OnMediaEditorListener() {
		
		@Override
		public void onStatus(MessageData message) {
			// The status message's message value is used directly as the progress bar value.
			progressBar.setProgress(message.message);
		}
		
		@Override
		public void onState(MessageData message) {
			switch (message.what) {
			case MEDIAEDITOR_STOP_SUCCESS:
				// Re-enables the screen after the merge reports its result.
				setUIChange(true);
				Log.d("Out file path "+message.message3);
				break;
			}
		}
		
		@Override
		public void onError(MessageData message) {
			// Controls are unlocked before the dialog is shown, so the user can pick again after
			// an error.
			setUIChange(true);
			
			// The generic failure text stays unless the error is ERROR_MERGE_ERROR.
			String msg = getString(R.string.media_editor_fail);
			
			switch (message.what) {
			case ERROR_MERGE_ERROR:
				msg = getString(R.string.media_editor_error);
				break;
			case NOT_SUPPORT_FILE:
				// An unsupported file also marks the failed clip's view; the dialog keeps the default
				// failure text.
				setErrorView(message);
				break;
			}

			GameDuckDialog.Builder builder = new GameDuckDialog.Builder(MediaDecorateActivity.this);
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.action_yes2, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			GameDuckDialog dialog = builder.create();
			dialog.show();
		}
	};
	
	//== binding
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder is cast to MediaDecorateBinder, so this connection works only with the
			// binder that MediaDecorateService returns.
			serviceContext = ((MediaDecorateBinder) service).getServiceContext();
			binded = true;
			
			// set Listener
			serviceContext.setMediaEditorCallbackListener(editorListener);
			
			// process check and set UI
			if(serviceContext.getMergeStarted()) {
				setUIChange(false);
				progressBar.setProgress(serviceContext.getMediaEditorStatus());
			}
			
			Log.i("Service connected ...");
			dismissProgress();
		}

		public void onServiceDisconnected(ComponentName className) {
			// After a disconnect, binded is false, so doUnbindService in onDestroy skips
			// unbindService.
			serviceContext = null;
			binded = false;
		}
	};
	//== binding
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the maps and uiPreferences must exist before setMergeData queues the
		// restore, because handleMessage writes into the maps.
		super.onCreate(savedInstanceState);
		
		showProgress(0);
		
		// service binding start
		doBindService();

		mergeFilePathMap = new HashMap<Integer, String>();
		mergeFileStateList = new HashMap<Integer, Boolean>();
		uiPreferences = MediaEditorUIPreferences.getInstance(getApplicationContext());
		
		// load data that was saved
		setMergeData();
		
		// The restore has not run yet, so both maps are still empty here and the save button
		// starts disabled; each restored thumbnail calls setThumbnail, which checks the button
		// again.
		setSaveButtonStateChange();
	}
	
	@Override
	protected void setContent() {
		setContentView(R.layout.activity_media_decorate);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		// Each image view stays hidden until setThumbnail puts a thumbnail in it and hides the
		// matching text button.
		introBtnView.setVisibility(View.INVISIBLE);
		introBtnView.setOnTouchListener(onTouchListener);
		movieBtnView.setVisibility(View.INVISIBLE);
		movieBtnView.setOnTouchListener(onTouchListener);
		endingBtnView.setVisibility(View.INVISIBLE);
		endingBtnView.setOnTouchListener(onTouchListener);
	}
	
	private void setMergeData() {
		// The worker thread only sends an empty message; the restore itself runs later in
		// handleMessage, after onCreate has returned.
		Thread mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				mergeDataHandler.sendEmptyMessage(0);
			}
		});
		
		mThread.start();
	}
	
	@OnClick({R.id.btn_menu_intro,R.id.btn_menu_intro_view}) public void introOnClick(View v) {
		// SelectMovie process
		doSelectMovie(TYPE_INTRO);
	}
	
	@OnClick(R.id.intro_check) public void introCheckOnClick(View v) {
		setCheckBoxChange(introCheckBox,introPlus,TYPE_INTRO);
	}
	
	@OnClick({R.id.btn_menu_movie,R.id.btn_menu_movie_view}) public void movieOnClick(View v) {
		// SelectMovie process
		doSelectMovie(TYPE_MOVIE);
	}
	
	@OnClick({R.id.btn_menu_ending,R.id.btn_menu_ending_view}) public void endingOnClick(View v) {
		// SelectMovie process
		doSelectMovie(TYPE_ENDING);
	}
	
	@OnClick(R.id.ending_check) public void endingCheckOnClick(View v) {
		setCheckBoxChange(endingCheckBox,endingPlus,TYPE_ENDING);
	}
	
	@OnClick(R.id.btn_save) public void saveButtonOnClick(View v) {
		// merge process
		startMerge();
	}
	
	/**
	 * Flips the slot's include flag; a slot with no flag entry makes the unboxing throw
	 * NullPointerException.
	 */
	private void setCheckBoxChange(TextView checkBox, ImageView plus, int selectType) {
		boolean checked = mergeFileStateList.get(selectType);
		
		mergeFileStateList.put(selectType, !checked);
		
		setCheckBoxUIChange(checkBox, plus, !checked);
		setSaveButtonStateChange();
	}
	
	/**
	 * The "on" drawables and colour are the defaults and are swapped for the "off" set when
	 * checked is false.
	 */
	private void setCheckBoxUIChange(TextView checkBox, ImageView plus, boolean checked) {
		int checkBoxResId = R.drawable.s_btn_mediaeditor_checkbox_on;
		int plusResId = R.drawable.img_incording_plus_on;
		int textColorId = R.color.s_btn_mediaeditor_checkbox_on;
		
		if(!checked) {
			checkBoxResId = R.drawable.s_btn_mediaeditor_checkbox_off;
			plusResId = R.drawable.img_incording_plus_off;
			textColorId = R.color.s_btn_mediaeditor_checkbox_off;
		}
		checkBox.setTextColor(getResources().getColor(textColorId));
		checkBox.setCompoundDrawablesWithIntrinsicBounds(checkBoxResId, 0, 0, 0);
		
		plus.setImageResource(plusResId);
	}
	
	@Override
	protected void onDestroy() {
		// saveInstance must run before clear, or it would write null paths and false flags for
		// every slot.
		super.onDestroy();
		// service binding end
		doUnbindService();
		// saved state value
		saveInstance();
		clear();
	}
	
	/**
	 * merge start
	 */
	public void startMerge() {
		// Controls are locked first; the branch below that refuses the merge unlocks them again.
		// Clips are added in the order intro, movie, ending.
		setUIChange(false);
		
		StringBuilder mOutPath = new StringBuilder();
		
		List<MediaEditorMergeList> mFilePathList = new ArrayList<MediaEditorMergeList>();
		
		try {
			// A slot with no flag makes the unboxing throw NullPointerException, which is caught
			// so that the slot is skipped; with a flag set to false, the clip is likewise left
			// out.
			if(mergeFileStateList.get(TYPE_INTRO)) {
				mFilePathList.add(new MediaEditorMergeList(mergeFilePathMap.get(TYPE_INTRO), 0));  
				mOutPath.append("in_");
			}
		}catch (NullPointerException e) {
			Log.e("Not select intro movie");
		}
		// The main clip is always added.
		mFilePathList.add(new MediaEditorMergeList(mergeFilePathMap.get(TYPE_MOVIE), 1));
		try {
			if(mergeFileStateList.get(TYPE_ENDING)) {
				mFilePathList.add(new MediaEditorMergeList(mergeFilePathMap.get(TYPE_ENDING), 2));
				mOutPath.append("out_");
			}
		}catch (NullPointerException e) {
			Log.e("Not select ending movie");
		}
		// Example: with intro and ending included and the movie at /v/clip.mp4, the output name is
		// "in_out_clip.mp4".
		mOutPath.append(getFileName(mergeFilePathMap.get(TYPE_MOVIE)));
		
		// At least two clips are needed, the main one plus an included intro or ending; otherwise
		// nothing is sent to the service.
		if(mFilePathList.size() < 2) {
			setUIChange(true);
			Toast.makeText(getApplicationContext(), "Not merge!!!", Toast.LENGTH_SHORT).show();	
		}else {
			MediaEditorFormat format = new MediaEditorFormat();
			format.setInteger("editorMode", 100);
			// Output goes to a "decorate" folder under external storage, inside a folder named by
			// the app_identifier string.
			String decoratePath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+GameDuckApp.resources.getString(R.string.app_identifier)+File.separator+"decorate";
			format.setString("directoryPath", decoratePath);
			format.setString("fileFullName", mOutPath.toString());
			format.setListArray("mergeFilePathList", mFilePathList);
			
			// The service reports the result through editorListener, which unlocks the controls
			// again.
			serviceContext.startMediaEditor(format);
		}
	}
	//== merge start
	
	private String getFileName(String path) {
		// Keeps what follows the last '/', split at the last '.' and joined again; "/v/clip.mp4"
		// gives "clip" and "mp4", so "clip.mp4". The path needs a '.' after the last '/', or
		// substring throws.
		int star = path.lastIndexOf("/");
		int end = path.lastIndexOf(".");
		int ext = path.length();
		
		String fileName = path.substring(star+1, end);
		String extName = path.substring(end+1, ext);
			
		return fileName+"."+extName;
	}
	
	private void doSelectMovie(int mediaType) {
		// The chosen slot is kept in the field so that onActivityResult knows where the picked
		// file belongs.
		this.mediaType = mediaType;
		
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SELECT_MOVIE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled picks and other request codes are ignored, so the slot keeps any earlier
		// selection.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == SELECT_MOVIE) {
				Uri uri = data.getData();
				
				// FilePathUtils turns the content Uri returned by the picker into the file path
				// that the service and ThumbnailUtils use.
				String mPath = FilePathUtils.getPath(getApplicationContext(), uri);
				
				Log.i("TAG", "addPath "+mPath+" mediaType "+mediaType);
				setDecorateInfo(mPath);
			}
		}
	}
	
	private void setDecorateInfo(String path) {
		// The main clip is accepted without the length check; an intro or ending must pass
		// serviceContext.isSupportTime. On a new pick, a flag set earlier for the slot is kept,
		// and a slot without one starts included.
		if(mediaType == TYPE_MOVIE || serviceContext.isSupportTime(path)) {
			mergeFilePathMap.put(mediaType, path);
			
			if(mergeFileStateList.get(mediaType) == null)
				mergeFileStateList.put(mediaType, true);
			
			setThumbnail(path,mediaType);
		}else {
			GameDuckDialog.Builder builder = new GameDuckDialog.Builder(this);
			
			CharSequence typeMsg = null;
			
			// Only the intro and ending slots reach this branch, because TYPE_MOVIE always takes
			// the first one.
			switch (mediaType) {
			case TYPE_INTRO:
				typeMsg = getText(R.string.media_editor_intro);
				break;
			case TYPE_ENDING:
				typeMsg = getText(R.string.media_editor_ending);
				break;
			}
			
			builder.setMessage(String.format("%s%s",typeMsg,getText(R.string.media_editor_time_limite_warning)));
			builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			GameDuckDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
	
	/**
	 * A NullPointerException from building the thumbnail removes the slot from both maps, so it
	 * counts as unselected; the save button is checked again in either case.
	 */
	private void setThumbnail(String path, int mediaType) {
		try {
			switch (mediaType) {
			case TYPE_INTRO:
					setThumbnail(path,introBtn, introBtnView);
					// A slot's check box becomes visible only after its thumbnail has been set.
					introCheckBox.setVisibility(View.VISIBLE);
				break;
			case TYPE_MOVIE:
					setThumbnail(path,movieBtn, movieBtnView);
				break;
			case TYPE_ENDING:
					setThumbnail(path,endingBtn, endingBtnView);
					endingCheckBox.setVisibility(View.VISIBLE);
				break;
			}
		} catch (NullPointerException e) {
			mergeFileStateList.remove(mediaType);
			mergeFilePathMap.remove(mediaType);
		}
		setSaveButtonStateChange();
	}
	
	private void setThumbnail(String path, TextView btnText, ImageView btnView) throws NullPointerException{
		// createVideoThumbnail returns null when it cannot get a frame, and the getWidth call then
		// throws the NullPointerException that this method declares.
		Bitmap original = ThumbnailUtils.createVideoThumbnail(path, 2);
		
		float originalWidth = original.getWidth();
		float originalHeight = original.getHeight();
		
		// scale so that the thumbnail height becomes 68
		float parsentHeight = 68.0f / (originalHeight / 100.0f);
		// Both sides are scaled by 68 / height; for example, 640 by 480 becomes about 90.7 by 68,
		// which the int casts truncate.
		float parsentWidth = parsentHeight / 100.0f;
		originalWidth *= parsentWidth;
		originalHeight *= parsentWidth;
		
		Bitmap thumbnail = Bitmap.createScaledBitmap(original, (int)originalWidth, (int)originalHeight, true);
		
		// The text button is hidden and the image view shown in its place, and both stay clickable
		// with the same handler.
		btnText.setVisibility(View.INVISIBLE);
		btnView.setVisibility(View.VISIBLE);
		btnView.setBackgroundResource(R.drawable.s_bg_mediaeditor_incording_view);
		btnView.setImageBitmap(thumbnail);
		btnView.setPadding(getResources().getDimensionPixelSize(R.dimen.media_editor_view_padding),
				getResources().getDimensionPixelSize(R.dimen.media_editor_view_padding),
				getResources().getDimensionPixelSize(R.dimen.media_editor_view_padding),
				getResources().getDimensionPixelSize(R.dimen.media_editor_view_padding));
	}
	
	private void saveInstance() {
		try {
			// A missing state is written as false.
			uiPreferences.setString("intro_path", mergeFilePathMap.get(TYPE_INTRO));
			uiPreferences.setBoolean("intro_state", Boolean.TRUE.equals(mergeFileStateList.get(TYPE_INTRO)));
			uiPreferences.setString("movie_path", mergeFilePathMap.get(TYPE_MOVIE));
			uiPreferences.setBoolean("movie_state", Boolean.TRUE.equals(mergeFileStateList.get(TYPE_MOVIE)));
			uiPreferences.setString("ending_path", mergeFilePathMap.get(TYPE_ENDING));
			uiPreferences.setBoolean("ending_state", Boolean.TRUE.equals(mergeFileStateList.get(TYPE_ENDING)));
		} catch (NullPointerException e) {
			
		}
	}
	
	private void clear() {
		// The null checks allow for an onDestroy that comes before onCreate has created the maps.
		if(mergeFilePathMap != null)
			mergeFilePathMap.clear();
		
		if(mergeFileStateList != null)
			mergeFileStateList.clear();
	}
	
	/**
	 * false locks every slot control and the save button and shows the progress layout; true
	 * unlocks them and hides it. Both reset the bar to 0.
	 */
	private void setUIChange(boolean state) {
		setOnClickChange(introBtn, state);
		setOnClickChange(introBtnView, state);
		setOnClickChange(introCheckBox, state);
		setOnClickChange(movieBtn, state);
		setOnClickChange(movieBtnView, state);
		setOnClickChange(endingBtn, state);
		setOnClickChange(endingBtnView, state);
		setOnClickChange(endingCheckBox, state);
		setOnClickChange(saveButton, state);
		
		if(!state) {
			mediaEditorProgressLayout.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}else {
			mediaEditorProgressLayout.setVisibility(View.INVISIBLE);
			progressBar.setProgress(0);
		}
	}
	
	private void setOnClickChange(View view, boolean state) {
		view.setEnabled(state);
		view.setClickable(state);
	}
	private void setSaveButtonStateChange() {
		try {
			// Save is enabled only when the main clip and at least one of intro or ending are
			// chosen, and an intro or ending flag is true; an intro that is chosen but unchecked,
			// with no ending, leaves it disabled.
			if(mergeFilePathMap.get(TYPE_MOVIE) == null || (mergeFilePathMap.get(TYPE_INTRO) == null && mergeFilePathMap.get(TYPE_ENDING) == null)) {
			setOnClickChange(saveButton, false);
			}else if(Boolean.TRUE.equals(mergeFileStateList.get(TYPE_INTRO)) || Boolean.TRUE.equals(mergeFileStateList.get(TYPE_ENDING))) {
				setOnClickChange(saveButton, true);
			}else {
				setOnClickChange(saveButton, false);
			}
		}catch (NullPointerException e) {
			Log.e("Not select intro movie");
		}
		
	}
	
	private void setErrorView(MessageData msg) {
		// msg.obj must be a map with an entry for each of the three slots, or the unboxing throws;
		// a false value marks that slot as failed.
		HashMap<Integer, Boolean> map = (HashMap<Integer, Boolean>) msg.obj;
		
		int resId = R.drawable.bg_incording_movbox_error;
		
		ImageView mBtnView = null;
		if(!map.get(TYPE_INTRO)) {
			mBtnView = introBtnView;
		}
		
		if(!map.get(TYPE_MOVIE)) {
			mBtnView = movieBtnView;
		}
		
		// When more than one slot failed, the later check wins, so only the last failed slot
		// (ending, then movie, then intro) gets the error background.
		if(!map.get(TYPE_ENDING)) {
			mBtnView = endingBtnView;
		}
		
		if(mBtnView != null) {
			mBtnView.setBackgroundResource(resId);
			mBtnView.setPadding(getResources().getDimensionPixelSize(R.dimen.media_editor_view_padding),
					getResources().getDimensionPixelSize(R.dimen.media_editor_view_padding),
					getResources().getDimensionPixelSize(R.dimen.media_editor_view_padding),
					getResources().getDimensionPixelSize(R.dimen.media_editor_view_padding));
		}
	}
	
	// bind service start
	private void doBindService() {
		Intent intent = new Intent(getApplicationContext(), MediaDecorateService.class);
		// Starting the service as well as binding to it keeps it running after unbindService in
		// onDestroy, so a later onServiceConnected can find a merge that is still in progress.
		startService(intent);
		// binded holds bindService's return value, so doUnbindService unbinds only after a bind
		// that succeeded.
		binded = bindService(intent, mConnection,Context.BIND_AUTO_CREATE);
	}

	// bind service release
	private void doUnbindService() {
		if (binded) {
			unbindService(mConnection);
			binded = false;
		}
	}
}
