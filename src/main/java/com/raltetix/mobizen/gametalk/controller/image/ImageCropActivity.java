/*
 * Lets the user crop an image file to the frame of a chosen crop type, then hands the saved result
 * to other components. onCreate reads the source path, output file name and crop type from saved
 * state or intent extras. initViews closes the screen when no path was found; otherwise it sets
 * the title and crop frame. initImage then decodes the file, scales it toward a 1920/1080
 * reference size and corrects its EXIF rotation. On done, saveEditImg maps the on-screen crop
 * frame back to bitmap pixels, optionally resizes the result, writes it to the cache directory and
 * posts its path on the EventBus.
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
import com.raltetix.mobizen.gametalk.event.action.ImageCropAction;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 이미지 자르기 화면 Activity
 * 프로필 이미지, 비디오 썸네일 만들기.. 에서 사용할 수 있도록 이미지 비율을 조정함.
 */
public class ImageCropActivity extends BaseActivity {
    /**
     * Bundle keys read in onCreate, from saved state or intent extras.
     */
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_RESULT_IMAGE_FILE_NAME = "result_file_name";
    public static final String EXTRA_IMAGE_CROP_TYPE_NAME = "crop_type";

    /**
     * Stays null when neither saved state nor extras exist, and becomes "" when the key is absent;
     * initViews closes the screen in both cases.
     */
    private String filePath;
    private String saveFileName;
    private ImageCropType cropType;
    /**
     * Derived from filePath in initViews; it chooses the saved file's extension and compression.
     */
    private ImageFormat imageFormat;
    /**
     * The decoded, rotated and possibly rescaled image; saveEditImg cuts the crop from this
     * bitmap, so its size defines the pixel space of the result.
     */
    private Bitmap imageBitmap;
    /**
     * Mutable copy of imageBitmap that the crop view displays.
     */
    private Bitmap editBitmap;
    /**
     * Reused by every rotate call; setRotate replaces its previous contents each time.
     */
    private Matrix rotationMatrix = new Matrix();

    /**
     * Reference sizes for the long and short sides that initImage scales decoded images toward.
     */
    public static final int RESIZE_PX_LONG_REF = 1920;
    public static final int RESIZE_PX_SHORT_REF = 1080;

    @InjectView(R.id.iv_crop_view)
    ImageCropView imageCropView;

    @Override
    protected void initActionBar() {}

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_image_crop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = null;
        // Saved state that holds the image path takes precedence over intent extras. With neither,
        // filePath stays null and initViews closes the screen.
        if(savedInstanceState != null && savedInstanceState.containsKey(EXTRA_IMAGE_PATH)){
            bundle = savedInstanceState;
        }else if(getIntent() != null){
            bundle = getIntent().getExtras();
        }
        if(bundle != null){
            // The "" default makes initViews close the screen when the path key is missing.
            this.filePath = bundle.getString(EXTRA_IMAGE_PATH,"");
            this.saveFileName = getResultImageFileName(bundle);
            this.cropType = getCropType(bundle);

        }else{
            // Without any bundle, filePath stays null, so these defaults only matter until
            // initViews closes the screen.
            this.saveFileName =  "EditImg";
            this.cropType = ImageCropType.getDefaultType();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Returning here keeps initImage from decoding a missing path.
        if(filePath == null || filePath.isEmpty()){
            finish();
            return;
        }
        this.imageFormat = ImageFormat.getImageFormat(filePath);
        setTitle(cropType);
        // The crop frame is sized for the type before the image is handed to the view.
        imageCropView.setCropSize(cropType);
        initImage();
    }

    /**
     * A missing or empty extra, or any exception while reading it, yields "EditImg".
     */
    private String getResultImageFileName(Bundle bundle){
        try {
            String fileName = bundle.getString(EXTRA_RESULT_IMAGE_FILE_NAME);
            if(!TextUtils.isEmpty(fileName)) return fileName;
        }catch (Exception error){
            //error nothing
        }
        return "EditImg";
    }
    /**
     * Whatever ImageCropType.getCropType returns is used as is; only an exception falls back to
     * the default type.
     */
    private ImageCropType getCropType(Bundle bundle){
        try {
            String cropType = bundle.getString(EXTRA_IMAGE_CROP_TYPE_NAME);
            return ImageCropType.getCropType(cropType);


        }catch (Exception error){
            //error nothing
        }
        return ImageCropType.getDefaultType();
    }

    /**
     * TEAM_COVER and EMBLEM get their own titles; every other type, including PROFILE and
     * TEAMCHAT, shows the profile edit label.
     */
    private void setTitle(@NonNull ImageCropType type) {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);

        switch (type) {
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
                titleTextView.setText(R.string.label_profile_image_edit);
                break;
            default:
                titleTextView.setText(R.string.label_profile_image_edit);
                break;

        }

    }



    /**
     * Loads filePath into imageBitmap and the crop view. Dimensions come from EXIF first, or from
     * a bounds-only decode when EXIF lacks them. A target size is then derived, and the image is
     * decoded directly if it fits, or downsampled and drawn to the exact target otherwise.
     */
    private void initImage() {

        //check Exif
        int exifOrientation = 0;
        int imageW = 0;
        int imageH = 0;

        try {
            ExifInterface exif = new ExifInterface(filePath);

            // Missing width or length tags read as 0, which triggers the bounds decode below.
            imageW = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            imageH = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);


            int orientaion = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three plain rotations map to degrees; every other orientation value, such
            // as a mirrored one, is treated as 0.
            switch (orientaion) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifOrientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifOrientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifOrientation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    exifOrientation = 0;
                    break;
            }

        }catch (IOException e){
            // On an unreadable file, the dimensions stay 0 and the rotation stays 0.
            Log.d("jdoe", "getExif Err");
        }


        if(imageW == 0 || imageH == 0){
            //try get image w,h
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();

            bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;;
            // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates
            // no pixels.
            bmOptions.inJustDecodeBounds = true ;
            BitmapFactory.decodeFile(filePath, bmOptions);

            imageW = bmOptions.outWidth;
            imageH = bmOptions.outHeight;
        }

        //if imageW,H > RefWH..
        int refW = RESIZE_PX_LONG_REF;;
        int refH = RESIZE_PX_SHORT_REF;
        int curRefW = 0;
        int curRefH = 0;
        boolean isWLonger = false;


        // A square image counts as width-longer.
        if( imageW >= imageH ) {
            isWLonger = true;
        }

        // The aspect ratio, long side over short side; a 4000x3000 image gives 1.333.
        float curRatio = (float)(Math.max(imageW,imageH)) / Math.min(imageW, imageH);

        // Above 2:1, the long side is pinned to 1920 and the short side becomes 1920/ratio, so
        // 4000x1000 (ratio 4) targets 1920x480. Otherwise the short side is pinned to 1080, so
        // 4000x3000 targets 1440x1080 and 3000x4000 targets 1080x1440.
        if (curRatio > 2 ) {
            //긴 사진..
            if(isWLonger){
                curRefW = RESIZE_PX_LONG_REF;
                curRefH = (int)((float)refW/curRatio);
            }else{
                curRefW = (int)((float)refW/curRatio);
                curRefH = RESIZE_PX_LONG_REF;
            }
        }else {
            if(isWLonger){
                curRefW = (int)(refH*curRatio);
                curRefH = refH;
            }else{
                curRefW = refH;
                curRefH = (int)(refH*curRatio);
            }
        }


        //no resize needed.
        if(imageW <= curRefW && imageH <= curRefH){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            try {
                imageBitmap = BitmapFactory.decodeFile(filePath, options);
                // rotate recycles the bitmap it was given whenever it returns a new one, so only
                // the returned reference is kept.
                imageBitmap = rotate(imageBitmap, exifOrientation);
                // The copy is mutable and uses the source's config, or ARGB_8888 when that config
                // is unknown. An exception from a failed decode lands in the catch below, which
                // closes the screen.
                if (imageBitmap != null && imageBitmap.getConfig() != null) {
                    editBitmap = imageBitmap.copy(imageBitmap.getConfig(), true);
                } else {
                    editBitmap = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }

                imageCropView.setImageBitmap(editBitmap);
            }catch (Exception error){
                error.printStackTrace();
                finish();
            }
        }else {
            //need resize
            int inSampleSize = 1;

            // Doubles inSampleSize while the image sampled at the doubled size still covers the
            // target on both sides, so the decode never falls below the target size.
            while (imageW / (inSampleSize * 2) >= curRefW && imageH / (inSampleSize * 2) >= curRefH) {
                inSampleSize *= 2;
            }

            // For 4000x3000 with target 1440x1080, the loop stops at 2 because 4000/4 < 1440, so
            // the decode is about 2000x1500.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            try {
                Bitmap shrinkBitmap = BitmapFactory.decodeFile(filePath, options);
                // A failed decode closes the screen.
                if (shrinkBitmap == null) {
                    finish();
                    return;
                }
                // The sampled image is drawn with filtering onto a bitmap of exactly the target
                // size, for example 2000x1500 down to 1440x1080.
                Bitmap resizedBitmap = Bitmap.createBitmap(curRefW, curRefH, Bitmap.Config.ARGB_8888);
                Canvas resizedCanvas = new Canvas(resizedBitmap);
                Paint resizedPaint = new Paint();
                resizedPaint.setFilterBitmap(true);
                resizedPaint.setDither(true);
                resizedPaint.setAntiAlias(true);
                Rect sourceRect = new Rect(0, 0, shrinkBitmap.getWidth(), shrinkBitmap.getHeight());
                Rect destRect = new Rect(0, 0, curRefW, curRefH);


                resizedCanvas.drawBitmap(shrinkBitmap, sourceRect, destRect, resizedPaint);
                // Only the resized copy is kept, so the sampled bitmap is freed right away.
                shrinkBitmap.recycle();

                imageBitmap = resizedBitmap;
                imageBitmap = rotate(imageBitmap, exifOrientation);

                if (imageBitmap.getConfig() != null) {
                    editBitmap = imageBitmap.copy(imageBitmap.getConfig(), true);

                } else {
                    editBitmap = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }

                imageCropView.setImageBitmap(editBitmap);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                finish();
            }
        }



    }

    /**
     * Rotates src about its centre; for 90 or 270 degrees the result has width and height swapped.
     * A null source or 0 degrees returns src unchanged, and on OutOfMemoryError the unrotated src
     * is returned.
     */
    public Bitmap rotate(Bitmap src, int degree) {
        if (src != null && degree != 0) {
            rotationMatrix.setRotate(degree, (float) src.getWidth() / 2, (float) src.getHeight() / 2);
            try {
                Bitmap br = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), rotationMatrix, true);
                // createBitmap may return src itself; differing generation ids mark a new bitmap,
                // and only then is the source recycled and replaced.
                if (src.getGenerationId() != br.getGenerationId()) {
                    src.recycle();
                    src = br;
                }
            } catch (OutOfMemoryError e) {
                Log.d("jdoe", "rotate OutOfMemoryError!!");
            }
        }
        return src;
    }

    /**
     * Converts the crop frame from view units to imageBitmap pixels. The displayed size is the
     * bitmap size times the view scale, and ratio is the bitmap's long side over the displayed
     * long side. For a 1440x1080 bitmap at scale 0.5, the displayed size is 720x540 and the ratio
     * is 2. A 500x500 frame then becomes 1000x1000 pixels, and an image offset of (-100,-20)
     * becomes a crop origin of (200,40).
     */
    private String saveEditImg(){
        int imgW = imageBitmap.getWidth();
        int imgH = imageBitmap.getHeight();
        int cropW = imageCropView.getCropWidth();
        int cropH = imageCropView.getCropHeight();
        int imgX = (int)imageCropView.getImageX();
        int imgY = (int)imageCropView.getImageY();
        float scale = imageCropView.getScale();

        imgW = (int)(imgW*scale);
        imgH = (int)(imgH*scale);

        //calcurate cropView to realimage size ratio
        float ratio = (float)(Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) ) / (Math.max(imgH, imgW));

        cropW = (int)(cropW*ratio);
        cropH = (int)(cropH*ratio);
        imgW = (int)(imgW*ratio);
        imgH = (int)(imgH*ratio);
        // Absolute values of the scaled image offset serve as the crop origin.
        imgX = Math.abs((int)(imgX*ratio));
        imgY = Math.abs((int)(imgY*ratio));

        int infoCropX;
        int infoCropY;
        int infoWidth;
        int infoHeight;

        // If the frame is narrower than the image, the crop starts at the offset and spans the
        // frame width; otherwise it takes the whole image width from 0. The height below follows
        // the same rule.
        if (cropW < imgW) {
            infoCropX = imgX;
            infoWidth = cropW;
        } else {
            infoCropX = 0;
            infoWidth = imgW;
        }

        if (cropH < imgH) {
            infoCropY = imgY;
            infoHeight = cropH;
        } else {
            infoCropY = 0;
            infoHeight = imgH;
        }

        // Rounding in the conversions can push the size just past the bitmap, so each side is
        // capped at the bitmap size.
        if(imageBitmap.getWidth() < infoWidth){
            infoWidth = imageBitmap.getWidth();
        }

        if(imageBitmap.getHeight() < infoHeight){
            infoHeight = imageBitmap.getHeight();
        }
        Bitmap resultBitmap = Bitmap.createBitmap(imageBitmap, infoCropX, infoCropY,infoWidth,infoHeight);
        // Only types that define a result size get resized. The resized bitmap replaces the crop
        // only when it exists and is a new object, and the crop is then freed.
        if(cropType != null && cropType.getResultBitmapSize() != null){
            Bitmap resizeResultBitmap = resizeBitmap( resultBitmap, cropType.getResultBitmapSize());
            if(resizeResultBitmap != null && resizeResultBitmap != resultBitmap){
                resultBitmap.recycle();
                resultBitmap = resizeResultBitmap;
            }
        }

        String editImagePath = saveImage(resultBitmap);

        // The bitmap is freed once written; the returned path is "" if writing failed.
        resultBitmap.recycle();

        return editImagePath;
    }

    /**
     * Returns null if scaling throws, which leaves the caller with the unresized crop.
     */
    private Bitmap resizeBitmap(Bitmap src, Size resultBitmapSize){
        Bitmap resizeBitmap = null;
        try {

            resizeBitmap = Bitmap.createScaledBitmap( src,resultBitmapSize.getWidth(),resultBitmapSize.getHeight(),true);
        }catch (Exception error){
        }
        return resizeBitmap;
    }

    /**
     * Writes the bitmap into the external cache directory, or into the internal cache when that is
     * unavailable or empty. The file is named saveFileName plus the format's extension, so each
     * save with the same name overwrites the previous file. Returns "" when the file cannot be
     * opened or written.
     */
    public String saveImage(Bitmap bitmap){
        String cacheDir;
        if(getExternalCacheDir() != null){
            cacheDir = getExternalCacheDir().getAbsolutePath();
            if(TextUtils.isEmpty(cacheDir)){
                cacheDir = getCacheDir().getAbsolutePath();
            }
        }else{
            cacheDir = getCacheDir().getAbsolutePath();
        }
        if(TextUtils.isEmpty(saveFileName)){
            saveFileName = "EditImg";
        }
        if(imageFormat == null){
            imageFormat = ImageFormat.getDefaultImageFormat();
        }

        String savePath = cacheDir + "/" + saveFileName + imageFormat.getExtension();


        FileOutputStream fos;

        try {
            fos = new FileOutputStream(new File(savePath));

            // JPG is saved at quality 80 and PNG at 100; any other format is saved as JPEG at
            // quality 80, under its own extension.
            if(imageFormat == ImageFormat.JPG) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }else if(imageFormat == ImageFormat.PNG){
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }else{
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }


            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            savePath = "";
        } catch (IOException e) {
            savePath = "";
        }

        return savePath;
    }


    @OnClick(R.id.btn_cancel)
    void onClickCancel(){
        finish();
    }
    @OnClick(R.id.btn_done)
    void onClickDone(){

        showProgress(0);

        ImageCropAction imageCropAction = new ImageCropAction();
        imageCropAction.imageType = cropType;
        imageCropAction.imagePath = saveEditImg();

        EventBus.getDefault().post(imageCropAction);

        dismissProgress();

        finish();
    }

}
