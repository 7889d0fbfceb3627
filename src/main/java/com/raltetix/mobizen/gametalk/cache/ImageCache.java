package com.raltetix.mobizen.gametalk.cache;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * A memory cache of bitmaps, one per name (ImageCacheParams.uniqueName), shared by the screens
 * that ask for that name until it is closed. Its callers only read the memory cache, so no disk
 * cache is kept.
 */
public class ImageCache {
    private static final String DEFAULT_NAME = "images";
    private static final Map<String, ImageCache> caches = new HashMap<>();

    private final String name;
    private final LruCache<String, BitmapDrawable> memoryCache;

    public static class ImageCacheParams {
        public String uniqueName = DEFAULT_NAME;
        /** Bytes. Defaults to an eighth of the memory the app may use. */
        public int memCacheSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        public boolean diskCacheEnabled = true;

        public ImageCacheParams() {
        }

        public ImageCacheParams(String uniqueName) {
            this.uniqueName = uniqueName;
        }
    }

    /**
     * The cache for params' name, made with these params when there is none yet. The fragment
     * manager's screens all get the same one.
     */
    public static synchronized ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
        ImageCache cache = caches.get(params.uniqueName);
        if (cache == null) {
            cache = new ImageCache(params);
            caches.put(params.uniqueName, cache);
        }
        return cache;
    }

    private ImageCache(ImageCacheParams params) {
        name = params.uniqueName;
        memoryCache = new LruCache<String, BitmapDrawable>(Math.max(1, params.memCacheSize)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap() == null ? 1 : Math.max(1, value.getBitmap().getByteCount());
            }
        };
    }

    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        if (key != null && drawable != null) {
            memoryCache.put(key, drawable);
        }
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    /** The number of bitmaps held. */
    public int getSize() {
        return memoryCache.snapshot().size();
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    /**
     * Ends this cache: the next getInstance for its name starts an empty one.
     */
    public void close() {
        synchronized (ImageCache.class) {
            if (caches.get(name) == this) {
                caches.remove(name);
            }
        }
    }
}
