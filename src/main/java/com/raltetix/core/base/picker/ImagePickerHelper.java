/*
 * Shows a dialog to pick an image from the gallery or the camera and passes the chosen image to a
 * caller-supplied listener. A dialog choice first checks or requests the storage or camera
 * permission, then creates a chooser manager bound to the fragment if one was given, else to the
 * activity. The host must forward its activity results to onActivityResult so the manager can
 * deliver the picture. A variant dialog adds a third "basic background" entry that is answered at
 * once with no picker.
 */
package com.raltetix.core.base.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.api.utils.ImageChooserBuilder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.common.PermissionHelper;

public class ImagePickerHelper implements DialogInterface.OnClickListener {
	private Activity activity;
	private Fragment fragment;

	private ImageChooserListener imageChooserListener;

	private ImageChooserManager chooserManager;

	/**
	 * One dialog is shared by show and showChatBackImage: whichever runs first builds it, and
	 * later calls of either method reuse that dialog.
	 */
	private AlertDialog typeChooser;
	private String folderName;
    private boolean isChatBackgroundImage = false;

	public ImagePickerHelper(Activity activity, ImageChooserListener imageChooserListener) {
		this.activity = activity;

		init(activity, imageChooserListener);
	}

	/**
	 * The fragment must already be attached, since its activity is used to read the folder name in
	 * init and a null activity would throw there.
	 */
	public ImagePickerHelper(Fragment fragment, ImageChooserListener imageChooserListener) {
		this(fragment.getActivity(), imageChooserListener);

		this.fragment = fragment;
	}

	private void init(Context context, ImageChooserListener imageChooserListener) {
		folderName = context.getString(R.string.app_identifier);
		this.imageChooserListener = imageChooserListener;
	}

    public void show() {
        if(typeChooser == null) {
            ImageChooserBuilder builder = new ImageChooserBuilder(activity, this);
            builder.setDialogTitle(R.string.title_image_chooser);
            builder.setTitleGalleryOption(R.string.label_image_from_gallery);
            builder.setTitleTakePictureOption(R.string.label_image_from_camera);
            typeChooser = builder.create();
        }

        // Calling show while the dialog is open does nothing rather than stacking a second show.
        if(!typeChooser.isShowing()) {
            typeChooser.show();
        }
    }

    public void showChatBackImage() {
        if(typeChooser == null) {
            ImageChooserBuilderEx builder = new ImageChooserBuilderEx(activity, this);
            builder.setDialogTitle(R.string.team_chat_menu_backgrond);
            builder.setTitleGalleryOption(R.string.label_image_from_gallery);
            builder.setTitleTakePictureOption(R.string.label_image_from_camera);
            builder.addMenuString(activity.getString(R.string.team_chat_menu_backgrond_basic));
            typeChooser = builder.create();
        }

        if(!typeChooser.isShowing()) {
            typeChooser.show();
        }
    }

	@Override
	public void onClick(DialogInterface dialog, final int which) {
        // 2: the added "basic background" menu entry
        if(which == 2) {
            // The returned image carries the menu label text as its original path, so the listener
            // receives that label instead of a real file path.
            ChosenImage chosonImage = new ChosenImage();
            chosonImage.setFilePathOriginal(activity.getString(R.string.team_chat_menu_backgrond_basic));
            imageChooserListener.onImageChosen(chosonImage);
        } else {
            // Any choice other than this one is treated as the camera path and needs the camera
            // permission.
            if(which == ChooserType.REQUEST_PICK_PICTURE) {
                if(!PermissionHelper.getInstance().isPermission(activity, PermissionHelper.REQUEST_CODE_STORAGE)) {
                    PermissionHelper.getInstance().requestPermission(activity, PermissionHelper.REQUEST_CODE_STORAGE, new PermissionHelper.OnPermissionListener() {
                        @Override
                        public void onResult(int requestCode, String[] permissions, boolean isGranted) {
                            // When the permission is denied nothing further happens and the
                            // listener gets no callback.
                            if(isGranted) {
                                procImageChooserManager(which);
                            }
                        }
                    });

                } else {
                    procImageChooserManager(which);
                }
            } else {
                if(!PermissionHelper.getInstance().isPermission(activity, PermissionHelper.REQUEST_CODE_CAMERA)) {
                    PermissionHelper.getInstance().requestPermission(activity, PermissionHelper.REQUEST_CODE_CAMERA, new PermissionHelper.OnPermissionListener() {
                        @Override
                        public void onResult(int requestCode, String[] permissions, boolean isGranted) {
                            if(isGranted) {
                                procImageChooserManager(which);
                            }
                        }
                    });

                } else {
                    procImageChooserManager(which);
                }
            }
        }
	}

    /**
     * A new manager is made on every choice and replaces the one held before, so onActivityResult
     * submits only to the latest request.
     */
    private void procImageChooserManager(int which) {

        // Binding to the fragment when present lets the result arrive in the fragment's
        // onActivityResult rather than the activity's.
        if(fragment != null) {
            chooserManager = new ImageChooserManager(fragment, which, folderName, false);
        } else if(activity != null){
            chooserManager = new ImageChooserManager(activity, which, folderName, false);
        }

        if (chooserManager != null && imageChooserListener != null) {
            // Failures from choose are printed and passed to the listener.
            try {
                chooserManager.setImageChooserListener(imageChooserListener);
                chooserManager.choose();
            } catch (Exception e) {
                e.printStackTrace();
                imageChooserListener.onError(e.getMessage());
            }
        }
    }

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results arriving before any choice, cancelled results and unrelated request codes are
		// ignored without notice.
		if (chooserManager != null) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				if (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
					chooserManager.submit(requestCode, intent);
				}
			}
		}
	}

}
