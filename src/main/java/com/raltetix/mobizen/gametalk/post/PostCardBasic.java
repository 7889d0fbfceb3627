/*
 * Binds a Post onto a card view for either a feed list or a detail screen, choosing what to show
 * from the post's first step and its step counts. setBodyView is the entry point. It picks between
 * a link-preview card and a paged cover ViewPager, sets the title and description text, badges and
 * click targets, and in list mode schedules a delayed check that splits a shared line budget
 * between title and description. setMultiPagerPadding styles the pager for single-page, multi-page
 * or Twitter posts and keeps the page counter current. Taps on the embedded pager are reported
 * through EventBus as PostContentAction.
 */
package com.raltetix.mobizen.gametalk.post;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.raltetix.core.base.ui.PostContentsFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.RsViewPager;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostcardPagerAdapter;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.RsLinkify;

import de.greenrobot.event.EventBus;

public class PostCardBasic extends BasePostCard {
    /**
     * The view fields below are optional injections, so each may be null when the inflated layout
     * lacks that id.
     */
    @Optional
    @InjectView(R.id.tv_title)
    TextView tv_title;

    @Optional
    @InjectView(R.id.tv_desc)
    TextView tv_desc;

    @Optional
    @InjectView(R.id.layout_multi_content)
    LinearLayout layout_multi;

    @Optional
    @InjectView(R.id.tv_multi)
    TextView tv_multi;

    @Optional
    @InjectView(R.id.iv_more)
    ImageView iv_more;

    public PostCardBasic(Context context) {
        super(context);
    }

    public PostCardBasic(Context context, int layoutId, RecyclerView recyclerView) {
        super(context, layoutId, recyclerView);
    }

    public PostCardBasic(Context context, int layoutId, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        super(context, layoutId, recyclerView, swipeRefreshLayout);
    }

    public PostCardBasic(Context context, int layoutId, RecyclerView recyclerView, SwipyRefreshLayout swipyRefreshLayout) {
        super(context, layoutId, recyclerView, swipyRefreshLayout);
    }

    public PostCardBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCardBasic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PostCardBasic(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PostCardBasic(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * textMode becomes the content type that setBodyView compares with POST_CONTENT_EMBEDDED to
     * decide whether to build the pager adapter.
     */
    public PostCardBasic(Context context, int textMode, int basicMode) {
        super(context);
        mPostConentType = textMode;
    }


    public RsViewPager getViewPager() {
        return vp_covers;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void setBodyView(final Post post) {
        // The card counts as a detail view when its layout has no fl_social_live view. This local
        // is separate from the isDetail() method used further down.
        boolean isDetail = fl_social_live == null;

        // A theme colour of -1 means the post has no colour, so the background is left as it is.
        if (isDetail && post.themaColor != -1 && layout_post_card != null) {
            layout_post_card.setBackgroundColor(post.themaColor);
        }

        if (tv_desc != null) {
            tv_desc.setSingleLine(false);
        }

        this.post = post;

      // Each bind turns off paging on the registered main activity, if there is one.
      if(MainActivity.THIS!=null) {
			( (MainActivity) MainActivity.THIS).setPagingEnable(false);
      }

        // Only the first step decides whether the link-preview card is shown. An empty or null
        // step list, or a null first step, leaves it hidden.
        boolean urlCardVisable = false;
        if (post.step_data != null && post.step_data.size() > 0) {
            PostContent postContent = post.step_data.get(0);
            if (postContent != null) {
                urlCardVisable = postContent.isUrlCardView();
            }
        }

        if (layout_cardview != null) {
            layout_cardview.setVisibility(urlCardVisable ? View.VISIBLE : View.GONE);
        }

        // In list mode a link preview replaces the cover pager and its page counter, and it is
        // filled from the first step.
        if (urlCardVisable && !isDetail()) {

            if (vp_covers != null) {
                vp_covers.setVisibility(View.GONE);
            }

            if (layout_multi != null) {
                layout_multi.setVisibility(View.GONE);
            }

            bindCardView(post.step_data.get(0), this);
        }

        // The cover pager is used only when there is no link preview, the pager view exists and
        // the card is not in detail mode.
        if (!urlCardVisable && vp_covers != null && !isDetail()) {

            int stepCount = post.step_data_count;

//            stepCount가 0이 아닌 경우(basic post에 한해)
            if (post.getBasicStepCount() > 0) {
                // Only the embedded content mode gets an adapter, a height limit and paging. Other
                // modes reuse whatever the pager already holds.
                if (mPostConentType == POST_CONTENT_EMBEDDED) {
                    PostContentsFragment.setContentMaxHeight(post, vp_covers);
                    setMultiPagerPadding(post.getBasicStepCount() > 1);
                    vp_covers.setAdapter(new PostcardPagerAdapter(context, post, 0, this));
                    vp_covers.setBackgroundColor(Color.TRANSPARENT);
                    vp_covers.setPagingEnabled(true);

                    layout_vpcovers.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    // Returning false leaves the touch unconsumed, so the pager still scrolls
                    // while a detected tap is also published for subscribers.
                    layout_vpcovers.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (PostContentsFragment.isClick(v, event)) {
                                EventBus.getDefault().post(new PostContentAction());
                            }
                            return false;
                        }
                    });
                }

                // INVISIBLE rather than GONE keeps the pager's space in the layout while
                // full-content mode is on.
                vp_covers.setVisibility(isPostContentFullMode ? View.INVISIBLE : View.VISIBLE);

                // onPageSelected syncs the adapter's current index. The "n/total" counter is
                // refreshed on scroll-state changes, so position 1 of 4 steps shows "2/4".
                vp_covers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        ((PostcardPagerAdapter) vp_covers.getAdapter()).setCurrentItemIndex(position);


                        clearFocus();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (tv_multi != null) {
                            tv_multi.setText(String.valueOf(vp_covers.getCurrentItem() + 1) + "/" + String.valueOf(post.step_data_count));
                        }
                    }
                });

            } else {
                // A post with no basic steps has nothing to page, so the pager and counter are
                // hidden.
                vp_covers.setVisibility(View.GONE);

                if (layout_multi != null) {
                    layout_multi.setVisibility(View.GONE);
                }
            }
        }

        // The "more" icon starts hidden on every bind. Only the delayed line checker can show it
        // again.
        if (iv_more != null) {
            iv_more.setVisibility(View.GONE);
        }
        // Detail mode removes line limits and ellipsis so the full text shows, then binds every
        // step's content.
        if (isDetail()) {
            tv_title.setMaxLines(Integer.MAX_VALUE);
            tv_desc.setMaxLines(Integer.MAX_VALUE);
            tv_desc.setEllipsize(null);
            bindContent(post.step_data);
        } else {
            // In list mode the title and description share one line budget: 3 lines when the post
            // has steps (leaving room for media), otherwise 5. For example, with 2 steps and a
            // non-empty supply_name, the title gets 3 and the description 2 until the checker
            // runs.
            if (post.step_data_count > 0) {
                DESC_MAX_LINE = 3;
            } else {
                DESC_MAX_LINE = 5;
            }

            tv_title.setMaxLines(DESC_MAX_LINE);
            if (TextUtils.isEmpty(post.supply_name)) {
                tv_desc.setMaxLines(DESC_MAX_LINE);
            } else {
                tv_desc.setMaxLines(DESC_MAX_LINE - 1);
            }
            // The checker reads getLineCount, which depends on layout, so it runs 15 ms later
            // instead of now.
            mHandler.postDelayed(runnableTvDescLineCountChecker, 15);
        }
      	if (tv_title != null) {
            if (TextUtils.isEmpty(post.supply_name)) {
                tv_title.setText("");
            } else {
                tv_title.setText(post.supply_name);
            }

            // The certification mark takes priority over the good-post mark. Otherwise any start
            // drawable is cleared.
            if (post.is_auth()) {
                tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_manager_certification_mark, 0, 0, 0);
            }else
         		if (post.is_good()) {
                tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_goodpost_mark, 0, 0, 0);
            } else
                tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            tv_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPostView();
                }
            });
        }

        // Twitter posts never show the title line.
        if (post.is_twitter()) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
        }

        if (tv_desc != null) {
            tv_desc.setVisibility(TextUtils.isEmpty(post.supply_desc) ? View.GONE : View.VISIBLE);

            // In detail mode the text is set and linkified in a task posted to the main looper, so
            // it runs after the current work on that thread finishes.
            if (isDetail) {
                tv_desc.setTextIsSelectable(true);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_desc.setText(post.supply_desc);
                        RsLinkify.addLinks(tv_desc);
                    }
                });
            } else {
                tv_desc.setText(post.supply_desc);
            }

            tv_desc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPostView();
                }
            });

            if (isDetail()) {
                RsLinkify.addLinks(tv_desc);
            }
        }

        if (iv_more != null) {
            iv_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPostView();
                }
            });
        }
        setTagValue();
    }

    /**
     * Created with the constructing thread's Looper, and used only to delay the line-count
     * checker.
     */
    Handler mHandler = new Handler();

    // Gives the description the lines left over by the title, hiding it when the title uses them all.
    Runnable runnableTvDescLineCountChecker = new Runnable() {
        @Override
        public void run() {
            // Detail cards keep unlimited lines, so the budget split is skipped.
            if (isDetail()) return;

            // A title that fills the whole budget leaves no room, so the description is hidden.
            if (tv_title.getLineCount() >= DESC_MAX_LINE) {
                tv_desc.setVisibility(View.GONE);
            } else {
                tv_desc.setVisibility(View.VISIBLE);
                // The "more" icon appears when the description needs more lines than the title
                // left over. With a budget of 3, a 1-line title and a 4-line description, lineMax
                // is 2, so the icon shows and the description is cut to 2 lines.
                if (tv_desc.getLineCount() > (DESC_MAX_LINE - tv_title.getLineCount()) && iv_more != null) {
                    iv_more.setImageResource(postTheme.img_post_desc_more);
                    iv_more.setVisibility(View.VISIBLE);
                }
                int lineMax = DESC_MAX_LINE - tv_title.getLineCount();
                tv_desc.setText(post.supply_desc);
                tv_desc.setMaxLines(lineMax);
                // setLines fixes the height at lineMax, so cards keep the same size even when the
                // description is shorter.
                tv_desc.setLines(lineMax);

                if (lineMax == 1) {
                    tv_desc.setSingleLine(true);
                }
            }
            // Links are reapplied because the description text may have just been reset.
            RsLinkify.addLinks(tv_desc);
        }
    };

    /**
     * Three cases: Twitter posts get their own side padding with no counter, whatever isMulti is.
     * Multi-page posts get padding plus a page margin, with clipping turned off so neighbouring
     * pages show at the edges. Single-page posts have padding and margin reset to zero.
     */
    protected void setMultiPagerPadding(boolean isMulti) {
        if (post.is_twitter()) {
            int padding = (int) context.getResources().getDimension(R.dimen.post_view_padding_page_twitter);
            vp_covers.setPadding(padding, 0, padding, 0);
            vp_covers.setClipToPadding(false);
            if (layout_multi != null) {
                layout_multi.setVisibility(View.GONE);
            }

        } else if (isMulti) {
            int padding = (int) context.getResources().getDimension(R.dimen.post_view_padding_page_ex);
            int margine = (int) context.getResources().getDimension(R.dimen.post_view_margin_page_ex);
            vp_covers.setPadding(padding, 0, padding, 0);
            vp_covers.setClipToPadding(false);
            vp_covers.setPageMargin(margine);

            if (layout_multi != null) {
                // The cast assumes layout_multi sits directly in a FrameLayout. The counter's left
                // margin matches the pager padding, so it lines up with the current page.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_multi.getLayoutParams();
                params.setMargins((int) getResources().getDimension(R.dimen.post_view_padding_page_ex),
                        DisplayUtils.dpToPx(getContext(), 7.f), 0, 0);
                layout_multi.setLayoutParams(params);
                layout_multi.setVisibility(View.VISIBLE);

                // The counter starts from the pager's current item, so it shows "1/total" on a
                // freshly set adapter.
                tv_multi.setText(String.valueOf(vp_covers.getCurrentItem() + 1) + "/"
                        + String.valueOf(post.step_data_count));
            }

        } else {
            vp_covers.setPadding(0, 0, 0, 0);
            vp_covers.setClipToPadding(true);
            vp_covers.setPageMargin(0);
            if (layout_multi != null) {
                layout_multi.setVisibility(View.GONE);
            }

        }
    }

    /**
     * An empty marker event: subscribers on the default EventBus react to its type alone when the
     * embedded pager area is tapped.
     */
    public static class PostContentAction {
    }
}
