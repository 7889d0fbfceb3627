/*
 * Empties the app's private data folder, the parent of the cache directory, except its lib entry,
 * then recreates the recorded directory paths as empty folders. deleteDir fills deleteList while
 * it recurses, and makeDirCache reads that list right after, so the list is reset for each
 * top-level entry.
 */
package com.raltetix.mobizen.gametalk.storage;

import android.content.Context;

import com.raltetix.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataWipe {

    private Context context;
    private List<File> deleteList;

    /**
     * Returns a new instance on each call; nothing is shared between calls.
     */
    public static DataWipe getInstance(Context context) {
        return new DataWipe(context);
    }

    private DataWipe(Context context) {
        this.context = context;
    }

    public void clearApplicationData() {
        deleteList = new ArrayList<java.io.File>();

        File cache = context.getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {

            String[] children = appDir.list();
            for (String s : children) {
                Log.i("Wipe " + s);
                if (!s.equals("lib")) {
                    // Reset per entry so makeDirCache only recreates paths gathered for this
                    // entry.
                    deleteList.clear();

                    File file = new File(appDir, s);

                    deleteList.add(file);
                    deleteDir(file);
                    Log.i(String.format("*** Cache clear **** %s%s **** Delete ****", appDir, s));
                    makeDirCache();
                }
            }
        }
    }

    /**
     * Recurses into every child but the one whose name ends with "com.android.opengl.shaders_cache".
     * File.delete() removes only empty directories, so the directory that keeps that child is not
     * removed and false is returned.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {

                if (!children[i].endsWith("com.android.opengl.shaders_cache")) {
                    File file = new File(dir, children[i]);

                    // The parent is added once per child entered, so a folder with several
                    // children appears several times; mkdir on an existing path changes nothing.
                    deleteList.add(dir);

                    boolean success = deleteDir(file);
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    private void makeDirCache() {
        for (File file : deleteList) {
            Log.i("Make dir getAbsolutePath : " + file.getAbsolutePath());
            file.mkdir();
        }
    }
}
