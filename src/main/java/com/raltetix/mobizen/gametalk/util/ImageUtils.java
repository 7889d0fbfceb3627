package com.raltetix.mobizen.gametalk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.raltetix.mobizen.gametalk.api.RequestFile;

import java.io.File;

public class ImageUtils {

    /**
     * The picked image as an upload file, typed by its extension. null when nothing was picked.
     */
    public static RequestFile fromChosenImage(ChosenImage chosenImage) {
        if (chosenImage == null || chosenImage.getFilePathOriginal() == null) {
            return null;
        }
        String path = chosenImage.getFilePathOriginal();
        return new RequestFile(FileUtils.getMimeType(path), new File(path));
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scaled to the given height, the width in proportion.
     */
    public static Bitmap resize(Bitmap src, int height) {
        int width = Math.max(1, Math.round((float) src.getWidth() * height / src.getHeight()));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * left and right side by side in a new bitmap as tall as the taller one.
     */
    public static Bitmap combineImage(Bitmap left, Bitmap right) {
        Bitmap result = Bitmap.createBitmap(left.getWidth() + right.getWidth(),
                Math.max(left.getHeight(), right.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(left, 0, 0, null);
        canvas.drawBitmap(right, left.getWidth(), 0, null);
        return result;
    }
}
