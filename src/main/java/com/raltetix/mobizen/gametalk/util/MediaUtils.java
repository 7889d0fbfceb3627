/*
 * Looks up the MediaStore row for one image by its file path, wraps it in the picker's Image model
 * and logs its fields. Returns null when the query or the wrapping fails.
 */
package com.raltetix.mobizen.gametalk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.raltetix.core.base.multipleimagepicker.model.Image;
import com.raltetix.utils.Log;

public class MediaUtils {

    public static Image getImageInfo(@NonNull Context context, @NonNull String realPath) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;

        Image image = null;
        int count = 0;
        try {
            // The loop stops as soon as a cursor is returned, so a successful query makes one
            // pass, followed by a 100 ms sleep on the calling thread. A null cursor makes
            // moveToFirst throw; the exception is caught, logged and ends the loop.
            while (cursor == null && count < 3) {
                try {
                    // Matches rows whose DATA column equals realPath exactly, so the path must be
                    // in the same form that MediaStore stored.
                    cursor = contentResolver.query(imageUri, null, MediaStore.Images.Media.DATA + " =?", new String[]{realPath}, null);
                    cursor.moveToFirst();
                    image = new Image(cursor);
                    count += 1;
                    Thread.sleep(100);
                } catch (Exception e) {
                    // 조회에 실패하면 로그만 남기고 중단한다.
                    Log.e(e+"");
                    break;
                }
            }
        } finally {
            // The cursor is closed here, after Image was built from it, so Image must copy what it
            // needs while it is being constructed.
            if (cursor != null) cursor.close();
        }

        if (image != null) {
            Log.i("Image.width " + image.width);
            Log.i("Image.height " + image.height);
            Log.i("Image.mime " + image.mime);
            Log.i("Image.name " + image.name);
            Log.i("Image.path " + image.path);
        }
        return image;
    }
}
