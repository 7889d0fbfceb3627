/*
 * Builds paths for cached image files in a folder under the public Pictures directory.
 */
package com.raltetix.media.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The name is the orientation plus ".i", e.g. 90 gives "90.i"; if createPhotoDir returns null,
     * the File holds only that relative name.
     */
    public static File createImageFile(int orientation) {
        String imageFileName = String.format("%d.i", orientation);
        File storageDir = createPhotoDir();

        return new File(storageDir, imageFileName);
    }

    public static File createPhotoDir() {
        File mediaStorageDir = null;
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "GameDuck/cache");
            // mkdirs returns false when the folder already exists, so the exists check keeps that
            // case; null means unmounted storage or a failed create.
            if (!mediaStorageDir.mkdirs() && !mediaStorageDir.exists()) {
                mediaStorageDir = null;
            }
        }
        return mediaStorageDir;
    }
}
