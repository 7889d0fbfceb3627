// Stand-in for kbeanie's image-chooser-library.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The part its managers share. choose() starts the platform's picker or camera with the kind of choice as request
 * code; submit() takes the result into a file of the app's folder (a picked content:// item is copied there, a
 * camera's bitmap written there) and hands it on from a worker thread.
 */
abstract class MediaChooser {
    private final Activity activity;
    private final Fragment fragment;
    final int type;
    private final String folderName;
    final boolean shouldCreateThumbnails;

    MediaChooser(Activity activity, Fragment fragment, int type, String folderName, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.fragment = fragment;
        this.type = type;
        this.folderName = folderName;
        this.shouldCreateThumbnails = shouldCreateThumbnails;
    }

    Context context() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    /** The intent for this kind of choice; null if the manager does not make it. */
    abstract Intent intent();

    /** Makes what the listener gets from the file and tells it, on the worker thread. */
    abstract void deliver(File file) throws IOException;

    abstract void fail(String reason);

    public void choose() throws Exception {
        Intent intent = intent();
        if (intent == null) {
            throw new IllegalArgumentException("Cannot choose for type " + type);
        }
        if (context() == null) {
            throw new IllegalStateException("The fragment is not attached");
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, type);
        } else {
            activity.startActivityForResult(intent, type);
        }
    }

    public void submit(int requestCode, final Intent data) {
        if (requestCode != type) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = take(data);
                    if (file == null) {
                        fail("Nothing was chosen");
                    } else {
                        deliver(file);
                    }
                } catch (IOException | RuntimeException e) {
                    fail(e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }
        }, "MediaChooser").start();
    }

    private File take(Intent data) throws IOException {
        if (data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri != null) {
            if ("file".equals(uri.getScheme())) {
                return new File(uri.getPath());
            }
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context().getContentResolver().getType(uri));
            File file = newFile(extension != null ? extension : "bin");
            InputStream in = context().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = input.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file;
        }
        Object bitmap = data.getExtras() != null ? data.getExtras().get("data") : null;
        if (bitmap instanceof Bitmap) {
            File file = newFile("jpg");
            writeJpeg((Bitmap) bitmap, file);
            return file;
        }
        return null;
    }

    /** A new file in the app's folder of external storage, or of the app's files when that is missing. */
    File newFile(String extension) throws IOException {
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root != null && root.canWrite() ? root : context().getFilesDir(), folderName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot make " + dir);
        }
        return File.createTempFile(String.valueOf(System.currentTimeMillis()) + "_", "." + extension, dir);
    }

    static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
    }
}
