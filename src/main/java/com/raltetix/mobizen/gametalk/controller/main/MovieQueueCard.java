/*
 * A card view that inflates its own movie-queue layout and binds its child views in every
 * constructor. bindPostContent stores a post and fills the title and video thumbnail from its
 * video file. Tapping the play button hands the listener the video layout's current height and
 * on-screen Y position, both read at click time.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.ScrollDetectRecyclerView;
import com.raltetix.mobizen.gametalk.model.PostContent;

public class MovieQueueCard extends FrameLayout {

    public OnMovieQueueClickListener mOnContentClickListener;

    @InjectView(R.id.iv_thumb)
    @Optional
    ImageView iv_thumb;

    @InjectView(R.id.tv_title)
    @Optional
    TextView tv_title;

    @InjectView(R.id.iv_play)
    @Optional
    ImageView iv_play;

    @InjectView(R.id.movie_queue_body)
    FrameLayout movie_queue_body;

    @Optional
    @InjectView(R.id.movie_queue_body_video_layout)
    FrameLayout movie_queue_body_video_layout;

    private PostContent postContent;
    private final Context context;
    private final LayoutInflater inflater;
    private RecyclerView recycler_view;

    public MovieQueueCard(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    public MovieQueueCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    public MovieQueueCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    public MovieQueueCard(Context c, int layout_id, ScrollDetectRecyclerView rv) {
        super(c);
        this.context = c;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        recycler_view = rv;
        init();
    }

    private void init() {
        // Attaching to this card makes it the parent of the inflated views, and injection must
        // follow inflation so the lookups can find them.
        LayoutInflater.from(context).inflate(R.layout.view_movie_queue_holder, this, true);
        ButterKnife.inject(this);
    }

    private void setVideoThumnail() {
        // Nothing happens without a post or its video file, which leaves any earlier thumbnail and
        // play listener in place.
        if (postContent != null && postContent.video_file != null) {
            // Glide loads the thumbnail URL asynchronously into iv_thumb.
            Glide.with(context).load(postContent.video_file.thumbnail_url).into(iv_thumb);
            iv_play.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnContentClickListener != null) {
                        // Height and Y are read when the user taps, so they reflect the card's
                        // position at that moment.
                        mOnContentClickListener.onClick(v, getContentHeight(), getSyncYPosition());
                    }
                }
            });
        }
    }

    private void setTitle() {
        if (postContent != null && postContent.video_file != null) {
            tv_title.setText(postContent.video_file.thumbnail_url);
        }
    }

    public void bindPostContent(PostContent item) {
        // The post is stored first because setTitle and setVideoThumnail read it from the field.
        postContent = item;

        setTitle();
        setVideoThumnail();
    }

    public PostContent getPostContent() {
        return postContent;
    }

    public int getContentHeight() {
        // Needs the optional video layout to be present; returns 0 before that layout has been
        // measured.
        return movie_queue_body_video_layout.getHeight();
    }

    public int getSyncYPosition() {
        int[] location = new int[2];
        // getLocationOnScreen fills x and then y; a location of {0, 420} returns 420.
        movie_queue_body_video_layout.getLocationOnScreen(location);

        return location[1];
    }

    public void setOnMovieQueueClickListener(OnMovieQueueClickListener l) {
        mOnContentClickListener = l;
    }

    public interface OnMovieQueueClickListener {
        /**
         * cH and yPos are the values from getContentHeight and getSyncYPosition.
         */
        public void onClick(View view, int cH, int yPos);
    }
}
