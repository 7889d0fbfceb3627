/*
 * Grabs the frame at the middle of a video, saves it as a new image file in the app cache folder,
 * and adds it to the post being edited as the small cover paired with the local video path.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import android.graphics.Bitmap;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.util.FileUtils;
import com.raltetix.mobizen.gametalk.util.FrameManagerUtils;

import java.io.File;

/**
 * 동영상 중간 지점의 프레임을 커버 이미지로 저장해 게시물에 추가한다.
 */
class CoverFrameRunnable implements Runnable {

    /**
     * Both path and activity must be set before run, since neither is checked for null.
     */
    String path;
    PostEditActivity activity;

    @Override
    public void run() {
        FrameManagerUtils frameManager = FrameManagerUtils.getFrameManager();
        frameManager.initialization(path);
        File file = FileUtils.createImageFile(GameDuckApp.resources.getString(R.string.app_cache));

        // The duration is halved to pick the middle frame, e.g. 10000 gives 5000; the frame
        // manager is released before the bitmap is saved.
        Bitmap bitmap = frameManager.getBitmapToFrame(frameManager.getDurationTime(activity.getApplicationContext(), path) / 2);
        frameManager.release();
        // When no frame can be read, nothing is added to the post.
        if (bitmap != null) {
            FileUtils.saveBitmap(bitmap, file);
            Image image = new Image(file.getAbsolutePath(), bitmap.getWidth(), bitmap.getHeight());
            image.image_key = "cover_small";
            image.mime_type = "image/*";

            activity.addContent(image, PostContent.VIDEO_ID_LOCAL, path);

            // The position passed is the step_data size read after addContent has run.
            activity.adapter.notifyItemInserted(activity.post.step_data.size());
        }
    }
}
