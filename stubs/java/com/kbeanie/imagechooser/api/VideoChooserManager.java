// Stand-in for kbeanie's image-chooser-library (com.kbeanie.imagechooser.api.VideoChooserManager).
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.IOException;

/**
 * Picks a video from the gallery (REQUEST_PICK_VIDEO) or the camera (REQUEST_CAPTURE_VIDEO) and hands back its
 * file, its size and, when asked, a thumbnail frame.
 */
public class VideoChooserManager extends MediaChooser {
    private static final String DEFAULT_FOLDER = "bvideochooser";

    private VideoChooserListener listener;

    public VideoChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this(activity, type, DEFAULT_FOLDER, shouldCreateThumbnails);
    }

    public VideoChooserManager(Activity activity, int type, String folderName, boolean shouldCreateThumbnails) {
        super(activity, null, type, folderName, shouldCreateThumbnails);
    }

    public VideoChooserManager(Fragment fragment, int type, String folderName, boolean shouldCreateThumbnails) {
        super(null, fragment, type, folderName, shouldCreateThumbnails);
    }

    public void setVideoChooserListener(VideoChooserListener listener) {
        this.listener = listener;
    }

    @Override
    Intent intent() {
        if (type == ChooserType.REQUEST_PICK_VIDEO) {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
        }
        if (type == ChooserType.REQUEST_CAPTURE_VIDEO) {
            return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }
        return null;
    }

    @Override
    void deliver(File file) throws IOException {
        ChosenVideo video = new ChosenVideo();
        video.setVideoFilePath(file.getPath());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            video.setMediaSize(width == null ? 0 : Integer.parseInt(width), height == null ? 0 : Integer.parseInt(height));
        } catch (RuntimeException e) {
            video.setMediaSize(0, 0);
        } finally {
            retriever.release();
        }
        if (shouldCreateThumbnails) {
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            if (frame != null) {
                File thumbnail = newFile("jpg");
                writeJpeg(frame, thumbnail);
                video.setThumbnailPath(thumbnail.getPath());
            }
        }
        if (listener != null) {
            listener.onVideoChosen(video);
        }
    }

    @Override
    void fail(String reason) {
        if (listener != null) {
            listener.onError(reason);
        }
    }
}
