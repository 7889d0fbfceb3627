/*
 * Plays one broadcast's video in a WebView above the inherited comment list and shows its like,
 * view and follow state. The post arrives as JSON in the fragment arguments. It is then refetched
 * through Requestor, and the matching PostEvent reply replaces the local copy before the stats are
 * drawn and the video is loaded. Like and follow taps send requests whose tagged reply events
 * update the stats. Each stat redraw and each finished comment batch posts a PostChangedEvent
 * carrying the post on the default EventBus. A jump-to-newest button appears once the list holds
 * enough items.
 */
package com.raltetix.mobizen.gametalk.controller.broadcast;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.comment.CommentListFragment;
import com.raltetix.mobizen.gametalk.event.action.PostChangedEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.event.api.PostEvent;
import com.raltetix.mobizen.gametalk.event.api.PostLikeEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class BroadcastViewFragment extends CommentListFragment {

    @InjectView(R.id.btn_new_comments)          View btn_new_comments;
    @InjectView(R.id.wv_player)                 WebView wv_player;
    @InjectView(R.id.tv_like_count)             TextView tv_like_count;
    @InjectView(R.id.tv_view_count)             TextView tv_view_count;
    @InjectView(R.id.btn_follow)                ImageButton btn_follow;

    /**
     * Handlers below dereference this post and its user without null checks, so the arguments must
     * carry a decodable post; the server reply replaces the whole object.
     */
    private Post broadcast;

    /**
     * Ustream player page, built once from the asset with the link filled in and reused by later
     * loadVideo calls.
     */
    private String html;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String str = getArguments().getString(Post.class.getName());
        broadcast = Post.gson().fromJson(str, Post.class);
        // The refetch starts in onCreate, before any view exists; drawing waits for
        // onEvent(PostEvent).
        requestPost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_broadcast_view, container, false);
    }

    private void requestPost() {
        PostEvent event = new PostEvent(getContext().getApplicationContext());
        // The index travels with the event so onEvent can ignore replies meant for other posts.
        event.event_idx = broadcast.event_idx;

        Requestor.getPost(broadcast.event_idx, event);

        activity.showProgress(0);
    }

    /**
     * Progress is dismissed for any reply, but the post is replaced only when the index matches
     * and the call succeeded. The first array element becomes the new post, and the locally held
     * live_viewer_count is copied onto it; for example, a count of 42 survives the swap. An empty
     * array leaves the old post and the views untouched.
     */
    public void onEvent(PostEvent event) {
        activity.dismissProgress();

        if (event.event_idx == broadcast.event_idx
                && event.response != null
                && event.response.is_success()) {

            JsonArray jsonArray = event.response.response_data.getAsJsonArray();
            if (jsonArray.size() > 0) {
                JsonElement element = jsonArray.get(0);
                Post post = Post.gson().fromJson(element, Post.class);
                if (broadcast != null) {
                    post.live_viewer_count = broadcast.live_viewer_count;
                }
                broadcast = post;

                onPostReady();
            }
        }
    }

    private void onPostReady() {
        invalidateStat();
        loadVideo();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        // The WebView runs JavaScript and has default view and chrome clients, so page navigation
        // stays inside it instead of leaving for a browser.
        super.initViews(v, savedInstanceState);

        wv_player.setBackgroundColor(getResources().getColor(android.R.color.black));
        wv_player.getSettings().setJavaScriptEnabled(true);
        wv_player.setWebViewClient(new WebViewClient() {
        });
        wv_player.setWebChromeClient(new WebChromeClient() {
        });

        // This listener takes the list's scroll listener slot. It forwards every scroll to the
        // inherited scrollListener and shows the jump button on any upward scroll, where dy is
        // below zero.
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollListener.onScrolled(recyclerView, dx, dy);
                if (dy < 0) {
                    showNewCommentsScroller();
                }
            }
        });
    }

    /**
     * After each comment batch, the jump button is offered while the list is scrolled less than
     * one view height. For example, an offset of 300 against a height of 1200 qualifies. The
     * comment count is then written back to the post and announced.
     */
    @Override
    protected void notifyItemProcessingFinished() {
        super.notifyItemProcessingFinished();

        if (recycler_view.getVirticalScrollOffset() < recycler_view.getHeight()) {
            showNewCommentsScroller();
        }

        broadcast.comment_count = items.size();
        EventBus.getDefault().post(new PostChangedEvent(broadcast));
    }

    private void showNewCommentsScroller() {
        // The button is shown only once the adapter holds at least 15 items, so 14 comments never
        // show it; checking visibility first avoids repeated setVisibility calls.
        if (recycler_view.getAdapter().getItemCount() >= 15
                && btn_new_comments.getVisibility() != View.VISIBLE) {
            btn_new_comments.setVisibility(View.VISIBLE);
        }
    }

    private void hideNewCommentsScroller() {
        if (btn_new_comments.getVisibility() != View.GONE) {
            btn_new_comments.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the counters from the current post. The like label's selected state mirrors
     * is_liked, and the follow button mirrors the author's following flag. The redraw ends by
     * announcing the post.
     */
    private void invalidateStat() {
        tv_like_count.setText(String.valueOf(broadcast.like_count));
        tv_like_count.setSelected(broadcast.is_liked());
        tv_view_count.setText(String.valueOf(broadcast.read_count));

        btn_follow.setSelected(broadcast.user.is_following());
        EventBus.getDefault().post(new PostChangedEvent(broadcast));
    }

    /**
     * Resumes the WebView after the fragment resumes. Below API 11 the method is reached by
     * reflection, and any reflection failure falls back to the loadData call.
     */
    @Override
    @TargetApi(11)
    public void onResume() {
        super.onResume();
        if (wv_player != null) {
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                wv_player.onResume();
            } else {
                try {
                    Method m = WebView.class.getMethod("onResume");
                    m.invoke(wv_player);
                } catch (Exception e) {
                    wv_player.loadData("", "text/html", "utf-8");
                }
            }
        }
    }

    /**
     * Pauses the WebView before super.onPause, the reverse of the order used in onResume, with the
     * same reflection fallback below API 11.
     */
    @Override
    @TargetApi(11)
    public void onPause() {
        if (wv_player != null) {
            if (Build.VERSION.SDK_INT >= 11) {
                wv_player.onPause();
            } else {
                try {
                    Method m = WebView.class.getMethod("onPause");
                    m.invoke(wv_player);
                } catch (Exception e) {
                    wv_player.loadData("", "text/html", "utf-8");
                }
            }
        }
        super.onPause();
    }

    /**
     * A URL containing "ustream" is played through the ustream.html asset, with its [link]
     * placeholder replaced by the escaped URL. The page is loaded with the asset folder as base,
     * so its relative references resolve there. Any other URL loads directly, and a null URL loads
     * nothing. Lines are joined without their line breaks, and an IOException keeps whatever text
     * was read before it.
     */
    private void loadVideo() {

        String url = broadcast.video_url;
        if (url != null) {
            if (url.contains("ustream")) {
                if (TextUtils.isEmpty(html)) {
                    StringBuilder builder = new StringBuilder();
                    try {
                        InputStream is = activity.getAssets().open("ustream.html");
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        String str;
                        while ((str = reader.readLine()) != null) {
                            builder.append(str);
                        }
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    html = builder.toString();
                    html = html.replace("[link]", encodeLink(url));
                }
                Log.i("RsBroadcast", "BroadcastViewFragment html : " + html);
                wv_player.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
            } else {
                Log.i("RsBroadcast", "BroadcastViewFragment url : " + url);
                wv_player.loadUrl(url);
            }
        }
    }

    /**
     * Percent-encodes only quotes, angle brackets, backslash, backtick, space, tab, CR and LF, the
     * characters that can end or split a quoted value in HTML or script. Every other character,
     * including % and &, passes unchanged; for example, a b"c becomes a%20b%22c.
     */
    private static String encodeLink(String url) {
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            switch (c) {
                case '"':  sb.append("%22"); break;
                case '\'': sb.append("%27"); break;
                case '<':  sb.append("%3C"); break;
                case '>':  sb.append("%3E"); break;
                case '\\': sb.append("%5C"); break;
                case '`':  sb.append("%60"); break;
                case ' ':  sb.append("%20"); break;
                case '\n': sb.append("%0A"); break;
                case '\r': sb.append("%0D"); break;
                case '\t': sb.append("%09"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    @OnClick(R.id.btn_new_comments)
    void onNewComments() {
        DisplayUtils.hideSoftKeyboard(appContext, et_comment);
        // The scroll runs 200 ms after the keyboard is hidden and targets the last adapter
        // position, which is the item count minus one.
        recycler_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycler_view.smoothScrollToPosition(recycler_view.getAdapter().getItemCount() - 1);
            }
        }, 200);
    }

    /**
     * Reaching the bottom hides the jump button, the counterpart of the upward scroll that shows
     * it.
     */
    @Override
    protected void scrollBottomReached() {
        hideNewCommentsScroller();
    }

    @OnClick(R.id.btn_fullscreen)
    void onFullScreen() {
        Intent intent = new Intent(appContext, BroadcastFullscreenActivity.class);
        // The raw video URL, not the Ustream page, is handed to the fullscreen activity as intent
        // data.
        intent.setData(Uri.parse(broadcast.video_url));
        startActivity(intent);
    }

    @OnClick(R.id.tv_like_count)
    void onLike() {
        // Liking one's own broadcast is refused locally with a toast. Otherwise the like is
        // toggled on the server, with the event tagged by the event index so the reply handler can
        // match it through isMine.
        if (AccountHelper.getMyIdx() != broadcast.user.user_idx) {
            PostLikeEvent event = new PostLikeEvent();
            event.tag = String.valueOf(broadcast.event_idx);
            event.post = broadcast;

            Requestor.togglePostLike(broadcast.event_idx, event);
        } else {
            Toast.makeText(appContext, R.string.toast_like_mine, Toast.LENGTH_SHORT).show();
        }
    }

    public void onEvent(PostLikeEvent event) {
        // Only a successful reply tagged with this post's index triggers a redraw.
        if (event.isMine(String.valueOf(broadcast.event_idx))
                && event.response != null
                && event.response.is_success()) {
            invalidateStat();
        }
    }

    @OnClick(R.id.btn_follow)
    void onFollow() {
        FollowEvent event = new FollowEvent();
        event.tag = String.valueOf(broadcast.user.user_idx);
        event.user = broadcast.user;

        // A null follow_yn counts as not following and sends a follow request; reqFollow records
        // the requested state, "N" or "Y", for the reply handler to copy.
        if (event.user.follow_yn != null
                && StringUtils.getStringToBoolean(event.user.follow_yn)) {
            event.reqFollow = "N";
            Requestor.unfollowUser(event.user.user_idx, event);
        } else {
            event.reqFollow = "Y";
            Requestor.followUser(event.user.user_idx, event);
        }
    }

    public void onEvent(FollowEvent event) {
        // On a matching successful reply, follow_yn takes the requested value before the stats are
        // redrawn, so the follow button's state follows the server's answer.
        if (event.isMine(String.valueOf(broadcast.user.user_idx))
                && event.response != null
                && event.response.is_success()) {
            broadcast.user.follow_yn = event.reqFollow;
            invalidateStat();
        }
    }
}
