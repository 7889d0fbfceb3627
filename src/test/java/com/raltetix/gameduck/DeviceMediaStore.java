/*
 * Serves the media authority from a single in-memory SQLite table. install registers the provider,
 * and scan goes through the resolver's call, which inserts a row for the file and answers with a
 * video content URI ending in the new row id. query and delete ignore the URI and act on that
 * table; delete first removes each matching file from disk. insert, update and getType do nothing.
 */
package com.raltetix.gameduck;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media store as the app meets it (Robolectric has none): the scanner's "scan_file"
 * call adds a file, queries read it back, and a delete removes the row and the file.
 */
public class DeviceMediaStore extends ContentProvider {

    /**
     * Built in onCreate with no path, so it lives in memory and ends with the provider.
     */
    private SQLiteDatabase db;

    public static void install() {
        // Must run before scan or any resolver query on the media authority.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a file as the media scanner does; returns its content address. */
    public static Uri scan(File file) {
        Bundle out = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .call(MediaStore.AUTHORITY, "scan_file", file.getAbsolutePath(), null);
        // The content URI that call put under EXTRA_STREAM.
        return out.getParcelable(Intent.EXTRA_STREAM);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, _size INTEGER,"
                + " bucket_id INTEGER, mini_thumb_magic INTEGER, resolution TEXT, datetaken INTEGER, date_added INTEGER)");
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The method name is not checked, so every call is treated as a scan; arg is the file
        // path.
        File file = new File(arg);
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        // Every file is stored as MP4 video, whatever its content.
        values.put("mime_type", "video/mp4");
        values.put("_size", file.length());
        // Files in the same folder share a bucket id, since it comes from the lowercased parent
        // path's hash.
        values.put("bucket_id", file.getParent().toLowerCase().hashCode());
        values.put("datetaken", file.lastModified());
        // datetaken stays in milliseconds, while date_added is in seconds: a lastModified of
        // 1500000 gives 1500.
        values.put("date_added", file.lastModified() / 1000);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(db.insert("files", null, values))).build());
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Files are removed first, while their paths can still be read; then the same selection
        // deletes the rows.
        try (Cursor cursor = db.query("files", new String[] { "_data" }, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete("files", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
