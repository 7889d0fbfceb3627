/*
 * Builds a list of image albums from the device's external media store on a background thread.
 * Each media row becomes an Album, rows whose album name is "cache" are dropped, and rows equal to
 * an album already in the list only raise that album's count. The loader keeps no cached result,
 * so every start triggers a fresh query.
 */
package com.raltetix.core.base.multipleimagepicker.worker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import com.raltetix.core.base.multipleimagepicker.model.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumLoader extends AsyncTaskLoader<List<Album>> {

    private static final String[] PROJECTION = {
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DATE_MODIFIED,
    };

    private static final Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public AlbumLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // No result is kept between starts, so each start runs a full reload.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any query still in flight once the loader is reset.
        onStopLoading();
    }

    @Override
    public List<Album> loadInBackground() {
        List<Album> list = new ArrayList<>();

        Cursor cursor = getContext().getContentResolver().query(URI, PROJECTION, "mime_type <> ?", new String[]{"image/*"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                do {
                    Album album = new Album(cursor);

                    // The name match ignores case, so "Cache" and "CACHE" are skipped as well.
                    if(album.name.equalsIgnoreCase("cache")) {
                        continue;
                    }

                    // indexOf depends on Album's equals; a match bumps the stored album's count
                    // and discards the new instance, so each album appears at most once.
                    int index = list.indexOf(album);
                    if(index >= 0) {
                        list.get(index).count++;
                    } else {
                        list.add(album);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }
}
