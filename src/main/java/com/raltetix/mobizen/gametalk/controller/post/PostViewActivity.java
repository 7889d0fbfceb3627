/*
 * Shows one post with its comments and lets the user like, bookmark, share, gift eggs, comment
 * with text, an image, a sticker or user mentions, and run owner, reader or admin actions from a
 * popup menu. The post arrives either as JSON in an intent extra or as an id parsed from the
 * intent's data URI. Every server call goes through Requestor with an event object, and the answer
 * comes back on an EventBus onEvent handler that usually checks event_idx against the current
 * post. The fields post, comments, bestComments and post_social_actings are shared by all
 * handlers, and PostDetailAdapter renders the comments list by reference, so handlers change the
 * list and then notify the adapter. Local like, comment and edit changes to post_social_actings
 * are published once, in finish().
 */
package com.raltetix.mobizen.gametalk.controller.post;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.ActionMode;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.raltetix.core.base.picker.ImagePickerHelper;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.core.base.util.TextRenderDrawable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.RequestFile;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.BasePostVideoContentsActivity;
import com.raltetix.mobizen.gametalk.base.ui.DividerItemDecoration;
import com.raltetix.mobizen.gametalk.common.AnimationManager;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.comment.CommentAdapter;
import com.raltetix.mobizen.gametalk.controller.comment.StickerSelectFragment;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.egg.EggFirstAccessDialog;
import com.raltetix.mobizen.gametalk.controller.egg.GiftEggDialogFragment;
import com.raltetix.mobizen.gametalk.controller.egg.UseItemDialogFragment;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostDetailAdapter;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostcardPagerAnchorAdapter;
import com.raltetix.mobizen.gametalk.controller.post.share.event.PostShareEvent;
import com.raltetix.mobizen.gametalk.controller.post.view.PostcardVideoViewSSpeed;
import com.raltetix.mobizen.gametalk.event.action.CommentAtAction;
import com.raltetix.mobizen.gametalk.event.action.CommentLoadMoreAction;
import com.raltetix.mobizen.gametalk.event.action.EggGiftAction;
import com.raltetix.mobizen.gametalk.event.action.PostChangedEvent;
import com.raltetix.mobizen.gametalk.event.action.StickerAddAction;
import com.raltetix.mobizen.gametalk.event.api.AdminManagementEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentBaseEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentCreationEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentLikeEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentReportEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentUpdateEvent;
import com.raltetix.mobizen.gametalk.event.api.CommentsEvent;
import com.raltetix.mobizen.gametalk.event.api.EggGiftEvent;
import com.raltetix.mobizen.gametalk.event.api.FavoriteUserToggleEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.event.api.PostDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.PostEvent;
import com.raltetix.mobizen.gametalk.event.api.PostHideFromTimelineEvent;
import com.raltetix.mobizen.gametalk.event.api.PostLikeEvent;
import com.raltetix.mobizen.gametalk.event.api.PostMarkEvent;
import com.raltetix.mobizen.gametalk.event.api.PostMoveRequestEvent;
import com.raltetix.mobizen.gametalk.event.api.PostNoticeSettingEvent;
import com.raltetix.mobizen.gametalk.event.api.PostPublishEvent;
import com.raltetix.mobizen.gametalk.event.api.PostReportEvent;
import com.raltetix.mobizen.gametalk.event.api.PostSocialActingEvent;
import com.raltetix.mobizen.gametalk.event.api.PostZzalChangeEvent;
import com.raltetix.mobizen.gametalk.event.api.UserBlockEvent;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Comment;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.model.Sticker;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.post.BasePostCard;
import com.raltetix.mobizen.gametalk.post.PostMoveRequestFragment;
import com.raltetix.mobizen.gametalk.post.PostSocialActing;
import com.raltetix.mobizen.gametalk.util.DialogUtils;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.EditTextLinesLimiter;
import com.raltetix.mobizen.gametalk.util.ImageExceptionUtils;
import com.raltetix.mobizen.gametalk.util.ImageUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.common.PopupMenu;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostViewActivity extends BasePostVideoContentsActivity implements ImageChooserListener, SwipyRefreshLayout.OnRefreshListener, PostEventHelper.PostChangeListener, PostEventHelper.PostRemovedListener {

    final String TAG = "PostViewActivity";

    /**
     * onCreate reads this key by its literal value to set isFeedPost. isFeedPost adds the
     * hide-from-timeline entry to the options popup.
     */
    public static final String INTENT_EXTRA_POST_FROM_TIMELINE = "extra_key_post_from_timeline";

    /**
     * Put into the share intent together with INTENT_EXTRA_POST_TILE, next to the combined
     * EXTRA_TEXT, so a receiver can read the post's title and link separately.
     */
    public static final String INTENT_EXTRA_POST_DESC = "extra_key_post_desc";
    public static final String INTENT_EXTRA_POST_TILE = "extra_key_post_title";

    /**
     * Pulling from the top reloads the post, which then reloads all comments. Pulling from the
     * bottom fetches comments newer than the last one held. The layout is disabled for twitter
     * posts and switched to bottom-only for file posts.
     */
    @InjectView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout swipe_layout;

    @InjectView(R.id.recycler_view)
    RecyclerView recycler_view;

    /**
     * Bottom action bar (like, egg, more). It is hidden while the keyboard or sticker panel takes
     * the bottom of the screen and is restored according to actionable.
     */
    @InjectView(R.id.statbar)
    View statbar;

    @InjectView(R.id.comment_toolbar)
    View comment_toolbar;

    /**
     * Preview of the image or sticker chosen for the next comment. Its height switches between
     * previewPhotoHeight and previewStickerHeight depending on which one is chosen.
     */
    @InjectView(R.id.preview_frame)
    View preview_frame;

    /**
     * Hosts StickerSelectFragment. While the keyboard is open, the global layout listener sizes it
     * to the keyboard height minus the navigation bar, so the panel later opens in the same space
     * the keyboard used.
     */
    @InjectView(R.id.sticker_holder)
    View sticker_holder;

    @InjectView(R.id.statbar_comment)
    View statbar_comment;

    @InjectView(R.id.et_text)
    EditText et_comment;

    @InjectView(R.id.btn_send)
    View btn_send;

    /**
     * Jump-to-newest button. showNewCommentsScroller shows it at most once per activity, and it
     * hides again when the list reaches its last item.
     */
    @InjectView(R.id.btn_new_comments)
    View btn_new_comments;

    /**
     * Its selected state is what onActionLike treats as "currently liked", and it is flipped
     * locally on each tap before any server answer arrives.
     */
    @InjectView(R.id.btn_action_like)
    ImageButton btn_action_like;

    @InjectView(R.id.btn_action_egg)
    ImageButton btn_action_egg;

    @InjectView(R.id.btn_action_more)
    ImageButton btn_action_more;

    @InjectView(R.id.preview_image)
    ImageView preview_image;

    @InjectView(R.id.tv_close)
    @Optional
    TextView tv_close;

    @InjectView(R.id.tv_title)
    @Optional
    TextView tv_title;

    @InjectView(R.id.content_holder)
    @Optional
    RelativeLayout content_holder;

    /**
     * Container for the popup video player. closeVideoPopup hides it and empties
     * layout_video_hanger, and back presses close it first.
     */
    @InjectView(R.id.layout_video_popup)
    @Optional
    FrameLayout layout_video_popup;

    @InjectView(R.id.layout_video_hanger)
    @Optional
    FrameLayout layout_video_hanger;

    /**
     * Built in initViews with the comments list passed by reference. Later changes to comments
     * only show up after one of the adapter's notify calls.
     */
    private PostDetailAdapter adapter;

    /**
     * Delivers post change, removal, comment-count and failure callbacks to the PostEventHelper
     * listener methods below. It is registered in onCreate and unregistered in onDestroy.
     */
    private PostEventHelper eventHelper;

    /**
     * The options popup is rebuilt on every menu tap, so its entries always reflect the post's
     * current state.
     */
    private PopupMenu action;
    private PopupMenu.PopupMenuItem menuItem;
    private MenuItem menuDone;

    /**
     * At most one of selectImage and selectSticker is set at a time: choosing one clears the
     * other. Either one, or non-blank text, enables the send button.
     */
    private RequestFile selectImage;
    private Sticker selectSticker;

    /**
     * Created once, on the first sticker-button tap, then kept and shown or hidden through
     * sticker_holder.
     */
    private Fragment stickerFragment;

    /**
     * Held oldest first, because each server page is reversed before merging. The last element is
     * therefore the newest comment and serves as the compare id for "next" requests, and the first
     * element is the compare id for loading older pages.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    /**
     * Replaced as a whole when a comments response carries best comments. It is updated in place
     * on delete, edit and like, then handed back to the adapter with setBestComment.
     */
    private ArrayList<Comment> bestComments = new ArrayList<Comment>();

    /**
     * Zero on devices with both hardware back and home keys. Otherwise it holds the system
     * navigation bar height, which is subtracted when sizing the sticker panel.
     */
    private int navigation_bar_height = 0;
    private int previewPhotoHeight = 0;
    private int previewStickerHeight = 0;

    /**
     * Guards against double sending. It turns false when a comment is submitted and true again
     * when CommentCreationEvent arrives, or when the mention check rejects the text.
     */
    private boolean is_send_enabled = true;
    /**
     * Comes from the "actionable" extra. When false, the stat bar and comment toolbar stay hidden
     * and the notice and item-use menu entries are left out.
     */
    private boolean actionable = true;
    /**
     * One-shot flag from the intent. The first comments response scrolls to the newest comment and
     * then clears it.
     */
    private boolean scrollToComment = false;
    /**
     * One-shot flag from the intent. onPostReady opens the egg gift flow once and clears it.
     */
    private boolean eggGift = false;

    private boolean isChannelIntroPost = false;

    private boolean isFeedPost = false;
    /**
     * Taken from the incoming post and copied onto every freshly fetched post, since the server
     * copy does not carry it. A value of -1 is normalised to 0.
     */
    private int postPosition = 0;

    /**
     * Like postPosition, this is copied from the incoming post and re-applied to each post fetched
     * in onEvent(PostEvent).
     */
    private int postHeaderType = Post.POST_HEADER_TYPE_USER;

    private RequestManager glideRequestManager;

    PostcardVideoViewSSpeed videoPlayerPopup;

    private ImagePickerHelper imagePickerHelper;
    private Post post;

    /**
     * Recent social activity shown for the post. Likes and comment edits change it locally, and
     * finish() publishes it through PostSocialActingEvent when isSocialLiveUpdate is set.
     */
    private ArrayList<PostSocialActing> post_social_actings;
    /**
     * Set by any local change to social activity or by a bottom refresh. finish() only recomputes
     * and broadcasts social activity when it is true.
     */
    private boolean isSocialLiveUpdate = false;

    int thema = -1;
    int themaColor = -1;
    int buddyFillColor = -1;
    int buddyFontColor = -1;
    int buddyDefImageID = -1;
    String[] arrBuddyGuide = new String[]{"성별 : 여자", "참여 방법 : 내아이디 팔로워 하고 댓글에 인증하면 참여 가능합니다.", "트로피 조건 및 전쟁 빈도 : 되도록이면 서버 개설 가능할 분"};

    /**
     * Set by procGiftEgg. onResume shows the gift dialog for this user and clears the field, so
     * the dialog appears once.
     */
    private User giftEggUser = null;

    /**
     * Created with the activity on the main thread and used to delay clipboard filtering after a
     * text selection ends.
     */
    Handler mHandler = new Handler();

    ArrayList<PostcardPagerAnchorAdapter.OnIRsVideoAdapterListener> mArrRsVideoAdapterListener = new ArrayList<PostcardPagerAnchorAdapter.OnIRsVideoAdapterListener>();
    ArrayList<PostContent> postVideoContents = new ArrayList<PostContent>();
    boolean isLoadContents = false;

    /**
     * Makes sure the keyboard-detection layout listener is attached only once, even though window
     * focus is gained many times.
     */
    private boolean isKeypadListenerAdded = false;
    /**
     * Makes sure the zzal length watcher is added to et_comment only once, although onPostReady
     * runs on every post update.
     */
    private boolean isZzalLimiterAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These extras are read before super.onCreate. actionable controls the stat bar, the
        // comment toolbar and some menu entries, while scrollToComment and eggGift are one-shot
        // triggers used after loading.
        actionable = getIntent().getBooleanExtra("actionable", true);

        isChannelIntroPost = getIntent().getBooleanExtra("channel_intro", false);

        isFeedPost = getIntent().getBooleanExtra("extra_key_post_from_timeline", false);

        scrollToComment = getIntent().getBooleanExtra("scroll_to_comment", false);
        eggGift = getIntent().getBooleanExtra("egg_gift", false);

        super.onCreate(savedInstanceState);

        // The full post can arrive as JSON under the Post class name, so the screen can draw it at
        // once while a fresh copy is fetched. Calling adapter.setPost here relies on the adapter
        // that initViews builds already existing after super.onCreate.
        String postString = getIntent().getStringExtra(Post.class.getName());
        if (!TextUtils.isEmpty(postString)) {
            post = Post.gson().fromJson(postString, Post.class);
            postPosition = post.position;
            postHeaderType = post.headerType;

            post_social_actings = post.post_social_actings;
            if (post_social_actings == null) {
                post_social_actings = new ArrayList<PostSocialActing>();
            }

            if (postPosition == -1) postPosition = 0;

            buddyFillColor = post.buddyFillColor;
            buddyFontColor = post.buddyFontColor;
            buddyDefImageID = post.buddyDefImageID;

            // Resetting to -1 marks both counters as unseeded, so the first like or bookmark tap
            // reads its starting value from the post.
            likeCount = -1;
            bookmarkCount = -1;
            adapter.setPost(post, false);
        }

        // Without a JSON post, the activity was opened from a link. fetchIdx parses the id from
        // the data URI, and a negative result shows a toast and finishes before any helper is
        // created.
        if (post == null) {
            long event_idx = fetchIdx();
            if (event_idx < 0) {
                onPostFetchFail();
                return;
            }

            // A placeholder post that holds only event_idx, so requestPost and the event_idx
            // checks in the handlers work until the full post arrives.
            post = new Post();
            post.event_idx = event_idx;
        }

        imagePickerHelper = new ImagePickerHelper(this, this);
        eventHelper = new PostEventHelper(this);
        // Registration must happen before refreshManually, so that post callbacks from other
        // screens reach this activity while it loads.
        eventHelper.register();
        eventHelper.setOnPostRemovedListener(this);

        isSocialLiveUpdate = false;

        // Twitter posts are never fetched from the server. They are shown as they arrived,
        // pull-to-refresh is disabled, and a fixed profile bitmap is attached to the author.
        if (!post.is_twitter()) {
            refreshManually();
        } else {
            onPostReady();
            swipe_layout.setEnabled(false);
            post.user.my_team_twitter = BitmapFactory.decodeResource(getResources(), R.drawable.img_profile_twitter);
        }

        isDetail = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        GameDuckTracker.getInstance().screen(R.string.ga_screen_post_detail);

        // A gift requested through procGiftEgg is shown here, once the activity is back in front.
        // Clearing the field afterwards keeps the dialog from reappearing on later resumes.
        if (giftEggUser != null) {
            showGiftEggDialog(giftEggUser.user_idx, giftEggUser.nick_name);
            giftEggUser = null;
        }
    }

    /**
     * Gifts eggs to a user rather than to the post, since no post_idx is set on the event.
     * onEvent(EggGiftEvent) therefore takes its user-gift branch. The zero-delay post moves the
     * dialog to after the current main-thread work.
     */
    private void showGiftEggDialog(final long user_idx, final String nick_name) {
        Handler h = new Handler(getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftEggDialogFragment giftEggDialogFragment = new GiftEggDialogFragment();
                giftEggDialogFragment.setOnGiftEggListener(new GiftEggDialogFragment.OnGiftEggListener() {
                    @Override
                    public void onGiftEgg(long count) {
                        EggGiftEvent event = new EggGiftEvent();
                        // The tag lets onEvent(EggGiftEvent) accept, through isMine, only gifts
                        // started from this activity.
                        event.tag = PostViewActivity.class.getName();
                        event.user_idx = user_idx;
                        event.nick_name = nick_name;
                        event.count = count;
                        Requestor.sendEggGift(user_idx, count, event);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                giftEggDialogFragment.show(getSupportFragmentManager(), GiftEggDialogFragment.class.getSimpleName());
            }
        }, 0);
    }

    @Override
    protected void onDestroy() {
        // eventHelper stays null when onCreate finished early because no post id could be found,
        // hence the check.
        if (eventHelper != null) {
            eventHelper.unregister();
        }

        super.onDestroy();
    }

    /**
     * Posting to swipe_layout delays the refresh until the view is attached and laid out. It then
     * behaves exactly like a top pull and shows the spinner.
     */
    private void refreshManually() {
        swipe_layout.post(new Runnable() {
            @Override
            public void run() {
                PostViewActivity.this.onRefresh(SwipyRefreshLayoutDirection.TOP);
                swipe_layout.setRefreshing(true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.option, menu);

        // menuDone keeps the first item of the option menu. onPrepareOptionsMenu hides the done
        // item for twitter posts only.
        menuDone = menu.getItem(0);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        if (menu != null || menu.findItem(R.id.menu_done) != null) {
            menu.findItem(R.id.menu_done).setVisible(true);
        }

        if (post != null && post.is_twitter()) {
            menu.findItem(R.id.menu_done).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_done:
                setupQuickAction();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Menu entries use string resource ids as their ids, and the click listener switches on the
     * clicked view's id, so each label doubles as the action key. Entries are added in groups:
     * notice toggle, copy, item use, then either reader entries (report, hide, unfollow, move,
     * block) or owner entries (update, delete), then admin entries.
     */
    private void setupQuickAction() {
        action = new PopupMenu(this);
        action.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.string.post_menu_mark_best:
                    case R.string.post_menu_unmark_best:
                        action.dismiss();
                        procPostAuthForAdmin();
                        break;
                    case R.string.post_menu_blind:
                        action.dismiss();
                        procPostBlindExistsForAdmin();
                        break;
                    case R.string.post_menu_post_report:
                    case R.string.post_menu_admin_report:
                        action.dismiss();
                        procReport();
                        break;
                    case R.string.post_menu_move:
                        action.dismiss();
                        procPostMoveRequestExists();
                        break;
                    case R.string.post_menu_user_unfollow:
                        action.dismiss();
                        requestToggleFollow();
                        break;
                    case R.string.post_menu_user_block:
                        action.dismiss();
                        procUserBlock();
                        break;
                    case R.string.post_menu_user_connect_block:
                        action.dismiss();
                        procUserBlockExistsForAdmin();
                        break;
                    case R.string.action_update:
                        action.dismiss();
                        procUpdate();
                        break;
                    case R.string.action_delete:
                        action.dismiss();
                        procDelete();
                        break;
                    case R.string.action_receive_notice:
                        handleNotice(1);
                        action.dismiss();
                        break;
                    case R.string.action_not_receive_notice:
                        handleNotice(0);
                        action.dismiss();
                        break;
                    case R.string.item_menu_use://아이템 사용하기
                        procMenuItemUse();
                        action.dismiss();
                        break;
                    case R.string.action_post_copy_do:
                        action.dismiss();
                        procPostCopy();
                        break;
                    case R.string.post_menu_hide_form_timeline:
                        action.dismiss();
                        procPostHideFromTimeline();
                        break;
                }
            }
        });



        // The notice entry offers the opposite of the current state. A blocked post offers
        // "receive", otherwise "do not receive". Both are enabled only when is_alarm is true.
        if (actionable) {
            if (post.is_post_blocked()) {
                menuItem = new PopupMenu.PopupMenuItem(R.string.action_receive_notice);
                menuItem.setEnabled(post.is_alarm());
                action.addActionItem(menuItem);
            } else {
                menuItem = new PopupMenu.PopupMenuItem(R.string.action_not_receive_notice);
                menuItem.setEnabled(post.is_alarm());
                action.addActionItem(menuItem);
            }
        }
        if (!post.isZzalPost()) {
            action.addActionItem(new PopupMenu.PopupMenuItem(R.string.action_post_copy_do));
        }

        // isMyPost returns 1 only when the logged-in user wrote the post, so item use is offered
        // only to the author and only when actionable.
        if (isMyPost() == 1 && actionable) {
            action.addActionItem(new PopupMenu.PopupMenuItem(R.string.item_menu_use));
        }

        // The else branch runs for the author's own post and also when post.user is null. In both
        // cases it offers update, for non-zzal posts, and delete.
        if (post.user != null && !AccountHelper.is_me(post.user.user_idx)) {
            action.addActionItem(new PopupMenu.PopupMenuItem(R.string.post_menu_post_report));
            if (isFeedPost) action.addActionItem(new PopupMenu.PopupMenuItem(R.string.post_menu_hide_form_timeline));
            if (post.user.is_following() && !post.user.isManager()) action.addActionItem(new PopupMenu.PopupMenuItem(R.string.post_menu_user_unfollow));
            action.addActionItem(new PopupMenu.PopupMenuItem(R.string.post_menu_move));
            if (!post.user.isManager())action.addActionItem(new PopupMenu.PopupMenuItem(R.string.post_menu_user_block));
        } else {
            if (post != null) {
                if (!post.isZzalPost()) action.addActionItem(new PopupMenu.PopupMenuItem(R.string.action_update));
            }
            action.addActionItem(new PopupMenu.PopupMenuItem(R.string.action_delete));
        }

        User me = AccountHelper.getMe();
        if (me != null && me.isMobileAdmin()) {
            // Adds an entry with id -1, which matches no case in the click listener, ahead of the
            // admin-only entries.
            action.addActionItem(new PopupMenu.PopupMenuItem(-1));
            if (!AccountHelper.is_me(post.user.user_idx)) {
                action.addActionItem(new PopupMenu.PopupMenuItem(R.string.post_menu_admin_report));
            }
            if (!AccountHelper.is_me(post.user.user_idx)) {
                action.addActionItem(new PopupMenu.PopupMenuItem(R.string.post_menu_blind));
            }
            // The label depends on the current auth flag, but both labels route to
            // procPostAuthForAdmin, which toggles the flag.
            action.addActionItem(new PopupMenu.PopupMenuItem((post.is_auth()) ? R.string.post_menu_unmark_best : R.string.post_menu_mark_best));
            if (!AccountHelper.is_me(post.user.user_idx)) {
                action.addActionItem(new PopupMenu.PopupMenuItem(R.string.post_menu_user_connect_block));
            }
        }

        action.showActionBar(findViewById(R.id.menu_done));
    }

    /**
     * 0 stops notifications, which saves block=true, and 1 resumes them, which saves block=false.
     * The toast confirms the choice right away, before the server answers.
     */
    private void handleNotice(final int what) {
        PostNoticeSettingEvent event = new PostNoticeSettingEvent();
        switch (what) {
            case 0:
                Requestor.savePostNoticeSetting(post.event_idx, true, event);
                Toast.makeText(getApplicationContext(), R.string.post_notice_block, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Requestor.savePostNoticeSetting(post.event_idx, false, event);
                Toast.makeText(getApplicationContext(), R.string.post_notice_not_block, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Copies block_yn from the first response element into the post's alarm_block_yn.
     */
    public void onEvent(PostNoticeSettingEvent event) {
        if (event.response != null && event.response.is_success()) {
            JsonArray jsonArray = event.response.response_data.getAsJsonArray();
            if (jsonArray.size() > 0) {
                JsonElement element = jsonArray.get(0);
                Post.PostNoticeBlock postNoticeBlock = Post.gson().fromJson(element, Post.PostNoticeBlock.class);
                post.alarm_block_yn = postNoticeBlock.block_yn;
            }
        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity leaves the foreground, so it is not left open
        // over another screen.
        DisplayUtils.hideSoftKeyboard(this, et_comment);
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) return;

        final View contentView = findViewById(R.id.content_holder);
        if (contentView == null) return;
        // The listener is attached the first time the window gains focus and content_holder
        // exists. The flag keeps later focus changes from stacking more listeners.
        if (isKeypadListenerAdded) return;
        isKeypadListenerAdded = true;

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // In full screen mode the layout changes come from video playback, not the
                // keyboard, so they are ignored.
                if (mIsFullScreenMode) return;

                Rect r = new Rect();

                // r will be populated with the coordinates of your view that area still visible.
                contentView.getWindowVisibleDisplayFrame(r);

                int screenHeight = contentView.getRootView().getHeight();
                // The keyboard height is taken as the root view height minus the bottom of the
                // visible frame. For example, with a 1920 px root and a visible bottom of 1100,
                // the keypad height is 820.
                int keypadHeight = screenHeight - r.bottom;

                // Anything taller than 15% of the screen counts as an open keyboard. In the
                // example, 820 is more than 288, so the sticker panel is pre-sized to 820 minus
                // the navigation bar and the stat bar is hidden.
                if (keypadHeight > screenHeight * 0.15) {
                    if (!sticker_holder.isShown()) {
                        sticker_holder.getLayoutParams().height = keypadHeight - navigation_bar_height;
                        statbar.setVisibility(View.GONE);
                    } else {
                        // If the sticker panel is showing when the keyboard opens, the panel is
                        // closed without bringing the stat bar back, so the two never overlap.
                        hideSticker(false);
                    }
                } else {
                    if (!sticker_holder.isShown()) {
                        // With the keyboard closed and no sticker panel open, the stat bar
                        // returns, but only on actionable screens.
                        statbar.setVisibility(actionable ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Returns -1 when there is no data URI or nothing parses. With a URI fragment, the id is the
     * text after the first "=" (for example "idx=123" gives 123), and a fragment without "="
     * throws, which is caught and leaves -1. Otherwise the last path segment is parsed, so
     * ".../post/456" gives 456.
     */
    private long fetchIdx() {
        long post_idx = -1;

        Intent intent = getIntent();

        Uri uri = intent.getData();
        if (uri == null) {
            return post_idx;
        }

        String fragment = uri.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            try {
                post_idx = Long.parseLong(fragment.trim().split("=")[1]);
            } catch (Exception e) {
            }
        } else {
            try {
                String path = uri.getLastPathSegment();
                post_idx = Long.parseLong(path.trim());
            } catch (Exception e) {
            }
        }

        return post_idx;
    }

    /**
     * Used both when no id can be found and when a fetch or report response fails. The screen
     * always closes after the toast.
     */
    private void onPostFetchFail() {
        Toast.makeText(getApplicationContext(), R.string.toast_post_fetch_fail, Toast.LENGTH_SHORT).show();
        supportFinishAfterTransition();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_post_view);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setupSwipeLayout();

        statbar.setVisibility(actionable ? View.VISIBLE : View.GONE);

        comment_toolbar.setVisibility(actionable ? View.VISIBLE : View.GONE);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        glideRequestManager = Glide.with(this);

        // selRecyclerView is the list the base class uses for its scroll handling in
        // onRecyclerScrooll.
        selRecyclerView = recycler_view;
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        adapter = new PostDetailAdapter(null, comments, R.layout.view_comment, this, recycler_view, swipe_layout);
        adapter.setCreatedScreenName(getString(R.string.ga_screen_post_detail));
        adapter.setGlideRequestManager(glideRequestManager);
        recycler_view.setAdapter(adapter);

        // Scrolling up (dy < 0) may show the jump-to-newest button. Scrolling down to the last
        // item hides it. Every scroll is then forwarded to the base class.
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0) {
                    showNewCommentsScroller();
                } else {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    if (lastVisibleItemPosition >= totalItemCount - 1) hideNewCommentsScroller();
                }

                onRecyclerScrooll(selRecyclerView, dy);
            }
        });

        setActionReportButton();

        // setFilters replaces all existing filters, so this length limit is the only input filter.
        // The zzal limit is added later as a text watcher instead.
        InputFilter lengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.comment_max_length));
        et_comment.setFilters(new InputFilter[]{lengthFilter});

        et_comment.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            // Half a second after a text selection ends, the clipboard is rewritten if it holds
            // mention marker text, so copied comments paste without the raw user-key tokens.
            @Override
            public void onDestroyActionMode(ActionMode mode) {

                // --- 내부 Contents 들의 복사, 붙여넣기 기능관련 처리 --- //
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filterClipboardText();
                    }
                }, 500);

            }
        });

        // The send button starts disabled for an empty field. After that, the text watcher keeps
        // it in sync through checkCommentContent.
        if (et_comment.getText().toString().isEmpty())
            btn_send.setEnabled(false);

        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCommentContent();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Devices with both hardware back and home keys are treated as having no on-screen
        // navigation bar. Others read the system navigation_bar_height dimension when it exists.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        if (hasBackKey && hasHomeKey) {
            navigation_bar_height = 0;
        } else {
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigation_bar_height = getResources().getDimensionPixelSize(resourceId);
            }
        }

        previewPhotoHeight = getResources().getDimensionPixelSize(R.dimen.post_photo_preview_height);
        previewStickerHeight = getResources().getDimensionPixelSize(R.dimen.post_sticker_preview_height);

        isGlobalYoutubeFragment = true;
        layout_parent_id = R.id.layout_postcontent_main;
        // tv_close closes the popup video player, restoring the action bar.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVideoPopup();
            }
        });
        layout_parent_id = R.id.layout_main;

        isActionBarOverlay = false;
        addContentViews();

        // Raising both stat bars keeps them drawn above the content views that addContentViews has
        // just added.
        if (statbar != null)
            setBringToFrontView(statbar);
        if (statbar_comment != null)
            setBringToFrontView(statbar_comment);
    }

    /**
     * Expects videoPlayerPopup to be set, since it releases the player before dropping the
     * reference.
     */
    private void closeVideoPopup() {
        videoPlayerPopup.releasePlayer();
        layout_video_popup.setVisibility(View.GONE);
        layout_video_hanger.removeAllViews();
        videoPlayerPopup = null;
        setActionBarShow(true);
    }

    /**
     * Checks the first clip item for the two-character marker that setNickNameToEditText inserts;
     * if found, it rewrites the clip through the old-style filter. Failing that, it looks for the
     * start marker of the other form and uses the new-style filter. Text containing both markers
     * is filtered as old-style only.
     */
    private void filterClipboardText() {

        ClipboardManager clipManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipManager != null && clipManager.getPrimaryClip() != null && clipManager.getPrimaryClip().getItemCount() > 0 && clipManager.getPrimaryClip().getItemAt(0).getText() != null) {
            String text = clipManager.getPrimaryClip().getItemAt(0).getText().toString();

            if (text != null && text.contains("\u00b6\u2549")) {
                ClipData clipData = ClipData.newPlainText("Copied Text", getFilterStringComment(text, false));
                clipManager.setPrimaryClip(clipData);
            } else if (text != null && text.contains("\u03a9\u03c6")) {
                ClipData clipData = ClipData.newPlainText("Copied Text", getFilterStringComment(text, true));
                clipManager.setPrimaryClip(clipData);
            }
        }

        return;
    }

    @SuppressLint("NewApi")
    public CharSequence coerceToText(Context context, ClipData.Item item) {
        CharSequence text = item.getText();
        Uri uri = item.getUri();
        if (uri != null) {
            FileInputStream stream = null;
            try {
                AssetFileDescriptor descr = getContentResolver().openTypedAssetFileDescriptor(uri, "text/*", null);
                stream = descr.createInputStream();
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");

                StringBuilder builder = new StringBuilder(128);
                char[] buffer = new char[8192];
                int len;
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }

                return builder.toString();
            } catch (FileNotFoundException e) {

            } catch (IOException e) {
                Log.w("ClippedData", "Failure loading text", e);
                return e.toString();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
            return uri.toString();
        }

        text = "";
        Intent intent = item.getIntent();
        if (intent != null) {
            text = intent.toUri(Intent.URI_INTENT_SCHEME);
        }
        return text;
    }

    /**
     * Drops every mention token, from its start marker through its end marker, and keeps the text
     * before the first token and between tokens. Writing S and E for the new-style markers, "hi
     * S12E there" is traced as: start 3, end 7, prefix "hi ", no further start so the tail from 9
     * to the end is " there", giving "hi  there". Old-style tokens end at ")". Input without a
     * start marker returns an empty string.
     */
    private String getFilterStringComment(String comment, boolean isNew) {

        String TOKEN_START = "";
        String TOKEN_END = "";
        String ret = "";
        if (isNew) {
            TOKEN_START = "\u03a9\u03c6";
            TOKEN_END = "\u03a8\u03b7";
        } else {
            TOKEN_START = "\u00b6\u2549";
            TOKEN_END = ")";
        }
        String temp = comment;
        int index_start = 0;
        int index_end = 0;
        boolean first = true;
        if (temp.contains(TOKEN_START)) {
            while (temp.indexOf(TOKEN_START, index_start) >= 0) {
                index_start = temp.indexOf(TOKEN_START, index_start);
                // The end marker is searched from two characters past the start, which skips the
                // two-character start marker itself.
                index_end = temp.indexOf(TOKEN_END, index_start + 2);
                if (first && index_start > 0)
                    ret += temp.substring(0, index_start);

                // The next token's start bounds the kept segment. With no further token, the
                // segment runs to the end of the text.
                int start = temp.indexOf(TOKEN_START, index_start + 1);
                if (start < 0 && temp.length() > index_end)
                    start = temp.length();
                if (start > 0)
                    ret += temp.substring(index_end + TOKEN_END.length(), start);
                index_start++;
                first = false;
            }
        }
        return ret;
    }

    private void setActionReportButton() {
    }

    /**
     * Spinner colour and refresh callback. The direction can later be narrowed to bottom-only for
     * file posts in onEvent(PostEvent).
     */
    protected void setupSwipeLayout() {
        swipe_layout.setColorSchemeResources(R.color.seoul);
        swipe_layout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {

        // Twitter posts have nothing to fetch, so a pull only stops the spinner.
        if (post.is_twitter()) {
            notifyRefreshFinished();
            return;
        }

        // A top pull refetches the post, and onEvent(PostEvent) then reloads all comments. A
        // bottom pull asks for up to 30 comments newer than the newest one held, or reloads
        // everything when none are held yet.
        if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
            is_loading_post = true;
            requestPost();
        } else if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
            if (comments.isEmpty()) {
                is_loading_comment = true;
                requestComment(false);
            } else {
                is_loading_comment = true;
                requestComment(comments.get(comments.size() - 1).comment_idx, 30, false, false, true);
            }

            isSocialLiveUpdate = true;
        }
    }

    /**
     * Same request as a bottom pull, but with scroll_to_bottom set, so the list jumps to the
     * newest comment. Used after sending a comment and after gifting eggs to the post.
     */
    private void refreshCommentAndScroll() {
        isSocialLiveUpdate = true;
        if (comments.isEmpty()) {
            requestComment(true);
        } else {
            requestComment(comments.get(comments.size() - 1).comment_idx, 30, true, false, true);
        }
    }

    private void onPostReady() {
        onPostReady(true);
    }

    /**
     * The adapter update holds likeObject, the same lock onActionLike uses, so a post update and a
     * like tap do not interleave. Passing false lets the adapter take the post without a full
     * notify.
     */
    private void onPostReady(boolean isNeedNotify) {

        synchronized (likeObject) {

            if (isNeedNotify) adapter.setPost(post);
            else adapter.setPost(post, false);
        }

        // Zzal posts get an extra length watcher with their own maximum from resources. Its
        // onTextChanged override keeps the send button state in step.
        if (post.isZzalPost() && !isZzalLimiterAdded) {
            isZzalLimiterAdded = true;
            et_comment.addTextChangedListener(new EditTextLinesLimiter(et_comment, Integer.MAX_VALUE, getResources().getInteger(R.integer.comment_zzal_max_length)) {
                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    checkCommentContent();
                }
            });
        }

        // A pending egg gift from the intent opens only after the post, and so its author, is
        // known.
        if (eggGift) {
            eggGift = false;
            onActionEgg();
        }
        setActionReportButton();
    }

    /**
     * Passes the post id and is_post=true to UseItemDialogFragment, which takes over the item
     * flow.
     */
    private void procMenuItemUse() {//아이템 사용

        Bundle bundle = new Bundle();
        bundle.putLong("event_idx", post.event_idx);
        bundle.putBoolean("is_post", true);

        UseItemDialogFragment useItemDialogFragment = new UseItemDialogFragment();
        useItemDialogFragment.setArguments(bundle);
        useItemDialogFragment.show(getSupportFragmentManager(), UseItemDialogFragment.class.getSimpleName());

    }

    /**
     * Admin blinding is two-step. This first asks whether the post is already blinded.
     * onEvent(AdminManagementEvent) either shows the server message or opens the reason dialog.
     */
    private void procPostBlindExistsForAdmin() {
        if (AccountHelper.is_me(post.user.user_idx)) {
            Toast.makeText(getApplicationContext(), R.string.toast_report_mine, Toast.LENGTH_SHORT).show();
        } else {
            AdminManagementEvent event = new AdminManagementEvent(AdminManagementEvent.TYPE_POST_BLIEND_EXISTS);
            Requestor.adminPostBlindExists(post.event_idx, event);
        }
    }

    /**
     * Second step of post blinding: the reason chosen in ReportDialogFragment is sent along with
     * the post id.
     */
    private void procPostBlindForAdmin() {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", getString(R.string.post_menu_blind));
        ReportDialogFragment reportDialogFragment = new ReportDialogFragment();
        reportDialogFragment.setArguments(bundle);
        reportDialogFragment.setOnReportListener(new ReportDialogFragment.OnReportListener() {
            @Override
            public void onReport(int targetType, int reportIdx, String reportText) {
                AdminManagementEvent event = new AdminManagementEvent(AdminManagementEvent.TYPE_POST_BLIEND);
                Requestor.adminPostBlind(post.event_idx, reportIdx, reportText, event);
            }
        });
        reportDialogFragment.show(getSupportFragmentManager(), ReportDialogFragment.class.getSimpleName());
    }

    /**
     * The auth flag is flipped locally before the request is sent. onEvent(AdminManagementEvent)
     * flips it back if the server neither confirms nor cancels auth, so a failure restores the old
     * state.
     */
    private void procPostAuthForAdmin() {
        GameDuckDialog dialog = new GameDuckDialog.Builder(this).setMessage(post.is_auth() ? R.string.post_unmark_best_message : R.string.post_mark_best_message).setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                post.auth_yn = post.is_auth() ? "N" : "Y";
                AdminManagementEvent event = new AdminManagementEvent(AdminManagementEvent.TYPE_POST_AUTH);
                event.post = post;
                Requestor.adminPostAuthToggle(post.event_idx, event);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    /**
     * Like post blinding: first asks whether the author is already blocked, then the reason dialog
     * follows from the event handler.
     */
    private void procUserBlockExistsForAdmin() {
        if (AccountHelper.is_me(post.user.user_idx)) {
            Toast.makeText(getApplicationContext(), R.string.toast_report_mine, Toast.LENGTH_SHORT).show();
        } else {
            AdminManagementEvent event = new AdminManagementEvent(AdminManagementEvent.TYPE_USER_BLOCK_EXISTS);
            Requestor.adminUserBolckExists(post.user.user_idx, event);
        }
    }

    private void procUserBlockForAdmin() {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", getString(R.string.post_menu_user_block));
        ReportDialogFragment reportDialogFragment = new ReportDialogFragment();
        reportDialogFragment.setArguments(bundle);
        reportDialogFragment.setOnReportListener(new ReportDialogFragment.OnReportListener() {
            @Override
            public void onReport(int targetType, int reportIdx, String reportText) {
                AdminManagementEvent event = new AdminManagementEvent(AdminManagementEvent.TYPE_USER_BLOCK);
                Requestor.adminUserBlock(post.user.user_idx, reportIdx, reportText, event);
            }
        });
        reportDialogFragment.show(getSupportFragmentManager(), ReportDialogFragment.class.getSimpleName());
    }

    /**
     * Comment blinding reason dialog. It is reached only from the TYPE_COMMENT_BLIEND_EXISTS
     * branch, when the event carries a comment.
     */
    private void procCommentBlindForAdmin(final Comment comment) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_title", getString(R.string.comment_menu_blind));
        ReportDialogFragment reportDialogFragment = new ReportDialogFragment();
        reportDialogFragment.setArguments(bundle);
        reportDialogFragment.setOnReportListener(new ReportDialogFragment.OnReportListener() {
            @Override
            public void onReport(int targetType, int reportIdx, String reportText) {
                AdminManagementEvent event = new AdminManagementEvent(AdminManagementEvent.TYPE_COMMENT_BLIEND);
                Requestor.adminCommentBlind(comment.comment_idx, reportIdx, reportText, event);
            }
        });
        reportDialogFragment.show(getSupportFragmentManager(), ReportDialogFragment.class.getSimpleName());
    }

    /**
     * Routes each admin answer by type. The "exists" checks either toast the server message or
     * open the matching reason dialog. The final actions toast the server message, or a network
     * error when there is no response. Auth changes redraw the header item at position 0.
     */
    public void onEvent(AdminManagementEvent event) {
        switch (event.type) {
            case AdminManagementEvent.TYPE_POST_BLIEND_EXISTS:
                if (event.isBlinded()) {
                    Toast.makeText(this, event.response.response_message, Toast.LENGTH_SHORT).show();
                } else {
                    procPostBlindForAdmin();
                }
                break;
            case AdminManagementEvent.TYPE_COMMENT_BLIEND_EXISTS:
                if (event.isBlinded()) {
                    Toast.makeText(this, event.response.response_message, Toast.LENGTH_SHORT).show();
                } else {
                    if (event.comment != null) {
                        procCommentBlindForAdmin(event.comment);
                    }
                }
                break;
            case AdminManagementEvent.TYPE_USER_BLOCK_EXISTS:
                if (event.isBlocked()) {
                    Toast.makeText(this, event.response.response_message, Toast.LENGTH_SHORT).show();
                } else {
                    procUserBlockForAdmin();
                }
                break;
            case AdminManagementEvent.TYPE_POST_BLIEND:
            case AdminManagementEvent.TYPE_COMMENT_BLIEND:
            case AdminManagementEvent.TYPE_USER_BLOCK:
                Toast.makeText(this, event.response != null ? event.response.response_message : getString(R.string.toast_network_error), Toast.LENGTH_SHORT).show();
                break;
            case AdminManagementEvent.TYPE_POST_AUTH:
                if (event.isAuthed() || event.isAuthCancel()) {
                    adapter.notifyItemChanged(0);
                    Toast.makeText(this, event.response.response_message, Toast.LENGTH_SHORT).show();
                } else {
                    // Reverts the optimistic toggle made in procPostAuthForAdmin.
                    post.auth_yn = (post.is_auth()) ? "N" : "Y";
                }
                break;
        }
    }

    private void procPostHideFromTimeline() {
        GameDuckDialog dialog = new GameDuckDialog.Builder(this).setMessage(R.string.post_hide_message).setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PostHideFromTimelineEvent event = new PostHideFromTimelineEvent();
                event.post = post;
                Requestor.hidePostFromTimeline(post.event_idx, event);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    public void onEvent(PostHideFromTimelineEvent event) {
        // Confirms only for the post on screen. The activity stays open after hiding.
        if (event.post != null && event.post.event_idx == post.event_idx) {
            Toast.makeText(this, R.string.toast_post_hide_from_timeline, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This menu entry is shown only when the author is followed, so it normally unfollows. The tag
     * holds the author id, which isAvailShowTAG uses to decide whether this screen shows the
     * toast.
     */
    private void requestToggleFollow() {
        FollowEvent event = new FollowEvent();
        event.user = post.user;
        event.tag = String.valueOf(post.user.user_idx);

        if (event.user.follow_yn != null && StringUtils.getStringToBoolean(event.user.follow_yn)) {
            event.reqFollow = "N";
            Requestor.unfollowUser(event.user.user_idx, event);
        } else {
            event.reqFollow = "Y";
            Requestor.followUser(event.user.user_idx, event);
        }
    }

    public void onEvent(FollowEvent event) {
        if (event.response != null) {
            if (event.response.is_success()) {
                if (!StringUtils.getStringToBoolean(event.reqFollow) && event.isAvailShowTAG(PostViewActivity.class.getName(), event.user.user_idx))
                    Toast.makeText(this, getString(R.string.toast_user_unfollowed, event.user.nick_name), Toast.LENGTH_LONG).show();

                // The author's follow and favourite flags are taken from the first element of the
                // response, as the server reports them.
                String result_follow_yn = event.response.response_data.getAsJsonArray().get(0).getAsJsonObject().get("follow_yn").getAsString();
                String result_favorite_yn = event.response.response_data.getAsJsonArray().get(0).getAsJsonObject().get("favorite_yn").getAsString();
                if (post.user.user_idx == event.user.user_idx) {
                    post.user.follow_yn = result_follow_yn;
                    post.user.favorite_yn = result_favorite_yn;
                    adapter.setPost(post);
                }

                // Rows of comments by the same user are toggled locally, not read from the
                // response; for example, follow_yn "Y" becomes "N". The flag turns true whenever a
                // list is non-empty, even if no row matched, so the adapter redraws in full.
                boolean commentsUserStateChanged = false;

                if (bestComments != null && bestComments.size() > 0) {
                    ArrayList<Integer> bestCommentsUpdatePositions = getUserStateUpdatePositions(bestComments, event.user.user_idx);
                    updateUserFollow(bestComments, bestCommentsUpdatePositions);
                    commentsUserStateChanged = true;
                }

                if (comments != null && comments.size() > 0) {
                    ArrayList<Integer> commentsUpdatePositions = getUserStateUpdatePositions(comments, event.user.user_idx);
                    updateUserFollow(comments, commentsUpdatePositions);
                    commentsUserStateChanged = true;
                }

                if (commentsUserStateChanged) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (event.isAlreadyFollowUser() && event.isAvailShowTAG(PostViewActivity.class.getName(), event.user.user_idx)) {
                    if (event.response != null && event.response.response_message != null) {
                        Toast.makeText(this, event.response.response_message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Same pattern as the follow handler, but the author's favourite flag is toggled locally
     * instead of being read from the response.
     */
    public void onEvent(FavoriteUserToggleEvent event) {
        if (event.response != null && event.response.is_success()) {
            if (post.user.user_idx == event.user_idx) {
                post.user.favorite_yn = getToggleStringValue(post.user.favorite_yn);
                adapter.setPost(post);
            }

            boolean commentsUserStateChanged = false;

            if (bestComments != null && bestComments.size() > 0) {
                ArrayList<Integer> bestCommentsUpdatePositions = getUserStateUpdatePositions(bestComments, event.user_idx);
                updateUserFavorite(bestComments, bestCommentsUpdatePositions);
                commentsUserStateChanged = true;
            }

            if (comments != null && comments.size() > 0) {
                ArrayList<Integer> commentsUpdatePositions = getUserStateUpdatePositions(comments, event.user_idx);
                updateUserFavorite(comments, commentsUpdatePositions);
                commentsUserStateChanged = true;
            }

            if (commentsUserStateChanged) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns every index whose comment was written by the given user. The list is empty when none
     * match.
     */
    private ArrayList<Integer> getUserStateUpdatePositions(ArrayList<Comment> comments, long updateUserIdx) {
        ArrayList<Integer> updatePostions = new ArrayList<Integer>();

        int SIZE = comments.size();
        for (int i = 0; i < SIZE; i++) {
            if (updateUserIdx == comments.get(i).user_idx) {
                updatePostions.add(i);
            }
        }

        return updatePostions;
    }

    private void updateUserFavorite(ArrayList<Comment> comments, ArrayList<Integer> updatePositions) {
        if (updatePositions != null && updatePositions.size() > 0) {
            for (Integer updatePos : updatePositions) {
                String present_favorite_yn = comments.get(updatePos).favorite_yn;
                String changed_favorite_yn = getToggleStringValue(present_favorite_yn);
                comments.get(updatePos).favorite_yn = changed_favorite_yn;
            }
        } else return;
    }

    private void updateUserFollow(ArrayList<Comment> comments, ArrayList<Integer> updatePositions) {
        if (updatePositions != null && updatePositions.size() > 0) {
            for (Integer updatePos : updatePositions) {
                String present_follow_yn = comments.get(updatePos).follow_yn;
                String changed_follow_yn = getToggleStringValue(present_follow_yn);
                comments.get(updatePos).follow_yn = changed_follow_yn;
            }
        } else return;
    }

    /**
     * Any value that BaseModel.getStringToBoolean reads as true becomes "N". Every other value,
     * including null, becomes "Y".
     */
    private String getToggleStringValue(String YorN) {
        return (BaseModel.getStringToBoolean(YorN) ? "N" : "Y");
    }

    /**
     * Checks first whether a move request already exists. The tag carries the post id so
     * onEvent(PostMoveRequestEvent) can match the answer to this post.
     */
    private void procPostMoveRequestExists() {
        PostMoveRequestEvent event = new PostMoveRequestEvent(PostMoveRequestEvent.TYPE_POST_MOVE_REQUEST_EXISTS);
        event.tag = String.valueOf(post.event_idx);
        Requestor.movePostMoveRequestExists(post.event_idx, event);
    }

    /**
     * With no pending request, the three warning messages are joined with blank lines. Confirming
     * opens PostMoveRequestFragment inside DefaultFragmentActivity, passing the post and author
     * ids through the fragment.args bundle.
     */
    public void onEvent(PostMoveRequestEvent event) {
        if (event.tag.equals(String.valueOf(post.event_idx)) && event.type == PostMoveRequestEvent.TYPE_POST_MOVE_REQUEST_EXISTS) {
            if (event.isMoveRequest()) {
                Toast.makeText(this, R.string.toast_post_move_request_already, Toast.LENGTH_LONG).show();
            } else {
                StringBuilder messageBuilder = new StringBuilder(
                        getString(R.string.post_move_request_warning_message1))
                        .append("\n\n")
                        .append(getString(R.string.post_move_request_warning_message2))
                        .append("\n\n")
                        .append(getString(R.string.post_move_request_warning_message3));
                GameDuckDialog dialog = new GameDuckDialog.Builder(this).setTitle(R.string.post_menu_move).setMessage(messageBuilder.toString()).setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("event_idx", post.event_idx);
                        bundle.putLong("user_idx", post.user.user_idx);

                        Intent intent = new Intent(PostViewActivity.this, DefaultFragmentActivity.class);
                        intent.putExtra("fragment.name", PostMoveRequestFragment.class.getName());
                        intent.putExtra("fragment.args", bundle);
                        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.post_menu_move));

                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).create();
                dialog.show();
            }
        }
    }

    /**
     * Own posts cannot be reported, and an already reported post only gets a toast. Otherwise the
     * reason dialog sends the report, and the answer arrives in onEvent(PostReportEvent).
     */
    private void procReport() {
        if (AccountHelper.is_me(post.user.user_idx)) {
            Toast.makeText(getApplicationContext(), R.string.toast_report_mine, Toast.LENGTH_SHORT).show();
        } else if (!post.is_reported()) {
            ReportDialogFragment reportDialogFragment = new ReportDialogFragment();
            reportDialogFragment.setOnReportListener(new ReportDialogFragment.OnReportListener() {
                @Override
                public void onReport(int targetType, int reportIdx, String reportText) {
                    PostReportEvent event = new PostReportEvent();
                    event.post = post;
                    Requestor.togglePostReport(post.event_idx, reportIdx, reportText, event);
                }
            });
            reportDialogFragment.show(getSupportFragmentManager(), ReportDialogFragment.class.getSimpleName());
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_report_already, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the author reaches the editor. The post is passed as JSON with upload_post_edit=true,
     * the same extra key that onCreate reads.
     */
    private void procUpdate() {
        if (post == null) return;
        if (AccountHelper.is_me(post.user.user_idx)) {
            GameDuckDialog dialog = new GameDuckDialog.Builder(this).setTitle(R.string.action_update).setMessage(R.string.action_update_msg)

                    .setPositiveButton(R.string.action_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(PostViewActivity.this, PostEditActivity.class);
                            String postString = Post.gson().toJson(post);
                            Log.ij("GTag-Record", postString);
                            intent.putExtra(Post.class.getName(), postString);
                            intent.putExtra("upload_post_edit", true);
                            PostViewActivity.this.startActivity(intent);
                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    /**
     * The positive button is labelled cancel and only dismisses. The negative button, labelled
     * delete, sends the delete request.
     */
    private void procDelete() {
        if (post == null) return;
        if (AccountHelper.is_me(post.user.user_idx)) {
            GameDuckDialog dialog = new GameDuckDialog.Builder(this)
                    .setTitle(R.string.action_delete)
                    .setMessage(R.string.action_delete_msg)
                    .setPositiveButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.action_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PostDeleteEvent event = new PostDeleteEvent();
                            event.post = post;
                            Requestor.deletePost(post.event_idx, event);
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    /**
     * Sharing needs a web URL. The chooser gets title and link both combined in EXTRA_TEXT and as
     * separate extras, and the link is also put on the clipboard.
     */
    private void procShare() {
        if (TextUtils.isEmpty(post.web_view_url))
            return;

        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.app_name_local))
                .append(" - ")
                .append(post.supply_name)
                .append("\n")
                .append(post.web_view_url);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.action_post_share));
        intent.putExtra(INTENT_EXTRA_POST_TILE, post.supply_name);
        intent.putExtra(INTENT_EXTRA_POST_DESC, post.web_view_url);
        intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        startActivity(Intent.createChooser(intent, getString(R.string.action_post_share)));

        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        ClipData clipData = ClipData.newPlainText("GameDuck", post.web_view_url);
        clipboardManager.setPrimaryClip(clipData);
    }

    private void procPostCopy() {
        if (post == null || TextUtils.isEmpty(post.supply_desc))
            return;

        String copyPostString = post.supply_desc + "\n" + getString(R.string.post_copyright) + " " + post.nick_name;
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("GameDuck", copyPostString);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(this, R.string.toast_post_copy, Toast.LENGTH_SHORT).show();
    }

    /**
     * Channel intro posts use their own endpoint. Both answers arrive as PostEvent, carrying
     * event_idx for matching.
     */
    private void requestPost() {
        PostEvent event = new PostEvent(getApplicationContext());
        event.event_idx = post.event_idx;
        if (isChannelIntroPost) Requestor.getChannelIntro(post.event_idx, event);
        else Requestor.getPost(post.event_idx, event);
    }

    /**
     * A successful publish of this post triggers the same reload as a top pull.
     */
    public void onEvent(PostPublishEvent event) {
        if (post != null && event.event_idx == post.event_idx) {
            if (event.response != null && event.response.is_success()) {
                refreshManually();
            }
        }
    }

    /**
     * Set when a top refresh starts and cleared when the post answer is handled. No code in this
     * class reads it.
     */
    boolean is_loading_post = false;

    public void onEvent(PostEvent event) {
        if (event.event_idx == post.event_idx) {
            if (event.response != null && event.response.is_success()) {
                JsonArray jsonArray = event.response.response_data.getAsJsonArray();
                if (jsonArray.size() > 0) {
                    JsonElement element = jsonArray.get(0);
                    post = Post.gson().fromJson(element, Post.class);
                    // Post and author are parsed from the same JSON element, so the author's
                    // fields sit at the top level of the response object.
                    post.user = User.gson().fromJson(element, User.class);
                    if (isChannelIntroPost) post.type_extra = "CHANNEL_INTRO";

                    // Values held only on the client (list position, header type, social activity
                    // list) are copied onto the fresh post. After this, post.post_social_actings
                    // and the field are the same list object.
                    post.position = postPosition;
                    post.headerType = postHeaderType;
                    post.post_social_actings = post_social_actings;

                    // Broadcast posts are reopened through IntentUtils.toPostView, and this screen
                    // closes without loading comments.
                    if (post.isBroadcast()) {
                        IntentUtils.toPostView(this, post, false, true);
                        finish();
                        return;
                    }

                    // The comments reload follows every successful post fetch, so a top pull
                    // refreshes both post and comments.
                    onPostReady(false);
                    requestComment(false);

                    // With no likes yet, the button shows the empty-heart animation drawable and
                    // starts it. With any likes it shows the static like image.
                    if (post.like_count > 0) btn_action_like.setImageResource(R.drawable.s_btn_like);
                    else {
                        btn_action_like.setImageResource(R.drawable.post_like_empty);

                        AnimationDrawable animationDrawable = (AnimationDrawable) btn_action_like.getDrawable();
                        animationDrawable.start();
                    }

                    if (post.isFilePost()) {
                        swipe_layout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
                    }

                    btn_action_like.setSelected(post.is_liked());

                } else {
                    onPostFetchFail();
                }
            } else {
                // An empty array and a failed response both close the screen through
                // onPostFetchFail.
                onPostFetchFail();
            }

            notifyRefreshFinishedPost();
        }
    }

    public void onEvent(PostReportEvent event) {
        Log.i("GTag-Record", "onEvent(PostReportEvent event)");
        // Matched by object identity, so only reports sent from the current post object are
        // handled. A refetched post is a new object and no longer matches older events.
        if (event.post == post) {
            if (event.response != null && event.response.is_success()) {
                JsonArray jsonArray = event.response.response_data.getAsJsonArray();
                if (jsonArray.size() > 0) {
                    JsonElement element = jsonArray.get(0);
                    Post.PostReport postReport = Post.gson().fromJson(element, Post.PostReport.class);

                    if (BaseModel.getStringToBoolean(postReport.report_yn)) {
                        Toast.makeText(this, R.string.toast_report_success, Toast.LENGTH_LONG).show();
                    }

                    setActionReportButton();

                    EventBus.getDefault().post(new PostChangedEvent(post));
                } else {
                    onPostFetchFail();
                }
            } else {
                onPostFetchFail();
            }
        }
    }

    /**
     * Loads up to 30 comments older than the oldest one held (direction "previous"). Requires at
     * least one comment to be loaded.
     */
    public void onEvent(CommentLoadMoreAction action) {
        requestComment(comments.get(0).comment_idx, 30, false);
    }

    boolean is_loading_comment = false;

    /**
     * A first-page load: no compare id, reload=true, so the held comments are replaced.
     */
    private void requestComment(boolean scroll_to_bottom) {
        requestComment(-1, 30, scroll_to_bottom, true, false);
    }

    private void requestComment(long compare_id, int page_count, boolean scroll_to_bottom) {
        requestComment(compare_id, page_count, scroll_to_bottom, false, false);
    }

    /**
     * A compare_id of -1 is sent as no id, which asks for the first page. direction_next selects
     * "next" (newer than the compare id) or "previous" (older).
     */
    private void requestComment(long compare_id, int page_count, boolean scroll_to_bottom, boolean reload, boolean direction_next) {
        CommentsEvent event = new CommentsEvent(true);
        event.event_idx = post.event_idx;
        event.scroll_to_bottom = scroll_to_bottom;
        event.reload = reload;
        event.direction_next = direction_next;
        String req_compare_id = compare_id == -1 ? null : String.valueOf(compare_id);
        String direction = direction_next ? "next" : "previous";
        Requestor.getComments(post.event_idx, req_compare_id, direction, page_count, event);
    }

    boolean isShownCommentScroll = false;

    /**
     * Merges a comments page into the held list and decides how the adapter is notified and where
     * to scroll. Answers for other posts are ignored, but the spinner is stopped in every case.
     */
    public void onEvent(CommentsEvent event) {
        if (event.event_idx == post.event_idx) {
            if (event.response != null && event.response.is_success()) {

                // Best comments are replaced only when the response carries some. Otherwise the
                // previous set stays and the adapter is not updated.
                if (updateResponseBestComment(new ListModel<Comment>(Comment.class).fromJson(event.response.response_best_comment_data)))
                    adapter.setBestComment(bestComments);

                // This local list shadows the field; the field is reached through this.comments
                // below.
                List<Comment> comments = new ListModel<Comment>(Comment.class).fromJson(event.response.response_data);
                Collections.reverse(comments); // 순서 거꾸로..

                if (event.reload) this.comments.clear();

                // Newer pages are appended, skipping comments already held (contains relies on
                // Comment's equals). Older pages are prepended in full.
                if (event.direction_next) {
                    for (Comment comment : comments) {
                        if (!this.comments.contains(comment)) this.comments.add(comment);
                    }
                } else this.comments.addAll(0, comments);


                if (0 >= this.comments.size()) {
                    adapter.setEmptyItems(true);
                } else {
                    adapter.setEmptyItems(false);
                }

                // Only "previous" loads tell the adapter how many older rows remain. The partial
                // range notify covers the last comments.size() items.
                if (!event.direction_next) {
                    adapter.setMoreData(event.response.response_option.remain_row_count);
                    if (post.isFilePost()) {
                        adapter.notifyItemRangeChanged(adapter.getItemCount() - comments.size(), comments.size());
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (post.isFileSkinPost()) {
                        adapter.notifyItemRangeChanged(adapter.getItemCount() - comments.size(), comments.size());
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                if (scrollToComment || event.scroll_to_bottom) {
                    onNewComments();

                    isShownCommentScroll = true;
                    scrollToComment = false;
                } else if (!event.direction_next) {
                    int lastItem = ((LinearLayoutManager) recycler_view.getLayoutManager()).findLastVisibleItemPosition();
                    // Keeps the reader in place after older comments are prepended. If 30 arrive
                    // and the last visible position was 5, the list scrolls to 35. Skipped on
                    // reload.
                    if (!event.reload) recycler_view.scrollToPosition(comments.size() + lastItem);
                }

                showNewCommentsScroller();

                // A fresh page always closes the sticker panel and brings back the stat bar.
                hideSticker(true);
            }
        }

        notifyRefreshFinishedComment();
    }

    /**
     * Each finish helper clears its own loading flag, then stops the spinner if it is still
     * running.
     */
    private void notifyRefreshFinishedPost() {
        is_loading_post = false;
        notifyRefreshFinished();
    }

    private void notifyRefreshFinishedComment() {
        is_loading_comment = false;
        notifyRefreshFinished();
    }

    private void notifyRefreshFinished() {
        if (swipe_layout.isRefreshing()) swipe_layout.setRefreshing(false);
    }

    /**
     * Called by PostEventHelper when another screen changes a post. Only the post on screen is
     * replaced and redrawn.
     */
    @Override
    public void onChanged(Post post) {
        if (this.post.event_idx == post.event_idx) {
            this.post = post;
            onPostReady();
        }
    }

    @Override
    public void onChanged(Post post, boolean isNeedNotify) {
        if (this.post.event_idx == post.event_idx) {
            this.post = post;
            if (isNeedNotify) onPostReady();
            else onPostReady(false);
        }
    }

    /**
     * If this post is removed elsewhere, the screen closes.
     */
    @Override
    public void onRemoved(Post post) {
        if (this.post.event_idx == post.event_idx) {
            finish();
        }
    }

    @Override
    public void onUserChanged(User user) {
    }

    /**
     * Keeps the comment count in step with changes reported by PostEventHelper, then redraws the
     * post.
     */
    @Override
    public void onCommentCountChanged(long event_idx, int count) {
        if (post.event_idx == event_idx) {
            post.comment_count = count;
            onPostReady();
        }
    }

    @Override
    public void onFailed(Post post) {
        Toast.makeText(this, R.string.toast_post_delete_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Social activity is finalised and broadcast before the activity finishes, so other screens
     * get the updated list. backToMainActivity runs after finishing.
     */
    @Override
    public void finish() {
        updateSocialActing();
        super.finish();

        backToMainActivity();
    }

    /**
     * Like count tracked locally across taps: -1 means not yet seeded from post.like_count.
     * likeObject is the lock shared with onPostReady.
     */
    private int likeCount = -1;
    private Object likeObject = new Object();

    /**
     * The toggle request is sent first, then the UI is updated at once from the button's selected
     * state, before the server answers. For example, with a like count of 4 and not yet liked, a
     * tap shows 5, sets likeCountTmp to 5 and plays the "add" animation. The "first" animation
     * plays only when the count was 0.
     */
    @OnClick(R.id.btn_action_like)
    void onActionLike() {
        synchronized (likeObject) {
            PostLikeEvent event = new PostLikeEvent();
            event.post = post;
            Requestor.togglePostLike(post.event_idx, event);

            if (likeCount == -1) {
                likeCount = post.like_count;
            }

            post.likeCountTmp = likeCount;

            boolean isLiked = btn_action_like != null ? btn_action_like.isSelected() : post.is_liked();
            ImageView iv_post_stat_like = ((ImageView) findViewById(R.id.iv_post_stat_like));
            TextView tv_post_stat_like = ((TextView) findViewById(R.id.tv_post_stat_like));

            if (!isLiked) {
                if (likeCount == 0) {
                    AnimationManager.showLikeFirstAni(recycler_view);
                } else {
                    AnimationManager.showLikeAddAni(recycler_view);
                }

                if (tv_post_stat_like != null) {
                    tv_post_stat_like.setText(StringUtils.getShortedNumber(++likeCount));
                } else {
                    likeCount++;
                }

                post.likeCountTmp += 1;
                btn_action_like.setImageResource(R.drawable.s_btn_like);

                // The user's own like is added at the front of the social list only when fewer
                // than three comment entries exist.
                if (post_social_actings != null) {
                    int count = 0;
                    for (PostSocialActing acting : post_social_actings) {
                        if ("POST_COMMENT".equalsIgnoreCase(acting.social_acting_type)) count++;
                    }

                    if (count < 3) {
                        post_social_actings.add(0, new PostSocialActing(AccountHelper.getMe(), "POST_LIKE"));
                    }

                    isSocialLiveUpdate = true;
                }

                if (tv_post_stat_like != null) {
                    tv_post_stat_like.setVisibility(View.VISIBLE);
                    iv_post_stat_like.setVisibility(View.VISIBLE);
                }

            } else {
                // Removing the last like hides the like stats and switches the button back to the
                // animated empty heart.
                if (likeCount == 1) {//마지막 좋아요
                    if (tv_post_stat_like != null) {
                        tv_post_stat_like.setVisibility(View.GONE);
                        iv_post_stat_like.setVisibility(View.GONE);
                    }

                    //좋아요 빈하트 표시
                    btn_action_like.setImageResource(R.drawable.post_like_empty);
                    AnimationDrawable animationDrawable = (AnimationDrawable) btn_action_like.getDrawable();
                    animationDrawable.start();
                } else {
                    btn_action_like.setImageResource(R.drawable.s_btn_like);
                }

                if (tv_post_stat_like != null) {
                    tv_post_stat_like.setText(StringUtils.getShortedNumber(--likeCount));
                } else {
                    likeCount--;
                }

                post.likeCountTmp -= 1;
                // Every POST_LIKE entry by the current user is taken out of the social list, and
                // the change is marked for broadcast on finish.
                if (post_social_actings != null) {
                    long my_idx = AccountHelper.getMyIdx();
                    for (int i = 0; i < post_social_actings.size(); i++) {
                        PostSocialActing socialActing = post_social_actings.get(i);
                        if ("POST_LIKE".equalsIgnoreCase(socialActing.social_acting_type) && socialActing.user_idx == my_idx)
                            post_social_actings.remove(i);
                    }
                    isSocialLiveUpdate = true;
                }

                AnimationManager.showLikeCancelAni(recycler_view);
            }

            // The selected state is flipped locally, so the next tap treats the post as liked or
            // not liked without waiting for the server.
            if (btn_action_like != null) btn_action_like.setSelected(!isLiked);
            ga_tracker_event_social(R.string.ga_action_like);
        }

    }

    /**
     * Bookmark count tracked locally, seeded from post.bookmark_count on the first tap, in the
     * same way as likeCount.
     */
    private int bookmarkCount = -1;

    /**
     * The direction comes from post.is_marked(). For example, 2 bookmarks and not marked gives 3,
     * shows the stats and toasts. When unmarking brings the count to 0, the bookmark stats are
     * hidden. Without the stat views, only the counters and toast change.
     */
    void onActionBookmark() {
        PostMarkEvent event = new PostMarkEvent();
        event.post = post;
        Requestor.togglePostMark(post.event_idx, event);

        if (bookmarkCount == -1) {
            bookmarkCount = post.bookmark_count;
        }
        post.bookmarkCountTmp = bookmarkCount;

        boolean isMarked = post.is_marked();
        ImageView iv_post_stat_bookmark = ((ImageView) findViewById(R.id.iv_post_stat_bookmark));
        TextView tv_post_stat_bookmark = ((TextView) findViewById(R.id.tv_post_stat_bookmark));

        if (tv_post_stat_bookmark != null && iv_post_stat_bookmark != null) {
            if (!isMarked) {
                tv_post_stat_bookmark.setText(StringUtils.getShortedNumber(++bookmarkCount));
                post.bookmarkCountTmp += 1;

                iv_post_stat_bookmark.setVisibility(View.VISIBLE);
                tv_post_stat_bookmark.setVisibility(View.VISIBLE);

                Toast.makeText(PostViewActivity.this, R.string.post_bookmark_toast, Toast.LENGTH_SHORT).show();
            } else {
                tv_post_stat_bookmark.setText(StringUtils.getShortedNumber(--bookmarkCount));
                post.bookmarkCountTmp -= 1;
                Toast.makeText(PostViewActivity.this, R.string.post_bookmark_off_toast, Toast.LENGTH_SHORT).show();

                if (bookmarkCount == 0) {
                    iv_post_stat_bookmark.setVisibility(View.GONE);
                    tv_post_stat_bookmark.setVisibility(View.GONE);
                }
            }
        } else {
            if (!isMarked) {
                bookmarkCount++;
                post.bookmarkCountTmp += 1;
                Toast.makeText(PostViewActivity.this, R.string.post_bookmark_toast, Toast.LENGTH_SHORT).show();
            } else {
                bookmarkCount--;
                post.bookmarkCountTmp -= 1;
                Toast.makeText(PostViewActivity.this, R.string.post_bookmark_off_toast, Toast.LENGTH_SHORT).show();
            }

        }

        ga_tracker_event_social(R.string.ga_action_bookmark);
    }

    @OnClick(R.id.btn_action_comment)
    void onActionComment() {
        onNewComments();
    }

    /**
     * Sends the share-count request for the current post. onActionShare runs it one second after
     * opening the share chooser.
     */
    public class ClickHandler implements Runnable {
        public ClickHandler() {
        }

        @Override
        public void run() {
            PostShareEvent event = new PostShareEvent();
            event.post = post;
            Requestor.togglePostShare(post.event_idx, event);
        }
    }

    /**
     * The share count is raised locally and shown immediately. The server request follows after a
     * one-second delay through ClickHandler.
     */
    void onActionShare() {
        procShare();
        ga_tracker_event_social(R.string.ga_action_share);
        fbEventShare();

        Handler handler = new Handler();
        handler.postDelayed(new ClickHandler(), 1000);

        ImageView iv_post_stat_share = ((ImageView) findViewById(R.id.iv_post_stat_share));
        TextView tv_post_stat_share = ((TextView) findViewById(R.id.tv_post_stat_share));

        post.share_count += 1;

        if (iv_post_stat_share != null) {
            if (post.share_count == 0) {
                iv_post_stat_share.setVisibility(View.GONE);
                tv_post_stat_share.setVisibility(View.GONE);
            } else {
                iv_post_stat_share.setVisibility(View.VISIBLE);
                tv_post_stat_share.setVisibility(View.VISIBLE);
                tv_post_stat_share.setText(StringUtils.getShortedNumber(post.share_count));
            }
        }
    }

    /**
     * Authors cannot gift eggs to themselves. On first use, an intro dialog is shown instead of
     * the gift dialog. Otherwise the gift is sent with the post id, so the answer takes the
     * post-gift branch.
     */
    @OnClick(R.id.btn_action_egg)
    void onActionEgg() {
        if (isMyPost() == 1) {
            showDialogMsg(getString(R.string.post_egg_gift_not_yourself));
        } else {
            if (AccountHelper.isFirstAccessEgg) {
                showFirstAccessEgg();
            } else {
                GiftEggDialogFragment giftEggDialogFragment = new GiftEggDialogFragment();
                giftEggDialogFragment.setOnGiftEggListener(new GiftEggDialogFragment.OnGiftEggListener() {
                    @Override
                    public void onGiftEgg(long count) {
                        EggGiftEvent event = new EggGiftEvent();
                        event.tag = PostViewActivity.class.getName();
                        event.user_idx = post.user.user_idx;
                        event.nick_name = post.user.nick_name;
                        event.post_idx = post.event_idx;
                        event.count = count;
                        Requestor.sendEggGift(post.user.user_idx, count, post.event_idx, event);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                giftEggDialogFragment.show(getSupportFragmentManager(), GiftEggDialogFragment.class.getSimpleName());
            }
        }
    }

    /**
     * Handles only gifts tagged by this activity. On success, the local egg balance drops by the
     * count. A post gift (post_idx > 0) also reloads the newest comments, adds to the post's
     * gift_count, broadcasts EggGiftAction and logs analytics. A user gift only logs analytics.
     */
    public void onEvent(EggGiftEvent event) {
        if (event.isMine(PostViewActivity.class.getName())) {
            if (event.isSuccess()) {

                showDialogMsg(getString(R.string.egg_gift_egg_success_message, event.count));
                AccountHelper.my_egg_count -= event.count;
                if (event.post_idx > 0) {
                    refreshCommentAndScroll();
                    updatePostEggCount(event.count);

                    String label = getString(R.string.ga_action_post, event.post_idx) + " / " +
                            getString(R.string.ga_action_user_idx_name, event.user_idx, event.nick_name);

                    GameDuckTracker.getInstance().event(getString(R.string.ga_category_egg), getString(R.string.ga_action_egg_gift_post), label, event.count);

                    FBAnalytics.getInstance().eventEggGiftToPost(event.count);

                } else {
                    String label = getString(R.string.ga_action_user_idx_name, event.user_idx, event.nick_name);
                    GameDuckTracker.getInstance().event(getString(R.string.ga_category_egg), getString(R.string.ga_action_egg_gift_user), label, event.count);

                    FBAnalytics.getInstance().eventEggGiftToUser(event.count);
                }
            } else if (event.response != null) showDialogMsg(event.response.response_message);
            else showDialogMsg(getString(R.string.toast_network_error));
        }
    }

    private void updatePostEggCount(long eggGiftCount) {
        post.gift_count += eggGiftCount;
        EggGiftAction giftAction = new EggGiftAction();
        giftAction.post = post;
        EventBus.getDefault().post(giftAction);
    }

    private void showDialogMsg(final String msg) {
        GameDuckDialog dialog = new GameDuckDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private PopupMenu statusbarAction;

    @OnClick(R.id.btn_action_more)
    void onActionMore() {
        // The more-actions popup is built once and reused.
        if (statusbarAction == null) setupStatusBarAction();
        statusbarAction.show(btn_action_more);
    }

    private void setupStatusBarAction() {
        statusbarAction = new PopupMenu(this);
        statusbarAction.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The popup entries map to bookmark and share, and the popup is dismissed after
                // any click.
                switch (v.getId()) {
                    case R.string.action_post_mark_do:
                        onActionBookmark();
                        break;
                    case R.string.action_post_share_do:
                        onActionShare();
                        break;
                    default:
                        break;
                }

                if (statusbarAction != null) statusbarAction.dismiss();
            }
        });
        statusbarAction.addActionItem(new PopupMenu.PopupMenuItem(R.string.action_post_mark_do, R.drawable.btn_ico_more_favorite));
        statusbarAction.addActionItem(new PopupMenu.PopupMenuItem(R.string.action_post_share_do, R.drawable.btn_ico_more_share));
    }

    @OnClick(R.id.btn_photo)
    void onAddPhoto() {
        imagePickerHelper.show();
    }

    /**
     * Toggles the sticker panel. The fragment is created once with sticker_type_idx 2. If the
     * keyboard is up, it is hidden first and the panel appears 200 ms later. Otherwise the layout
     * listener, still seeing a keyboard, would close the panel at once.
     */
    @OnClick(R.id.btn_sticker)
    void onAddSticker() {
        if (sticker_holder.isShown()) {
            hideSticker(true);
        } else {
            if (stickerFragment == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putInt("sticker_type_idx", 2);
                stickerFragment = Fragment.instantiate(this, StickerSelectFragment.class.getName(), args);
                transaction.add(R.id.sticker_holder, stickerFragment, StickerSelectFragment.class.getName());
                transaction.commit();
            }

            int delay = 0;
            if (et_comment.hasFocus()) {
                et_comment.clearFocus();
                DisplayUtils.hideSoftKeyboard(this, et_comment);

                delay = 200;
            }

            et_comment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sticker_holder.setVisibility(View.VISIBLE);
                    statbar.setVisibility(View.GONE);
                }
            }, delay);
        }
    }

    /**
     * In full screen the stat bar is left alone. Only the panel is hidden.
     */
    private void hideSticker(boolean showStatBar) {
        if (!isFullScreen()) statbar.setVisibility(showStatBar ? View.VISIBLE : View.GONE);
        sticker_holder.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker results so ImagePickerHelper can deliver onImageChosen or onError.
        imagePickerHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the UI thread since it touches views. Unsupported MIME types are dropped without a
     * message, and a conversion failure toasts. Choosing an image clears any sticker.
     */
    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestFile typedFile = ImageUtils.fromChosenImage(chosenImage);
                if (typedFile != null) {
                    if (!ImageExceptionUtils.isSupportImage(PostViewActivity.this, typedFile.mimeType())) return;
                    selectSticker = null;
                    selectImage = typedFile;
                    preview_frame.getLayoutParams().height = previewPhotoHeight;
                    preview_frame.setVisibility(View.VISIBLE);
                    preview_image.setImageBitmap(null);
                    preview_frame.invalidate();
                    // The thumbnail is loaded after the preview's new height is set and the frame
                    // redrawn, so Glide sizes it for the photo preview.
                    preview_image.post(new Runnable() {
                        @Override
                        public void run() {
                            glideRequestManager.load(chosenImage.getFileThumbnail())
                                    .asBitmap()
                                    .into(preview_image);
                        }
                    });

                    checkCommentContent();
                } else {
                    Toast.makeText(PostViewActivity.this, R.string.toast_image_pick_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.btn_preview_close)
    void onPreviewClose() {
        selectImage = null;
        selectSticker = null;
        preview_frame.setVisibility(View.GONE);
        checkCommentContent();
    }

    @Override
    public void onError(final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PostViewActivity.this, R.string.toast_image_pick_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The comment counts as sendable when an image or sticker is chosen or the trimmed text is
     * non-empty. The button state and the return value always agree.
     */
    private boolean checkCommentContent() {
        boolean isEnable = true;
        if (selectImage == null && selectSticker == null && et_comment.getText().toString().trim().length() <= 0) {
            btn_send.setEnabled(false);
            isEnable = false;
        } else {
            btn_send.setEnabled(true);
        }

        return isEnable;
    }

    /**
     * Sends at most one comment at a time, through is_send_enabled. The progress dialog appears
     * only for image uploads and is dismissed in onEvent(CommentCreationEvent).
     */
    @OnClick(R.id.btn_send)
    void onAddComment() {
        if (is_send_enabled && checkCommentContent()) {
            is_send_enabled = false;
            String text = et_comment.getText().toString().trim();
            // For text with old-style mentions, a trailing ")" gets a space, so a mention at the
            // very end matches the inserted "(key) " form. Text that fails checkAtUserString is
            // cleared and not sent.
            if (text.contains("\u00b6\u2549")) {
                if (text.endsWith(")")) text += " ";
                if (!StringUtils.checkAtUserString(text)) {
                    et_comment.setText("");
                    is_send_enabled = true;
                    return;
                }
            }

            CommentCreationEvent event = new CommentCreationEvent(false);
            String s = selectSticker == null ? null : String.valueOf(selectSticker.sticker_idx);
            Requestor.postComment(post.event_idx, text, s, selectImage, event);

            if (et_comment.hasFocus()) {
                et_comment.clearFocus();
                DisplayUtils.hideSoftKeyboard(this, et_comment);
            }

            if (selectImage != null) showProgress(0);
        }
    }

    /**
     * True when the response result carries a non-empty supply_name. The comment handlers then
     * broadcast PostZzalChangeEvent and reload the post.
     */
    private boolean isResCommentTitle(CommentBaseEvent event) {
        boolean ret = false;
        if (event.result != null && event.result.supply_name != null && event.result.supply_name.length() > 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * On success the preview and text are cleared and the newest comments are reloaded with a
     * scroll to the bottom. On both success and failure, sending is re-enabled.
     */
    public void onEvent(CommentCreationEvent event) {
        dismissProgress();
        if (event.response != null && event.response.is_success()) {
            if (isResCommentTitle(event)) {
                EventBus.getDefault().post(new PostZzalChangeEvent());
                refreshManually();
            }

            if (event.has_photo || selectImage != null || selectSticker != null) {
                onPreviewClose();
            }

            et_comment.setText(null);

            refreshCommentAndScroll();
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_comment_send_fail, Toast.LENGTH_SHORT).show();
        }

        is_send_enabled = true;
    }

    /**
     * Only the resumed activity inserts the mention, so other post screens in the back stack
     * ignore the action.
     */
    public void onEvent(CommentAtAction action) {
        if (isOnResumed()) {
            setNickNameToEditText(action.user_nickname, String.valueOf(action.user_idx));
        }
    }

    /**
     * Checks both token forms for the given user key, so the same user is not mentioned twice in
     * one comment.
     */
    private boolean isDuplicateToUser(String comment, String userkey) {
        boolean ret = false;
        String token_start = "\u03a9\u03c6" + userkey + "\u03a8\u03b7";
        String token_start_old = "\u00b6\u2549(" + userkey + ") ";
        if (comment.contains(token_start) || comment.contains(token_start_old)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Replaces the current selection, or the caret position clamped to 0, with the raw token
     * marker + "(" + userkey + ") ". An ImageSpan covers the whole token, so the field shows the
     * nick name drawable while the text keeps the key. For user key 42 the text holds the marker
     * followed by "(42) ".
     */
    private void setNickNameToEditText(String nickName, String userkey) {
        String comment = et_comment.getText().toString();

        if (!isDuplicateToUser(comment, userkey)) {
            int selectionStart = et_comment.getSelectionStart();
            int selectionEnd = et_comment.getSelectionEnd();

            selectionStart = selectionStart < 0 ? 0 : selectionStart;
            selectionEnd = selectionEnd < 0 ? 0 : selectionEnd;

            final TextRenderDrawable nickNameDrawable = TextRenderDrawable.getNickNameImage(this, customTypeface, nickName);
            final SpannableStringBuilder stringBuilder = new SpannableStringBuilder("\u00b6\u2549(" + userkey + ") ");
            stringBuilder.setSpan(new ImageSpan(nickNameDrawable, ImageSpan.ALIGN_BOTTOM), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            et_comment.getEditableText().replace(selectionStart, selectionEnd, stringBuilder);
        }
    }


    /**
     * When report_yn is already true, the toast depends on already_reported. Otherwise a reason
     * dialog opens, and the same event object is re-sent with already_reported cleared, so the
     * next answer returns here and shows the success toast.
     */
    public void onEvent(final CommentReportEvent event) {
        if (event.response != null && event.response.is_success()) {
            JsonElement result = event.response.response_data.getAsJsonArray().get(0);
            Comment.CommentReport report = Comment.gson().fromJson(result, Comment.CommentReport.class);

            if (BaseModel.getStringToBoolean(report.report_yn)) {
                if (event.already_reported) {
                    Toast.makeText(getApplicationContext(), R.string.toast_already_reported, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_report_success, Toast.LENGTH_SHORT).show();
                }
            } else {
                ReportDialogFragment reportDialogFragment = new ReportDialogFragment();
                reportDialogFragment.setOnReportListener(new ReportDialogFragment.OnReportListener() {
                    @Override
                    public void onReport(int targetType, int reportIdx, String reportText) {
                        event.already_reported = false;
                        Requestor.toggleCommentReport(event.comment.comment_idx, reportIdx, reportText, event);
                    }
                });
                reportDialogFragment.show(getSupportFragmentManager(), ReportDialogFragment.class.getSimpleName());
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_report_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Comment deletion asks for confirmation first. The dialog is posted to the main looper so it
     * is built on the UI thread.
     */
    public void onEvent(final CommentAdapter.CommentDeleteAction action) {
        Handler h = new Handler(getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                GameDuckDialog dialog = new GameDuckDialog.Builder(PostViewActivity.this)
                        .setMessage(R.string.alert_comment_delete)
                        .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reqCommentDelete(action.comment);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }
        });
    }

    private void reqCommentDelete(Comment comment) {
        CommentDeleteEvent event = new CommentDeleteEvent();
        event.comment = comment;
        Requestor.deleteComment(comment.comment_idx, event);
    }

    /**
     * Returns true only when the response held best comments. An empty or missing response keeps
     * the previous set untouched.
     */
    private boolean updateResponseBestComment(List<Comment> responseBestComments) {
        boolean hasBestComments = false;
        if (responseBestComments != null && !responseBestComments.isEmpty()) {
            if (bestComments == null) {
                bestComments = new ArrayList<Comment>();
            } else if (!bestComments.isEmpty()) {
                bestComments.clear();
            }
            bestComments.addAll(responseBestComments);
            hasBestComments = true;
        }
        return hasBestComments;
    }

    /**
     * Touches only the first best comment with a matching id: it is removed on delete, otherwise
     * its text is replaced. Returns whether one matched.
     */
    private boolean updateBestComment(Comment c, boolean delete) {
        boolean updated = false;
        int SIZE = bestComments.size();
        for (int i = 0; i < SIZE; i++) {
            if (bestComments.get(i).comment_idx == c.comment_idx) {
                if (delete) bestComments.remove(i);
                else bestComments.get(i).comment_text = c.comment_text;
                updated = true;
                break;
            }
        }
        return updated;
    }

    /**
     * The held comment is removed, and its index decides the redraw. A best-comment match or an
     * index above 0 redraws the list, while index 0 (also the value when no comment matched)
     * reloads the first page. The matching social entry is removed as well.
     */
    public void onEvent(CommentDeleteEvent event) {
        if (event.response != null && event.response.is_success()) {
            if (isResCommentTitle(event)) {
                EventBus.getDefault().post(new PostZzalChangeEvent());
                refreshManually();
            }

            int notifyPosition = 0;
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).comment_idx == event.comment.comment_idx) {
                    comments.remove(i);
                    notifyPosition = i;
                }
            }

            if (updateBestComment(event.comment, true)) {
                adapter.setBestComment(bestComments);
                recycler_view.getAdapter().notifyDataSetChanged();
            } else if (notifyPosition > 0) {
                recycler_view.getAdapter().notifyDataSetChanged();
            } else {
                requestComment(true);
            }

            removeCommentActing(event.comment.comment_idx);

            isLoadContents = false;
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_comment_delete_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as deletion, but the matching comment's text is replaced and only its row is
     * redrawn, offset by the adapter's header count.
     */
    public void onEvent(CommentUpdateEvent event) {
        if (event.response != null && event.response.is_success()) {

            isLoadContents = false;

            if (isResCommentTitle(event)) {
                EventBus.getDefault().post(new PostZzalChangeEvent());
                refreshManually();
            }

            int notifyPosition = 0;
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).comment_idx == event.comment.comment_idx) {
                    comments.get(i).comment_text = event.comment.comment_text;
                    notifyPosition = i;
                }
            }

            if (updateBestComment(event.comment, false)) {
                adapter.setBestComment(bestComments);
                recycler_view.getAdapter().notifyDataSetChanged();
            } else if (notifyPosition > 0) {
                recycler_view.getAdapter().notifyItemChanged(adapter.getHeaderCount() + notifyPosition);
            } else {
                requestComment(true);
            }

            updateCommentActing(event.comment.comment_idx, event.comment.comment_text);
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_comment_update_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A like answer updates the matching comment's count and state. A change of post title is
     * applied to post.supply_name and broadcast. A match among best comments sets the index to -1,
     * which selects a full redraw with the new best list.
     */
    public void onEvent(CommentLikeEvent event) {
        if (event.response != null && event.response.is_success() && event.comment != null) {
            Comment c = event.comment;

            if (isResCommentTitle(event)) {
                PostZzalChangeEvent eventZzal = new PostZzalChangeEvent();
                post.supply_name = event.result.supply_name;
                eventZzal.post = post;
                eventZzal.supply_name = event.result.supply_name;
                EventBus.getDefault().post(eventZzal);
                refreshManually();
            }

            int notifyPosition = 0;
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).comment_idx == event.comment.comment_idx) {
                    comments.get(i).like_count = event.comment.like_count;
                    comments.get(i).like_yn = event.comment.like_yn;
                    notifyPosition = i;
                }
            }

            if (bestComments.size() > 0) {
                for (int i = 0; i < bestComments.size(); i++) {
                    if (bestComments.get(i).comment_idx == c.comment_idx) {
                        bestComments.get(i).like_count = c.like_count;
                        bestComments.get(i).like_yn = c.like_yn;
                        notifyPosition = -1;
                    }
                }
            }

            if (notifyPosition == -1) {
                adapter.setBestComment(bestComments);
                recycler_view.getAdapter().notifyDataSetChanged();
            } else if (notifyPosition > 0) {
                recycler_view.getAdapter().notifyItemChanged(adapter.getHeaderCount() + notifyPosition);
            } else {
                requestComment(true);
            }

        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_comment_update_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the resumed activity takes the sticker. It clears any image, resizes the preview to
     * sticker height and loads the sticker image fit-centred after the layout request.
     */
    public void onEvent(StickerAddAction action) {
        if (isOnResumed()) {
            selectImage = null;
            selectSticker = action.sticker;

            preview_frame.getLayoutParams().height = previewStickerHeight;
            preview_frame.requestLayout();
            preview_frame.setVisibility(View.VISIBLE);
            preview_image.post(new Runnable() {
                @Override
                public void run() {
                    glideRequestManager.load(selectSticker.getImage().image_url)
                            .asBitmap()
                            .fitCenter()
                            .into(preview_image);
                }
            });
            checkCommentContent();
        }
    }

    /**
     * The button appears at most once for the activity's life and only when the adapter holds at
     * least 15 items. An automatic scroll to the newest comment also marks it as shown.
     */
    private void showNewCommentsScroller() {
        if (!isShownCommentScroll && recycler_view.getAdapter().getItemCount() >= 15 && btn_new_comments.getVisibility() != View.VISIBLE) {
            btn_new_comments.setVisibility(View.VISIBLE);
            isShownCommentScroll = true;
        }
    }

    private void hideNewCommentsScroller() {
        if (btn_new_comments.getVisibility() != View.GONE) {
            btn_new_comments.setVisibility(View.GONE);
        }
    }

    public void addPostVideoPopupView() {
    }

    /**
     * The 300 ms delay lets pending adapter notifications settle before scrolling to the end
     * position, computed from header count plus item count.
     */
    @OnClick(R.id.btn_new_comments)
    void onNewComments() {
        recycler_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycler_view.smoothScrollToPosition(adapter.getHeaderCount() + recycler_view.getAdapter().getItemCount() - 1);
            }
        }, 300);
    }

    /**
     * Back first closes the popup video, then hands off to the base back listener in full screen
     * or video mode. Either way it returns without calling the base key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layout_video_popup.isShown()){
                closeVideoPopup();
                return handled;
            } else if (mBackPressListener != null && (mIsFullScreenMode || mIsYoutubeMode)) {
                mBackPressListener.onBackPress();
                return handled;
            }
        }

        handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    /**
     * Back closes an open sticker panel and then also runs the popup, full screen or normal back
     * handling below.
     */
    @Override
    public void onBackPressed() {
        if (sticker_holder.isShown()) {
            hideSticker(true);
        }

        if(layout_video_popup.isShown()){
            closeVideoPopup();
        } else if (mBackPressListener != null && (mIsFullScreenMode || mIsYoutubeMode)) {
            mBackPressListener.onBackPress();
        } else
            super.onBackPressed();
    }

    /**
     * Each bound post card gets a touch listener that opens video taps in the base class's video
     * mode and video-id taps in its youtube mode. The card is kept as the current postCard.
     */
    @Override
    public synchronized void bindContent(Post post, final BasePostCard postCard, int position) {

        if (postCard != null && isVideoPlay())
            setVideoPostCard(postCard);

        postCard.setOnContentTouchListener(new PostcardPagerAnchorAdapter.OnContentTouchListener() {
            @Override
            public void onClick() {}

            @Override
            public void onClick(String url) {}

            @Override
            public void onClick(String url, View hangerParent, PostContent postContent) {
                setVideoMode(true, postCard, null, postContent, url, false, hangerParent);
            }

            @Override
            public void onClickYoutube(View hangerParent, View child, String v_id) {
            }

            @Override
            public void onClickYoutube(View hangerParent, View child, String v_id, View codProgress) {
                setYoutubeMode(true, postCard, v_id, false, codProgress);
            }

            @Override
            public boolean onTouchUp(int flag) {
                return true;
            }
        });

        this.postCard = postCard;
    }

    /**
     * Removes social entries for the deleted comment and marks the list for broadcast on finish.
     */
    private void removeCommentActing(long comment_idx) {
        if (post_social_actings != null) {
            for (int i = 0; i < post_social_actings.size(); i++) {
                if ("POST_COMMENT".equalsIgnoreCase(post_social_actings.get(i).social_acting_type) &&
                        post_social_actings.get(i).comment_idx == comment_idx) {
                    post_social_actings.remove(i);
                    isSocialLiveUpdate = true;
                }
            }
        }
    }

    /**
     * Copies edited comment text into the matching social entries and marks the list for
     * broadcast.
     */
    private void updateCommentActing(long comment_idx, String newComment) {
        if (post_social_actings != null) {
            for (int i = 0; i < post_social_actings.size(); i++) {
                if ("POST_COMMENT".equalsIgnoreCase(post_social_actings.get(i).social_acting_type) &&
                        post_social_actings.get(i).comment_idx == comment_idx) {
                    post_social_actings.get(i).comment_text = newComment;
                    isSocialLiveUpdate = true;
                }
            }
        }
    }

    /**
     * Runs only after a local change. The newest held comment is added to the front of the social
     * list, unless its text is empty or contains a mention marker. With one or two comment entries
     * next to other entries, an own like at the front is dropped first when there are two. For
     * example, own like, c1, c2 becomes newest, c1, c2. With zero, or three or more, comment
     * entries it is simply prepended.
     */
    private void updateSocialActing() {
        if (isSocialLiveUpdate && post_social_actings != null) {
            if (comments != null && !comments.isEmpty()) {
                Comment comment = comments.get(comments.size() - 1);
                int count = 0;
                for (int i = 0; i < post_social_actings.size(); i++) {
                    if ("POST_COMMENT".equalsIgnoreCase(post_social_actings.get(i).social_acting_type)) count++;
                }

                // 등록 할때 Contents 안담은 경우..
                boolean isSkip = false;
                if(!TextUtils.isEmpty(comment.comment_text)){
                    if(comment.comment_text.contains("\u00b6\u2549") || comment.comment_text.contains("\u03a9\u03c6"))
                        isSkip = true;
                } else {
                    isSkip = true;
                }

                if (!isSkip) {
                    if (count != 0 && count < 3) { //3개 미만일 경우
                        if (post_social_actings.size() != count) {
                            if (count > 1 && "POST_LIKE".equalsIgnoreCase(post_social_actings.get(0).social_acting_type)
                                    && post_social_actings.get(0).user_idx == AccountHelper.getMyIdx()) {
                                post_social_actings.remove(0);
                            }
                            post_social_actings.add(0, new PostSocialActing(comment));
                        }
                    } else {
                        post_social_actings.add(0, new PostSocialActing(comment));
                    }
                }
            }

            // The event carries the post. After a fetch, post.post_social_actings is the same list
            // changed above.
            PostSocialActingEvent event = new PostSocialActingEvent();
            event.post = post;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * The confirmation dialog and request come from DialogUtils. The tag lets
     * onEvent(UserBlockEvent) show the toast only for blocks started here.
     */
    private void procUserBlock() {
        UserBlockEvent event = new UserBlockEvent();
        event.tag = PostViewActivity.class.getName();
        event.user_idx = post.user.user_idx;
        DialogUtils.getUserBlockDialog(PostViewActivity.this, event).show();
    }

    public void onEvent(UserBlockEvent event) {
        if (event.isSuccess()) {
            if (event.isMine(PostViewActivity.class.getName())) {
                Toast.makeText(getApplicationContext(), R.string.toast_user_blocked, Toast.LENGTH_SHORT).show();

                //GA Action & User Block
                GameDuckTracker.getInstance().event(getString(R.string.ga_category_user_block), getResources().getString(R.string.ga_action_block), getResources().getString(R.string.ga_action_user_block, String.valueOf(event.user_idx)));
            }

            // Blocking the post's author closes the screen. Blocking anyone else reloads the post
            // and comments.
            if (event.user_idx == post.user.user_idx) //주인이 차단되었을 경우 글도 닫음
                finish();
            else
                refreshManually();
        }
    }

    /**
     * Returns 1 for the user's own post, 0 for another user's, -1 with no post and -2 with no
     * author. The value is also sent as the tracker event value.
     */
    private long isMyPost() {
        long value = 0;

        if (post == null) {
            value = -1;
        } else if (post.user == null) {
            value = -2;
        } else {
            if (AccountHelper.getMyIdx() == post.user.user_idx) value = 1;
        }

        return value;
    }

    /**
     * Logs a social action under the post-detail screen name, with isMyPost as the value.
     */
    public void ga_tracker_event_social(int action) {
        long value = isMyPost();
        String eventString = getString(action);

        GameDuckTracker.getInstance().event(getString(R.string.ga_category_social), eventString, getString(R.string.ga_screen_post_detail), value);
    }

    public void fbEventShare() {
        Bundle parameters = new Bundle();
        parameters.putString("content_type", "포스트");
        parameters.putString("item_id", "item id = " + post.event_idx);
        FBAnalytics.getInstance().logEvent("share", parameters);
    }

    /**
     * Called by the base class when a gift to a user is requested. The dialog is deferred to
     * onResume through giftEggUser.
     */
    @Override
    public void procGiftEgg(User user) {
        giftEggUser = user;
    }

    /**
     * Shown in place of the gift dialog while AccountHelper.isFirstAccessEgg is set. Confirming
     * only dismisses it.
     */
    public void showFirstAccessEgg() {
        EggFirstAccessDialog eggFirstAccessDialog = new EggFirstAccessDialog.Builder(this)
                .setPositiveButton(getString(R.string.action_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        eggFirstAccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        eggFirstAccessDialog.show();
    }
}
