/*
 * Queries the MediaStore collection named by the constructor's Uri and turns each cursor row into
 * a MediaStoreItem or VideoItem, limited to the configured MIME types. Each public method clears
 * the caller's list, gets a cursor sorted newest-added first, builds one item per row and closes
 * the cursor. Every query uses the same MIME filter from getMimeTypeQueryString, ANDed onto the
 * folder condition. True means at least one row was read; false covers both an empty result and a
 * failed query.
 */
package com.raltetix.mobizen.gametalk.controller.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaStoreHelper {
    private Context context = null;
    private Uri uri;
    private ContentResolver resolver;
    private String[] mime_types;

    public MediaStoreHelper(Context context, Uri uri, String[] mime_types) {
        this.context = context;
        this.uri = uri;
        this.mime_types = mime_types;
        // The resolver is fetched once here and reused by every query, so context must be non-null
        // at construction.
        resolver = this.context.getContentResolver();
    }

    /**
     * MediaStore에 등록된 미디어가 있는 폴더 목록를 가져온다.
     * @param folderItems 폴더 목록을 반환할 ArrayList
     * @return 폴더 목록을 가져오는데 성공하면 true, 실패하면 false
     */
    public boolean getFolder(ArrayList<MediaStoreItem> folderItems) {
        // Cleared first so that a false result always leaves the caller with an empty list.
        folderItems.clear();
        Map<Long, MediaStoreItem> folders = new HashMap<Long, MediaStoreItem>();
        Cursor folderCrusor;
        try {
             folderCrusor = resolver.query(
                uri,
                null,
                getMimeTypeQueryString(mime_types),
                null,
                MediaStore.Video.Media.DATE_ADDED + " DESC"
            );
        } catch (Exception e) {
            e.getLocalizedMessage();
            return false;
        }
        if(folderCrusor != null && folderCrusor.moveToFirst()) {
            long bucketId;
            do {
                bucketId = folderCrusor.getLong(folderCrusor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
                // 이미 나타난 폴더는 생략한다.
                if(folders.get(bucketId) == null) {
                    // Rows arrive newest-added first, so the first row seen for a bucket is its
                    // most recent media and becomes that folder's item; e.g. bucket 7 with rows
                    // added at 300 then 100 keeps the 300 row.
                    MediaStoreItem fi = new MediaStoreItem(folderCrusor);
                    folders.put(bucketId, fi);
                }
            }while(folderCrusor.moveToNext());
            folderCrusor.close();

            folderItems.addAll(folders.values());
            return true;
        }

        if (folderCrusor != null) folderCrusor.close();
        return false;
    }

    /**
     * 폴더 안에있는 미디어 목록를 반환
     * @param bucketId 해당 폴더를 나타내는 ID값
     * @param mediaItems  미디어 목록 반환용 ArrayList
     * @return 미디어 목록을 가져왔다면 true, 아니면 false
     */
    public boolean getMediaInFolder(long bucketId,ArrayList<MediaStoreItem> mediaItems) {
        mediaItems.clear();

        // A null cursor means the query threw; an empty cursor means no matching media in the
        // folder; both give false.
        Cursor cursor = getFolderCursor(bucketId);
        if(cursor != null && cursor.moveToFirst()) {
            do {
                MediaStoreItem mi = new MediaStoreItem(cursor);
                mediaItems.add(mi);
            }while(cursor.moveToNext());
            cursor.close();

            return true;
        }
        if (cursor != null) cursor.close();
        return false;
    }

    /**
     * 폴더 안에있는 미디어 목록를 반환
     * @param bucketPath 해당 폴더를 나타내는 경로
     * @param videoItems  미디어 목록 반환용 ArrayList
     * @return 미디어 목록을 가져왔다면 true, 아니면 false
     */
    public boolean getVideoInFolder(String bucketPath, ArrayList<VideoItem> videoItems) {
        videoItems.clear();

        // Matches by path prefix rather than bucket ID, so files in subfolders of bucketPath are
        // included too.
        Cursor cursor = getFolderCursor(bucketPath);
        if(cursor != null && cursor.moveToFirst()) {
            do {
                VideoItem mi = new VideoItem(cursor);
                videoItems.add(mi);
            }while(cursor.moveToNext());
            cursor.close();

            return true;
        }
        if (cursor != null) cursor.close();
        return false;
    }

    /**
     * Same as the single-path version, but a row matches if its path starts with any of
     * bucketPaths.
     */
    public boolean getVideoInFolder(String[] bucketPaths, ArrayList<VideoItem> videoItems) {
        videoItems.clear();

        Cursor cursor = getFolderCursor(bucketPaths);
        if(cursor != null && cursor.moveToFirst()) {
            do {
                VideoItem mi = new VideoItem(cursor);
                videoItems.add(mi);
            }while(cursor.moveToNext());
            cursor.close();

            return true;
        }
        if (cursor != null) cursor.close();
        return false;
    }

    // 와일드카드 타입이 포함되어 있으면 조건 없이 전체를 조회하도록 null 을 반환한다.
    private String getMimeTypeQueryString(String[] mime_types) {
        // Null or empty means no MIME filter, so the query returns every row under the Uri.
        if (mime_types == null || mime_types.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for(String mime : mime_types) {
            // One wildcard anywhere in the array drops the whole filter, even if specific types
            // came before it. Elements must be non-null.
            if (mime.equals("image/*") || mime.equals("video/*")) {
                return null;
            }
            // Terms are joined with OR; e.g. {"video/mp4", "video/3gpp"} gives
            // mime_type='video/mp4' OR mime_type='video/3gpp'.
            if(builder.length() != 0) {
                builder.append(" OR ");
            }
            builder.append(MediaStore.Files.FileColumns.MIME_TYPE)
                .append("='")
                .append(mime)
                .append("'");
        }

        return builder.toString();
    }

    private Cursor getFolderCursor(long bucketId) {
        StringBuilder query = new StringBuilder(MediaStore.Video.Media.BUCKET_ID + "=" + bucketId);
        String mime_query = getMimeTypeQueryString(mime_types);
        // The MIME terms are wrapped in parentheses because AND binds tighter than OR; without
        // them, bucket_id=5 AND mime_type='a' OR mime_type='b' would return type b rows from every
        // folder.
        if (mime_query != null)     query.append(" AND (").append(mime_query).append(")");
        Cursor cursor;
        // Any exception from the query becomes a null return, which callers treat the same as no
        // results.
        try {
            cursor = resolver.query(
                    uri,
                    null,
                    query.toString(),
                    null,
                    MediaStore.Video.Media.DATE_ADDED + " DESC"
            );
        } catch (Exception e) {
            e.getLocalizedMessage();
            return null;
        }
        return cursor;
    }

    private Cursor getFolderCursor(String bucketPath) {
        // The path is passed as a bound argument with % appended, making LIKE a prefix match:
        // /sdcard/Movies becomes /sdcard/Movies%.
        StringBuilder query = new StringBuilder(MediaStore.Files.FileColumns.DATA + " LIKE ?");
        String mime_query = getMimeTypeQueryString(mime_types);
        if (mime_query != null)     query.append(" AND (").append(mime_query).append(")");
        Cursor cursor;
        try {
            cursor = resolver.query(
                    uri,
                    null,
                    query.toString(),
                    new String[]{bucketPath + "%"},
                    MediaStore.Video.Media.DATE_ADDED + " DESC"
            );
        } catch (Exception e) {
            e.getLocalizedMessage();
            return null;
        }
        return cursor;
    }

    private Cursor getFolderCursor(String[] bucketPaths) {
        // The outer parentheses keep the OR of path terms together before the MIME condition is
        // ANDed on; e.g. two paths give (_data LIKE ? OR _data LIKE ?) with args {p0%, p1%}.
        StringBuilder query = new StringBuilder("(");
        String[] args = new String[bucketPaths.length];
        for (int i = 0; i < bucketPaths.length; i++) {
            if (i > 0) {
                query.append(" OR ");
            }
            query.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args[i] = bucketPaths[i] + "%";
        }
        query.append(")");

        String mime_query = getMimeTypeQueryString(mime_types);
        if (mime_query != null)     query.append(" AND (").append(mime_query).append(")");
        Cursor cursor;
        try {
            cursor = resolver.query(
                    uri,
                    null,
                    query.toString(),
                    args,
                    MediaStore.Video.Media.DATE_ADDED + " DESC"
            );
        } catch (Exception e) {
            e.getLocalizedMessage();
            return null;
        }
        return cursor;
    }
}
