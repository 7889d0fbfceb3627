/*
 * Decodes images from a file or a URL at reduced size in two passes that share one Options object.
 * The first pass fills only outWidth and outHeight, calculateInSampleSize turns those into a
 * sample size, and the second pass decodes the pixels with it.
 */
package com.raltetix.mobizen.gametalk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoadUtils {

    /**
     * The largest power of two by which the image can be sampled down and still cover
     * reqWidth x reqHeight. Example: 4000x3000 for 640x480 gives 4.
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // A request larger than half the image keeps 1: 1000x800 for 640x480 stops at once, since
        // 500 < 640.
        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromDisk(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // In bounds mode no bitmap is returned; only the sizes written into options are used.
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Without this reset, the second decode would again return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Reads the image twice (bounds, then pixels), so it needs no copy in memory. null on any
     * network error.
     */
    public static Bitmap decodeSampledBitmapFromUrl(String url, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeStream(url, options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            // A second, separate connection fetches the image again.
            return decodeStream(url, options);
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap decodeStream(String url, BitmapFactory.Options options) throws Exception {
        // A URL that does not open an HttpURLConnection fails this cast, which the caller turns
        // into null.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
