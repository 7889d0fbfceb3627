/*
 * Extends MediaStoreItem with video details read from the same cursor row: bucket, path, thumbnail
 * magic, size, resolution and a formatted date-taken string. Every field is filled in the
 * constructor, and when the row has no resolution the file itself is opened to read one.
 */
package com.raltetix.mobizen.gametalk.controller.media;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.util.Calendar;

public class VideoItem extends MediaStoreItem {
    long bucket_id;
    String path;
    long thumb_id;
    String date;
    long file_size;
    String resolution;
    public VideoItem(Cursor c) {
        super(c);
        bucket_id = c.getLong(c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        thumb_id = c.getLong(c.getColumnIndex(MediaStore.Video.Media.MINI_THUMB_MAGIC));
        file_size = c.getLong(c.getColumnIndex(MediaStore.Video.Media.SIZE));
        path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));

        resolution = c.getString(c.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
        // MediaStore 에 해상도 정보가 없으면 파일에서 직접 읽는다.
        if(resolution == null || resolution.isEmpty()){
            // Runs only when MediaStore has no resolution and reads the file at path; the result
            // is "WxH", e.g. "1920x1080", or "" when either dimension is missing or the read
            // throws.
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            try{
                metadataRetriever.setDataSource(path);
                String w =  metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String h =  metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                resolution = (w == null || h == null) ? "" : w  + "x" + h;
            } catch (Exception e){
                resolution = "";
            } finally {
                // Release has its own try so a failure while freeing the retriever cannot escape
                // the constructor.
                try {
                    metadataRetriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        long date_msec = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
        setDate(date_msec);
    }

    private void setDate(long msec) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(msec);

        // Calendar months start at 0, hence the +1; fields are not zero-padded, so month index 2
        // and day 5 end in -3-5, in the device's default time zone.
        date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
    }
}
