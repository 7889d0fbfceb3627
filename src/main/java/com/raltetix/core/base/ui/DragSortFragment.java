/*
 * Keeps a growing list of rows in items and fetches it page by page: refreshManually asks again
 * for page 1, scrollBottomReached asks for the next page, and each result comes back as an
 * APIListEvent that processResponse turns into rows. is_loading lets only one request run at a
 * time; it is set before requestData and cleared by notifyItemProcessingFinished once the response
 * is handled, whether or not it succeeded. current_page and is_last_reached follow each page, and
 * clear resets them on a fresh load.
 */
package com.raltetix.core.base.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.gson.JsonElement;
import com.mobeta.android.dslv.DragSortListView;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment for a paged list whose rows can be reordered by dragging (DragSortListView). The
 * paging works as in RecyclerFragment; subclasses supply the adapter, the parsing, the request and
 * the list's scroll listener.
 */
public abstract class DragSortFragment<T> extends BaseFragment {
    protected DragSortListView dragsort_view;
    protected ArrayAdapter<T> adapter;

    /**
     * Rows in order of arrival; processResponse appends each page to it and empties it first on a
     * fresh load.
     */
    protected ArrayList<T> items = new ArrayList<>();
    protected boolean is_loading = false;
    protected boolean is_last_reached = false;
    protected int current_page = 0;
    protected int REQ_PAGECOUNT = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drag_sort, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // EventBus delivers posted events to this fragment's subscriber methods from here until
        // the unregister in onDetach; registering twice without unregistering throws.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    protected abstract ArrayAdapter<T> initAdapter();

    protected abstract List<T> parseItems(JsonElement data);

    protected abstract void requestData(boolean is_new);

    protected void initViews(View view, Bundle savedInstanceState) {
        dragsort_view = (DragSortListView) view.findViewById(R.id.dragsort_view);
        // The subclass's adapter is kept in adapter, which processResponse notifies after each
        // page.
        dragsort_view.setAdapter(adapter = initAdapter());
    }

    protected void refreshManually() {
        if (!is_loading) {
            is_loading = true;
            // A new load restarts at page 1, but the old rows stay on screen until its result
            // arrives and clear runs.
            current_page = 1;
            requestData(true);
        }
    }

    protected void scrollBottomReached() {
        if (!is_loading) {
            is_loading = true;
            // The page moves forward before the request, so a failed request moves it back in
            // processResponse: page 3 failing puts current_page back to 2, and the next bottom
            // scroll asks for 3 again.
            current_page++;
            requestData(false);
        }
    }

    protected void clear() {
        is_last_reached = false;
        current_page = 1;
        items.clear();
    }

    protected void notifyItemProcessingFinished() {
        is_loading = false;
    }

    protected void notifyLastPageReached() {
        is_last_reached = true;
    }

    protected void processResponse(final APIListEvent event) {
        // A null response, or one not marked a success, takes the else branch.
        if (event.response != null && event.response.is_success()) {
            new AsyncTask<Void, Void, List<T>>() {
                @Override
                protected List<T> doInBackground(Void... voids) {
                    // Parsing runs on a background thread, and the list and adapter are touched
                    // only in onPostExecute on the main thread.
                    return parseItems(event.response.response_data);
                }

                @Override
                protected void onPostExecute(List<T> new_items) {
                    // The fragment may have been detached while parsing; the parsed rows are then
                    // dropped.
                    if (isAdded()) {
                        if (event.is_new) {
                            // clear must run before parsePage, because clear resets
                            // is_last_reached and would otherwise erase the mark parsePage sets
                            // for a single-page result.
                            clear();
                        }
                        parsePage(event.response.response_option);
                        // A null parse result adds nothing but still refreshes the adapter and
                        // ends the load.
                        if (new_items != null) {
                            items.addAll(new_items);
                        }
                        adapter.notifyDataSetChanged();
                        notifyItemProcessingFinished();
                    }
                }
            }.execute();
        } else {
            if (!event.is_new) {
                current_page--;
            }
            notifyItemProcessingFinished();
        }
    }

    protected void parsePage(Response.Option options) {
        // The last page counts as reached when the response carries no paging option or
        // has_more_page returns false for current_page.
        if (options == null || !options.has_more_page(current_page)) {
            notifyLastPageReached();
        }
    }
}
