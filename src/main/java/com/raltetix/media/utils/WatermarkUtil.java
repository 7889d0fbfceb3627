/*
 * Copies an orientation-specific watermark image from the app assets into the image cache file and
 * keeps that file's path in static state, so later calls can read its name or delete it.
 */
package com.raltetix.media.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.raltetix.utils.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WatermarkUtil {
    /**
     * Shared by all methods; null until the first copy and replaced on each copy.
     */
    private static File watermarkFilePath;

    /**
     * Valid only after copytWatermarkIsMediaProjection has set the path.
     */
    public static String getFileName() {
        return watermarkFilePath.getAbsolutePath();
    }

    public static void deleteWatermark() {
        if (watermarkFilePath != null) {
            watermarkFilePath.delete();
        }
    }

    public static void copytWatermarkIsMediaProjection(Context context, int orientation) {
        watermarkFilePath = FileUtils.createImageFile(orientation);
        Log.dd("file " + watermarkFilePath.getAbsolutePath());

        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            in = assetManager.open(String.format("watermark/wm_mobizen_%d.png", orientation));
            BufferedInputStream bis = new BufferedInputStream(in);

            // An existing file is removed and recreated before writing; FileOutputStream would
            // truncate it in any case.
            if (watermarkFilePath.exists()) {
                watermarkFilePath.delete();
                watermarkFilePath.createNewFile();
            }
            fos = new FileOutputStream(watermarkFilePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            byte[] buf = new byte[1024];
            // Copies 1024-byte chunks until read returns -1 at the end of the asset.
            do {
                int numBytesRead = bis.read(buf, 0, buf.length);
                if (numBytesRead == -1) {
                    break;
                }
                bos.write(buf, 0, numBytesRead);

            } while (true);

            bos.flush();

            fos.close();
            bos.close();
            in.close();
            bis.close();
        } catch (IOException e) {
            Log.e(e);
        } finally {
            closeQuietly(in);
            closeQuietly(fos);
        }

    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
