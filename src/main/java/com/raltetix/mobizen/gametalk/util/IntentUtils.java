/*
 * Builds Android intents that move the user between the app's screens: posts, channels, profiles,
 * messages, teams, events, notices, egg item screens, activity-styled dialogs, other apps and
 * system settings. Methods named intent* return a configured Intent without starting it, while to*
 * methods and a few others start the activity at once. Most launchers add FLAG_ACTIVITY_NEW_TASK
 * only when the given Context is not an Activity, because an activity started from a service or
 * application context needs a new task. Many pass model objects as JSON strings keyed by the
 * model's class name, and set a data URI from Uris that identifies the target. State read from
 * outside the call comes from AccountHelper for the signed-in user, BaseActivity.currentActivity
 * for shared-element transitions, and PreferenceStorageLong, where the last opened event and
 * notice ids are stored.
 */
package com.raltetix.mobizen.gametalk.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.define.Uris;
import com.raltetix.mobizen.gametalk.controller.broadcast.BroadcastViewActivity;
import com.raltetix.mobizen.gametalk.controller.channel.ChannelDetailActivity;
import com.raltetix.mobizen.gametalk.controller.channel.GameUnitDetailFragment;
import com.raltetix.mobizen.gametalk.controller.comment.CommentListActivity;
import com.raltetix.mobizen.gametalk.controller.dialog.ChallengeNotiDialog;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.dialog.RecordUploadDialog;
import com.raltetix.mobizen.gametalk.controller.dialog.ReviewRequestDialog;
import com.raltetix.mobizen.gametalk.controller.dialog.UserBlockDialog;
import com.raltetix.mobizen.gametalk.controller.dialog.UserBlockMessageDialog;
import com.raltetix.mobizen.gametalk.controller.egg.EggObtainDialog;
import com.raltetix.mobizen.gametalk.controller.egg.ItemMarketFragment;
import com.raltetix.mobizen.gametalk.controller.egg.UserEggItemDetailActivity;
import com.raltetix.mobizen.gametalk.controller.egg.UserEggItemTradeHistoryActivity;
import com.raltetix.mobizen.gametalk.controller.egg.UserEggMainQuickActivity;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.more.notice.EventActivity;
import com.raltetix.mobizen.gametalk.controller.more.notice.NoticeActivity;
import com.raltetix.mobizen.gametalk.controller.more.notice.NoticeDetailActivity;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.controller.post.PostViewActivity;
import com.raltetix.mobizen.gametalk.controller.search.SearchActivity;
import com.raltetix.mobizen.gametalk.controller.user.MyProfileActivity;
import com.raltetix.mobizen.gametalk.controller.user.ProfileActivity;
import com.raltetix.mobizen.gametalk.controller.user.UserYoutubeChannelManageFragment;
import com.raltetix.mobizen.gametalk.controller.videoviewer.VideoViewerSSpeedActivity;
import com.raltetix.mobizen.gametalk.message.MessageDetailActivity;
import com.raltetix.mobizen.gametalk.message.MessageRoom;
import com.raltetix.mobizen.gametalk.message.db.ChatRoomRealm;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Notice;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.model.UserHasEggItem;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorageLong;
import com.raltetix.mobizen.gametalk.team.TeamListEvent;
import com.raltetix.mobizen.gametalk.team.TeamListFragment;
import com.raltetix.mobizen.gametalk.team.detail.TeamDetailActivity;
import com.raltetix.mobizen.gametalk.team.message.TeamMessageActivity;
import com.raltetix.mobizen.gametalk.view.image.FullscreenImageViewer;
import com.raltetix.utils.Version;

import java.util.List;

public class IntentUtils {

    /**
     * Key under which toChannelDetailWithType passes the int channel type to
     * ChannelDetailActivity.
     */
    public static final String INTENT_EXTRA_CHANNEL_TYPE = "channel_type";
    public static final int INTENT_EXTRA_DEFAULT_VALUE = 0;

    /**
     * Key that toEventActivityFromDeepLink sets. The other event launchers leave it out and set
     * "fragment.args" instead, so its presence marks the deep-link launch.
     */
    public static final String EXTRA_TAG = "deeplink";
    /**
     * Stored as a long extra, so a reader has to use getLongExtra to get it back; getIntExtra
     * would return its default.
     */
    public static final long INTENT_EXTRA_DEEPLINK_VALUE = 10000l;

    /**
     * Sends plain text through ACTION_SEND. The text is the share_text resource formatted with the
     * signed-in user's nickname and the given uri. AccountHelper.getMe() must return a user
     * because its nick_name is read directly. NEW_TASK is set unconditionally, so any Context
     * works.
     */
    public static void toShare(Context context, String uri) {
        String text = context.getString(R.string.share_text, AccountHelper.getMe().nick_name, uri);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
    }

    /**
     * Default post view: editable and actionable, no scroll to comments, no egg gift. Like every
     * overload that reaches the six-argument form, it reports a view through Requestor.
     */
    public static void toPostView(Context context, Post post) {
        toPostView(context, post, true, true, false);
    }

    public static void toPostView(Context context, Post post, boolean editable, boolean actionable) {
        toPostView(context, post, editable, actionable, false);
    }

    /**
     * Forwards with egg_gift false.
     */
    public static void toPostView(Context context, Post post, boolean editable, boolean actionable, boolean scroll_to_comment) {
        toPostView(context, post, editable, actionable, scroll_to_comment, false);
    }

    /**
     * Opens a post. Broadcast posts go to BroadcastViewActivity and all others to
     * PostViewActivity. The intent carries the whole post as JSON, four boolean display flags and
     * a data URI built from event_idx. After starting the activity it calls Requestor.viewPost, so
     * each call here counts one view. toPostIntroView and toPostViewByTargetID do not make that
     * call.
     */
    public static void toPostView(Context context, Post post, boolean editable, boolean actionable, boolean scroll_to_comment, boolean egg_gift) {
        Intent intent = null;
        if (post.isBroadcast()) {
            intent = new Intent(context, BroadcastViewActivity.class);
        } else {
            intent = new Intent(context, PostViewActivity.class);
        }

        // setFlags replaces any existing flags, which is why SINGLE_TOP is added afterwards with
        // addFlags rather than set before.
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // SINGLE_TOP lets an instance of the same activity already at the top of the task receive
        // this intent instead of having a copy stacked on it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.post(post.event_idx));
        // The receiver finds the post under Post.class.getName() and has to decode it with a Gson
        // setup compatible with Post.gson().
        String postString = Post.gson().toJson(post);
        intent.putExtra(Post.class.getName(), postString);
        intent.putExtra("editable", editable);
        intent.putExtra("actionable", actionable);
        intent.putExtra("scroll_to_comment", scroll_to_comment);
        intent.putExtra("egg_gift", egg_gift);

        // When isFeedPost is false, the timeline marker extra is left out rather than set to
        // false. Readers therefore need a false default.
        if(post.isFeedPost) {
            intent.putExtra("extra_key_post_from_timeline", true);
        }

        context.startActivity(intent);
        Requestor.viewPost(post.event_idx);
    }

    /**
     * Returns, without starting it, the same intent that toPostIntroView(Context, long, ...)
     * starts. It carries no post JSON, only the event id in the data URI, plus channel_intro set
     * to true.
     */
    public static Intent intentPostIntroView(Context context, long event_idx, boolean editable, boolean actionable, boolean scroll_to_comment) {
        Intent intent = new Intent(context, PostViewActivity.class);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.post(event_idx));
        intent.putExtra("editable", editable);
        intent.putExtra("actionable", actionable);
        intent.putExtra("scroll_to_comment", scroll_to_comment);
        intent.putExtra("channel_intro", true);
        return intent;
    }

    /**
     * Builds the same extras as intentPostIntroView and starts the result. A change to the extras
     * in one should be mirrored in the other so both entry points behave alike.
     */
    public static void toPostIntroView(Context context, long event_idx, boolean editable, boolean actionable, boolean scroll_to_comment) {
        Intent intent = new Intent(context, PostViewActivity.class);

        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.post(event_idx));
        intent.putExtra("editable", editable);
        intent.putExtra("actionable", actionable);
        intent.putExtra("scroll_to_comment", scroll_to_comment);
        intent.putExtra("channel_intro", true);

        context.startActivity(intent);
    }

    /**
     * Intro view for a full Post object. It picks the broadcast or normal viewer the same way
     * toPostView does and sends the post JSON with channel_intro true. It sets no egg_gift or
     * timeline extras and does not report a view.
     */
    public static void toPostIntroView(Context context, Post post, boolean editable, boolean actionable, boolean scroll_to_comment) {
        Intent intent = null;
        if(post.isBroadcast()) {
            intent = new Intent(context, BroadcastViewActivity.class);
        } else {
            intent = new Intent(context, PostViewActivity.class);
        }

        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.post(post.event_idx));
        String postString = Post.gson().toJson(post);
        intent.putExtra(Post.class.getName(), postString);
        intent.putExtra("editable", editable);
        intent.putExtra("actionable", actionable);
        intent.putExtra("scroll_to_comment", scroll_to_comment);
        intent.putExtra("channel_intro", true);

        context.startActivity(intent);
    }

    /**
     * Same destination and defaults as the two-argument toPostView, including the view report.
     */
    public static void toPostViewEx(Context context, Post post) {
        toPostView(context, post, true, true, false);
    }

    public static void toPostViewEx(Context context, Post post, boolean editable, boolean actionable) {
        toPostView(context, post, editable, actionable, false);
    }

    /**
     * Sets NEW_TASK unconditionally, unlike toTeamDetail, so the returned intent can be started
     * from any Context. The team id goes as the long extra team_idx, with no data URI.
     */
    public static Intent intentTeamDetail(Context context, long targetID) {
        Intent intent = new Intent(context, TeamDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("team_idx", targetID);
        return intent;
    }

    /**
     * Returns a post view intent that has only the id in the data URI. Unlike the toPostView
     * family, it adds no SINGLE_TOP flag and no post JSON.
     */
    public static Intent intentPostViewByTargetID(Context context, long targetID, boolean editable, boolean actionable, boolean scroll_to_comment) {
        Intent intent = new Intent(context, PostViewActivity.class);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(Uris.post(targetID));
        intent.putExtra("editable", editable);
        intent.putExtra("actionable", actionable);
        intent.putExtra("scroll_to_comment", scroll_to_comment);
        return intent;
    }

    /**
     * Starts the same intent that intentPostViewByTargetID builds; keep their extras in step.
     */
    public static void toPostViewByTargetID(Context context, long targetID, boolean editable, boolean actionable, boolean scroll_to_comment) {
        Intent intent = new Intent(context, PostViewActivity.class);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(Uris.post(targetID));
        intent.putExtra("editable", editable);
        intent.putExtra("actionable", actionable);
        intent.putExtra("scroll_to_comment", scroll_to_comment);
        context.startActivity(intent);
    }


    /**
     * Opens the comment list for a post. The event id travels only in the Uris.comment data URI,
     * with no extras.
     */
    public static void toCommentList(Context context, long event_idx) {
        Intent intent = new Intent(context, CommentListActivity.class);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(Uris.comment(event_idx));
        context.startActivity(intent);
    }

    /**
     * Forwards an empty tag, which the isEmpty check treats as absent, so no search_tag extra is
     * sent.
     */
    public static void toChannelDetail(Context context, Channel channel) {
        toChannelDetail(context, channel, "");
    }

    /**
     * Channel screen with an explicit int type under INTENT_EXTRA_CHANNEL_TYPE. Unlike
     * toChannelDetail, it does not finish a ChannelDetailActivity that is hosting the call.
     */
    public static void toChannelDetailWithType(Context context,Channel channel, int type, String tag) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);

        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.channel(channel.channel_idx));
        String channelString = Channel.gson().toJson(channel);
        intent.putExtra(Channel.class.getName(), channelString);
        intent.putExtra(INTENT_EXTRA_CHANNEL_TYPE, type);
        // TextUtils.isEmpty is true for both null and "", so search_tag is sent only for a
        // non-empty tag.
        if(!TextUtils.isEmpty(tag))
            intent.putExtra("search_tag", tag);
        context.startActivity(intent);
    }
    /**
     * Forwards an empty tag, so only the page index may be sent.
     */
    public static void toChannelByTargetID(Context context, long targetID, long pageIdx) {
        toChannelByTargetID(context, targetID, "", pageIdx);
    }
    /**
     * Passes -1 as the page, which fails the pageIdx > 0 test below, so no page extra is sent.
     */
    public static void toChannelByTargetID(Context context, long targetID, String tag) {
        toChannelByTargetID(context, targetID, tag, -1);
    }

    /**
     * Opens a channel by id alone. No channel JSON is sent, only the data URI and the optional tag
     * and page extras.
     */
    public static void toChannelByTargetID(Context context, long targetID, String tag, long pageIdx) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);

        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.channel(targetID));

        if(!TextUtils.isEmpty(tag))
            intent.putExtra("search_tag", tag);

        // Zero and negative page values are dropped. For example, pageIdx 0 sends no
        // channel_pageidx, while 3 sends the long 3.
        if(pageIdx > 0)
            intent.putExtra("channel_pageidx", pageIdx);

        context.startActivity(intent);
    }

    /**
     * Returned, unstarted form of the tag overload of toChannelByTargetID. It has no page
     * parameter.
     */
    public static Intent intentChannelByTargetID(Context context, long targetID, String tag) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.channel(targetID));

        if (!TextUtils.isEmpty(tag)) {
            intent.putExtra("search_tag", tag);
        }

        return intent;
    }


    /**
     * Opens a channel with its JSON and an optional search tag. When called from a
     * ChannelDetailActivity that shows a different channel, that activity is finished before the
     * new one starts, so it does not stay in the back stack. When it shows the same channel, it is
     * kept.
     */
    public static void toChannelDetail(Context context, Channel channel, String tag) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);

        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // An Activity context skipped the branch above, so here NEW_TASK is set on an otherwise
        // empty flag set. SINGLE_TOP is then added below.
        if(context instanceof ChannelDetailActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the hosting activity has no channel yet, it is not finished and the new screen
            // opens on top of it.
            if(((ChannelDetailActivity)context).getChannel() != null) {
                if(((ChannelDetailActivity)context).getChannel().channel_idx != channel.channel_idx) {
                    ((ChannelDetailActivity)context).finish();
                }
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.channel(channel.channel_idx));
        String channelString = Channel.gson().toJson(channel);
        intent.putExtra(Channel.class.getName(), channelString);
        if(!TextUtils.isEmpty(tag))
            intent.putExtra("search_tag", tag);
        context.startActivity(intent);
    }

    /**
     * Picks MyProfileActivity when the user is the signed-in account and ProfileActivity
     * otherwise. It sends the user as JSON plus a Uris.user data URI.
     */
    public static void toUserProfile(Context context, User user) {
        Class c = AccountHelper.is_me(user.user_idx) ? MyProfileActivity.class : ProfileActivity.class;

        Intent intent = new Intent(context, c);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.user(user.user_idx));
        String userString = User.gson().toJson(user);
        intent.putExtra(User.class.getName(), userString);
        context.startActivity(intent);
    }

    /**
     * Id-only profile launch using the same is_me choice. No user JSON is sent, only the data URI.
     */
    public static void toUserProfile(Context context, long user_idx) {
        Class c = AccountHelper.is_me(user_idx) ? MyProfileActivity.class : ProfileActivity.class;

        Intent intent = new Intent(context, c);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.user(user_idx));
        context.startActivity(intent);
    }

    /**
     * Returned profile intent that always targets ProfileActivity, without the is_me check that
     * toUserProfile makes. NEW_TASK is set unconditionally.
     */
    public static Intent intentUserProfile(Context context, long user_idx) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uris.user(user_idx));
        return intent;
    }

    /**
     * Forwards with secure false and no user.
     */
    public static void fullscreenImages(Context context, int index, List<Image> images){
        fullscreenImages(context, index, false, images, null);
    }
    /**
     * Forwards with secure false.
     */
    public static void fullscreenImages(Context context, int index, List<Image> images, User user){
        fullscreenImages(context, index, false, images, user);
    }
    /**
     * The whole image list goes as one JSON string under Image.class.getName(), along with the
     * start index and the secure flag. The index is not range-checked here. User JSON is added
     * only when user is non-null.
     */
    public static void fullscreenImages(Context context, int index, boolean secure, List<Image> images, User user) {
        Intent intent = new Intent(context, FullscreenImageViewer.class);
        String jsonString = Image.gson().toJson(images);
        intent.putExtra(Image.class.getName(), jsonString);
        intent.putExtra("index", index);
        intent.putExtra("secure", secure);

        if(user != null) {
            String jsonUserString = User.gson().toJson(user);
            intent.putExtra(User.class.getName(), jsonUserString);
        }

        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Material Design
     */
    public static void fullscreenImagesMaterial(Context context, int index, boolean secure, List<Image> images, View transView) {
        // From Lollipop on, it animates a shared element from transView into the viewer and starts
        // the viewer through BaseActivity.currentActivity with request code 0. That field must be
        // non-null at this point because it is dereferenced directly. Older versions fall back to
        // a plain launch.
        if(Version.hasLollipop()){
            Intent intent = new Intent();
            // The target class is bound to currentActivity rather than the passed context; both
            // refer to this app's package, so the component is the same.
            intent.setClass(BaseActivity.currentActivity, FullscreenImageViewer.class);
            String jsonString = Image.gson().toJson(images);
            intent.putExtra(Image.class.getName(), jsonString);
            intent.putExtra("index", index);
            intent.putExtra("secure", secure);

            // The NEW_TASK check still tests the passed context, even though the launch goes
            // through currentActivity.
            if(!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // The same view is paired with two transition names, one for the image and one for its
            // background. The viewer must use matching names for the animation to connect.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(BaseActivity.currentActivity,
                    Pair.create(transView, BaseActivity.currentActivity.getString(R.string.transition_shot)),
                    Pair.create(transView, BaseActivity.currentActivity.getString(R.string.transition_shot_background)));

            BaseActivity.currentActivity.startActivityForResult(intent,0, options.toBundle());

        } else {
            // The fallback passes null for the user, so no user JSON reaches the viewer on this
            // path.
            IntentUtils.fullscreenImages(context, index, secure, images, null);
        }
    }


    /**
     * Parses target_id as a long. A null or non-numeric value such as "abc" throws, and the id
     * stays 0. The id, including 0, is written to last_event_id when the intent is built, not when
     * it is launched.
     */
    public static Intent intentEventActivity(Context context, String target_id) {
        long tmp_target_id = 0;
        try {
            tmp_target_id = Long.parseLong(target_id);
        } catch (Exception e) {
        }
        PreferenceStorageLong.getInstance().put("last_id", "last_event_id", tmp_target_id);
        Intent intent = new Intent(context, EventActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Here "fragment.args" is a boolean true, whereas the DefaultFragmentActivity launchers
        // below put a Bundle under the same key.
        intent.putExtra("fragment.args", true);
        intent.putExtra("target_id", tmp_target_id);
        return intent;
    }

    /**
     * Same parsing, stored id and extras as intentEventActivity, but starts the activity directly.
     */
    public static void toEventActivity(Context context, String target_id){
        long tmp_target_id = 0;
        try {
            tmp_target_id = Long.parseLong(target_id);
        } catch (Exception e) {
        }
        PreferenceStorageLong.getInstance().put("last_id", "last_event_id", tmp_target_id);

        Intent intent = new Intent(context, EventActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment.args", true);
        intent.putExtra("target_id", tmp_target_id);
        context.startActivity(intent);
    }

    /**
     * Deep-link form: it stores last_event_id the same way but omits "fragment.args" and sends
     * EXTRA_TAG with INTENT_EXTRA_DEEPLINK_VALUE as a long.
     */
    public static void toEventActivityFromDeepLink(Context context, String target_id){
        long tmp_target_id = 0;
        try {
            tmp_target_id = Long.parseLong(target_id);
        } catch (Exception e) {
        }
        PreferenceStorageLong.getInstance().put("last_id", "last_event_id", tmp_target_id);

        Intent intent = new Intent(context, EventActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("target_id", tmp_target_id);
        intent.putExtra(EXTRA_TAG, INTENT_EXTRA_DEEPLINK_VALUE);
        context.startActivity(intent);
    }

    /**
     * Besides returning the intent, this sends it at once through a PendingIntent, so the dialog
     * activity opens during this call. A caller that also starts the returned intent launches it a
     * second time. An unparsable target_id is sent as 0.
     */
    public static Intent intentChanllengeActivity(Context context, String target_id){
        long tmp_target_id = 0;
        try {
            tmp_target_id = Long.parseLong(target_id);
        } catch (Exception e) {
        }
        Intent intent = new Intent(context, ChallengeNotiDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("target_id", tmp_target_id);
        // The PendingIntent is created from the application context with request code 0. If send()
        // reports it cancelled, the exception is only printed and the intent is still returned.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

        return intent;
    }

    /**
     * Opens the user block dialog immediately through a PendingIntent, with no extras, and also
     * returns the intent.
     */
    public static Intent intentUserBlockActivity(Context context){

        Intent intent = new Intent(context, UserBlockDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

        return intent;
    }

    /**
     * Same immediate PendingIntent launch for the message-block dialog, with no extras.
     */
    public static Intent intentUserBlockMessageActivity(Context context){

        Intent intent = new Intent(context, UserBlockMessageDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Parses target_id like the event launchers, defaulting to 0, but stores nothing in
     * preferences. It opens the review request dialog immediately through a PendingIntent.
     */
    public static Intent intentReviewRequestActivity(Context context, String target_id){

        long tmp_target_id = 0;
        try {
            tmp_target_id = Long.parseLong(target_id);
        } catch (Exception e) {
        }

        Intent intent = new Intent(context, ReviewRequestDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("target_id", tmp_target_id);
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

        return intent;
    }

    /**
     * Stores the parsed id, 0 on a parse failure, as last_notice_id at build time. Unlike the
     * event intent, it sets no "fragment.args".
     */
    public static Intent intentNoticeActivity(Context context, String target_id){
        long tmp_target_id = 0;
        try {
            tmp_target_id = Long.parseLong(target_id);
        } catch (Exception e) {
        }

        PreferenceStorageLong.getInstance().put("last_id", "last_notice_id", tmp_target_id);

        Intent intent = new Intent(context, NoticeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("target_id", tmp_target_id);
        return intent;
    }


    /**
     * Started form of intentNoticeActivity, with the same parsing and stored id.
     */
    public static void toNoticeActivity(Context context, String target_id){
        long tmp_target_id = 0;
        try {
            tmp_target_id = Long.parseLong(target_id);
        } catch (Exception e) {
        }
        PreferenceStorageLong.getInstance().put("last_id", "last_notice_id", tmp_target_id);

        Intent intent = new Intent(context, NoticeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("target_id", tmp_target_id);
        context.startActivity(intent);
    }

    /**
     * Notification tab with the first sub-tab, index 0.
     */
    public static Intent intentMainNotificationTab(Context context) {
        return intentMainNotificationTab(context, 0);
    }

    /**
     * NEW_TASK with CLEAR_TOP: if MainActivity is already in the task, the activities above it are
     * removed. position_sub picks the sub-tab inside the notification tab.
     */
    public static Intent intentMainNotificationTab(Context context, int subIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position", 2); // Index of notification
        intent.putExtra("position_sub", subIndex);
        return intent;
    }

    /**
     * MainActivity intent with no tab position, clearing the activities above it.
     */
    public static Intent intentMainTab(Context context, String targetId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Feed tab, sent as position 0.
     */
    public static Intent intentMainFeedTab(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position", 0);
        return intent;
    }


    /**
     * Scans every installed package the PackageManager returns and compares names without regard
     * to case, returning on the first match. A null or empty name returns false without querying.
     */
    public static boolean isExistPackage(Context context, String packagename)
    {
        boolean isExist = false;
        if(packagename != null && packagename.length() > 0) {
            List<PackageInfo> PackList = context.getPackageManager().getInstalledPackages(0);
            for(int i=0; i < PackList.size(); i++)
            {
                PackageInfo PackInfo = PackList.get(i);
                if(packagename.equalsIgnoreCase(PackInfo.packageName))
                {
                    return true;
                }
            }
        }
        return isExist;
    }

    /**
     * Same scan as isExistPackage, but the loop does not stop at a match, so if several names
     * match without regard to case, the last one in the list is returned. It returns null when
     * none match or the name is null or empty.
     */
    public static PackageInfo packageInfo(Context context, String packagename)
    {
        PackageInfo appInfo = null;
        if(packagename != null && packagename.length() > 0) {
            List<PackageInfo> PackList = context.getPackageManager().getInstalledPackages(0);
            for(int i=0; i < PackList.size(); i++)
            {
                PackageInfo PackInfo = PackList.get(i);
                if(packagename.equalsIgnoreCase(PackInfo.packageName))
                {
                    appInfo = PackInfo;
                }
            }
        }
        return appInfo;
    }

    /**
     * Shows a one-button dialog with the signup-required message. The confirm button only
     * dismisses it.
     */
    public static void signupRequired(Context context) {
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
     * Opens the video viewer with the URL and an int seek position, both passed through unchanged.
     */
    public static void fullScreenVideoEx(Context context, String videoUrl, int seekTo) {
        Intent intent = new Intent(context, VideoViewerSSpeedActivity.class);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("video_seekTo", seekTo);

        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Long toast placed by the given Gravity value with zero x and y offsets.
     */
    public static void showToast(Context context, String msg, int gravity) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * One-button confirm dialog that shows the raw message string; the button only dismisses it.
     */
    public static void showRsConfirm(Context context, String msg) {
        GameDuckDialog.Builder builder = new GameDuckDialog.Builder(context);
        builder.setMessage(msg);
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
     * CLEAR_TOP and NEW_TASK are set regardless of the context type, so any Context can start the
     * editor and activities above an existing editor are cleared.
     */
    public static void toPostEditingActivity(Context context) {
        Intent intent = new Intent(context, PostEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The record path goes under record_file_path, with underscores. The upload dialog below uses
     * a hyphenated key for its path.
     */
    public static void toPostEditingActivity(Context context, String filepath) {
        Intent intent = new Intent(context, PostEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("record_file_path", filepath);
        context.startActivity(intent);
    }

    /**
     * Returned editor intent with the post as JSON and reload set to true.
     */
    public static Intent intentReloadPostEditingActivity(Context context, Post post) {
        Intent intent = new Intent(context, PostEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Post.class.getName(), Post.gson().toJson(post));
        intent.putExtra("reload", true);
        return intent;
    }

    /**
     * Sets no NEW_TASK flag, so it needs an Activity context; Android throws when a non-Activity
     * context starts an activity without it.
     */
    public static void toSearchActivity(Context context, @SearchActivity.SearchTab int search_tab, String query) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("select_tab", search_tab);
        intent.putExtra("search_query", query);
        context.startActivity(intent);
    }

    /**
     * Opens any URI with ACTION_VIEW. Uri.parse does not validate the string, and if no app
     * handles the URI, startActivity throws ActivityNotFoundException, which is not caught here.
     */
    public static void toIntentDefault(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * Same body as toIntentDefault: ACTION_VIEW on the parsed uri in a new task.
     */
    public static void toMarketUpdate(Context context, String uri){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    public static void toMarketInstall(Context context, String packagename)
    {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(packagename);
        if(i != null)
        {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("market://details?id="+packagename);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    /**
     * Starts a fixed splash activity class inside the given package through an explicit
     * ComponentName and passes the JSON string as a share extra. If that package or class is
     * missing, startActivity throws.
     */
    public static void mobizenStar(Context context, String packagename, String jsonString){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName componentName = new ComponentName(packagename,  "com.raltetix.mvagent.ui.activity.splash.SplashActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
        intent.putExtra("key_extra_gameduck_post_share", jsonString);
        context.startActivity(intent);
    }

    /**
     * Starts a fixed package and splash activity explicitly, passing the record path under
     * record_file_path.
     */
    public static void toGameDuckForPostEdit(Context context, String recordFilePath){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName componentName = new ComponentName("com.raltetix.gameduck", "com.raltetix.mobizen.gametalk.controller.start.SplashActivity");
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("record_file_path", recordFilePath);
        context.startActivity(intent);
    }


    /**
     * Passes -1 as the channel, which the positive check below drops.
     */
    public static void toRecordUploadDialog(Context context, String recordFilePath, boolean isScreenOrientationChanged) {
        toRecordUploadDialog(context, recordFilePath, -1, isScreenOrientationChanged);
    }

    /**
     * Opens the upload dialog immediately through a PendingIntent. channel_idx is sent only when
     * positive. The path goes under "record-file-path" and the orientation flag under "record".
     */
    public static void toRecordUploadDialog(Context context, String recordFilePath, long channel_idx, boolean isScreenOrientationChanged) {
        Intent intent = new Intent(context, RecordUploadDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (channel_idx > 0) {
            intent.putExtra("channel_idx", channel_idx);
        }
        intent.putExtra("record-file-path", recordFilePath);
        intent.putExtra("record", isScreenOrientationChanged);
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a message room from a MessageRoom. The room goes as JSON from gsonOrg, the data URI
     * comes from the room index, and CLEAR_TOP removes activities above an existing chat screen.
     * getUsersNickname must not return null, since isEmpty is called on it.
     */
    public static void toMessageDetail(Context context, MessageRoom messageRoom) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("extra_message_room", MessageRoom.gsonOrg().toJson(messageRoom));
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uris.messageRoom(messageRoom.message_room_idx));
        String title = messageRoom.getUsersNickname();
        // An empty nickname list gives a fallback title: group rooms get the empty-room title, and
        // one-to-one rooms get the deleted-user label.
        if(title.isEmpty()) {
            if(messageRoom.isGroup())
                title = context.getString(R.string.message_room_title_empty);
            else
                title = context.getString(R.string.label_deleted_user);
        }
        intent.putExtra("extra_message_room_title", title);
        // Activity contexts start through ActivityCompat with null options, which is a plain
        // start. Other contexts use context.startActivity, relying on the NEW_TASK flag set above.
        if(context instanceof Activity) {
            ActivityCompat.startActivity((Activity)context, intent, null);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Realm chat room variant: it sends the room index both in the URI and as message_room_idx,
     * plus the target user id. TextUtils.isEmpty also accepts a null nickname.
     */
    public static void toMessageDetail(Context context, ChatRoomRealm chatRoomRealm, long user_idx) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uris.chatRoom(chatRoomRealm.getMessageRoomIdx()));
        intent.putExtra("message_room_idx", chatRoomRealm.getMessageRoomIdx());
        intent.putExtra("extra_target_user_id", user_idx);
        String title = chatRoomRealm.getUsersNickname();
        if(TextUtils.isEmpty(title)) {
            if(chatRoomRealm.isGroup())
                title = context.getString(R.string.message_room_title_empty);
            else
                title = context.getString(R.string.label_deleted_user);
        }
        intent.putExtra("extra_message_room_title", title);
        if(context instanceof Activity) {
            ActivityCompat.startActivity((Activity)context, intent, null);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same as the previous overload without the target user id extra.
     */
    public static void toMessageDetail(Context context, ChatRoomRealm chatRoomRealm) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uris.chatRoom(chatRoomRealm.getMessageRoomIdx()));
        intent.putExtra("message_room_idx", chatRoomRealm.getMessageRoomIdx());
        String title = chatRoomRealm.getUsersNickname();
        if(TextUtils.isEmpty(title)) {
            if(chatRoomRealm.isGroup())
                title = context.getString(R.string.message_room_title_empty);
            else
                title = context.getString(R.string.label_deleted_user);
        }
        intent.putExtra("extra_message_room_title", title);
        if(context instanceof Activity) {
            ActivityCompat.startActivity((Activity)context, intent, null);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Opens a one-to-one chat with a user. The user goes as JSON from gsonOrg, the URI is
     * Uris.messageToUser, and the title is the nickname without any fallback.
     */
    public static void toMessageDetail(Context context, User targetUser) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("extra_target_user", User.gsonOrg().toJson(targetUser));
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uris.messageToUser(targetUser.user_idx));
        intent.putExtra("extra_message_room_title", targetUser.nick_name);
        if(context instanceof Activity) {
            ActivityCompat.startActivity((Activity)context, intent, null);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Id-and-nickname form: no user JSON is sent, and the given nickname is used as the title
     * unchanged.
     */
    public static void toMessageDetail(Context context, long user_idx, String user_nick) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uris.messageToUser(user_idx));
        intent.putExtra("extra_message_room_title", user_nick);
        if(context instanceof Activity) {
            ActivityCompat.startActivity((Activity)context, intent, null);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Room-index-only launch, with no title extra.
     */
    public static void toMessageDetail(Context context, long roomidx ) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uris.chatRoom(roomidx));
        if(context instanceof Activity) {
            ActivityCompat.startActivity((Activity)context, intent, null);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Returned chat intent for a user. It uses SINGLE_TOP rather than the CLEAR_TOP of the
     * toMessageDetail launchers, plus NEW_TASK.
     */
    public static Intent intentMessageRoom(Context context, long user_idx) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.messageToUser(user_idx));
        return intent;
    }

    /**
     * Same flags as the user form, for any prepared message URI.
     */
    public static Intent intentMessageRoom(Context context, Uri messageUri) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(messageUri);
        return intent;
    }

    /**
     * Older message-box launch. It sends the sender as JSON under User.class.getName() and a
     * Uris.messgebox data URI, with no title.
     */
    @Deprecated
    public static void toMessageBox(Context context, User from) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        String userString = User.gson().toJson(from);
        intent.putExtra(User.class.getName(), userString);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(Uris.messgebox(from.user_idx));
        if(context instanceof Activity) {
            ActivityCompat.startActivity((Activity)context, intent, null);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Team chat intent built from a Uris.chatRoom URI, with NEW_TASK and SINGLE_TOP.
     */
    public static Intent intentTeamChatRoom(Context context, long room_idx ) {
        Intent intent = new Intent(context, TeamMessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.chatRoom(room_idx));
        return intent;
    }


    /**
     * The team id goes as the long extra team_idx. NEW_TASK is added only for non-Activity
     * contexts, unlike intentTeamDetail.
     */
    public static void toTeamDetail(Context context, long team_idx) {
        Intent intent = new Intent(context, TeamDetailActivity.class);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("team_idx", team_idx);
        context.startActivity(intent);
    }

    /**
     * Hosts TeamListFragment in DefaultFragmentActivity with list_type in the args Bundle. Known
     * list types choose a title, and any other value sends no title. No NEW_TASK flag is set, so
     * an Activity context is needed.
     */
    public static void toTeamList(Context context, int listType){
        Intent intent = new Intent(context, DefaultFragmentActivity.class);
        Bundle args = new Bundle();
        args.putInt("list_type", listType);
        intent.putExtra("fragment.name", TeamListFragment.class.getName());
        intent.putExtra("fragment.args", args);
        if(listType == TeamListEvent.TYPE_NEW) {
            // The literal key is the value of Intent.EXTRA_TITLE, the key the other
            // DefaultFragmentActivity launchers use.
            intent.putExtra("android.intent.extra.TITLE", context.getString(R.string.team_new_team));
        } else if(listType == TeamListEvent.TYPE_RANKING){
            intent.putExtra("android.intent.extra.TITLE", context.getString(R.string.team_weekly_ranking));
        } else if(listType == TeamListEvent.TYPE_RECOMMEND){
            intent.putExtra("android.intent.extra.TITLE", context.getString(R.string.team_recommend_team));
        }
        context.startActivity(intent);

    }

    /**
     * Returned intent hosting the YouTube channel management fragment with its title. It sends no
     * fragment args.
     */
    public static Intent intentUserYoutubeManage(Context context){
        Intent intent = new Intent(context, DefaultFragmentActivity.class);
        intent.putExtra("fragment.name", UserYoutubeChannelManageFragment.class.getName());
        intent.putExtra("android.intent.extra.TITLE", context.getString(R.string.youtube_setup_feed));
        return intent;
    }

    /**
     * Does nothing when the package has no launch intent, for example when it is not installed.
     */
    public static void runApplication(Context context, String packagename)
    {
        Intent appLaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packagename);
        if (appLaunchIntent != null)
        {
            appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(appLaunchIntent);
        }
    }

    /**
     * Same behaviour as toChannelDetail(Context, Channel, String), including finishing a hosting
     * ChannelDetailActivity that shows another channel, but it starts with a shared-element
     * transition from targetView when one can be made.
     */
    public static void toChannelDetail(Context context, Channel channel, String tag, final View targetView) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);

        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(context instanceof ChannelDetailActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(((ChannelDetailActivity)context).getChannel() != null) {
                if(((ChannelDetailActivity)context).getChannel().channel_idx != channel.channel_idx) {
                    ((ChannelDetailActivity)context).finish();
                }
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.channel(channel.channel_idx));
        String channelString = Channel.gson().toJson(channel);
        intent.putExtra(Channel.class.getName(), channelString);
        if(tag != null && !TextUtils.isEmpty(tag))
            intent.putExtra("search_tag", tag);

        // Options are null below Lollipop or when targetView is null, and startActivityTransition
        // then falls back to a plain start.
        final ActivityOptionsCompat optionsCompat = makeSceneTransitionAnimation(context, targetView);
        startActivityTransition(context, intent, optionsCompat);
    }


    /**
     * Transition form of toUserProfile(Context, User): same activity choice and extras, animated
     * from targetView when possible.
     */
    public static void toUserProfile(Context context, User user, final View targetView) {
        Class c = AccountHelper.is_me(user.user_idx) ? MyProfileActivity.class : ProfileActivity.class;

        Intent intent = new Intent(context, c);
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(Uris.user(user.user_idx));
        String userString = User.gson().toJson(user);
        intent.putExtra(User.class.getName(), userString);

        final ActivityOptionsCompat optionsCompat = makeSceneTransitionAnimation(context, targetView);
        startActivityTransition(context, intent, optionsCompat);

    }

    /**
     * Hosts GameUnitDetailFragment with unitId, channel_category_id and filter_id as longs in the
     * args Bundle. NEW_TASK is not set, so the intent needs to be started from an Activity.
     */
    public static Intent intentGameUnitView(Context context, String title, long unitId, long channelCategoryId, long filterId) {
        Bundle bundle = new Bundle();
        bundle.putLong("unitId", unitId);
        bundle.putLong("channel_category_id", channelCategoryId);
        bundle.putLong("filter_id", filterId);


        Intent gameUnitDetailView = new Intent(context, DefaultFragmentActivity.class);
        gameUnitDetailView.putExtra("fragment.name", GameUnitDetailFragment.class.getName());
        gameUnitDetailView.putExtra(Intent.EXTRA_TITLE, title);
        gameUnitDetailView.putExtra("fragment.args", bundle);

        return gameUnitDetailView;
    }

    /**
     * Builds options from BaseActivity.currentActivity, but reads the two transition names through
     * the given context. It returns null below Lollipop or for a null view, and callers must
     * handle that null.
     */
    public static ActivityOptionsCompat makeSceneTransitionAnimation(Context context, final View targetView){
        ActivityOptionsCompat optionsCompat = null;

        if (Version.hasLollipop() && targetView != null) {
            optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    BaseActivity.currentActivity,
                    android.support.v4.util.Pair.create(targetView, context.getString(R.string.tran_post_header_iv_thumb)),
                    android.support.v4.util.Pair.create(targetView, context.getString(R.string.tran_post_header_background))
            );
        }

        return optionsCompat;
    }

    /**
     * Uses the options bundle only when the options and their bundle exist; otherwise it starts
     * without animation. Each toBundle() call builds the bundle again.
     */
    public static void startActivityTransition(Context context, Intent intent, ActivityOptionsCompat optionsCompat){
        if (optionsCompat != null && optionsCompat.toBundle() != null && optionsCompat.toBundle().keySet() != null) {
            context.startActivity(intent, optionsCompat.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the egg main screen, adding NEW_TASK only for non-Activity contexts.
     */
    public static void toUserEggMainView(Context context){
        Intent eggMain = new Intent(context, UserEggMainQuickActivity.class);
        if(!(context instanceof Activity)){
            eggMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(eggMain);
    }

    /**
     * The item is sent as JSON only when non-null; otherwise the detail screen starts with no item
     * extra.
     */
    public static void toEggItemDetailView(Context context, UserHasEggItem userHasEggItem){
        Intent eggItemDetail = new Intent(context, UserEggItemDetailActivity.class);
        if(!(context instanceof Activity)){
            eggItemDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if(userHasEggItem != null) {
            String jsonUserEggItem = UserHasEggItem.gson().toJson(userHasEggItem);
            eggItemDetail.putExtra(UserHasEggItem.class.getName(), jsonUserEggItem);
        }

        context.startActivity(eggItemDetail);
    }

    /**
     * Hosts ItemMarketFragment in DefaultFragmentActivity with the item shop title and no fragment
     * args.
     */
    public static void toEggItemShop(Context context){
        Intent eggItemShop = new Intent(context, DefaultFragmentActivity.class);
        if(!(context instanceof Activity)){
            eggItemShop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        eggItemShop.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.item_shop));
        eggItemShop.putExtra("fragment.name", ItemMarketFragment.class.getName());
        context.startActivity(eggItemShop);
    }

    /**
     * A null notice starts nothing. No NEW_TASK flag is set, so a non-null notice needs an
     * Activity context.
     */
    public static void toEggHelpPage(Context context, Notice eggHelpNotice){
        Intent eggHelpNoticeView = new Intent(context, NoticeDetailActivity.class);
        if(eggHelpNotice != null) {
            String jsonEggHelpNotice = Notice.gson().toJson(eggHelpNotice);
            eggHelpNoticeView.putExtra(Notice.class.getName(), jsonEggHelpNotice);
            context.startActivity(eggHelpNoticeView);
        }
    }

    /**
     * Opens the egg obtain dialog activity, with no extras.
     */
    public static void toEggFirstAccessReceivePopup(Context context){
        Intent eggFirstAccessReceviedView = new Intent(context, EggObtainDialog.class);
        if( !(context instanceof Activity) ){
            eggFirstAccessReceviedView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(eggFirstAccessReceviedView);
    }

    /**
     * Returned history intent with NEW_TASK and SINGLE_TOP, so it can be started from any Context.
     */
    public static Intent intentToEggHistoryPage(Context context) {
        Intent eggHistory = new Intent(context, UserEggItemTradeHistoryActivity.class);
        eggHistory.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        eggHistory.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return eggHistory;
    }

    /**
     * Opens this app's details page in system settings. If no activity handles that action, it
     * opens the general application list; that second start is not guarded.
     */
    public static void toApplicationSetting(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The package: scheme URI with this app's package name selects which app's details are
            // shown.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Fall back to the general application list when the details screen is unavailable
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(intent);
        }
    }
}
