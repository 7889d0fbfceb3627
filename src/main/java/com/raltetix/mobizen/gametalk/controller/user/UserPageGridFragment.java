/*
 * Shows a user's pages in a two-column grid and keeps it in step with events on the bus.
 * requestData asks Requestor.getCollections for the pages with a tag from makeTag.
 * onEvent(UserPagesEvent) passes only responses carrying that tag to the inherited
 * processResponse, and the parseItems and addItems overrides turn the JSON into pages and append
 * them. Successful create, delete, post publish and post delete events trigger a full refresh. An
 * update replaces one page in place, and a selection opens that page's post list. Each finished
 * load posts the current item count.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.GridSpacingItemDecoration;
import com.raltetix.mobizen.gametalk.event.action.UserContentCountChangedEvent;
import com.raltetix.mobizen.gametalk.event.action.UserPageSelectAction;
import com.raltetix.mobizen.gametalk.event.api.PostDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.PostPublishEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPageCreateEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPageDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPageUpdateEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPagesEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Page;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 유저 상세페이지 있는 채널탭
 */
public class UserPageGridFragment extends UserContentsFragment<Page> {

    /**
     * Number of grid columns; getSpanSize also uses it as the width of an item that fills a whole
     * row.
     */
    private final int LIST_SPAN_COUNT = 2;
    GridLayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopPadding(true);
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        mLayoutManager = new GridLayoutManager(activity, LIST_SPAN_COUNT);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Normal items take one column, so two pages sit side by side.
                int spanSize = 1;

                //만들수 없는 항목이면 하나의 행을 가득채우도록 처리한다.
                if(!AccountHelper.is_me(user_idx) && items.size() == 0)
                    spanSize = LIST_SPAN_COUNT;

                return spanSize;
            }
        });
        return mLayoutManager;
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        int spacing = DisplayUtils.dpToPx(appContext, 8);
        return new GridSpacingItemDecoration(spacing);
    }

    private PageCreatableAdapter adapter;
    @Override
    protected RecyclerView.Adapter initAdapter() {
        // The second argument tells the adapter whether the viewed user is the signed-in one. The
        // typed field is kept for the update handler below.
        adapter = new PageCreatableAdapter(items, AccountHelper.is_me(user_idx));
        return adapter;
    }

    public void updateDummyView(int height){
        // Sets the pull-to-refresh spinner's resting offset 20 px past the given height, so a
        // height of 300 places it at 320.
        swipe_layout.setProgressViewOffset(false, 0, height + 20);
    }

    @Override
    protected void requestData(boolean is_new) {
        UserPagesEvent event = new UserPagesEvent(is_new);
        event.tag = makeTag();
        Requestor.getCollections(user_idx, event);
    }

    public void onEvent(UserPagesEvent event){
        // The tag check drops responses meant for other fragments that listen for the same event
        // type.
        if(event.isMine(makeTag()))
            processResponse(event);
    }

    @Override
    protected List<Page> parseItems(JsonElement json) {
        return new ListModel<>(Page.class).fromJson(json);
    }

    @Override
    protected void addItems(List<Page> items) {
        // An empty or missing batch still triggers a full redraw, so the layout can react to
        // having no items.
        if(items == null || items.isEmpty())
            recycler_view.getAdapter().notifyDataSetChanged();

        else{
            int oldCount = this.items.size();
            this.items.addAll(items);
            // Going from zero items to some changes the span sizes, so the whole list is redrawn.
            // Otherwise only the new range is announced: 4 existing items plus 3 new ones gives
            // notifyItemRangeInserted(4, 3).
            if (oldCount == 0)
                recycler_view.getAdapter().notifyDataSetChanged();
            else
                recycler_view.getAdapter().notifyItemRangeInserted(oldCount, items.size());
        }
    }

    public void onEvent(UserPageCreateEvent event){
        if(event.response != null){
            if(event.response.is_success())
                refreshManually();
        }
    }

    public void onEvent(UserPageUpdateEvent event){
        if(event.response != null){
            if(event.response.is_success()){
                // The updated page arrives as the first element of a JSON array in response_data.
                JsonElement ele = event.response.response_data.getAsJsonArray().get(0);
                Page newPage = Page.gson().fromJson(ele, Page.class);

                // indexOf matches through Page's equals, and an updated page that is not in the
                // list is ignored.
                int oldPos = items.indexOf(newPage);
                if(oldPos >= 0){
                    items.set(oldPos, newPage);
                    adapter.notifyItemChanged(oldPos);
                }
            }
        }
    }

    public void onEvent(UserPageDeleteEvent event){
        if(event.response != null){
            if(event.response.is_success()) {
                refreshManually();
                recycler_view.smoothScrollToPosition(0);
            }
        }
    }

    public void onEvent(UserPageSelectAction action){
        // Selections are ignored while the host activity is not resumed.
        if(!activity.isOnResumed()) return;

        Intent intent = new Intent(appContext, DefaultFragmentActivity.class);
        Bundle arg = new Bundle();
        // The new screen hosts PagePostListFragment with this coll_idx as its argument and the
        // page name as its title.
        arg.putLong("coll_idx", action.page.coll_idx);
        intent.putExtra("fragment.name", PagePostListFragment.class.getName());
        intent.putExtra("fragment.args", arg);
        intent.putExtra(Intent.EXTRA_TITLE, action.page.coll_name);
        startActivity(intent);
    }

    public void onEvent(PostPublishEvent event){
        if(event.response != null && event.response.is_success())
            refreshManually();
    }

    public void onEvent(PostDeleteEvent event){
        if(event.response != null && event.response.is_success())
            refreshManually();
    }

    @Override
    protected void notifyItemProcessingFinished() {
        super.notifyItemProcessingFinished();
        // Requires the fragment to have arguments. The count is tagged with the fragment_tag
        // argument so listeners can match it to this fragment.
        String fragment_tag = getArguments().getString("fragment_tag");
        EventBus.getDefault().post(new UserContentCountChangedEvent(fragment_tag, items.size()));
    }
}
