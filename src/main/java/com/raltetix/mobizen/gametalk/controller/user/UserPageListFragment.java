/*
 * Lists the posts of one user page, identified by coll_idx, with a search keyword and sort order
 * that the host can change. Requests go to Requestor.getCollectionPosts tagged with the user and
 * coll_idx, and only tagged UserPagesEvent responses reach the inherited processResponse. The
 * parsePage overrides set the adapter's empty and last-page flags and post the total row count.
 * PostEventHelper callbacks patch or remove single posts, and they arrive only while the tab is
 * selected, because the helper is registered and unregistered on tab changes. The dummy height
 * from the host sets the adapter's spacer and the refresh spinner's offset.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.controller.post.PostEventHelper;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostDummySpecAdapter;
import com.raltetix.mobizen.gametalk.event.action.UserContentCountChangedEvent;
import com.raltetix.mobizen.gametalk.event.api.PostDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.PostPublishEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPagesEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserPageListFragment extends UserContentsFragment<Post>
        implements PostEventHelper.PostChangeListener, ProfileActivity.IProfileItemList {

    public static final String TAG = "UserPageListFragment";

    private PostEventHelper postEventHelper;
    private long coll_idx;

    @Override
    public String getScreenName() {
        String screenName;
        // Without a tag_name the screen name is a fixed prefix. Otherwise the class name is cut
        // out of tag_name and the rest fills the string resource, so a tag_name of the class name
        // followed by "News" yields "News".
        if(tag_name == null || tag_name.isEmpty()){
            screenName = "유저채널>";

        }else{
            String collName = tag_name.replace(UserPageListFragment.class.getName(), "");
            screenName = getString(R.string.ga_screen_user_create_channel, collName);
        }

        return screenName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything the base class does with tag during its own
        // onCreate sees TAG.
        tag = TAG;
        super.onCreate(savedInstanceState);
        postEventHelper = new PostEventHelper(this);

        Bundle b = getArguments();
        // A missing key gives -1; with no arguments at all, coll_idx stays 0.
        if(b != null) coll_idx = b.getLong("coll_idx", -1);
        setTopPadding(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline_recycler, container, false);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // Stored in the inherited adapter field so that updateDummyView and parsePage can call its
        // setters.
        adapter = new PostDummySpecAdapter(items, dummyHeight, this, recycler_view);
        return adapter;
    }

    public void updateCollIdx(long coll_idx){
        // A new coll_idx also changes makeTag, so a response still in flight for the old page no
        // longer matches and is dropped. The same holds for updatePageInfo.
        this.coll_idx = coll_idx;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_view.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onChanged(Post post) {
        int pos = items.indexOf(post);
        if(pos >= 0){
            items.set(pos, post);
            recycler_view.getAdapter().notifyItemChanged(pos);
        }
    }

    @Override
    public void onChanged(Post post, boolean showInteraction) {
        int pos = items.indexOf(post);
        if(pos >= 0){
            // The list always gets the new post, but the row is redrawn only when showInteraction
            // is true; otherwise the change appears at the next rebind.
            items.set(pos, post);
            if(showInteraction)
                recycler_view.getAdapter().notifyItemChanged(pos);
        }
    }

    @Override
    public void onRemoved(Post post) {
        // The position is read before removal because notifyItemRemoved needs it.
        int pos = items.indexOf(post);
        if(pos >= 0){
            items.remove(post);
            recycler_view.getAdapter().notifyItemRemoved(pos);
            recycler_view.getAdapter().notifyDataSetChanged();
        }
    }

    public void onEvent(PostDeleteEvent event){
        if(event.response != null && event.response.is_success()){
        }
    }

    @Override
    public void onUserChanged(User user) {
    }

    @Override
    public void onCommentCountChanged(long event_idx, int totalCount) {
        int count = items.size();
        for(int i = 0; i < count; i++){
            Post p = items.get(i);
            // Every post with a matching event_idx is updated, not just the first one.
            if(p.event_idx != event_idx) continue;

            p.comment_count = totalCount;
            int pos = p.position >= 0 ? p.position : i; //position 값이 유효하지 않으면 순서를 사용한다.
            recycler_view.getAdapter().notifyItemChanged(pos);
        }
    }

    @Override
    protected List<Post> parseItems(JsonElement json) {
        return parsePost(json);
    }

    @Override
    public void updateDummyView(int height) {
        // A new spacer height affects how every row is laid out, which is why the whole list is
        // redrawn.
        adapter.setDummyHeight(height);
        recycler_view.getAdapter().notifyDataSetChanged();
        swipe_layout.setProgressViewOffset(false, 0, height + 20);
    }

    @Override
    public void updateSwipeOffset(int height) {
        // Uses the same spinner offset as updateDummyView but leaves the adapter untouched.
        swipe_layout.setProgressViewOffset(false, 0, height + 20);
    }

    @Override
    protected String makeTag() {
        // Joins both ids without a separator, so user 7 and page 12 give "user:7coll_idx:12".
        return "user:" + user_idx + "coll_idx:" + coll_idx;
    }

    @Override
    protected void requestData(boolean is_new) {
        UserPagesEvent event = new UserPagesEvent(is_new);
        event.tag = makeTag();
        // Uses the stored mOrder and mKeyword. The overloads below take these values as arguments
        // instead, and onRefresh uses the three-argument form.
        Requestor.getCollectionPosts(coll_idx, mOrder, current_page, REQ_PAGECOUNT, mKeyword, event);
    }

    protected void requestData(boolean is_new, String keyword) {
        UserPagesEvent event = new UserPagesEvent(is_new);
        event.tag = makeTag();
        Requestor.getCollectionPosts(coll_idx, mOrder, current_page, REQ_PAGECOUNT, keyword, event);
    }

    protected void requestData(boolean is_new, String keyword, String order) {
        UserPagesEvent event = new UserPagesEvent(is_new);
        event.tag = makeTag();
        Requestor.getCollectionPosts(coll_idx, order, current_page, REQ_PAGECOUNT, keyword, event);
    }

    public void onEvent(UserPagesEvent event){
        if(event.isMine(makeTag())) {
            processResponse(event);
        }
    }

    public void onEvent(PostPublishEvent event){
        if(event.response != null && event.response.is_success())
            refreshManually();
    }

    @Override
    public void updatePageInfo(ProfileActivity.PageInfo pageInfo) {
        coll_idx = pageInfo.coll_idx;
    }

    @Override
    public void refreshManually(int top, String keyword, String order) {
        mKeyword = keyword;
        mOrder = order;
        // Here the spinner rests 10 px past top, not the 20 px used in updateDummyView.
        swipe_layout.setProgressViewOffset(false, 0, top + 10);
        refreshManually(keyword, order);
    }

    @Override
    public void refreshManually(int top, String order) {
        mOrder = order;
        swipe_layout.setProgressViewOffset(false, 0, top + 10);
        refreshManually(mKeyword, order);
    }

    @Override
    public void refreshManually(final String keyword, final String order) {
        // Both values are stored first, so the argument-free requestData reuses them for later
        // pages. When the swipe layout exists, the spinner and the request start from its message
        // queue; otherwise the request runs at once.
        mKeyword = keyword;
        mOrder = order;
        if(swipe_layout != null)
            swipe_layout.post(new Runnable() {
                @Override
                public void run() {
                    swipe_layout.setRefreshing(true);
                    onRefresh(keyword, order);
                }
            });
        else
            onRefresh(keyword, order);
    }

    public void refreshManually(final String keyword) {
        mKeyword = keyword;
        if(swipe_layout != null)
            swipe_layout.post(new Runnable() {
                @Override
                public void run() {
                    swipe_layout.setRefreshing(true);
                    // mOrder is read when the runnable runs, not when refreshManually was called.
                    onRefresh(keyword, mOrder);
                }
            });
        else
            onRefresh(keyword, mOrder);
    }

    private void onRefresh(String keyword, String order) {
        // While a load is in progress the refresh is skipped entirely, including the page reset.
        if(!is_loading) {
            is_loading = true; //onLoadMore 발생 방지
            current_page = 1;
            requestData(true, keyword, order);
        }
    }

    @Override
    protected void onTabSelected() {
        // Post change callbacks reach this fragment only between register here and unregister
        // below.
        postEventHelper.register();
    }

    @Override
    protected void onTabUnSelected() {
        postEventHelper.unregister();
    }

    @Override
    protected void parsePage(int totalCount) {
        // No items together with a zero count means an empty page: the empty state is shown and
        // the adapter is not marked as finished.
        if(items.size() == 0 && totalCount == 0){
            adapter.setEmptyItems(true);
            adapter.setLastPageReached(false);
        }else{
            // A count below REQ_PAGECOUNT marks the last page, exactly REQ_PAGECOUNT keeps paging
            // open, and a larger count leaves the flag as it was.
            if(totalCount < REQ_PAGECOUNT)  adapter.setLastPageReached(true);
            else if(totalCount == REQ_PAGECOUNT) adapter.setLastPageReached(false);
            adapter.setEmptyItems(false);
        }
    }

    @Override
    protected void parsePage(Response.Option option) {
        super.parsePage(option);
        // Unlike the grid, which reports its loaded item count, this reports the server's
        // total_row_count. getArguments must not be null here.
        String fragment_tag = getArguments().getString("fragment_tag");
        EventBus.getDefault().post(new UserContentCountChangedEvent(fragment_tag, option.total_row_count));
    }
}
