/*
 * Supplies the pages of a post card's ViewPager: for each entry of post.step_data it builds an
 * image page, a video page or a YouTube thumbnail page, depending on the step's type. Touching a
 * page records its PostContent in the shared postContent field as a pending selection. The card's
 * OnContentTouchListener, installed in init, drops that selection in onTouchUp when the finger
 * moved too far. Otherwise its onClick sends the selection to the full-screen image viewer, to the
 * video listeners or to the YouTube listener, and then clears it. Video pages and their click
 * listeners sit in two parallel lists that destroyItem trims by index.
 */
package com.raltetix.mobizen.gametalk.controller.post.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.base.BasePostContentsActivity;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.post.view.PostcardVideoViewSSpeed;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.post.BasePostCard;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.MathUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 포스트 카드 페이지 어댑터
 */
public class PostcardPagerAnchorAdapter extends PagerAdapter {
    /**
     * Used to inflate pages, convert the drag threshold to pixels, show the signup dialog and open
     * the full-screen image viewer.
     */
    Context context;
    private LayoutInflater mInflater;
    private Post post;

    OnClickYoutubeListener mClickYoutubeListener;

    PostcardVideoViewSSpeed.OnFullScreenListener fullScreenListener;

    /**
     * Goes up by one on every instantiateItem call, even when no view is built, and is reset only
     * in init. Each new video page receives it as its index, so it counts instantiations rather
     * than pager positions.
     */
    int currentIndex = 0;
    /**
     * Set from outside through setCurrentItemIndex. It is the key that onClick uses to look up
     * imageMap, and the position it passes to onImageClick.
     */
    int currentPageIndex = 0;
    /**
     * Maps a pager position to the step's full image. addImageView fills it, and destroyItem
     * empties it whenever any page is destroyed, so a lookup can return null.
     */
    HashMap<Integer, Image> imageMap = new HashMap<>();

    /**
     * Kept parallel to arrVideoViewArray: each addVideoImgView call appends one entry to both
     * lists, so index i in each refers to the same video page.
     */
    ArrayList<OnIRsVideoAdapterListener> mArrRsVideoAdapterListener = new ArrayList<>();

    //mobizen video view array
    ArrayList<PostcardVideoViewSSpeed> arrVideoViewArray = new ArrayList<PostcardVideoViewSSpeed>();

    /**
     * postCard stays null here, so init registers no card touch listener.
     */
    public PostcardPagerAnchorAdapter(Context context, Post post) {
		this.context = context;
        this.post = post;
        mInflater = LayoutInflater.from(context);
        init();
    }
    
    public PostcardPagerAnchorAdapter(Context context, Post post, int typeRender) {
		this.context = context;
        this.post = post;
        mInflater = LayoutInflater.from(context);
        init();
	}

	/**
	 * postCard is assigned before init so that init can register its touch listener on it.
	 */
	public PostcardPagerAnchorAdapter(Context context, Post post, BasePostCard postCard) {
        this.context = context;
        this.post = post;
        this.mInflater = LayoutInflater.from(context);
        this.postCard = postCard;
        init();
    }

    BasePostCard postCard;

    /**
     * Registers the touch listener on postCard only when postCard is assigned.
     */
    private void init() {
        currentIndex = 0;
        mArrRsVideoAdapterListener.clear();

        // Of this listener's methods, only onClick() and onTouchUp do any work.
        if (postCard != null) postCard.setOnContentTouchListener(new OnContentTouchListener() {
            @Override
            public void onClick(String url) {

            }

            @Override
            public void onClick(String url, View videoImageHanger, PostContent postContent) {

            }

            @Override
            public void onClickYoutube(final View v, View hangerParent, final String v_id) {

            }

            @Override
            public void onClickYoutube(View hangerParent, final View hangerChild, String v_id, View v) {

            }

            @Override
            public void onClick() {

                // postContent is null when no page touch was recorded, or after onTouchUp dropped
                // a drag; the tap then does nothing.
                if (postContent != null) {

                    // A negative account index shows the signup dialog instead of opening the
                    // content.
                    if (AccountHelper.getMyIdx() < 0L) {
                        signupRequired();
                    } else {
                        if (postContent.isImage()) {

                            // The image comes from currentPageIndex, not from the touched step, so
                            // setCurrentItemIndex must follow the pager's current page.
                            onImageClick(imageMap.get(currentPageIndex), currentPageIndex);
                        } else if (postContent.isRsVideo()) {
                            int loop = 0;

                            // Every registered video listener receives the touched step's URL with
                            // 0 as its second argument, not only the listener of the touched page.
                            for (OnIRsVideoAdapterListener rsVideoListener : mArrRsVideoAdapterListener) {
                                rsVideoListener.onClick(postContent.video_file.video_url, 0);
                                loop++;
                            }
                        }else if(postContent.isYouTubeVideo()){
                            // Has no null check, so setOnClickYoutubeListener must run before a
                            // YouTube page can be tapped.
                            mClickYoutubeListener.onClick(postContent.step_v_id);
                        }

                        // Cleared so that a later onClick without a fresh touch does nothing.
                        postContent = null;
                    }
                }
            }



            @Override
            public boolean onTouchUp(int moveGap) {
                //이동 거리가 크면 클릭으로 처리하지 않는다
                boolean isTouchEvent = true;
                // If the threshold from dipToPixels for 5.0 is 10, a gap of -12 counts as a drag:
                // it returns false and drops the selection. A gap of 8 stays a tap.
                if (Math.abs(moveGap) > MathUtils.dipToPixels(context, 5.0F)) {
                    isTouchEvent = false;
                    postContent = null;
                }

                return isTouchEvent;
            }
        });

        //mobizen adapter array
        arrVideoViewArray.clear();
    }

    /**
     * PostcardVideoViewSSpeed 객체들의 TopPosition 값을 지정한다
     * @param topPosition
     * @param isHide
     */
    public void setTopPos(int topPosition, boolean isHide) {
        // Forwards to every video page that is currently alive.
        for (PostcardVideoViewSSpeed curveViewSSpeed : arrVideoViewArray) {
            curveViewSSpeed.setTopPos(topPosition, isHide);
        }
    }

    public void setCurrentItemIndex(int index) {
        currentPageIndex = index;
    }

    /**
     * The pending selection. It is written by ObserverTouch on ACTION_DOWN, by video page taps and
     * by addVideoImgView, and is read and cleared by the card listener.
     */
    PostContent postContent;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        // getCount uses step_data_count, so a position past the end of step_data gets null and
        // nothing is added to the container.
        if (post.step_data.size() < (position + 1)) {
            return view;
        }

        final PostContent currStep = post.step_data.get(position);
        // A step of none of the three types yields no view, so null is returned below.
        if (currStep.isImage()) {
            view = addImageView(currStep, position);
        } else if (currStep.isRsVideo()) {
            view = addVideoImgView(currStep, position);
        }else if(currStep.isYouTubeVideo()){
            view = addYouTubeImgView(currStep, position);
        }

        // Incremented before the null check, so empty positions also advance it.
        currentIndex++;

        if(view == null) {
            return null;
        }

        // The page's root view is also the key, which isViewFromObject compares by identity.
        container.addView(view);
        
        return view;
    }

    /**
     * Lists the full image of each image step that has step_images, attaching the step description
     * as image_comment. The start index is the list slot of the image equal to the one given. diff
     * counts the non-image steps before position. Example: for steps [video, image, image] at
     * position 2 with a null image, diff is 1 and index is 1, the second image.
     */
    private void onImageClick(Image image, int position) {
        ArrayList<Image> images = new ArrayList<Image>();
        int index = 0;
        int i = 0;
        int diff = 0;
        for (PostContent content : post.step_data) {

            if (content.step_images != null && !content.step_images.isEmpty() && content.isImage()) {
                Image sImage = content.getStepFullImage();
                if (sImage != null) {
                    if (sImage.equals(image)) {
                        index = images.size();
                    }
                    sImage = content.getStepFullImage();
                    sImage.image_comment = content.getStepDesc();
                    images.add(sImage);
                }
            } else {
                if (position > i) diff++;
            }
            i++;
        }
        if (image == null) {
            index = position - diff;
            // A negative position opens the viewer at the first image.
            if (position < 0) {
                index = 0;
            }
        }
        IntentUtils.fullscreenImages(context, index, images, post.user);
    }

    private View addImageView(PostContent content, int position) {

        // Inflated without a parent; instantiateItem attaches it to the container.
        View v = mInflater.inflate(R.layout.layout_post_card_image, null);
        ImageView postImage = (ImageView) v.findViewById(R.id.iv_post_cover);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_comment);

        // ObserverTouch returns false, so the touch only records the content and still reaches
        // other handlers.
        postImage.setOnTouchListener(new ObserverTouch(content));

        if (postImage != null ) {
            // Uses the post card's theme, so this needs a postCard.
            postImage.setBackgroundColor(postCard.getPostTheme().bg_timeline_color_point_bg_square);
            // The small image is shown on the page; the full image is stored for the full-screen
            // viewer.
            Image image = content.getStepSamllImage();
            imageMap.put(position, content.getStepFullImage());

            if (content.getStepDesc() != null && content.getStepDesc().length() > 0) {
                tv_content.setText(content.getStepDesc());
            } else {
                // INVISIBLE hides the comment but keeps its space in the layout.
                tv_content.setVisibility(View.INVISIBLE);
            }

            if (image != null) {
                postImage.setVisibility(View.VISIBLE);
                ((AsyncImageView) postImage).setImage(image);
            } else {
                postImage.setVisibility(View.GONE);
            }
        }

        return v;
    }

    public void setOnClickYoutubeListener(OnClickYoutubeListener listener) {
        mClickYoutubeListener = listener;
    }

    public void setOnFullScreenListener(PostcardVideoViewSSpeed.OnFullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    private View addVideoImgView(final PostContent currStep, final int position) {
        // currentIndex becomes this video page's index.
        final PostcardVideoViewSSpeed videoPage = new PostcardVideoViewSSpeed(currStep, mInflater, currentIndex, postCard.getPostTheme());
        postContent = currStep;
        // destroyItem removes the listener together with its video view, so onPause and clicks
        // reach only live video pages.
        mArrRsVideoAdapterListener.add(videoPage.getInterfaceClickListener());
           
        // Tapping the video page selects its step again as the pending content.
        videoPage.setOnContentTouchListener(new PostcardVideoViewSSpeed.OnContentListener() {

            @Override
            public void onClick() {
                postContent = currStep;
            }

        });

        // Forwards full-screen requests with this page's root view rather than the view the page
        // reports. Nothing happens if no fullScreenListener is set.
        videoPage.setOnFullScreenListener(new PostcardVideoViewSSpeed.OnFullScreenListener() {
            @Override
            public void onClickFullScreen(boolean isFull, View view, BasePostContentsActivity.OnBackPressListener backPressListener) {
                if (fullScreenListener != null) fullScreenListener.onClickFullScreen(isFull, videoPage.getPageView(), backPressListener);
            }
        });

        //mobizen adapter array
        arrVideoViewArray.add(videoPage);

        return videoPage.getPageView();
    }

    /**
     * Thumbnail URL: Phrase puts step_v_id into the video_thumbnail_url string resource as "id".
     * The image is then shown at 480x360.
     */
    private View addYouTubeImgView(PostContent content, int position) {

        View v = mInflater.inflate(R.layout.layout_post_card_youtube, null);
        ImageView postImage = (ImageView) v.findViewById(R.id.iv_post_cover);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_comment);

        if (postImage != null ) {
            postImage.setBackgroundColor(postCard.getPostTheme().bg_timeline_color_point_bg_square);

            if (content.getStepDesc() != null && content.getStepDesc().length() > 0) {
                tv_content.setText(content.getStepDesc());
            } else {
                tv_content.setVisibility(View.INVISIBLE);
            }

            //image setting
            String thumbnail_url = Phrase.from(context, R.string.video_thumbnail_url).put("id", content.step_v_id).format().toString();
            postImage.setVisibility(View.VISIBLE);
            ((AsyncImageView) postImage).setImage(new Image(thumbnail_url, 480, 360));
            postImage.setOnTouchListener(new ObserverTouch(content));

        } else {

            postImage.setVisibility(View.GONE);

        }

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

        // Finds the video page whose root view is the destroyed object and removes the entries at
        // that index from both parallel lists. Other pages match nothing.
        for (int i = 0; i < arrVideoViewArray.size(); i++) {
            if (arrVideoViewArray.get(i).getPageView() == object) {
                arrVideoViewArray.remove(i);
                mArrRsVideoAdapterListener.remove(i);
                break;
            }
        }


        // Empties the whole map, not just this position. The card listener's lookup then returns
        // null, and onImageClick falls back to the position.
        if (imageMap.size() > 0) imageMap.clear();

    }

    @Override
    public int getCount() {
        // Uses step_data_count rather than the list size, and 0 when there is no post.
        return (null != post ? post.step_data_count : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object key) {
        return (view == key);
    }

    /**
     * Shows a dialog whose single confirm button only dismisses it.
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
     * Implemented in init. onTouchUp's result tells whether the touch counts as a tap.
     */
    public interface OnContentTouchListener {
        void onClickYoutube(View replayParent, View hangerParents, String v_id, View v);
        void onClickYoutube(View v, View hangerParent, String v_id);
        void onClick();
        void onClick(String url);
        boolean onTouchUp(int moveGap);
        void onClick(String url, View hangerParent, PostContent postContent);
    }

    public interface OnClickYoutubeListener {
        void onClick(String v_id);
    }

    /**
     * Records its step as the adapter's pending postContent on ACTION_DOWN. It returns false, so
     * it never consumes the touch.
     */
    class ObserverTouch implements View.OnTouchListener {
        final PostContent postContent;

        public ObserverTouch(PostContent postContent) {
            this.postContent = postContent;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    PostcardPagerAnchorAdapter.this.postContent = postContent;
                    break;
            }
            return false;
        }
    }

    /**
     * Provided by each video page. The adapter calls onClick(url, 0) on a tap and onPause from its
     * own onPause.
     */
    public interface OnIRsVideoAdapterListener {
    	public void onClick(String v_url,int isFullIndex);
        public void onPause();
		public void onClick();
        public void onClick(String v_url);
    }
    /**
     * A no-op implementation that only stores the index it is given.
     */
    public class OnRsVideoAdapterListener implements OnIRsVideoAdapterListener {
        public int index = 0;
        @Override
        public void onClick() {
        }

        @Override
        public void onClick(String v_url) {

        }

        @Override
        public void onClick(String v_url, int isFullIndex) {

        }

        public OnRsVideoAdapterListener(int index) {
            this.index = index;
        }

        public void onPause() {

        }
    }

    public void onPause() {
        // Pauses every live video page; with an empty list it does nothing.
        if (mArrRsVideoAdapterListener != null && mArrRsVideoAdapterListener.size() > 0) {
            for (OnIRsVideoAdapterListener adapterListener : mArrRsVideoAdapterListener) {
                adapterListener.onPause();
            }
        }
    }

    /**
     * String.format template: the first %s is the poster URL, the second the video source, and %%
     * produces the literal "100%".
     */
    public static String baseHtml =
            "<html>" +
                    "<head>" +
                    "<style type=\"text/css\">" +
                    "body{background-color: #000000;}" +
                    "</style>" +
                    "</head>" +
                    "<body style=\"margin: 0px\"><video id=\"GameDuckVideo\" poster=\"%s\" controls width=100%% height=100%% src=\"%s\" webkit-playsinline></video></body>" +
                    "</html>";
}
