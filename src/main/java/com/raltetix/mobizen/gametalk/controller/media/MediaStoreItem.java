/*
 * Holds the ID, MIME type and display name read from the current row of a MediaStore cursor; the
 * constructor reads that row without moving the cursor.
 */
package com.raltetix.mobizen.gametalk.controller.media;

import android.database.Cursor;
import android.provider.MediaStore;

public class MediaStoreItem {
    String mime_type;
    long id;
    String display_name;

    public MediaStoreItem(Cursor c) {
        id = c.getLong(c.getColumnIndex(MediaStore.Video.Media._ID));
        mime_type = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
        display_name = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));

    }
}
