/*
 * Shows a dialog to pick a video from the gallery or to record one and passes the outcome to a
 * listener. A dialog choice creates a video chooser manager bound to the fragment if one was
 * given, else to the activity, and starts it with no permission check. The listener hears
 * onVideoProcessing as soon as choosing has started, and the host must forward activity results to
 * onActivityResult for the video to be delivered.
 */
package com.raltetix.core.base.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.VideoChooserListener;
import com.kbeanie.imagechooser.api.VideoChooserManager;
import com.kbeanie.imagechooser.api.utils.VideoChooserBuilder;
import com.raltetix.gameduck.R;

public class VideoPickerHelper implements DialogInterface.OnClickListener {
	private Activity activity;
	private Fragment fragment;

	private ExVideoChooserListener videoChooserListener;

	private VideoChooserManager chooserManager;

	private AlertDialog typeChooser;
	private String folderName;

	public VideoPickerHelper(Activity activity, ExVideoChooserListener videoChooserListener) {
		this.activity = activity;

		init(activity, videoChooserListener);
	}

	public VideoPickerHelper(Fragment fragment, ExVideoChooserListener videoChooserListener) {
		// The fragment must already be attached, since its activity supplies the context that init
		// reads the folder name from.
		this(fragment.getActivity(), videoChooserListener);

		this.fragment = fragment;
	}

	private void init(Context context, ExVideoChooserListener videoChooserListener) {
		folderName = context.getString(R.string.app_identifier);
		this.videoChooserListener = videoChooserListener;
	}

	public void show() {
		if(typeChooser == null) {
			VideoChooserBuilder builder = new VideoChooserBuilder(activity, this);
			builder.setDialogTitle(R.string.title_video_chooser);
			builder.setTitleGalleryOption(R.string.label_video_from_gallery);
			builder.setTitleCaptureVideoOption(R.string.label_video_from_camera);
			typeChooser = builder.create();
		}
		if(!typeChooser.isShowing()) {
			typeChooser.show();
		}
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(fragment != null) {
			chooserManager = new VideoChooserManager(fragment, which, folderName, true);
		} else if(activity != null){
			chooserManager = new VideoChooserManager(activity, which, folderName, true);
		}

		if (chooserManager != null && videoChooserListener != null) {
			try {
				chooserManager.setVideoChooserListener(videoChooserListener);
				chooserManager.choose();
				// Runs only when choose returns without throwing, so the listener can show
				// progress before the result comes back through onActivityResult.
				videoChooserListener.onVideoProcessing();
			} catch (Exception e) {
				e.printStackTrace();
				videoChooserListener.onError(e.getMessage());
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only successful pick or capture results are forwarded, and only when a manager has been
		// created by a dialog choice.
		if (resultCode == android.app.Activity.RESULT_OK) {
			if (requestCode == ChooserType.REQUEST_PICK_VIDEO || requestCode == ChooserType.REQUEST_CAPTURE_VIDEO) {
				if (chooserManager != null) chooserManager.submit(requestCode, intent);
			}
		}
	}

	/**
	 * Adds a start-of-processing callback to the library listener, so one object receives the
	 * progress signal, the result and errors.
	 */
	public interface ExVideoChooserListener extends VideoChooserListener {
		void onVideoProcessing();
	}
}
