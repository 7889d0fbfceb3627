/*
 * Loads Image URLs into RoundedImageViews through an in-memory bitmap cache and uses Glide on a
 * miss. setImage queues its work on the main looper and records which URL each view last asked
 * for. It then shows a cached bitmap at once, or the placeholder resource while Glide loads. A
 * delivered bitmap is always cached but is applied only if the view still wants that URL.
 * getInstance shares one instance, and release empties and closes its cache.
 */
package com.raltetix.mobizen.gametalk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import java.util.Map;
import java.util.WeakHashMap;

public class MemImageCacheCommand {


    private static MemImageCacheCommand memImageCacheCommand;
    private Context context;
    private ImageCache imageCache;
    // Latest URL requested for each view, read and written on the main thread only.
    private final Map<RoundedImageView, String> requestedUrls = new WeakHashMap<RoundedImageView, String>();

    /**
     * Keeps the first instance built; the context and fragment manager passed to later calls are
     * ignored.
     */
    public static MemImageCacheCommand getInstance(Context context, FragmentManager fragmentManager) {
        if(memImageCacheCommand == null){
            memImageCacheCommand = getNewInstance(context , fragmentManager);
        }
        return memImageCacheCommand;
    }

    /**
     * Always builds a separate instance that is not stored for getInstance.
     */
    public static MemImageCacheCommand getNewInstance(Context context,FragmentManager fragmentManager) {
        return new MemImageCacheCommand(context , fragmentManager);
    }

    private MemImageCacheCommand(Context context, FragmentManager fragmentManager) {
        this.context = context;
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams();
        // Only the memory layer of the cache is used.
        params.diskCacheEnabled = false;
        // In bytes, as ImageCache counts them: an eighth of the memory the app may use.
        params.memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        imageCache = ImageCache.getInstance(fragmentManager, params);
    }

    /**
     * Synchronizing covers only the posting; the work itself runs later on the main thread, so the
     * map and the views are touched from that one thread whichever thread calls.
     */
    public synchronized void setImage(final Image image, final RoundedImageView imageView, final @DrawableRes int  defaultImage) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Recorded before the lookup so a load started for an earlier URL can tell it
                    // has been superseded, as with a recycled list view.
                    requestedUrls.put(imageView, image.image_url);
                    BitmapDrawable bm = imageCache.getBitmapFromMemCache(image.image_url);
                    if (bm != null) {
                        imageView.setImageDrawable(bm);
                    } else {
                        imageView.setImageResource(defaultImage);
                        Glide.with(context)
                                .load(image.image_url)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        imageCache.addBitmapToCache(image.image_url , new BitmapDrawable(bitmap));
                                        // The bitmap is cached either way, but it is shown only if
                                        // no later setImage call changed this view's URL.
                                        if (TextUtils.equals(requestedUrls.get(imageView), image.image_url)) {
                                            imageView.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                    }
                } catch (NullPointerException e) {
                }
            }
        });
    }


    public void release(){
        if(imageCache != null) {
            imageCache.clearCache();
            imageCache.close();
        }
    }

}
