/*
 * Turns each step of a post into one swipeable page for a ViewPager, picking a native video,
 * YouTube, link-preview or image layout from the step's type. instantiateItem reads the step at
 * the page position from post.step_data, inflates and fills the matching layout, and adds it to
 * the container; destroyItem removes that same view. Theme colours come from the optional
 * BasePostCard, and video, YouTube and "more" taps go to an OnClickContent listener set after
 * construction. Image taps from signed-in users collect every image step into a list and open the
 * fullscreen viewer at the tapped image.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.raltetix.core.base.multipleimagepicker.util.Utils;
import com.raltetix.core.base.ui.PostContentsFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.post.BasePostCard;
import com.raltetix.mobizen.gametalk.post.PostCardBasic;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PostcardPagerAdapter extends PagerAdapter {

    /**
     * Receives taps the adapter does not handle itself; the post card passed in is the one given
     * to the adapter's four-argument constructor and may be null.
     */
    public interface OnClickContent{

        public void onClickVideo(BasePostCard postCard, PostContent content, String video_url);
        public void onClickMore(PostContent content);
        public void onClickYoutube(BasePostCard postCard, PostContent content, String video_id);
    }

    /**
     * Null until setOnClickContentListener is called; every handler checks it, so taps on video,
     * YouTube and "more" do nothing while it is unset.
     */
    OnClickContent onClickContent;
    Context context;
    private LayoutInflater mInflater;

    private Post post;
    /**
     * Read once from PostContentsFragment when the adapter is built, so later changes to that
     * setting are not reflected here.
     */
    boolean isAutoRun = false;
    int currentPageIndex = 0;
    /**
     * Optional card that supplies the theme colours; when it or its theme is null, every themed
     * background and text colour step is skipped.
     */
    BasePostCard postCard;

    public PostcardPagerAdapter(Context context, Post post) {
        this.context = context;
        this.post = post;
        mInflater = LayoutInflater.from(context);
        isAutoRun = PostContentsFragment.isAutoRun();
    }

    private PostcardPagerAdapter(Context context, Post post, int typeRender) {
        this(context, post);
    }

    /**
     * The card given here is both the theme source and the object handed back to onClickVideo and
     * onClickYoutube.
     */
    public PostcardPagerAdapter(Context context, Post post, int typeRender, BasePostCard postCard) {
        this(context, post, typeRender);
        this.postCard = postCard;
    }

    public void setCurrentItemIndex(int pageIndex){
        currentPageIndex = pageIndex;
    }
    /**
     * Returns the inflated view itself as the page key, which is what isViewFromObject compares
     * against. For buddy posts, or a position past the end of step_data, nothing is added and null
     * is returned.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = null;
        // The size check means a position must index an existing step, e.g. with three steps
        // positions 0 to 2 pass and 3 does not.
        if( ! post.isBuddyPost() && post.step_data.size() >= position +1){

            PostContent content = post.step_data.get(position);

            if(content.isRsVideo()){
                view = addVideoImgView(content, position);
            }
            else if(content.isYouTubeVideo()){
                view = addYouTubeImgView(content, position);
            }
            else if(content.isUrlCardView()){
                view = addUrlView(content, position);
            }
            else {
                view = addImageView(content, position);
            }

            if(view != null)
                container.addView(view);
        }

        return view;
    }

    /**
     * Opens the fullscreen viewer without a shared-element view, which selects the variant that
     * also receives the post's author.
     */
    private void onImageClick(Image clicked, int position){

        onImageClick(clicked, position, null);
    }
    /**
     * Builds the viewer's list from image steps only, so the tapped page index must be mapped into
     * that shorter list. For each image step the small image is compared with the clicked one to
     * find its list index, while the full image, with the step description copied into
     * image_comment, is what the list holds.
     */
    private void onImageClick(Image clicked, int position, View transView){

        int outIndex = 0, index=0, removeIndex = 0, loopIndex = 0;
        ArrayList<Image> images = new ArrayList<Image>();
        for (PostContent content : post.step_data){
            if(content.step_images != null
                    && ! content.step_images.isEmpty()
                    && content.isImage()){

                Image image = content.getStepSamllImage();
                if(image != null){

                    if(image.equals(clicked))
                        outIndex = index;
                    Image fullImage = content.getStepFullImage();
                    fullImage.image_comment = content.getStepDesc();
                    images.add(fullImage);

                    index++;
                }
            }
            else {
                // Counts non-image steps before the tapped page. Example: steps [image, video,
                // image] tapped at position 2 give removeIndex 1, because only the video at loop
                // index 1 lies before it.
                if(position > loopIndex){
                    removeIndex++;
                }
            }
            loopIndex++;
        }

        // Without a clicked image, the index falls back to the page position minus the skipped
        // steps; with the example above, 2 - 1 = 1, the second image in the list.
        if(clicked == null){
            outIndex = position - removeIndex;
            if(position < 0){
                outIndex = 0;
            }
        }


        if(transView == null) {
            IntentUtils.fullscreenImages(context, outIndex, images, post.user);
        }
        else {
            IntentUtils.fullscreenImagesMaterial(context, outIndex, false, images, transView);
        }
    }

    /**
     * Treats an image as long when height divided by width exceeds about 1.78. Example: 1000 wide
     * by 2000 high gives 2.0, so it is long; 1920 by 1080 gives 0.5625, so it is not. A null image
     * is never long.
     */
    private boolean isLongImage(Image image){

        boolean ret = false;

        if(image != null){

            float imgHeightRatio = (float)image.image_height/image.image_width;
            float maxHeightRatio = 1.7777778F;

            if(imgHeightRatio > maxHeightRatio){
                ret = true;
            }

        }

        return ret;
    }

    /**
     * The long layout is chosen for tall images; its outer container is themed separately and is
     * looked up only when that layout was inflated, since the normal layout is not known to
     * contain it.
     */
    private View addImageView(PostContent content, final int position){

        final Image stepImage = content.getStepSamllImage();

        View v;
        if(!isLongImage(stepImage)){
            v = mInflater.inflate(R.layout.layout_post_card_image, null);
        }
        else {
            v = mInflater.inflate(R.layout.layout_post_card_image_long, null);
        }
        final ImageView imgView = (ImageView) v.findViewById(R.id.iv_post_cover);
        TextView tvComment = (TextView) v.findViewById(R.id.tv_comment);


        if(imgView != null){

            if(postCard != null && postCard.getPostTheme() != null){

                imgView.setBackgroundColor(postCard.getPostTheme().bg_timeline_color_point_bg_square);

                if(isLongImage(stepImage)){
                    LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_img_long);
                    layout.setBackgroundColor(postCard.getPostTheme().bg_timeline_color_point_bg_square);
                    // Consume clicks on the long-image container
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }



            if(content.getStepDesc() != null &&
                    content.getStepDesc().length() > 0){
                tvComment.setText(content.getStepDesc());
            }
            else {
                // INVISIBLE rather than GONE keeps the comment's space in the layout, so pages
                // with and without text keep the same geometry.
                tvComment.setVisibility(View.INVISIBLE);
            }

            if(stepImage != null){
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A negative account index is treated as not signed in; such users get a
                        // sign-up prompt instead of the fullscreen viewer.
                        if (AccountHelper.getMyIdx() < 0) {
                            signupRequired();
                        } else {
                            onImageClick(stepImage, position);
                        }
                    }
                });
                // The cover view is cast to AsyncImageView, so every image layout used here must
                // declare iv_post_cover with that class.
                imgView.setVisibility(View.VISIBLE);
                ((AsyncImageView) imgView).loadImage(stepImage.image_url);
            }
            else {
                imgView.setVisibility(View.GONE);
            }


        }

        return v;
    }

    /**
     * Builds a native video page: the cover opens playback through the listener, "more" forwards
     * the step, and the play-count label is shown as "View " plus the count.
     */
    private View addVideoImgView(final PostContent content, int position){

        View v = mInflater.inflate(R.layout.layout_post_card_video, null);
        ImageView imgView = (ImageView) v.findViewById(R.id.iv_post_cover);
        TextView tvComment = (TextView) v.findViewById(R.id.tv_comment);
        ImageView ivPlay = (ImageView) v.findViewById(R.id.iv_play);
        TextView tvMore = (TextView) v.findViewById(R.id.tv_more);
        final TextView tvViewCount = (TextView) v.findViewById(R.id.tv_view_count);

        tvViewCount.setText("View "+content.video_file.play_count);
        // Stores the label on the content object so holders of that step can reach and update this
        // page's view count.
        content.tvViewCount = tvViewCount;

        // Returns false so the touch continues to the view's normal handling, letting the click
        // listener set below still fire after the event is posted.
        imgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //페이지간 전환(swipe)으로 인한 클릭이 간주 될 수 있으므로, swipe와 click이 동시에 처리되지 않도록 한다.
                if(PostContentsFragment.isClick(v, event)) {
                    EventBus.getDefault().post(new PostCardBasic.PostContentAction());
                }

                return false;
            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(onClickContent != null && content != null){
                    onClickContent.onClickMore(content);
                }
            }
        });

        if(ivPlay != null){
            // Only the first page hides its play icon when auto-run is on; later pages always keep
            // the icon.
            if(position == 0){
                if(PostContentsFragment.isAutoRun()) {
                    ivPlay.setVisibility(View.GONE);

                }
            }
        }

        if(imgView != null){

            // A small step image, when present, wins over the video file's own thumbnail URL,
            // because that URL is only read when the step image is null.
            final Image stepImage = content.getStepSamllImage(); // video
            String videoThumbnailUrl = "";

            if(stepImage == null)
                videoThumbnailUrl = new String(content.video_file.thumbnail_url);

            if(content.getStepDesc() != null &&
                    content.getStepDesc().length() > 0){
                tvComment.setText(content.getStepDesc());
            }
            else {
                tvComment.setVisibility(View.INVISIBLE);
            }

            // The cover is hidden only when neither the step image nor a thumbnail URL exists.
            if(stepImage == null && videoThumbnailUrl.length() <= 0) {
                imgView.setVisibility(View.GONE);
            }

            else{
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(onClickContent != null && content != null){
                            onClickContent.onClickVideo(postCard, content, content.video_file.video_url);
                        }
                    }
                });

                imgView.setVisibility(View.VISIBLE);
                // A thumbnail URL is drawn through the Glide draw mode before loading; otherwise
                // the step image object is handed over directly.
                if(videoThumbnailUrl.length() > 0)
                {
                    ((AsyncImageView) imgView).setDrawType(AsyncImageView.DRAW_BASIC_GLIDE);
                    ((AsyncImageView) imgView).loadImage(videoThumbnailUrl);}
                else
                    ((AsyncImageView) imgView).setImage(stepImage);
            }

        }

        return v;
    }


    /**
     * Builds a YouTube page whose thumbnail comes from a URL template, and whose tap reports the
     * video id rather than a URL.
     */
    private View addYouTubeImgView(final PostContent content, int position){

        View v = mInflater.inflate(R.layout.layout_post_card_youtube, null);
        ImageView imgView = (ImageView) v.findViewById(R.id.iv_post_cover);
        TextView tvComment = (TextView) v.findViewById(R.id.tv_comment);

        if(imgView != null){

            if(postCard != null && postCard.getPostTheme() != null){
                imgView.setBackgroundColor(postCard.getPostTheme().bg_timeline_color_point_bg_square);
            }

            if(content.getStepDesc() != null &&
                    content.getStepDesc().length() > 0){
                tvComment.setText(content.getStepDesc());
            }
            else {
                tvComment.setVisibility(View.INVISIBLE);
            }

            // Fills the template's id placeholder with the step's video id, then wraps the result
            // in an Image declared as 480 by 360.
            String url = Phrase.from(this.context, R.string.video_thumbnail_url).
                    put("id", content.step_v_id).format().toString();
            imgView.setVisibility(View.VISIBLE);
            ((AsyncImageView)imgView).setImage(new Image(url, 480, 360));

            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickContent != null && content != null){
                        onClickContent.onClickYoutube(postCard, content, content.step_v_id);
                    }
                }
            });
        }
        else{
            imgView.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Builds a link-preview page: theme-dependent background and colours, a preview image scaled
     * after load, and title, description and URL lines that are hidden when null.
     */
    private View addUrlView(final PostContent content, int position){

        View v = mInflater.inflate(R.layout.layout_post_card_url, null);
        LinearLayout layout_opengraph = (LinearLayout) v.findViewById(R.id.layout_opengraph);
        LinearLayout ll_opengraph_bg = (LinearLayout) v.findViewById(R.id.ll_opengraph_bg);
        final ImageView img_ogimage = (ImageView) v.findViewById(R.id.img_ogimage);
        final ImageView img_ogimage_width = (ImageView) v.findViewById(R.id.img_ogimage_width);
        TextView tv_ogtitle = (TextView) v.findViewById(R.id.tv_ogtitle);
        TextView tv_ogdesc = (TextView) v.findViewById(R.id.tv_ogdesc);
        TextView tv_ogurl = (TextView) v.findViewById(R.id.tv_ogurl);
        View v_bottom_line = v.findViewById(R.id.v_bottom_line);


        if(postCard != null && postCard.getPostTheme() != null){

            // Each exact theme point colour maps to its own background drawable; any colour not
            // listed keeps the default bg_url_color_05.
            int descBgId = R.drawable.bg_url_color_05;

            if(postCard.getPostTheme().bg_timeline_color_point == -12151098){
                descBgId = R.drawable.bg_url_color_01;
            }
            else if(postCard.getPostTheme().bg_timeline_color_point == -6582206){
                descBgId = R.drawable.bg_url_color_02;
            }
            else if(postCard.getPostTheme().bg_timeline_color_point == -10120906){
                descBgId = R.drawable.bg_url_color_03;
            }
            else if(postCard.getPostTheme().bg_timeline_color_point == -6921829){
                descBgId = R.drawable.bg_url_color_04;
            }

            ll_opengraph_bg.setBackgroundResource(descBgId);

            tv_ogtitle.setTextColor(postCard.getPostTheme().bg_timeline_color_point);
            img_ogimage.setBackgroundColor(postCard.getPostTheme().bg_timeline_color_point_bg_square);
            img_ogimage_width.setBackgroundColor(postCard.getPostTheme().bg_timeline_color_point_bg_square);
            v_bottom_line.setBackgroundColor(postCard.getPostTheme().bg_timeline_color_point_bg_square);
        }

        // Without a link URL the page gets no image loading and no click handler, but the text
        // fields below are still filled.
        if(content.open_graph_url != null){

            // Steps that have images load the entry stored under the "cover_small" key; the
            // request is posted to the main thread's looper so the Glide call is made on the UI
            // thread.
            if(content.step_images.size() > 0){

                new Handler(context.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        Glide.with(context)
                                .load(content.step_images.get("cover_small").image_url)
                                .asBitmap()
                                .placeholder(R.drawable.img_gamedb_thumb_default)
                                .into(new SimpleTarget<Bitmap>() {
                                          @Override
                                          public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                              int height = resource.getHeight();
                              int width = resource.getWidth();
                              // Wider-than-tall bitmaps go to the full-width view, others,
                              // including square ones, to the fixed-width view. Only one of the
                              // two image views is left visible.
                              if(width > height){
                                  img_ogimage.setVisibility(View.GONE);
                                  img_ogimage_width.setVisibility(View.VISIBLE);

                                  // Target width is the screen width minus 22dp, and the height
                                  // keeps the bitmap's ratio. Example: an 800 by 400 bitmap on a
                                  // 1080px screen at density 3 gives 1080 - 66 = 1014 wide and
                                  // 1014 * 0.5 = 507 high.
                                  int newWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 22.0F);

                                  float ratio = (float)height/(float)width;
                                  int newHeight = (int)(newWidth * ratio);

                                  Bitmap resizedBitmap = null;
                                  try {
                                      resizedBitmap = Bitmap.createScaledBitmap(resource, newWidth, newHeight, true );
                                  }
                                  catch (Exception e){}

                                  img_ogimage_width.setImageBitmap(resizedBitmap);

                              }
                              else {
                                  img_ogimage_width.setVisibility(View.GONE);
                                  img_ogimage.setVisibility(View.VISIBLE);

                                  // Portrait bitmaps are scaled to 101dp wide, keeping their
                                  // ratio. Example: 400 by 800 at density 3 gives 303 wide and 303
                                  // * 2.0 = 606 high.
                                  int newWidth = Utils.dpToPx(context, 101.0F);

                                  float ratio = (float)height/(float)width;
                                  int newHeight = (int)(newWidth * ratio);

                                  Bitmap resizedBitmap = null;
                                  try {
                                      resizedBitmap = Bitmap.createScaledBitmap(resource, newWidth, newHeight, true );
                                  }
                                  catch (Exception e){}

                                  img_ogimage.setImageBitmap(resizedBitmap);
                              }

                                          }
                                      }
                                );
                    }
                });

            }
            else{
                // With no stored images both preview views are removed from the layout, so the
                // text takes the full card.
                img_ogimage.setVisibility(View.GONE);
                img_ogimage_width.setVisibility(View.GONE);
            }

            // Tapping anywhere on the preview opens the link through IntentUtils.
            layout_opengraph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtils.toIntentDefault(context, content.open_graph_url);
                }
            });
        }

        // Only null hides a line; an empty string still leaves the view visible with no text.
        if(content.step_name != null){
            tv_ogtitle.setText(content.step_name);
        }
        else{
            tv_ogtitle.setVisibility(View.GONE);
        }

        if(content.step_desc != null){
            tv_ogdesc.setText(content.step_desc);
        }
        else{
            tv_ogdesc.setVisibility(View.GONE);
        }

        if(content.open_graph_url != null){
            tv_ogurl.setText(content.open_graph_url);
        }
        else{
            tv_ogurl.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Removes the view instantiateItem returned, which works because the page key is the view
     * itself.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Twitter posts always show exactly one page; other posts use the post's content count, and a
     * null post shows none.
     */
    @Override
    public int getCount() {
        return post != null ? post.is_twitter()?1:post.getContentCount() : 0;
    }

    /**
     * Identity comparison, matching instantiateItem returning the page view as its key.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Shows a single-button dialog asking the user to sign up; its confirm button only dismisses
     * it.
     */
    private void signupRequired() {

        GameDuckDialog.Builder builder = new GameDuckDialog.Builder(context);
        builder.setMessage(R.string.alert_signup_required);
        builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        GameDuckDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Can be set at any time; handlers read the field when tapped, so pages built before the call
     * still use the new listener.
     */
    public void setOnClickContentListener(OnClickContent onClickContent) {
        this.onClickContent = onClickContent;
    }
}
