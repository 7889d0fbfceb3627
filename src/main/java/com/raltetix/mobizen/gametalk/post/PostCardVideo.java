/*
 * Renders a video-type post card in a feed on top of PostCardBasic. setBodyView strips some step
 * types from the post, fills a swipeable pager with what remains, shows the supplier name with an
 * authentication or good-post mark, and links the description to the channel or to the author
 * depending on the type given at construction. setFooterView shows the like, comment, bookmark,
 * gift and share counts and wires the action buttons. The like listener then updates the shown
 * like count locally through likeCount. The header is left empty.
 */
package com.raltetix.mobizen.gametalk.post;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.core.base.ui.PostContentsFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.common.AnimationManager;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostcardPagerAdapter;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.post.thema.PostTheme;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;

import de.greenrobot.event.EventBus;

public class PostCardVideo extends PostCardBasic {

    @InjectView(R.id.tv_layout)
    @Optional
    LinearLayout tv_layout;

    /**
     * Chooses what tv_desc shows and opens: TYPE_USER shows the channel name and opens the
     * channel, TYPE_CHANNEL shows the author's nickname and opens the profile; any other value
     * leaves tv_desc untouched.
     */
    private int type = TYPE_USER;
    public static final int TYPE_USER = 1;
    public static final int TYPE_CHANNEL = 2;

    public PostCardVideo(Context context,
                            int layoutId,
                            RecyclerView recycleView, int type){
        super(context, layoutId, recycleView);
        this.type = type;
    }

    /**
     * Overridden as a no-op, so the video card fills no header views.
     */
    @Override
    protected void setHeaderView() {

    }

    @Override
    protected void setBodyView(Post contents) {
        // Stored first because the page listener, the footer and the click handlers read the
        // field, not the argument.
        this.post = contents;

        // block paging;
        if (MainActivity.THIS != null) {
            ((MainActivity) MainActivity.THIS).setPagingEnable(false);
        }

        if (vp_covers != null) {

            if (contents.step_data != null) {
                // drop steps of type 1 from the pager contents
                for (int i = 0; i < contents.step_data.size(); i++) {
                    PostContent aStep = contents.step_data.get(i);
                    if (aStep.type == PostContent.STEPTYPE_IMAGE) {
                        contents.step_data.remove(i);
                        i--;
                    }
                }
                // Keeps the count equal to the filtered list, so the page counter below shows the
                // pages that are left.
                if (contents.step_data_count != contents.step_data.size()) contents.step_data_count = contents.step_data.size();
            }

            // With no basic steps left, the pager and its page counter are hidden instead.
            if (contents.getBasicStepCount() > 0) {

                PostContentsFragment.setContentMaxHeight(contents, vp_covers);

                // Multi-page padding is used only when more than one page remains.
                setMultiPagerPadding(contents.getBasicStepCount() > 1);

                vp_covers.setAdapter(new PostcardPagerAdapter(context, contents,
                        0, this));

                // set default background
                vp_covers.setBackgroundColor(Color.TRANSPARENT);

                vp_covers.setPagingEnabled(true);

                // Setting a listener, even an empty one, makes the container clickable, so it
                // keeps receiving the touch sequence that the touch listener below reads.
                layout_vpcovers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                });

                layout_vpcovers.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Posts a content action on the event bus when isClick judges the gesture
                        // a tap; returning false leaves the event to the view's normal handling.
                        if (PostContentsFragment.isClick(v, event)) {
                            EventBus.getDefault().post(new PostCardBasic.PostContentAction());
                        }
                        return false;
                    }
                });

                // In full-content mode the pager stays laid out but is not drawn.
                vp_covers.setVisibility(isPostContentFullMode ? View.INVISIBLE : View.VISIBLE);
                vp_covers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {}

                    @Override
                    public void onPageSelected(int position) {
                        ((PostcardPagerAdapter) vp_covers.getAdapter()).setCurrentItemIndex(position);
                        clearFocus();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // The counter is 1-based over the filtered step count, e.g. the second of
                        // three pages reads 2/3; it refreshes on scroll-state changes, not on
                        // selection.
                        tv_multi.setText(String.valueOf((vp_covers.getCurrentItem() + 1)) + "/"
                                + String.valueOf(post.step_data_count));
                    }
                });
            } else {
                vp_covers.setVisibility(View.GONE);
                if(layout_multi != null) {
                    layout_multi.setVisibility(View.GONE);
                }
            }
        }

        // set supply name
        if (tv_title != null) {
            // Cleared explicitly so a recycled card does not keep the previous post's name.
            if (TextUtils.isEmpty(contents.supply_name)) {
                tv_title.setText("");
            } else {
                tv_title.setText(contents.supply_name);
            }

            // The authentication mark wins over the good-post mark; passing zeros removes any mark
            // left from a previous bind.
            if (contents.is_auth()) {
                tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_manager_certification_mark, 0, 0, 0);
            } else if (contents.is_good()) {
                tv_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_goodpost_mark, 0, 0, 0);
            } else {
                tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        if(tv_layout != null) {
            // Tapping the text block opens the post view.
            tv_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPostView();
                }
            });
        }

        // set desc
        if(tv_desc != null) {
            if(type == TYPE_USER) {
                if (TextUtils.isEmpty(contents.channel_name)) {
                    tv_desc.setText("");
                } else {
                    tv_desc.setText(contents.channel_name);
                }
                tv_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        procGoToChannel();
                    }
                });
            } else if (type == TYPE_CHANNEL) {
                // A missing user or nickname leaves the text empty.
                if (contents.user == null || TextUtils.isEmpty(contents.user.nick_name)) {
                    tv_desc.setText("");
                } else {
                    tv_desc.setText(contents.user.nick_name);
                }
                tv_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        procGoToUserProfile();
                    }
                });
            }
        }
    }

    @Override
    protected void setFooterView() {
        // Each count below follows one pattern: a positive count is shortened for display and
        // shown with its icon; zero or less hides only the text, and the icon keeps whatever
        // visibility it had.
        if(tv_post_stat_like != null) {
            if(post.like_count > 0) {
                tv_post_stat_like.setText(StringUtils.getShortedNumber(post.like_count));
                tv_post_stat_like.setVisibility(View.VISIBLE);
                iv_post_stat_like.setVisibility(View.VISIBLE);
            } else tv_post_stat_like.setVisibility(View.INVISIBLE);
        }

        if(tv_post_stat_comment != null) {
            if(post.comment_count > 0) {
                tv_post_stat_comment.setText(StringUtils.getShortedNumber(post.comment_count));
                tv_post_stat_comment.setVisibility(View.VISIBLE);
                iv_post_stat_comment.setVisibility(View.VISIBLE);
            } else tv_post_stat_comment.setVisibility(View.INVISIBLE);
        }
        if(tv_post_stat_bookmark != null) {
            if(post.bookmark_count > 0){
                tv_post_stat_bookmark.setText(StringUtils.getShortedNumber(post.bookmark_count));
                tv_post_stat_bookmark.setVisibility(View.VISIBLE);
                iv_post_stat_bookmark.setVisibility(View.VISIBLE);
            } else tv_post_stat_bookmark.setVisibility(View.INVISIBLE);
        }
        if(tv_post_stat_egg != null) {
            if(post.gift_count > 0){
                tv_post_stat_egg.setText(StringUtils.getShortedNumber(post.gift_count));
                tv_post_stat_egg.setVisibility(View.VISIBLE);
                iv_post_stat_egg.setVisibility(View.VISIBLE);
            } else tv_post_stat_egg.setVisibility(View.INVISIBLE);
        }

        if(tv_post_stat_share != null) {
            if(post.share_count > 0){
                tv_post_stat_share.setText(StringUtils.getShortedNumber(post.share_count));
                tv_post_stat_share.setVisibility(View.VISIBLE);
                iv_post_stat_share.setVisibility(View.VISIBLE);
            } else tv_post_stat_share.setVisibility(View.INVISIBLE);
        }

        if(btn_action_like != null) {
            // Selected state mirrors whether the current user has liked the post.
            btn_action_like.setSelected(post.is_liked());
            btn_action_like.setOnClickListener(new ClickLikeEventListener());
        }

        if(btn_action_comment != null) {
            btn_action_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toPostView(true);
                }
            });
        }

        if(btn_action_bookmark != null) {
            btn_action_bookmark.setSelected(post.is_marked());
            btn_action_bookmark.setOnClickListener(new ClickBookmarkEventListener());
        }

        if(btn_action_share != null) {
            btn_action_share.setOnClickListener(new ClickShareEventListener());
        }

        if(btn_action_more != null) {
            // The quick-action popup is built on the first bind and reused afterwards.
            if (action == null) setupQuickAction();
            btn_action_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.show(btn_action_more);
                }
            });
        }
    }

    @Override
    public boolean isDetail() {
        // Always false, so this card is treated as a list card and never as a detail view.
        return false;
    }

    @Override
    protected void setPostTheme(PostTheme postTheme) {
        // The theme is replaced only when updateTheme is set and a theme is given; otherwise the
        // current one stays.
        if (updateTheme && postTheme != null) this.postTheme = postTheme;
    }

    private void procGoToChannel() {
        // Opens the channel only when channel_user_id is zero or negative, passing a Channel built
        // from the post's index, name and description.
        if (post != null && post.channel_user_id <= 0) {
            Channel aChannel = new Channel();
            aChannel.channel_idx = post.channel_idx;
            aChannel.channel_desc = post.channel_desc;
            aChannel.channel_name = post.channel_name;

            IntentUtils.toChannelDetail(context, aChannel);
        }
    }

    private void procGoToUserProfile() {
        if (post != null && post.user != null) {
            IntentUtils.toUserProfile(context, post.user.user_idx);
        }
    }

    /**
     * procActionLike handles the like action itself; the rest only updates what the card shows,
     * and a negative account index stops right after that call.
     */
    class ClickLikeEventListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            procActionLike();
            if (AccountHelper.getMyIdx() < 0) {
                return;
            }
            // When likeCount is -1 it is seeded from the post, then it tracks the shown count
            // across clicks; e.g. a post with 4 likes shows 5 after a like and 4 again after an
            // unlike.
            if (likeCount == -1) likeCount = post.like_count;

            boolean isSelected = false;
            // The button's selected state is taken as the current like state; without the button
            // the post's own flag is used.
            if (btn_action_like != null) {
                isSelected = btn_action_like.isSelected();
            } else {
                isSelected = post.is_liked();
            }

            if (!isSelected) {
                // The first-like animation plays only when the count was zero before this like.
                if (likeCount == 0) AnimationManager.showLikeFirstAni(layout_post_card);
                else AnimationManager.showLikeAddAni(layout_post_card);

                tv_post_stat_like.setText(StringUtils.getShortedNumber(++likeCount));
                tv_post_stat_like.setVisibility(View.VISIBLE);
                iv_post_stat_like.setVisibility(View.VISIBLE);
            } else {
                tv_post_stat_like.setText(StringUtils.getShortedNumber(--likeCount));
                // Reaching zero hides the count text, matching the footer's rule.
                if (likeCount == 0) tv_post_stat_like.setVisibility(View.INVISIBLE);

                AnimationManager.showLikeCancelAni(layout_post_card);
            }

            if (btn_action_like != null) btn_action_like.setSelected(!isSelected);
        }
    }
}
