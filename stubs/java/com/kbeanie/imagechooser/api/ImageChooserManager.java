// Stand-in for kbeanie's image-chooser-library (com.kbeanie.imagechooser.api.ImageChooserManager).
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.IOException;

/**
 * Picks an image from the gallery (REQUEST_PICK_PICTURE) or the camera (REQUEST_CAPTURE_PICTURE) and hands back
 * its file, its size and a thumbnail of at most 256 pixels a side.
 */
public class ImageChooserManager extends MediaChooser {
    private static final int THUMBNAIL_SIZE = 256;

    private ImageChooserListener listener;

    public ImageChooserManager(Activity activity, int type, String folderName, boolean shouldCreateThumbnails) {
        super(activity, null, type, folderName, shouldCreateThumbnails);
    }

    public ImageChooserManager(Fragment fragment, int type, String folderName, boolean shouldCreateThumbnails) {
        super(null, fragment, type, folderName, shouldCreateThumbnails);
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    @Override
    Intent intent() {
        if (type == ChooserType.REQUEST_PICK_PICTURE) {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            // Unlike the library, this passes no EXTRA_OUTPUT, so the camera answers with the
            // small bitmap in its data extra.
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return null;
    }

    @Override
    void deliver(File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            fail("Not an image: " + file);
            return;
        }
        ChosenImage image = new ChosenImage();
        image.setFilePathOriginal(file.getPath());
        image.setMediaSize(bounds.outWidth, bounds.outHeight);
        image.setFileThumbnail(thumbnail(file, bounds));
        if (listener != null) {
            listener.onImageChosen(image);
        }
    }

    /** The image itself when it is already small enough. */
    private String thumbnail(File file, BitmapFactory.Options bounds) throws IOException {
        // The library skips thumbnails when shouldCreateThumbnails is false; this always makes
        // one: a 1000-pixel side goes 1000, 500, 250, so sample 4.
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > THUMBNAIL_SIZE) {
            sample *= 2;
        }
        if (sample == 1) {
            return file.getPath();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return file.getPath();
        }
        File thumbnail = newFile("jpg");
        writeJpeg(bitmap, thumbnail);
        bitmap.recycle();
        return thumbnail.getPath();
    }

    @Override
    void fail(String reason) {
        if (listener != null) {
            listener.onError(reason);
        }
    }
}
