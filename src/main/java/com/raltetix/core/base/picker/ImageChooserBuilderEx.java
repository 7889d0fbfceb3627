/*
 * Builds a list dialog whose first two rows are the gallery and camera titles, followed by the
 * added strings, and translates the tapped row before calling the listener.
 */
package com.raltetix.core.base.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kbeanie.imagechooser.api.ChooserType;

import java.util.ArrayList;
import java.util.List;

/**
 * The image source dialog with entries added after gallery and camera. The listener hears 291
 * for the gallery, 294 for the camera, and the list position (2, 3, …) for an added entry.
 */
public class ImageChooserBuilderEx extends AlertDialog.Builder {

	private final Activity activity;
	private final DialogInterface.OnClickListener listener;
	private String titleGallery;
	private String titleTakePicture;
	private final List<String> menus = new ArrayList<String>();

	public ImageChooserBuilderEx(Activity activity, DialogInterface.OnClickListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
	}

	public void setDialogTitle(int resId) {
		setTitle(resId);
	}

	public void setTitleGalleryOption(int resId) {
		titleGallery = activity.getString(resId);
	}

	public void setTitleTakePictureOption(int resId) {
		titleTakePicture = activity.getString(resId);
	}

	public void addMenuString(String menu) {
		menus.add(menu);
	}

	@Override
	public AlertDialog create() {
		List<String> items = new ArrayList<String>();
		// If a title setter was never called, that row holds null.
		items.add(titleGallery);
		items.add(titleTakePicture);
		items.addAll(menus);
		setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Rows 0 and 1 map to the ChooserType request codes, and every later row passes
				// its index unchanged, so with one added entry a tap on it gives 2.
				int choice = which == 0 ? ChooserType.REQUEST_PICK_PICTURE : which == 1 ? ChooserType.REQUEST_CAPTURE_PICTURE : which;
				listener.onClick(dialog, choice);
			}
		});
		// Items are rebuilt on each call, so entries added later appear in the next dialog.
		return super.create();
	}
}
