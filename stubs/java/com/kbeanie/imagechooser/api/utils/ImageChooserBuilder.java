// Stand-in for kbeanie's image-chooser-library (com.kbeanie.imagechooser.api.utils.ImageChooserBuilder).
package com.kbeanie.imagechooser.api.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kbeanie.imagechooser.api.ChooserType;

/**
 * The dialog that asks gallery or camera; its listener hears ChooserType.REQUEST_PICK_PICTURE or
 * REQUEST_CAPTURE_PICTURE.
 */
public class ImageChooserBuilder extends AlertDialog.Builder {
    private final Activity activity;
    private final DialogInterface.OnClickListener listener;
    private String titleGallery;
    private String titleTakePicture;

    public ImageChooserBuilder(Activity activity, DialogInterface.OnClickListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    public ImageChooserBuilder setDialogTitle(int resId) {
        setTitle(resId);
        return this;
    }

    public ImageChooserBuilder setTitleGalleryOption(int resId) {
        titleGallery = activity.getString(resId);
        return this;
    }

    public ImageChooserBuilder setTitleTakePictureOption(int resId) {
        titleTakePicture = activity.getString(resId);
        return this;
    }

    @Override
    public AlertDialog create() {
        setItems(new CharSequence[]{titleGallery, titleTakePicture}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, which == 0 ? ChooserType.REQUEST_PICK_PICTURE : ChooserType.REQUEST_CAPTURE_PICTURE);
            }
        });
        return super.create();
    }
}
