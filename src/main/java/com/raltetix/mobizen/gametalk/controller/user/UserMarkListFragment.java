/*
 * A profile tab that lists the posts a user has marked, filtered by a keyword and sorted by an
 * order. Each request passes user_idx, the page size, the order, the page and the keyword to
 * Requestor.getUserMarks, and replies tagged with makeTag go to processResponse. While the tab is
 * selected, PostEventHelper forwards post changes, and the onChanged and onRemoved callbacks patch
 * items in place. The refresh entry points store mKeyword and mOrder, move the swipe spinner, and
 * restart from page 1. Each response's total_row_count is posted on the EventBus under the
 * fragment_tag argument.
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
import com.raltetix.mobizen.gametalk.event.api.UserMarksEvent;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.User;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserMarkListFragment extends UserContentsFragment<Post> implements PostEventHelper.PostChangeListener, ProfileActivity.IProfileItemList {
    public static final String TAG = "UserMarkListFragment";

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_user_bookmark);
    }

    private PostEventHelper postEventHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // tag is assigned before super.onCreate, so it is already in place while the base class is
        // created.
        tag = TAG;
        super.onCreate(savedInstanceState);
        postEventHelper = new PostEventHelper(this);
        setTopPadding(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline_recycler,container,false);
    }

    @Override
    protected RecyclerView.Adapter initAdapter(){
        // dummyHeight is given to the adapter at creation; updateDummyView changes it later.
        adapter = new PostDummySpecAdapter(items, dummyHeight, this, recycler_view);
        return adapter;
    }

    @Override
    public void onChanged(Post post) {
        // The position is found through Post.equals, and the passed post replaces the stored one.
        int position = items.indexOf(post);
        if (position >= 0) {
            items.set(position, post);
            recycler_view.getAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public void onChanged(Post post, boolean isNeedNotify) {
        int position = items.indexOf(post);
        if (position >= 0) {
            items.set(position, post);
            if (isNeedNotify) {
                recycler_view.getAdapter().notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onRemoved(Post post) {
        // The index is taken before removal so that notifyItemRemoved gets the old position. A
        // full notifyDataSetChanged follows it.
        int position = items.indexOf(post);
        if (position >= 0) {
            items.remove(post);
            recycler_view.getAdapter().notifyItemRemoved(position);
            recycler_view.getAdapter().notifyDataSetChanged();
        }
    }

    public void onEvent(PostDeleteEvent event){
        if(event.response == null || !event.response.is_success()){
            return;
        }
    }

    @Override
    public void onUserChanged(User user) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler_view.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onCommentCountChanged(long event_idx, int count) {
        // Every post with a matching event_idx is updated. post.position is notified when it is 0
        // or more; otherwise the loop index i is used.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Post post = items.get(i);
            if (post.event_idx == event_idx) {
                post.comment_count = count;
                int pos = post.position;
                if (pos < 0) {
                    pos = i;
                }
                recycler_view.getAdapter().notifyItemChanged(pos);
            }
        }

    }

    @Override
    protected List<Post> parseItems(JsonElement responseData) {
        return parsePost(responseData);
    }

    @Override
    public void updateDummyView(int dummyHeight) {
        adapter.setDummyHeight(dummyHeight);
        recycler_view.getAdapter().notifyDataSetChanged();
        // The swipe spinner sits 20 px below the spacer height.
        swipe_layout.setProgressViewOffset(false, 0,  dummyHeight + 20);
    }

    @Override
    public void updateSwipeOffset(int offset) {
        swipe_layout.setProgressViewOffset(false, 0,  offset + 20);
    }

    @Override
    protected void requestData(boolean is_new) {
        // This overload uses the stored mKeyword and mOrder. Each request gets a fresh makeTag
        // value, which onEvent compares on return.
        UserMarksEvent event = new UserMarksEvent(is_new);
        event.tag = makeTag();
        Requestor.getUserMarks(user_idx, REQ_PAGECOUNT, mOrder, current_page, mKeyword, event);
    }

    protected void requestData(boolean is_new, final String keyword) {
        UserMarksEvent event = new UserMarksEvent(is_new);
        event.tag = makeTag();
        Requestor.getUserMarks(user_idx, REQ_PAGECOUNT, mOrder, current_page, keyword, event);
    }

    protected void requestData(boolean is_new, final String keyword, String order) {
        UserMarksEvent event = new UserMarksEvent(is_new);
        event.tag = makeTag();
        Requestor.getUserMarks(user_idx, REQ_PAGECOUNT, order, current_page, keyword, event);
    }


    public void onEvent(UserMarksEvent event){
        // The tag is rebuilt when the reply arrives, and the reply is processed only if it still
        // matches.
        if(event.isMine(makeTag())){
            processResponse(event);
        }
    }

    @Override
    public void refreshManually(int offested, final String keyword, final String order) {
        mKeyword = keyword;
        mOrder = order;
        // The spinner offset here is the given offset plus 10, whereas updateSwipeOffset adds 20.
        swipe_layout.setProgressViewOffset(false, 0, offested + 10);

        refreshManually(keyword, order);
    }

    @Override
    public void refreshManually(int offested, final String order) {
        mOrder = order;
        swipe_layout.setProgressViewOffset(false, 0, offested + 10);
        // Changes only the order and keeps the current keyword.
        refreshManually(mKeyword, order);
    }

    @Override
    public void refreshManually(final String keyword, final String order) {
        mKeyword = keyword;
        mOrder = order;

        if(swipe_layout != null){
            // The spinner is started in a posted Runnable so that setRefreshing runs on the view's
            // message queue. Without swipe_layout, the data is loaded directly.
            swipe_layout.post(new Runnable() {
                @Override
                public void run() {
                    swipe_layout.setRefreshing(true);
                    onRefresh(keyword, order);
                }
            });
        }
        else{
            onRefresh(keyword, order);
        }
    }

    public void refreshManually(final String keyword) {
        mKeyword = keyword;
        if(swipe_layout != null){
            swipe_layout.post(new Runnable() {
                @Override
                public void run() {
                    swipe_layout.setRefreshing(true);
                    onRefresh(keyword, mOrder);
                }
            });
        }
        else{
            onRefresh(keyword, mOrder);
        }
    }

    private void onRefresh(String keyword, String order) {
        // The is_loading guard drops a refresh while another load is running; for example, two
        // quick calls send only one request. Resetting current_page to 1 and passing is_new as
        // true makes the new first page replace the list.
        if(!is_loading){
            is_loading = true;
            current_page = 1;
            requestData(true, keyword, order);
        }
    }

    @Override
    protected void onTabSelected() {
        postEventHelper.register();
    }

    @Override
    protected void onTabUnSelected() {
        postEventHelper.unregister();
    }

    @Override
    protected void parsePage(final int itemSize) {
        // The empty view is shown only when both the list and this page are empty. With a page
        // size of 20, a later page of 0 or 12 items ends paging, while a page of exactly 20 keeps
        // it open.
        if(items.size() == 0 && itemSize == 0){
            adapter.setEmptyItems(true);
            adapter.setLastPageReached(false);
        }else {
            if(itemSize < REQ_PAGECOUNT){
                adapter.setLastPageReached(true);
            }else if(itemSize == REQ_PAGECOUNT){
                adapter.setLastPageReached(false);
            }
            adapter.setEmptyItems(false);
        }
    }

  @Override
  protected void parsePage(Response.Option responseOption) {
    super.parsePage(responseOption);
    // Posts the row count under the fragment_tag argument, so listeners can tell which tab it
    // belongs to.
    String fragment_tag = getArguments().getString("fragment_tag");
    EventBus.getDefault().post(new UserContentCountChangedEvent(fragment_tag, responseOption.total_row_count));
  }
}
