/*
 * Builds file locations for camera photos, downloaded images and upload keys; writes bitmaps and
 * byte arrays to files; copies files; removes MediaStore entries; and formats byte counts for
 * display. Directory helpers create their folder on demand. They return null when external storage
 * is not mounted or when the folder can neither be created nor found. File builders pass that
 * result straight into new File(parent, name), which with a null parent gives a bare relative
 * name. Names come from a timestamp of the current time, so two calls within the same stamp
 * resolution produce the same name. The save helpers only print failures, so callers get no error
 * signal.
 */
package com.raltetix.mobizen.gametalk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.RequestFile;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class FileUtils {

    public static String getMimeType(String url) {
        String type = null;
        // getFileExtensionFromUrl returns the text after the last dot, without the dot. The map
        // returns null for an extension it does not know, so null from this method means the type
        // is unknown.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    // 포토이미지 파일과 경로 생성
    public static File createImageFile(String fileName) {
        // The S pattern adds milliseconds to the stamp, unlike the other builders, so calls within
        // the same second still get different names unless they also share a millisecond.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssS", Locale.getDefault()).format(new Date());
        String imageFileName = timeStamp + ".jpg";

        File storageDir = createPhotoDir(fileName);

        return new File(storageDir, imageFileName);
    }

    public static File createPhotoDir(String directoryName) {
        // Get the directory for the user's public pictures directory.
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), String.format("%s/%s", GameDuckApp.resources.getString(R.string
                    .app_identifier), directoryName));
            // mkdirs returns false both when it fails and when the folder already exists. The
            // exists check separates these two cases, so only a folder that is truly missing gives
            // null.
            if (!storageDir.mkdirs()) {
                if (!storageDir.exists()) {
                    storageDir = null;
                }
            }
        }
        return storageDir;
    }

    // 포토이미지 파일과 경로 생성
    public static File createImageFile() {
        // The stamp has one-second resolution, so two calls in the same second return the same
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = timeStamp + ".jpg";

        File storageDir = createPhotoDir();

        return new File(storageDir, imageFileName);
    }


    // 포토이미지 파일과 경로 생성
    public static File createDownloadImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = timeStamp + ".jpg";

        File storageDir = createDownloadImgDir();

        return new File(storageDir, imageFileName);
    }

    /**
     * url이 GIF 이면 .gif, 아니면 .jpg 확장자로 다운로드 이미지 파일을 만든다.
     */
    public static File createDownloadImageFile(String url) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName;
        // Only the url text decides the extension; the downloaded content is not inspected.
        if (StringUtils.isGIF(url)) {
            imageFileName = timeStamp + ".gif";
        } else {
            imageFileName = timeStamp + ".jpg";
        }

        File storageDir = createDownloadImgDir();

        return new File(storageDir, imageFileName);
    }

    /**
     * Returns a relative storage key, not a File. The key is a day stamp, a slash, folderName, a
     * random UUID and an extension, with no separator added between folderName and the UUID.
     */
    public static String createUploadImageFile(String folderName, RequestFile mediaTypedFile) {
        boolean isFixed = false;
        String postfix = ".jpg";
        if (mediaTypedFile != null) {
            String fileName = mediaTypedFile.fileName();
            String mimeType = mediaTypedFile.mimeType();

            if (fileName != null) {
                // The extension runs from the last dot to the end: clip.mp4 gives .mp4 and
                // a.tar.gz gives .gz. A name without a dot falls through to the MIME type.
                int idx = fileName.lastIndexOf(".");
                if (idx != -1) {
                    postfix = fileName.substring(idx, fileName.length());
                    isFixed = true;
                }
            }

            if (!isFixed && mimeType != null) {
                String[] strArray = mimeType.split("/");
                if (strArray != null) {
                    if (strArray.length > 0) {
                        if (!strArray[strArray.length-1].isEmpty() && !strArray[strArray.length-1].equals("*")) {
                            postfix = "."+strArray[strArray.length-1];
                        }
                    }
                }
            }
        }

        // The day-only stamp groups uploads from the same date under one prefix; uniqueness comes
        // from the UUID.
        String timeStamp = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());

        return timeStamp + "/" + folderName + UUID.randomUUID().toString() + postfix;
    }

    public static File createPhotoDir() {
        // Get the directory for the user's public pictures directory.
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir =
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            GameDuckApp.resources.getString(R.string.app_identifier));
            if (!storageDir.mkdirs()) {
                if (!storageDir.exists()) {
                    storageDir = null;
                }
            }
        }
        return storageDir;
    }

    public static File createDownloadImgDir() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Unlike the Pictures helpers, this folder sits directly at the external storage root,
            // as gameduck/image.
            storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/gameduck",
                    "image");
            if (!storageDir.mkdirs()) {
                if (!storageDir.exists()) {
                    storageDir = null;
                }
            }
        }
        return storageDir;
    }

    public static File createDownloadSameImageFile(Context context, String url) {
        File file = null;
        // This folder may be null. The File constructor then treats the name alone as a relative
        // path.
        File storageDir = createDownloadImgDirOnCache(context);

        if (url != null) {
            // The file name is the last path segment, kept as is with any query: .../a/b.jpg?x=1
            // gives b.jpg?x=1. split drops trailing empty strings, so a url ending in a slash uses
            // the segment before that slash. A null url returns null.
            String[] splitURL = url.split("/");
            if (splitURL.length > 0) {
                file = new File(storageDir, splitURL[splitURL.length - 1]);
            }
        }
        return file;
    }

    public static File createDownloadImgDirOnCache(Context context) {
        // The app-private cache needs no mount check. The same null-on-failure rule applies as for
        // the external folders.
        File storageDir = new File(context.getCacheDir().getAbsolutePath() + "/gameduck",
                "image");
        if (!storageDir.mkdirs()) {
            if (!storageDir.exists()) {
                storageDir = null;
            }
        }
        return storageDir;
    }

    public static void saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // JPEG at quality 75. The boolean result of compress is not checked, and only
            // FileNotFoundException is caught; once the stream is opened, finally closes it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void saveFile(byte[] data, File file) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Any Exception is caught, so a failed write or null data is printed and the method
            // returns normally, possibly leaving a partial file.
            outputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void saveBitmapToPNG(Bitmap bitmap, File file) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 75 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 75, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 파일 사이즈 String 으로 변환
     */
    public static String getFileSizeToString(long fileSize) {
        // Zero or negative sizes return "0" with no unit.
        if (fileSize > 0) {
            double sizeDouble = fileSize;
            String[] units = {
                "bytes", "KB", "MB", "GB", "TB"
            };
            StringBuilder sb = new StringBuilder();
            DecimalFormat df = new DecimalFormat(".##");
            // Divides by 1024 until the next step would drop below 1, then prints the current
            // value in that unit with up to two decimals. For 1536: the first division gives 1.5,
            // which moves to KB; 1.5/1024 is below 1, so the result is 1.5KB. For 500 the first
            // step stops at once, giving 500bytes.
            for (int i = 0; i < units.length; i++) {
                double tempSizeDouble = sizeDouble / 1024.;
                if (tempSizeDouble < 1.) {
                    sb.append(df.format(sizeDouble));
                    sb.append(units[i]);
                    break;
                } else {
                    if (i == units.length - 1) {
                        sb.append(df.format(tempSizeDouble));
                        sb.append(units[i]);
                    } else {
                        sizeDouble = tempSizeDouble;
                    }
                }
            }
            return sb.toString();
        } else {
            return "0";
        }
    }

    public static void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        deleteFileFromMediaStore(contentResolver, new File[]{file});
    }

    public static void deleteFileFromMediaStore(ContentResolver contentResolver, File[] fileArray) {
        String canonicalPath;
        // Rows in the external Files table are matched on their DATA column, which holds the file
        // path.
        Uri uri = MediaStore.Files.getContentUri("external");
        int result;
        for (File file : fileArray) {
            try {
                // The canonical path resolves links and relative parts. If resolving fails, the
                // absolute path is used for both attempts.
                canonicalPath = file.getCanonicalPath();
            } catch (IOException e) {
                canonicalPath = file.getAbsolutePath();
            }
            result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?",
                    new String[]{canonicalPath});
            // When nothing matched the canonical form, the absolute path is tried, because the
            // stored path may be in the unresolved form.
            if (result == 0) {
                canonicalPath = file.getAbsolutePath();
                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?",
                        new String[]{canonicalPath});

            }
        }
    }

    // 파일 복사
    public static boolean copyFile(File file, File save_file) {
        boolean result;
        // A null or missing source returns false without touching save_file. Any read or write
        // exception also returns false, possibly after save_file has been created.
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            FileOutputStream newfos = null;
            result = true;
            try {
                // 입력 스트림
                fis = new FileInputStream(file);

                // 출력 스트림
                newfos = new FileOutputStream(save_file);

                // 1Kbyte씩 복사한다
                byte[] buffer = new byte[1024];
                int readcount = 0;

                // Copies in 1024-byte chunks until read returns -1 at end of stream. Only
                // readcount bytes are written, so a short last chunk is not padded.
                while ((readcount = fis.read(buffer, 0, 1024)) != -1) {
                    newfos.write(buffer, 0, readcount);
                }

                // These streams are closed again in finally; closing an already closed file stream
                // has no further effect.
                newfos.close();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                if (newfos != null) {
                    try {
                        newfos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    //URI를 이미지 파일 실제 Path로 변경
    public static String getRealUriFilePath(String urlPath) {
        // ContentResolver로 이미지를 변환하면서 앞에 file:// 가 붙어 Path만 분리
        File file = new File(urlPath);
        if (!file.exists()) {
            if (urlPath.startsWith("file://")) {
                String changePath = urlPath.replaceFirst("file://", "");
                file = new File(changePath);
                if (file.exists()) {
                    Log.d("GTag-ImageLoad", "change file path [" + changePath + "]");
                }
            }
        }
        return file.getPath();
    }
}
