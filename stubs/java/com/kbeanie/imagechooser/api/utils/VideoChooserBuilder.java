// Stand-in for kbeanie's image-chooser-library (com.kbeanie.imagechooser.api.utils.VideoChooserBuilder).
package com.kbeanie.imagechooser.api.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kbeanie.imagechooser.api.ChooserType;

/**
 * The dialog that asks gallery or camera; its listener hears ChooserType.REQUEST_PICK_VIDEO or
 * REQUEST_CAPTURE_VIDEO.
 */
public class VideoChooserBuilder extends AlertDialog.Builder {
    private final Activity activity;
    private final DialogInterface.OnClickListener listener;
    private String titleGallery;
    private String titleCaptureVideo;

    public VideoChooserBuilder(Activity activity, DialogInterface.OnClickListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    public VideoChooserBuilder setDialogTitle(int resId) {
        setTitle(resId);
        return this;
    }

    public VideoChooserBuilder setTitleGalleryOption(int resId) {
        titleGallery = activity.getString(resId);
        return this;
    }

    public VideoChooserBuilder setTitleCaptureVideoOption(int resId) {
        titleCaptureVideo = activity.getString(resId);
        return this;
    }

    @Override
    public AlertDialog create() {
        setItems(new CharSequence[]{titleGallery, titleCaptureVideo}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, which == 0 ? ChooserType.REQUEST_PICK_VIDEO : ChooserType.REQUEST_CAPTURE_VIDEO);
            }
        });
        return super.create();
    }
}
