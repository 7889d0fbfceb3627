/*
 * Renders a post card for a tweet-style post in either list or detail mode. bindPost sets the
 * card's click action, picks the theme for the post's position, and then runs header, footer and
 * body setup in that order. setBodyView stores the post and configures the cover pager in list
 * mode. It then sizes the title and description, and in list mode schedules
 * runnableTvDescLineCountChecker, which trims the description once the title's real line count is
 * known. setMultiPagerPadding reads the stored post, so it must run after setBodyView assigns it.
 */
package com.raltetix.mobizen.gametalk.post;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.raltetix.core.base.ui.PostContentsFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPager;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostcardPagerAdapter;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.util.RsLinkify;
import com.twitter.sdk.android.core.models.Tweet;

public class PostCardTwitter extends BasePostCard {

    @InjectView(R.id.tv_title)
    @Optional
    TextView tv_title;

    @InjectView(R.id.tv_desc)
    @Optional
    TextView tv_desc;

    @InjectView(R.id.layout_multi_content)
    @Optional
    LinearLayout layout_multi;

    @InjectView(R.id.tv_multi)
    @Optional
    TextView tv_multi;

    Tweet tweet;

    boolean isClickVpCover = false;

    public PostCardTwitter(Context context) {
        super(context);
    }

    /**
     * Only stores the content type that setBodyView compares against POST_CONTENT_EMBEDDED.
     */
    public PostCardTwitter(Context context, int PostContentType, int layoutResId) {
        super(context);
        mPostConentType = PostContentType;
    }

    public PostCardTwitter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCardTwitter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PostCardTwitter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PostCardTwitter(final Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public PostCardTwitter(final Context context,
                           int layoutResId,
                           RecyclerView rv) {
        super(context, layoutResId, rv);
    }

    public PostCardTwitter(final Context context,
                           int layoutResId,
                           RecyclerView rv,
                           SwipyRefreshLayout srl) {
        super(context, layoutResId, rv, srl);
    }

    public PostCardTwitter(final Context context,
                           int layoutResId,
                           RecyclerView rv,
                           SwipeRefreshLayout srl) {
        super(context, layoutResId, rv, srl);
    }

    public RsViewPager getViewPager()
    {
        return vp_covers;
    }



    /**
     * With several pages, equal side padding and disabled clipping let neighbouring pages show at
     * the edges. The count badge is shifted by the same padding and shows step_data_count. With
     * one page everything is reset, so a card bound again keeps no padding or badge. The badge
     * cast requires layout_multi's parent to give it FrameLayout.LayoutParams.
     */
    private void setMultiPagerPadding(boolean isMulti){
        if(isMulti){
            int padding_page = (int) context.getResources().getDimension(R.dimen.post_view_padding_page_ex);
            int margin_page = (int) context.getResources().getDimension(R.dimen.post_view_margin_page_ex);
            vp_covers.setPadding(padding_page,0,padding_page,0);
            vp_covers.setClipToPadding(false);
            vp_covers.setPageMargin(margin_page);

            if(layout_multi!=null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout_multi.getLayoutParams();
                layoutParams.setMargins((int)getResources().getDimension(R.dimen.post_view_padding_page_ex),0,0,0);
                layout_multi.setLayoutParams(layoutParams);
                layout_multi.setVisibility(VISIBLE);
                if (tv_multi != null)
                    tv_multi.setText(String.valueOf(post.step_data_count));
            }

        }else{
            vp_covers.setPadding(0,0,0,0);
            vp_covers.setClipToPadding(true);
            vp_covers.setPageMargin(0);
            if(layout_multi!=null)
                layout_multi.setVisibility(GONE);
        }
    }

    @Override
    public void bindPost(final Post post) {
        this.tweet = this.tweet;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative account index means no signed-in user, so the click asks for sign-up
                // instead of opening the post.
                if (AccountHelper.getMyIdx() < 0)
                    signupRequired();
                else
                    toPostView();
            }
        });

        // Compared before setPostTheme runs, so it shows whether the theme for this position
        // differs from the theme name held so far.
        updateTheme = !postThemeGroup.equalsTheme(post.position, postThemeName);

        setPostTheme(postThemeGroup.getPostTheme(post.position));

        setHeaderView();
        setFooterView();
        setBodyView(post);

    }


    @Override
    protected void setHeaderView() {
        super.setHeaderView();

    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void setFooterView() {

        super.setFooterView();

    }

    int startX = -1;

    int startScrollX = 0;

    int touchDetectVal = -1;

    int gap = 0;

    /**
     * Created on the thread that builds the card, so the delayed checker runs on that thread's
     * looper.
     */
    Handler mHandler = new Handler();

    /**
     * Runs after a short delay so tv_title has been laid out and getLineCount reports wrapped
     * lines. If the title already fills DESC_MAX_LINE, the description is hidden; otherwise it
     * gets the remaining lines. For example, a limit of 3 and a two-line title leave one line,
     * ellipsized at the end. Links are added again because the text is set again.
     */
    Runnable runnableTvDescLineCountChecker = new Runnable() {
        @Override
        public void run() {

            if (!isDetail()) {

                if (tv_title.getLineCount() >= DESC_MAX_LINE) {
                    tv_desc.setVisibility(GONE);
                } else {
                    tv_desc.setVisibility(VISIBLE);

                    tv_desc.setMaxLines(DESC_MAX_LINE - tv_title.getLineCount());

                    tv_desc.setText(post.supply_desc);

                    tv_desc.setEllipsize(TextUtils.TruncateAt.END);
                }

                RsLinkify.addLinks(tv_desc);

            }
        }
    };

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void setBodyView(Post post) {
        // This local test checks fl_social_live and is separate from the isDetail() method used
        // below. A themaColor of -1 leaves the background unchanged.
        boolean isDetail = fl_social_live == null;

        if (isDetail) {
            if (post.themaColor != -1 && layout_post_card != null)
                layout_post_card.setBackgroundColor(post.themaColor);
        }

        // Stored before the pager setup and the delayed checker, both of which read this.post.
        this.post = post;

        // Turns off paging in MainActivity while this card is bound.
        if (MainActivity.THIS != null){
            ((MainActivity)MainActivity.THIS).setPagingEnable(false);
        }

        if (vp_covers != null) {

            if (!isDetail()) {

                if (post.getBasicStepCount() > 0) {

                    // Only embedded content gets a new adapter, height limit and padding; other
                    // content types just make the pager visible.
                    if (mPostConentType == POST_CONTENT_EMBEDDED) {

                        PostContentsFragment.setContentMaxHeight(post, vp_covers);

                        setMultiPagerPadding(post.getBasicStepCount()>1);

                        vp_covers.setAdapter(new PostcardPagerAdapter(context, post, 0, this));

                        vp_covers.setBackgroundColor(Color.TRANSPARENT);

                        vp_covers.setPagingEnabled(true);

                    }

                    vp_covers.setVisibility(View.VISIBLE);

                    vp_covers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        // Keeps the adapter's current index in step with the selected page, then
                        // clears focus.
                        @Override
                        public void onPageSelected(int position) {
                            ((PostcardPagerAdapter) vp_covers.getAdapter()).setCurrentItemIndex(position);
                            clearFocus();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {}

                    });


                } else {
                    // With no basic steps, both the pager and the count badge are hidden.
                    vp_covers.setVisibility(View.GONE);
                    if(layout_multi!=null)
                        layout_multi.setVisibility(View.GONE);
                }


            }

        }

        // Returning false leaves every touch event unconsumed, so normal click handling still
        // happens.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 텍스트 뷰 (title,desc ) Layout 영역 정하기
        if (isDetail()) {
            // Detail mode removes the line limits and ellipsis and binds the full step content.
            if (tv_title != null)
                tv_title.setMaxLines(Integer.MAX_VALUE);
            if (tv_desc != null) {
                tv_desc.setMaxLines(Integer.MAX_VALUE);

                tv_desc.setEllipsize(null);
            }

            bindContent(post.step_data);
        } else {

            if (post.step_data_count > 0) {

                // The text gets 3 lines when the post has steps and 5 when it has none.
                DESC_MAX_LINE = 3;

            } else {

                DESC_MAX_LINE = 5;
            }

            if (tv_title != null)
                tv_title.setMaxLines(DESC_MAX_LINE);

            if (tv_desc != null) {
                // A non-empty supply_name costs the description one line: with steps, the title
                // gets 3 lines and the description 2.
                if (TextUtils.isEmpty(post.supply_name)) {
                    tv_desc.setMaxLines(DESC_MAX_LINE);
                } else {
                    tv_desc.setMaxLines(post.supply_name.length() > 0 ? DESC_MAX_LINE - 1 : DESC_MAX_LINE);
                }
            }

            // Deferred by 10 ms so the checker sees the laid-out title; it is scheduled only when
            // both views exist.
            if (tv_title != null && tv_desc != null)
                mHandler.postDelayed(runnableTvDescLineCountChecker, 10);
        }

        if (tv_title != null) {
            if (TextUtils.isEmpty(post.supply_name)) {
                tv_title.setText("");
            } else {
                tv_title.setText(post.supply_name);
            }

            // The certification mark takes precedence over the good-post mark; zeros clear any
            // mark left from an earlier post.
            if (post.is_auth()) {
                tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_manager_certification_mark, 0, 0, 0);
            } else if (post.is_good()) {
                tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_goodpost_mark, 0, 0, 0);
            } else {
                tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }


            tv_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPostView();
                }
            });
        }


        if (tv_desc != null) {
            // In list mode the delayed checker runs after this and sets visibility again from the
            // title's line count.
            tv_desc.setVisibility(TextUtils.isEmpty(post.supply_desc) ? GONE : VISIBLE);

            tv_desc.setText(post.supply_desc);

            tv_desc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPostView();
                }
            });

            // Links are added here only in detail mode; in list mode the checker adds them.
            if (isDetail())
                RsLinkify.addLinks(tv_desc);
           
        }

        setTagValue();


    }

}
