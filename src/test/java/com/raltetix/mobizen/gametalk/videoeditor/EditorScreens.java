package com.raltetix.mobizen.gametalk.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.raltetix.android.media.editor.MediaTestFiles;
import com.raltetix.gameduck.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

/** Opening the editor screens on a video as their callers do, with the window's surface of a device. */
final class EditorScreens {

    private EditorScreens() {
    }

    /** An 8 s video (the editors take 5 s at least): the test clip twice, in dir. */
    static String video(File dir) throws Exception {
        String clip = MediaTestFiles.copy("clip.mp4", dir);
        Movie first = MovieCreator.build(clip);
        Movie second = MovieCreator.build(clip);
        Movie movie = new Movie();
        for (int i = 0; i < first.getTracks().size(); i++) {
            movie.addTrack(new AppendTrack(first.getTracks().get(i), second.getTracks().get(i)));
        }
        File out = new File(dir, "video.mp4");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            new DefaultMp4Builder().build(movie).writeContainer(stream.getChannel());
        }
        MediaTestFiles.register(out.getPath());
        return out.getPath();
    }

    /** Starts the screen with extra_key_file and extra_cover_file set; its preview surface comes up as on the device. */
    static <T extends Activity> T open(Class<T> screen, String file, String cover) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("extra_key_file", file)
                .putExtra("extra_cover_file", cover);
        ActivityController<T> controller = Robolectric.buildActivity(screen, open).create();
        surface(controller.get());
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** The screen's preview surface comes up as on the device. */
    static void surface(Activity screen) {
        SurfaceHolder window = new ShadowSurfaceView.FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        SurfaceView preview = (SurfaceView) screen.findViewById(R.id.previewSurface);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(window);
            callback.surfaceChanged(window, PixelFormat.RGBA_8888, 64, 64);
        }
    }
}
