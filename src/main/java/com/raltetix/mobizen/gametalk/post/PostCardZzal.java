/*
 * Renders a post card whose body is one image, taken from the post's first step, with a title, on
 * top of BasePostCard. setBodyView sizes the body frame, applies the theme's colours and picks the
 * first step's small image, falling back to its full image. When no image is found, the body is
 * hidden. On detach the cover view releases its Glide resources before the base class detaches.
 */
package com.raltetix.mobizen.gametalk.post;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.raltetix.core.base.ui.swipetolayout.SwipeToLoadLayout;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.minecraft.SkinViewer;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class PostCardZzal extends BasePostCard {

    @InjectView(R.id.iv_cover)
    @Optional
    AsyncImageView iv_cover;

    @InjectView(R.id.tv_title)
    @Optional
    TextView tv_title;

    @InjectView(R.id.layout_zzal_body)
    @Optional
    FrameLayout layout_zzal_body;

    Image zzalImage;

    private SkinViewer minSkinView = null;
    private boolean isLoadMinSkinViewer = false;

    private Handler mHandler = new Handler();

    public PostCardZzal(Context context) {
        super(context);
    }

    public PostCardZzal(Context context, int layoutId) {
        super(context, layoutId);
    }

    public PostCardZzal(Context context, int layoutId, RecyclerView listView) {
        super(context, layoutId, listView);
    }

    public PostCardZzal(Context context, int layoutId, RecyclerView listView, SwipeRefreshLayout swipeLayout) {
        super(context, layoutId, listView, swipeLayout);
    }

    public PostCardZzal(Context context, int layoutId, RecyclerView listView, SwipyRefreshLayout swipeLayout) {
        super(context, layoutId, listView, swipeLayout);
    }

    public PostCardZzal(Context context, int layoutId, RecyclerView listView, SwipeToLoadLayout swipeLayout) {
        super(context, layoutId, listView, swipeLayout);
    }

    public PostCardZzal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCardZzal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PostCardZzal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void setBodyView(Post task) {

        // All body work depends on iv_cover; tv_title and layout_zzal_body are then used without
        // their own checks.
        if (iv_cover != null) {

            setContentMaxHeight(task, layout_zzal_body);

            iv_cover.setBackgroundColor(postTheme.bg_post_zzal_image);
            tv_title.setBackgroundColor(postTheme.bg_post_zzal_title);

            // Reset on every bind so a recycled card never keeps the previous post's image.
            zzalImage = null;

            // Only step 0 is checked, and only when it is a cover or image step; e.g. a post whose
            // first step is text shows no body even if a later step holds an image.
            if(task.step_data_count > 0) {
                // set zzalImage
                PostContent aContent = task.step_data.get(0);
                if (aContent.isCover() || aContent.isImage()) {
                    zzalImage = aContent.getStepSamllImage();
                    if(zzalImage == null) zzalImage = aContent.getStepFullImage();
                }
            }
            if(zzalImage == null) {
                layout_zzal_body.setVisibility(View.GONE);
            } else {
                layout_zzal_body.setVisibility(View.VISIBLE);
                iv_cover.setImage(zzalImage);
            }

            // Detail cards show the whole title; list cards keep whatever line limit the view
            // already has.
            if(isDetail()) tv_title.setMaxLines(Integer.MAX_VALUE);
            setTitleView(tv_title);
        }
    }

    private Drawable getZzalDefaultDrawable() {
        return context.getResources().getDrawable(R.drawable.img_attach_common_cover_default);
    }

    private int getFileShareCoverImageId() {
        return R.drawable.img_attach_common_cover_default;
    }

    @Override
    protected void onDetachedFromWindow() {

        // release the cover image's Glide resources
        if (iv_cover != null) iv_cover.freeGlide();

        super.onDetachedFromWindow();
    }
}
