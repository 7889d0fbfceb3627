/*
 * Base fragment that shows a paged list of T in a RecyclerView, with optional pull-to-refresh and
 * automatic loading when the list is scrolled to its end. Subclasses supply the adapter, the
 * parser and requestData. A refresh sets current_page to 1 and a bottom scroll increments it; both
 * set is_loading before calling requestData. The subclass hands the resulting APIListEvent to
 * processResponse, which parses in the background, replaces or appends items, updates the
 * last-page state and clears is_loading. With isLastDeepCheckMode on, the scroll trigger tests
 * isLastDeep instead of is_last_reached.
 */
package com.raltetix.core.base.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import butterknife.InjectView;
import butterknife.Optional;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.base.ui.DividerItemDecoration;
import com.raltetix.mobizen.gametalk.base.ui.ScrollDetectRecyclerView;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @InjectView(R.id.recycler_view)
    protected ScrollDetectRecyclerView recycler_view;

    @InjectView(R.id.swipe_layout)
    @Optional
    protected SwipeRefreshLayout swipe_layout;

    /**
     * Rows from every loaded page; clear() empties it and addItems() appends to it.
     */
    protected ArrayList<T> items = new ArrayList<>();

    /**
     * Set only when initAdapter returns a BaseArrayAdapter, so every loading or last-page
     * indicator call checks it for null first.
     */
    protected BaseArrayAdapter rsAdapter;
    /**
     * Prevents overlapping requests: onRefresh and scrollBottomReached set it, and only
     * notifyItemProcessingFinished clears it.
     */
    protected boolean is_loading = false;
    protected boolean is_last_reached = false;
    protected boolean is_user_intro = false;

    /**
     * Starts at 0, so a first bottom scroll before any refresh requests page 1.
     */
    protected int current_page = 0;

    public final String OVERRIDE = "override";
    protected int REQ_PAGECOUNT = 20;     // 기본 Page Request 

    Animation scaleShrink = new ScaleAnimation(1, 0.97f, 1, 0.97f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    Animation scaleShrinkBack = new ScaleAnimation(0.97f, 1, 0.97f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * When enabled, isLastDeep replaces is_last_reached as the end-of-list test; each load start
     * and clear() reset it to false.
     */
    boolean isLastDeepCheckMode = false;   // 리스트중개저 아래까지 내려갔을경우
    boolean isLastDeep = false;

    protected boolean isReqBottom = true;  // 데이터가 있다면 최하단으로 움직일때에 자동으로 추가 리스트를 받아올것인가?
    /**
     * Kept from initAdapter because addItems notifies it, so initViews must have run before any
     * response is processed.
     */
    private RecyclerView.Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_card_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers with the default EventBus only while attached; onDetach unregisters before
        // calling super.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    public void setLastDeepCheckMode(boolean enabled) {
        isLastDeepCheckMode = enabled;
    }

    public void setLastDeep(boolean flag) {
        isLastDeep = flag;
    }
    
    public boolean isLastDeepCheckMode() {
    	return isLastDeepCheckMode;
    }

    public boolean isLastDeep() {
    	return isLastDeep;
    }

    public RecyclerView getRecyclerView() {
        return recycler_view;
    }

    public void setNeedStopScroll(boolean need) {
        recycler_view.setNeedStopScroll(need);
    }

    protected abstract RecyclerView.Adapter initAdapter();

    protected abstract List<T> parseItems(JsonElement data);

    /**
     * is_new is true for a refresh that replaces the list and false for the next page that appends
     * to it.
     */
    protected abstract void requestData(boolean is_new);

    /**
     * Builds the list from the overridable hooks and installs the scroll listener that drives
     * paging.
     */
    protected void initViews(View view, Bundle savedInstanceState) {
        if (swipe_layout != null) {
            setupSwipeLayout();
        }
        recycler_view.setLayoutManager(initLayoutManager());
        addItemDecorations();
        addItemTouchListener();
        recycler_view.setItemAnimator(initItemAnimator());
        recycler_view.setAdapter(adapter = initAdapter());
        recycler_view.setOnScrollListener(scrollListener);
        if (adapter instanceof BaseArrayAdapter) {
            rsAdapter = (BaseArrayAdapter)adapter;
        }
    }

    protected void setReqBottom(boolean flag) {
        isReqBottom = flag;
    }

    protected void addItemDecorations() {
        recycler_view.addItemDecoration(initItemDecoration());
    }

    protected void addItemTouchListener() {

    }

    protected void setupSwipeLayout() {
        swipe_layout.setColorSchemeResources(R.color.seoul);
        swipe_layout.setOnRefreshListener(this);
    }

    protected RecyclerView.LayoutManager initLayoutManager() {
        return new GridLayoutManager(activity, 1);
    }

    protected int getLastVisibleItem() {
        RecyclerView.LayoutManager layout_manager = recycler_view.getLayoutManager();
        // Any other layout manager yields 0, so the bottom check then passes only while the list
        // holds at most one item.
        return (layout_manager instanceof LinearLayoutManager) ? ((LinearLayoutManager)layout_manager).findLastVisibleItemPosition() : 0;
    }

    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
    }

    protected RecyclerView.ItemAnimator initItemAnimator() {
        return new DefaultItemAnimator();
    }

    @Override
    public void onRefresh() {
        // Ignored while a load is running; otherwise it restarts from page 1 with a replacing
        // request.
        if (!is_loading) {
            is_loading = true;
            if(isLastDeepCheckMode) isLastDeep = false;
            if (rsAdapter != null) rsAdapter.setLoadingItems(true);
            current_page = 1;
            requestData(true);
        }
    }

    public void refreshExtern(){
        refreshManually();
    }

    protected void refreshManually() {
        if (swipe_layout != null) {
            // Posted so the spinner is shown through the view's message queue, and onRefresh runs
            // in the same Runnable right after.
            swipe_layout.post(new Runnable() {
                @Override
                public void run() {
                    if (swipe_layout != null) swipe_layout.setRefreshing(true);
                    onRefresh();
                }
            });
        } else {
            onRefresh();
        }
    }

    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!is_user_intro && isReqBottom) {
                // Uses whichever end-of-list flag applies in the current mode.
                boolean LastCheck = (isLastDeepCheckMode)? isLastDeep : is_last_reached;
                // dy >= 0 skips upward scrolls. With 20 items, a last visible position of 19
                // (item_count - 1) triggers the next page.
                if (!is_loading && !LastCheck && dy >= 0) {
                    int last_item_position = getLastVisibleItem();
                    int item_count = recyclerView.getLayoutManager().getItemCount();
                    if (last_item_position >= item_count - 1) {
                        scrollBottomReached();
                    }
                }
            }
        }
    };

    protected void scrollBottomReached() {
        if (!is_loading) {
            is_loading = true;
            if (isLastDeepCheckMode)
                isLastDeep = false;
            if (rsAdapter != null) rsAdapter.setLoadingItems(true);
            // Advances the page before requesting, e.g. from 2 to 3; a failed append rolls it back
            // in processResponse.
            current_page ++;
            requestData(false);
        }
    }

    /**
     * Resets paging for a new first page; the adapter is not notified here, because addItems does
     * that afterwards.
     */
    protected void clear() {
        is_last_reached = false;
        current_page = 1;
        if (items != null && items.size() > 0)
            items.clear();
        if (isLastDeepCheckMode)
            isLastDeep = false;
    }

    /**
     * Ends every load, on success and on failure alike, clearing the adapter's loading state and
     * the swipe spinner.
     */
    protected void notifyItemProcessingFinished() {
        is_loading = false;
        if (rsAdapter != null) rsAdapter.setLoadingItems(false);
        if (swipe_layout != null) swipe_layout.setRefreshing(false);
    }

    protected void notifyLastPageReached() {
        is_last_reached = true;
        if (rsAdapter != null) {
            rsAdapter.setLastPageReached(true);
        }
    }

    /**
     * Unlike the no-argument form, this can also clear the last-page state.
     */
    protected void notifyLastPageReached(boolean flag) {
        is_last_reached = flag;
        if (rsAdapter != null) {
            rsAdapter.setLastPageReached(flag);
        }
    }

    protected void processResponse(final APIListEvent event) {
        if (event.response != null && event.response.is_success()) {
            // Parsing runs on a background thread; onPostExecute applies the result on the main
            // thread.
            new AsyncTask<Void, Void, List<T>>() {
                @Override
                protected List<T> doInBackground(Void... voids) {
                    return parseItems(event.response.response_data);
                }

                @Override
                protected void onPostExecute(List<T> items) {
                    super.onPostExecute(items);
                    // Drops the result if the fragment is no longer added to its activity.
                    if (isAdded()) {
                        // A refresh replaces the content, so old items and the last-page flag are
                        // cleared before the new page is added.
                        if (event.is_new) {
                            clear();
                        }
                        // The server option decides whether current_page is the last page; the
                        // count-based overload is an empty hook for subclasses.
                        parsePage(event.response.response_option);
                        parsePage(items.size());
                        addItems(items);
                        notifyItemProcessingFinished();
                    }
                }
            }.execute();
        } else {
            // A failed next-page request gives back its increment, e.g. 3 returns to 2, so the
            // next bottom scroll asks for 3 again.
            if (!event.is_new) current_page--;
            notifyItemProcessingFinished();
        }
    }

    protected void parsePage(Response.Option options) {
        if (! options.has_more_page(current_page)) {
            notifyLastPageReached();
        }
    }

    protected void parsePage(int resCount) {
    }

    /**
     * Null or empty pages add nothing, but the adapter is still notified.
     */
    protected void addItems(List<T> new_items) {
        if (new_items != null && !new_items.isEmpty()) {
            int origin_size = items.size();
            items.addAll(new_items);
        }
        adapter.notifyDataSetChanged();
    }
}
