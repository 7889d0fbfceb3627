/*
 * Declares the contract between a post-contents binder and its host activity. The binder fills
 * post cards and lays out content views, and it drives embedded video and YouTube players:
 * pausing, releasing, hiding, reloading and restoring full screen. It reports back through the
 * nested OnActivityEvent callback. A host registers that callback with
 * setPostContentsOnStateListener, and the binder uses it to ask for refreshes, full-screen,
 * action-bar and video-mode changes and to pass on scroll events.
 */
package com.raltetix.mobizen.gametalk.controller.post.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltetix.mobizen.gametalk.base.BasePostContentsActivity;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.post.BasePostCard;

public interface IPostContentsBinder {

    /**
     * Callback the host implements. The binder holds it and calls it for UI changes it cannot make
     * itself, such as switching the activity in or out of full-screen or video mode.
     */
    interface OnActivityEvent {
        void onRefresh();

        void setFullScreenMode(boolean mode);

        /**
         * Takes both a card to bind and a card to remove, so one call can move playback from one
         * card to another.
         */
        void setVideoMode(boolean isStart, BasePostCard bindCard, BasePostCard removeCard, PostContent content, String sdCardPath,
                          boolean isShowControl);

        void setYoutubeMode(boolean isStart, BasePostCard bindCard, String sdCardPath, boolean isShowControl);

        void bindPostCard(BasePostCard bindCard);

        void setOnBackPressListener(BasePostContentsActivity.OnBackPressListener backPressLisetner);

        void setOnActivityListener(BasePostContentsActivity.OnActivityListener activityListener);

        void setActionBarShow(boolean isShow);

        void setEnableCustomFontWrap(boolean isEnable);

        void setOnMovieQueueration( PostContent content );

        void onRecyclerScrooll(RecyclerView recyclerView, int dy);

        void onRecyclerScroollYoutube(RecyclerView recyclerView, BasePostCard removeCard );
    }

    void addPostContentView(Activity activity, View convertView, int position);

    void procPositionPostContents(int FirstVisiblePosition);

    /**
     * Registers the host callback that the other binder operations report through.
     */
    void setPostContentsOnStateListener(OnActivityEvent listener);

    void bindContent(final Post post, BasePostCard bindCard, int position);

    void restoreFullScreen( View view );

    void setGlobalYoutubeFragment(boolean isRecyclerView);

    void repositionPostContentsBinder();

    void pauseVideoContents();

    void setMultiPagerPadding(View llLeft, View llRight, boolean isAdd, int pageMargin);

    void releaseYoutubePlayer();

    void hideYoutubeLayout();

    void loadYoutubeFragment();

    void runtimeCreateYoutubeLayout(View fragmentLayout, int youtubeFragmentId);

}
