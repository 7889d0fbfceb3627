/*
 * Turns one MarkPoints set into a single JPEG image. It makes a blank ARGB bitmap the size of the
 * points' area, fills each MarkRect with its own colour, compresses the result at quality 100 into
 * outputFile, and then frees the bitmap.
 */
package com.raltetix.android.media.detector.writer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.raltetix.android.media.detector.mark.MarkPoints;
import com.raltetix.android.media.detector.mark.MarkRect;
import com.raltetix.util.rslog.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

/**
 *  한장의 이미지를 생성한다. 
 *  markPoint 들에 의해 하나의 이미지를 생성한다. 
 *  
 */
public class ImageWriter {
    private MarkPoints markPoints;
    private String outputFile;
    
    /**
     * constructor
     * @param markPoints 한장의 이미지를 생성하기 의해 필요한 정보 
     *                   (markPath 한개가 아니라 여러 markPath들이 입력) 
     * @param outputFile 이미지를 기록하고자하는 파일 
     */
    public ImageWriter(MarkPoints markPoints, String outputFile) {
        this.markPoints = markPoints;
        this.outputFile = outputFile;
    }

    /**
     * Returns false without drawing when outputFile is empty or markPoints is null; the points'
     * width and height must be positive for createBitmap.
     */
    public boolean write() {
        if (TextUtils.isEmpty(outputFile)) {
            MLog.w("outputFile is empty");
            return false;
        }

        if (this.markPoints == null) {
            MLog.w("markPoints is null.");
            return false;
        }

        // -------------------------------------------
        // #1. bitmap 생성하고, 점을 찍는다. 
        // -------------------------------------------
        Bitmap bitmap = Bitmap.createBitmap(this.markPoints.getWidth(), this.markPoints.getHeight(), Bitmap.Config.ARGB_8888); 
        Canvas canvas = new Canvas(bitmap); 

        Iterator<MarkRect> markRectIterator = this.markPoints.iterator();
        Paint colorPaint = new Paint(); 
        while (markRectIterator.hasNext()) {
            MarkRect markRect = markRectIterator.next();
            colorPaint.setColor(markRect.getColor()); 
            // Each rect spans from (x, y) to (x + width, y + height); for example, x 10, y 20,
            // width 5, height 5 fills 10,20 to 15,25.
            canvas.drawRect(markRect.getX(), markRect.getY(), markRect.getX() + markRect.getWidth(), markRect.getY() + markRect.getHeight(), colorPaint); 
        } 

        
        FileOutputStream output = null;
        boolean result = false;
        try {
            output = new FileOutputStream(new File(outputFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            // The result becomes true once compress returns without throwing.
            result = true;
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            if (output != null) {
                try {
                    // The stream is closed even when writing failed, and a close error is only
                    // printed.
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bitmap != null) {
                // The bitmap is recycled on every path, so it cannot be used after write()
                // returns.
                bitmap.recycle();
            }
        }
        return result;
    }
}
