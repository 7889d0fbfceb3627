/*
 * Lets the user crop a local image and reports the result through an event. onCreate reads the
 * image path, output file name and crop type from restored state or intent extras. initViews then
 * decodes the image at a reduced size, applies its EXIF rotation and shows a mutable copy in the
 * crop view. On done, saveEditImg maps the crop view's frame and offset back into bitmap pixels,
 * cuts that region and scales it to the crop type's result size when one is set. saveImage writes
 * the result into a cache directory, and the path and crop type are posted on the EventBus before
 * the screen closes.
 */
package com.raltetix.mobizen.gametalk.controller.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.event.action.ImageCropChatAction;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropChatActivity extends BaseActivity {

    /**
     * Target sizes for decoding: the long edge becomes 1920 when the aspect ratio exceeds 2, and
     * the short edge becomes 1080 otherwise.
     */
    public final static int  RESIZE_PX_LONG_REF = 1920;    //1920
    public final static int  RESIZE_PX_SHORT_REF = 1080;   //1080

    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_RESULT_IMAGE_FILE_NAME = "result_file_name";
    public static final String EXTRA_IMAGE_CROP_TYPE_NAME = "crop_type";

    /**
     * Shared by every rotate call and reset on each call by setRotate.
     */
    private Matrix rotationMatrix = new Matrix();
    /**
     * imageBitmap is the decoded, rotated source that saveEditImg measures and crops. editBitmap
     * is a mutable copy of it that is only handed to the crop view.
     */
    private Bitmap editBitmap, imageBitmap;
    private String filePath;

    private ImageCropType cropType;
    private ImageFormat imageFormat;
    private String saveFileName;


    @Override
    protected void initActionBar() {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_image_crop_chat);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Bundle args = null;
        // A restored state bundle that holds the image path takes priority over the intent extras.
        if(savedInstanceState != null && savedInstanceState.containsKey(EXTRA_IMAGE_PATH)) {
            args = savedInstanceState;
        } else if(getIntent() != null){
            args = getIntent().getExtras();
        }

        if(args != null){
            // A missing path becomes an empty string, and initViews then closes the screen.
            filePath = args.getString(EXTRA_IMAGE_PATH, "");

            saveFileName = getResultImageFileName(args);
            cropType = getCropType(args);
        } else{
            // With no arguments, filePath stays null, so initViews finishes the activity.
            saveFileName = "EditImg";
            cropType = ImageCropType.getDefaultType();
        }

        // filePath, saveFileName and cropType are all assigned before the base class's onCreate
        // runs, and initViews reads them.
        super.onCreate(savedInstanceState);
    }


    @InjectView(R.id.iv_crop_view) ImageCropView imageCropView;

    @Override
    protected void initViews() {
        if(filePath == null || filePath.isEmpty()) {
            finish();
            return;
        }

        // The format chosen from the path later sets both the saved file's extension and its
        // compression.
        imageFormat = ImageFormat.getImageFormat(filePath);

        setTitle(cropType);

        imageCropView.setCropSize(cropType);
        initImage();
    }

    /**
     * Returns the supplied name unless it is null or empty. Any exception also falls back to
     * "EditImg".
     */
    private String getResultImageFileName(Bundle args){
        try {
            String resultFileName = args.getString(EXTRA_RESULT_IMAGE_FILE_NAME);

            if(!TextUtils.isEmpty(resultFileName)){
                return resultFileName;
            }
        } catch (Exception e){}

        // default
        return "EditImg";
    }

    /**
     * A null or unknown name already resolves to PROFILE inside ImageCropType.getCropType. The
     * catch only covers exceptions thrown while reading the bundle.
     */
    private ImageCropType getCropType(Bundle args){
        ImageCropType type;

        try {
            String typeName = args.getString(EXTRA_IMAGE_CROP_TYPE_NAME);
            type = ImageCropType.getCropType(typeName);
        } catch(Exception e){
          type =  ImageCropType.getDefaultType();
        }

        return type;
    }

    private void setTitle(@NonNull ImageCropType type){
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        switch (type){
            case PROFILE:
                titleTextView.setText(R.string.label_profile_image_edit);
                break;
            case TEAM_COVER:
                titleTextView.setText(R.string.label_video_cover_select);
                break;
            case EMBLEM:
                titleTextView.setText(R.string.title_create_team_emblem_image);
                break;
            case TEAMCHAT:
                titleTextView.setText(R.string.team_chat_menu_backgrond);
                break;
            // Any other type gets the same title as PROFILE.
            default:
                titleTextView.setText(R.string.label_profile_image_edit);
                break;

        }

    }

    /**
     * Picks a decode target from the image's stored dimensions and aspect ratio, then decodes
     * either at full size or through a resampled canvas. It applies the EXIF rotation last and
     * shows a mutable copy in the crop view. Any decode or copy failure ends the activity.
     */
    private void initImage() {
        ExifInterface exif = null;
        int exifWidth = 0;
        int exifHeight = 0;

        int ort = 0;
        int rotateAngle = 0;
        int rfWidth = 0;
        int rfHeight = 0;
        boolean bW = true;

        // If reading EXIF throws IOException, both dimensions stay 0 and the angle stays 0, which
        // forces the bounds-only decode below.
        try {
            exif = new ExifInterface(filePath);
            exifWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            exifHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            ort = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations are mapped; every other orientation value, including
            // mirrored ones, is treated as no rotation.
            switch (ort) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateAngle = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateAngle = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateAngle = 270;
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotateAngle = 0;
                    break;
            }
        }
        catch (IOException e) {
            Log.d("ImageCrop", "getExif Err");
        }

        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so it can
        // supply the missing dimensions cheaply.
        if(exifWidth == 0 || exifHeight == 0) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bmOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(filePath, bmOptions);

            exifWidth = bmOptions.outWidth;
            exifHeight = bmOptions.outHeight;
        }

        // These are the stored, unrotated dimensions, so the target box below is computed before
        // rotation.
        if(exifWidth >= exifHeight) {
            bW = true;
        }
        else {
            bW = false;
        }
        // Example: a 4000x3000 photo gives a ratio of about 1.333. That is not over 2, so the
        // landscape branch sets a target of 1440x1080.
        float ratio = (float) Math.max(exifWidth, exifHeight) / (float) Math.min(exifWidth, exifHeight);

        // Example: a 3000x1000 panorama has ratio 3, so the long edge is capped at 1920, giving
        // 1920x640.
        if (ratio > 2) {
            if (bW == true) {
                rfWidth = RESIZE_PX_LONG_REF;
                rfHeight = (int) (RESIZE_PX_LONG_REF / ratio);
            }
            else {
                rfWidth = (int) (RESIZE_PX_LONG_REF / ratio);
                rfHeight = RESIZE_PX_LONG_REF;
            }

        } else {
            if (bW == true) {
                rfWidth = (int) (RESIZE_PX_SHORT_REF * ratio);
                rfHeight = RESIZE_PX_SHORT_REF;
            }
            else {
                rfWidth = RESIZE_PX_SHORT_REF;
                rfHeight = (int) (RESIZE_PX_SHORT_REF * ratio);
            }

        }
        // An image that already fits inside the target is decoded once at full size, with no
        // resampling.
        if (exifWidth <= rfWidth && exifHeight <= rfHeight) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inSampleSize = 1;
            bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            try {
                imageBitmap = BitmapFactory.decodeFile(filePath, bmOptions);
                imageBitmap = rotate(imageBitmap, rotateAngle);

                // The copy makes the displayed bitmap mutable. ARGB_8888 is used when the config
                // cannot be determined.
                if(imageBitmap != null && imageBitmap.getConfig() != null)
                    editBitmap = imageBitmap.copy(imageBitmap.getConfig(), true);
                else
                    editBitmap = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);

                imageCropView.setImageBitmap(editBitmap);
            } catch(Exception e) {
                e.printStackTrace();
                finish();
            }

        } else {
            // The sample size depends only on the aspect ratio, not on the pixel count. It doubles
            // while 2^baseSample ≤ ratio: ratio 1.333 stays at 1, ratio 3 gives 2, and ratio 5
            // gives 4.
            int baseSample = 1;
            while (Math.pow(2, baseSample) <= ratio) {
                baseSample *= 2;
            }

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inSampleSize = baseSample;
            bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            try {

                final Bitmap srcBitmap = BitmapFactory.decodeFile(filePath, bmOptions);
                // Drawing the subsampled source into a target-sized ARGB_8888 canvas, with
                // filtering, stretches it to exactly rfWidth x rfHeight.
                final Bitmap resizeBitmap = Bitmap.createBitmap(rfWidth, rfHeight, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(resizeBitmap);
                final Paint paint = new Paint();

                paint.setFilterBitmap(true);
                paint.setDither(true);
                paint.setAntiAlias(true);

                Rect sRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
                Rect dRect = new Rect(0, 0, rfWidth, rfHeight);
                canvas.drawBitmap(srcBitmap, sRect, dRect, paint);

                // The subsampled source is recycled once drawn, because only resizeBitmap is kept.
                srcBitmap.recycle();

                imageBitmap = resizeBitmap;
                // For 90 or 270 degrees, the shown image's width and height swap. A 4000x3000
                // photo rotated 90 degrees ends up 1080x1440.
                imageBitmap = rotate(imageBitmap, rotateAngle);

                if(imageBitmap.getConfig() != null)
                    editBitmap = imageBitmap.copy(imageBitmap.getConfig(), true);
                else
                    editBitmap = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);

                imageCropView.setImageBitmap(editBitmap);
            } catch(OutOfMemoryError e) {
                e.printStackTrace();
                finish();
            }

        }

    }

    /**
     * Returns the input unchanged when it is null or the angle is 0. Otherwise it builds a
     * filtered copy rotated about the centre. When the generation IDs differ, the input is
     * recycled and the new bitmap is returned. On OutOfMemoryError the unrotated input is
     * returned.
     */
    public Bitmap rotate(Bitmap bitmap, int degress) {
        if(bitmap == null || degress == 0) return bitmap;

        rotationMatrix.setRotate(degress, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        try {
            Bitmap br = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);

            if(bitmap.getGenerationId() != br.getGenerationId()) {
                bitmap.recycle();
                bitmap = br;
            }

        } catch(OutOfMemoryError ex) {
            Log.d("ImageCrop", "rotate OutOfMemoryError!!");
        }

        return bitmap;
    }


    /**
     * Closes the screen without posting any event.
     */
    @OnClick(R.id.btn_cancel)
    void onClickCancel(){
        finish();
    }

    /**
     * The save runs on the click thread between showProgress and dismissProgress. The event is
     * posted even when saving produced an empty path.
     */
    @OnClick(R.id.btn_done)
    void onClickDone() {
        showProgress(0);
        ImageCropChatAction action = new ImageCropChatAction();
        action.imageType = cropType;
        action.imagePath = saveEditImg();
        EventBus.getDefault().post(action);
        dismissProgress();
        finish();
    }

    /**
     * Crop view values are in scaled view units; dividing by the display scale converts them to
     * bitmap pixels. Example: a 1440x1080 bitmap at scale 0.5 gives bw=720 and ratio=2. A 500x500
     * crop box then becomes 1000x1000, and an offset of -100 becomes 200.
     */
    private String saveEditImg() {
        int bw = imageBitmap.getWidth(), bh = imageBitmap.getHeight(),
                mw = imageCropView.getCropWidth(), mh = imageCropView.getCropHeight(),
                oX = (int) imageCropView.getImageX(), oY = (int) imageCropView.getImageY();

        float nY = 0, nX = 0,
                scale = imageCropView.getScale();

        // These are compound assignments on ints, so each product is truncated to a whole pixel.
        bw *= scale;
        bh *= scale;

        // The ratio is roughly 1/scale, measured on the longer edge.
        float ratio = (float) Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) / (float) Math.max(bh, bw);

        mw *= ratio;
        mh *= ratio;
        bw *= ratio;
        bh *= ratio;
        oX *= ratio;
        oY *= ratio;

        // Only the size of the image offset is used as the crop origin; its sign is dropped.
        oX = Math.abs(oX);
        oY = Math.abs(oY);

        // If the crop box is at least as wide as the scaled image, the full width is taken from
        // x=0. The same rule applies to height below.
        if (mw < bw) {
            nX = oX;
        } else {
            mw = bw;
        }

        if (mh < bh) {
            nY = oY;
        } else {
            mh = bh;
        }

        // These clamps keep the crop size within the bitmap when truncation leaves it a pixel or
        // so too large.
        if (imageBitmap.getWidth() < mw) {
            mw = imageBitmap.getWidth();
        }

        if (imageBitmap.getHeight() < mh) {
            mh = imageBitmap.getHeight();
        }

        Bitmap croppedBitmap =  Bitmap.createBitmap(imageBitmap, (int) nX, (int) nY, mw, mh);

        // Only crop types with a result size are scaled, such as EMBLEM to 88x88. If scaling
        // returns null, the unscaled crop is kept.
        if(cropType != null && cropType.getResultBitmapSize() != null) {
            Bitmap resizedBitmap = resizeBitmap(croppedBitmap, cropType.getResultBitmapSize());
            if(resizedBitmap != null){
                croppedBitmap.recycle();
                croppedBitmap = null;

                croppedBitmap = resizedBitmap;
            }
        }

        // The cropped bitmap is recycled after writing, and only the path is returned.
        String editImagePath = saveImage(croppedBitmap);

        croppedBitmap.recycle();
        return editImagePath;
    }

    /**
     * Returns null if scaling throws, and the caller then keeps the source.
     */
    private Bitmap resizeBitmap(Bitmap src, Size resultBitmapSize){
        Bitmap bitmap = null;
        try{
            bitmap = Bitmap.createScaledBitmap(src, resultBitmapSize.getWidth(), resultBitmapSize.getHeight(), true);
        } catch(Exception e){
            // ignore exception..
        }
        return bitmap;
    }


    /**
     * Writes to the external cache directory, or to the internal cache directory when the external
     * one is unavailable or has an empty path. The file name is saveFileName plus the format's
     * extension, so saves with the same name replace the earlier file. Returns an empty string if
     * opening or writing fails.
     */
    public String saveImage(Bitmap bitmap) {
        String cachePath = null;
        if (getExternalCacheDir() != null) {
            cachePath = getExternalCacheDir().getAbsolutePath();

            if(TextUtils.isEmpty(cachePath)) {
                cachePath = getCacheDir().getAbsolutePath();
            }
        } else {
            cachePath = getCacheDir().getAbsolutePath();
        }

        if(TextUtils.isEmpty(saveFileName)){
            saveFileName = "EditImg";
        }

        if(imageFormat == null){
            imageFormat = ImageFormat.getDefaultImageFormat();
        }

        cachePath = cachePath + "/" + saveFileName + imageFormat.getExtension();

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(cachePath));
            // JPEG is written at quality 80; PNG is lossless, so its quality value of 100 has no
            // effect on size.
            if(imageFormat == ImageFormat.JPG){
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            }
            else if(imageFormat == ImageFormat.PNG){
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }

            // default set jpg
            else{
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            }

            outputStream.flush();
            outputStream.close();
            outputStream = null;

        } catch (FileNotFoundException e) {
            cachePath = "";
        } catch (IOException e) {
            cachePath = "";
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return cachePath;
    }
}
