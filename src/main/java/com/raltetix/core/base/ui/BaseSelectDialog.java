/*
 * Shows a paged list in a dialog, using a RecyclerView whose adapter, requests and JSON parsing
 * come from subclasses. refreshManually and the scroll listener set is_loading, move current_page
 * and call requestData. processResponse then parses the APIListEvent on a background thread and,
 * back on the main thread, clears the list for a new load, checks whether more pages exist,
 * appends the items and releases the loading flag. The dialog is registered with EventBus from
 * onAttach to onDetach and resizes its window each time it starts.
 */
package com.raltetix.core.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.google.gson.JsonElement;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.base.ui.ScrollDetectRecyclerView;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.utils.Version;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectDialog<T> extends DialogFragment {
    public final static String EXTRA_TITLE = "title";
    public final static String EXTRA_MESSAGE = "message";
    public final static String EXTRA_OK_BUTTON = "ok_button";
    public final static String EXTRA_CANCEL_BUTTON = "cancel_button";

    public final String OVERRIDE = "override";

    protected BaseActivity activity;
    protected Context appContext;

    @InjectView(R.id.recycler_view)     protected ScrollDetectRecyclerView recycler_view;
    @InjectView(R.id.tv_title)          @Optional protected TextView tvTitle;
    @InjectView(R.id.tv_desc)           @Optional protected TextView tvDesc;
    @InjectView(R.id.btn_ok)            @Optional protected Button btnOk;
    @InjectView(R.id.btn_cancel)        @Optional protected Button btnCancel;
    @InjectView(R.id.pb_loading)        @Optional protected ProgressBar pbLoading;

    protected int REQ_PAGECOUNT = 15;
    protected ArrayList<T> items = new ArrayList<>();
    protected boolean is_loading = false;
    protected boolean is_last_reached = false;
    /**
     * Stays 0 until a refresh sets it to 1; each scroll to the bottom adds one.
     */
    protected int current_page = 0;
    private RecyclerView.Adapter adapter;
    /**
     * Set only when the adapter is a BaseArrayAdapter, so the loading flag is mirrored to the
     * adapter only in that case.
     */
    private BaseArrayAdapter rsAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity, or this cast throws.
        this.activity = (BaseActivity) activity;
        appContext = activity.getApplicationContext();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_GameTalk_Dialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tapping outside the window cancels the dialog.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come before initViews, which uses recycler_view right away.
        ButterKnife.inject(this, view);
        initViews(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            int width;
            int height;

            // Before Lollipop the window leaves a 23dp margin on each side and 100dp at top and
            // bottom; from Lollipop on it takes the full width and leaves 50dp at top and bottom.
            if(!Version.hasLollipop()) {
                width = DisplayUtils.getScreenWidth(activity) - (DisplayUtils.dpToPx(activity, 23.f) * 2);
                height = DisplayUtils.getScreenHeight(activity) - (DisplayUtils.dpToPx(activity, 100f) * 2);
            } else {
                width = DisplayUtils.getScreenWidth(activity);
                height = DisplayUtils.getScreenHeight(activity) - (DisplayUtils.dpToPx(activity, 50f) * 2);
            }

            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields bound in onViewCreated.
        ButterKnife.reset(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    ///////////////////////////////////////////////////////////////////////////
    // ABSTRACT
    ///////////////////////////////////////////////////////////////////////////
    protected abstract RecyclerView.Adapter initAdapter();
    /**
     * is_new is true when loading page 1 again and false when loading the next page.
     */
    protected abstract void requestData(boolean is_new);
    /**
     * Runs inside AsyncTask.doInBackground, so it must not touch views, and it must return a list,
     * since the result's size is read afterwards.
     */
    protected abstract List<T> parseItems(JsonElement response_data);

    protected void initViews(View view, Bundle savedInstanceState) {
        recycler_view.setLayoutManager(initLayoutManager());

        addItemDecorations();

        recycler_view.setItemAnimator(initItemAnimator());
        // The adapter is also kept in a field because addItems notifies it.
        recycler_view.setAdapter(adapter = initAdapter());

        recycler_view.setOnScrollListener(scrollListener);

        if (adapter instanceof BaseArrayAdapter) {
            rsAdapter = (BaseArrayAdapter) adapter;
        }

        // Without arguments the layout's own texts stay. An empty string also keeps the layout's
        // text, except that an empty message hides the description.
        if (getArguments() != null) {
            String title = getArguments().getString(EXTRA_TITLE, "");
            if (tvTitle != null && !TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }

            String message = getArguments().getString(EXTRA_MESSAGE, "");
            if (tvDesc != null && !TextUtils.isEmpty(message)) {
                tvDesc.setText(message);
                tvDesc.setVisibility(View.VISIBLE);
            } else if (tvDesc != null){
                tvDesc.setVisibility(View.GONE);
            }

            String ok = getArguments().getString(EXTRA_OK_BUTTON, "");
            if (btnOk != null && !TextUtils.isEmpty(ok)){
                btnOk.setText(ok);
            }

            String cancel = getArguments().getString(EXTRA_CANCEL_BUTTON, "");
            if (btnCancel != null && !TextUtils.isEmpty(cancel)){
                btnCancel.setText(cancel);
            }
        }
    }

    protected void addItemDecorations() {

    }

    protected RecyclerView.LayoutManager initLayoutManager() {
        // A one-column grid; getLastVisibleItem still works because GridLayoutManager extends
        // LinearLayoutManager.
        return new GridLayoutManager(activity, 1);
    }

    /**
     * Returns 0 for any manager that is not a LinearLayoutManager, so the bottom check then fires
     * only when the list has at most one item.
     */
    protected int getLastVisibleItem() {
        int lastVisibleItemPosition = 0;
        final RecyclerView.LayoutManager manager = recycler_view.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        return lastVisibleItemPosition;
    }

    protected RecyclerView.ItemAnimator initItemAnimator() {
        return new DefaultItemAnimator();
    }

    /**
     * Ignored while a load is running. The old items stay until the response arrives, because
     * clear runs only for an is_new response.
     */
    protected void refreshManually() {
        if (!is_loading) {
            is_loading = true;
            if (rsAdapter != null) {
                rsAdapter.setLoadingItems(true);
            }
            current_page = 1;
            requestData(true);
        }
    }

    /**
     * The page number goes up before the request, and a failed response takes it back down.
     */
    protected void scrollBottomReached() {
        if (!is_loading) {
            is_loading = true;
            if (rsAdapter != null) {
                rsAdapter.setLoadingItems(true);
            }
            current_page++;

            requestData(false);
        }
    }

    /**
     * Does not notify the adapter; the addItems call that follows does.
     */
    protected void clear() {
        is_last_reached = false;
        current_page = 1;
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }

    protected void notifyItemProcessingFinished() {
        is_loading = false;
        if (rsAdapter != null) {
            rsAdapter.setLoadingItems(false);
        }
    }

    protected void notifyLastPageReached() {
        is_last_reached = true;
    }

    @SuppressWarnings("unchecked")
    protected void processResponse(final APIListEvent event) {
        // A successful response is parsed off the main thread; anything else counts as a failed
        // load.
        if (event.response != null && event.response.is_success()) {
            new AsyncTask<Void, Void, List<T>>() {
                @Override
                protected List<T> doInBackground(Void... params) {
                    return parseItems(event.response.response_data);
                }
                @Override
                protected void onPostExecute(List<T> items) {
                    super.onPostExecute(items);
                    // If the dialog is no longer added when parsing ends, the results are dropped.
                    if (isAdded()) {
                        if (event.is_new) {
                            clear();
                        }

                        parsePage(event.response.response_option);
                        parsePage(items.size());
                        addItems(items);
                        notifyItemProcessingFinished();
                    }

                }
            }.execute();
        } else {
            // A failed next-page load rolls the page back, for example from 3 to 2, so the next
            // scroll asks for page 3 again.
            if (!event.is_new) {
                current_page--;
            }
            notifyItemProcessingFinished();
        }
    }

    protected void parsePage(Response.Option option) {
        // Once the last page is reached, the scroll listener stops asking for more.
        if (!option.has_more_page(current_page)) {
            notifyLastPageReached();
        }
    }

    /**
     * Does nothing by default; subclasses can use the size of the parsed batch.
     */
    protected void parsePage(int res_count) {
    }

    protected void addItems(List<T> items) {
        if (items != null && !items.isEmpty()) {
            // The outer field is named explicitly because the parameter has the same name. With 15
            // items held and 15 new ones, this calls notifyItemRangeInserted(15, 15); the first
            // batch gets a full refresh instead.
            int startIndex = BaseSelectDialog.this.items.size();
            BaseSelectDialog.this.items.addAll(items);
            if (startIndex == 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeInserted(startIndex, items.size());
            }
        } else {
            // An empty batch still refreshes everything, so a list cleared for a new load is
            // redrawn.
            adapter.notifyDataSetChanged();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC
    ///////////////////////////////////////////////////////////////////////////
    public void showProgress() {
        if (pbLoading != null) {
            pbLoading.setVisibility(View.VISIBLE);
        }
    }
    public void dismissProgress() {
        if (pbLoading != null) {
            pbLoading.setVisibility(View.GONE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // INNER CLASS
    ///////////////////////////////////////////////////////////////////////////
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dy of 0, as after a layout pass, also counts, so a list too short to scroll can
            // still ask for more.
            if (!is_loading && !is_last_reached && dy >= 0) {
                int lastVisibleItemPosition = getLastVisibleItem();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();

                // For example, with 15 items the last index is 14, so seeing item 14 loads the
                // next page.
                if (lastVisibleItemPosition >= totalItemCount - 1) {
                    scrollBottomReached();

                }
            }
        }
    };
}
