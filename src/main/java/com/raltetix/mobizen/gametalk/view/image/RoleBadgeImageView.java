/*
 * Static helpers that load a role badge through Glide into either a LinearLayout or an ImageView.
 * Each call stores a new token for the target view in pendingBadges. A finished load applies its
 * bitmap only if its token is still the latest for that view, so a slower earlier request cannot
 * overwrite a newer one. Both methods are synchronized on the class.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.utils.Log;

import java.util.Map;
import java.util.WeakHashMap;

public class RoleBadgeImageView {
    /**
     * Latest token for each target view; weak keys let a discarded view and its entry be
     * collected.
     */
    private static final Map<View, Object> pendingBadges = new WeakHashMap<View, Object>();
    public synchronized static void setRoleImage(final Context context, final LinearLayout badgeView, Image roleImage, final int size,
                                                 final int padding) {
        try {
            // Clears and hides the container at once; it stays empty and hidden when roleImage is
            // null or the load never completes.
            badgeView.removeAllViewsInLayout();
            badgeView.setVisibility(View.GONE);
            final Object token = new Object();
            // Replacing the token also makes any earlier pending result for this container be
            // ignored, even when roleImage is null.
            pendingBadges.put(badgeView, token);
            if (roleImage != null) {
                Glide.with(context).load(roleImage.image_url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (pendingBadges.get(badgeView) != token) {
                            return;
                        }

                        ImageView imageView = new ImageView(context);
                        // A size of 0 or less keeps the ImageView's default layout params; padding
                        // goes on the right only, spacing the badge from what follows it.
                        if(size > 0) {
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                        }
                        imageView.setPadding(0, 0, padding, 0);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageView.setImageBitmap(resource);
                        imageView.setVisibility(View.VISIBLE);

                        // Clearing again leaves the badge of the latest call as the only child.
                        badgeView.removeAllViewsInLayout();
                        badgeView.addView(imageView);
                        badgeView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from starting the load is logged, not thrown to the
            // caller.
            Log.e(e);
        }
    }

    public synchronized static void setRoleImage(final Context context, final ImageView imageView, Image roleImage, final int size,
                                                 final int padding) {

        final Object token = new Object();
        // Unlike the container version, this neither clears nor hides the view, so with a null
        // roleImage the view keeps what it shows while any earlier pending load is dropped.
        pendingBadges.put(imageView, token);
        if (roleImage != null) {
            try {
                Glide.with(context).load(roleImage.image_url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (pendingBadges.get(imageView) != token) {
                            return;
                        }
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(resource);
                        imageView.setVisibility(View.VISIBLE);
                    }
                });
            } catch (IllegalArgumentException e) {
                Log.e(e);
            }
        }
    }
}
