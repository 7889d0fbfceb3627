/*
 * Offers a dialog to pick a video from the gallery or record one, and hands the choice to a
 * VideoChooserManager that reports back through ExVideoChooserListener. show() builds the dialog
 * once, onClick acts on the chosen type, and the host must forward its onActivityResult so the
 * manager can finish the pick. In activity mode the record choice skips the manager and starts the
 * PostEditActivity path through EngineCommand.
 */
package com.raltetix.mobizen.gametalk.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.kbeanie.imagechooser.api.VideoChooserListener;
import com.kbeanie.imagechooser.api.VideoChooserManager;
import com.kbeanie.imagechooser.api.utils.VideoChooserBuilder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.engine.EngineCommand;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;

public class RecordPickerHelper implements DialogInterface.OnClickListener {

    /**
     * Compared with the clicked choice in onClick and with the request code in onActivityResult.
     */
    public static final int TYPE_VIDEO = 292;
    public static final int TYPE_GALLERY = 295;

    public static final String VIDEOCHOOSER_FOLDERNAME = "bvideochooser";
    private Activity activity;
    private Fragment fragment;
    private String folderName;
    private ExVideoChooserListener videoChooserListener;

    private AlertDialog typeChooser;
    private VideoChooserManager chooserManager;

    public RecordPickerHelper(Fragment fragment, ExVideoChooserListener videoChooserListener) {
        // fragment.getActivity() must be non-null here, since init reads a string from it; the
        // fragment is set afterwards, so onClick takes the fragment route.
        this ((Activity) fragment.getActivity(), videoChooserListener);
        this.fragment = fragment;
    }

    public RecordPickerHelper(Activity activity, ExVideoChooserListener videoChooserListener) {
        this.activity = activity;
        this.init(activity, videoChooserListener);
    }


    private void init(Context context, ExVideoChooserListener videoChooserListener) { 
        folderName = context.getString(R.string.app_identifier);
        this.videoChooserListener = videoChooserListener;
    }

    public void show() {
        //dialog를 여러개 만들지 않도록 필요한 시점에 한 번만 생성한다.
        if (typeChooser == null) {
            VideoChooserBuilder vcBuilder = new VideoChooserBuilder(activity, this);
            vcBuilder.setDialogTitle(R.string.title_video_chooser);
            vcBuilder.setTitleGalleryOption(R.string.label_video_from_gallery);
            vcBuilder.setTitleCaptureVideoOption(R.string.record_do);

            typeChooser = vcBuilder.create();
        }

        // Avoids showing the same dialog again while it is up.
        if (!typeChooser.isShowing()) {
            typeChooser.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (fragment != null) {
            // In fragment mode every choice, recording included, goes through a manager built with
            // folderName; any earlier manager is replaced.
            chooserManager = new VideoChooserManager(fragment, i, folderName, true);
        } else if (activity != null) {
            if (i == TYPE_GALLERY) {
                chooserManager = new VideoChooserManager(activity, i, true);
            } else if (i == TYPE_VIDEO) {
                // Cleared so onActivityResult has nothing to submit while recording goes through
                // procRecord.
                chooserManager = null;
                procRecord();
            }
        }

        if (chooserManager != null && videoChooserListener != null) {
            try {
                chooserManager.setVideoChooserListener(videoChooserListener);
                chooserManager.choose();
                // Sent only after choose() returns; an exception skips it and goes to onError.
                videoChooserListener.onVideoProcessing();
            } catch (Exception e) {
                e.printStackTrace();
                // Failures from choose() reach the listener as onError with the exception message,
                // which may be null.
                videoChooserListener.onError(e.getMessage());
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for the two known request codes are forwarded, and only after a
        // click has left a manager in place; anything else is dropped.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == TYPE_GALLERY || requestCode == TYPE_VIDEO)
                && chooserManager != null) {
            chooserManager.submit(requestCode, data);
        }

    }

    public interface ExVideoChooserListener extends VideoChooserListener {
        void onVideoProcessing();
    }

    private void procRecord() {
        Intent intent = new Intent(activity, PostEditActivity.class);
        // Passes an intent for PostEditActivity to EngineCommand's startEngineCheckAndStart;
        // nothing is stored here for onActivityResult.
        EngineCommand.getInstance(activity, intent).startEngineCheckAndStart(true, true);
    }
}
