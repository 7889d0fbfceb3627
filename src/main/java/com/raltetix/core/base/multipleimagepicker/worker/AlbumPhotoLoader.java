/*
 * Queries the external media store for the images of one album, selected by bucket id, newest
 * modified first. Query, cursor handling and loading are all done by the CursorLoader base class
 * with the fixed projection and selection set here.
 */
package com.raltetix.core.base.multipleimagepicker.worker;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public class AlbumPhotoLoader extends CursorLoader {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_MODIFIED,
    };

    private static final Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public AlbumPhotoLoader(Context context, long folderId) {
        super(context,
                URI,
                PROJECTION,
                MediaStore.Images.Media.BUCKET_ID + "=? AND mime_type <> ?",
                new String[]{String.valueOf(folderId), "image/*"},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }
}
