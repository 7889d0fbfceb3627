/*
 * Drives a minimal RecyclerFragment whose requestData only records the page and the kind of
 * request, so each paging call shows up as a string in a list. The tests call the base class's
 * refresh, bottom, page-count and response methods in turn. Between requests they call
 * notifyItemProcessingFinished, and the recorded list shows which calls led to a request.
 */
package com.raltetix.core.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.raltetix.mobizen.gametalk.api.Response;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The list screens' paging: a refresh asks for page 1, the bottom for the next page, one request
 * at a time, and the server's page count ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecyclerFragmentPagingTest {

    /**
     * With no adapter and an empty item list, only the base class's paging state is exercised.
     */
    public static class PagedFragment extends RecyclerFragment<String> {
        final List<String> requests = new ArrayList<>();

        @Override
        protected RecyclerView.Adapter initAdapter() {
            return null;
        }

        @Override
        protected List<String> parseItems(JsonElement data) {
            return new ArrayList<>();
        }

        @Override
        protected void requestData(boolean is_new) {
            // current_page is read when the request is made, so each entry shows the page the base
            // class asked for.
            requests.add(current_page + (is_new ? " new" : " more"));
        }
    }

    @Test
    public void pagesAreAskedOneAtATimeUntilTheLast() {
        PagedFragment fragment = new PagedFragment();
        fragment.refreshManually();
        // Asked before the first page is finished, the bottom adds nothing: the list stays at one
        // entry.
        fragment.scrollBottomReached();
        assertEquals("[1 new]", fragment.requests.toString());

        fragment.notifyItemProcessingFinished();
        fragment.scrollBottomReached();
        assertEquals("[1 new, 2 more]", fragment.requests.toString());

        Response.Option option = new Response.Option();
        option.page_count = 3;
        // With page_count 3 while on page 2, more pages remain; with page_count 1, the flag
        // becomes true.
        fragment.parsePage(option);
        assertFalse(fragment.is_last_reached);
        option.page_count = 1;
        fragment.parsePage(option);
        assertTrue(fragment.is_last_reached);

        fragment.notifyItemProcessingFinished();
        // Even after the last page, a refresh asks for page 1 again as a new list.
        fragment.onRefresh();
        assertEquals("[1 new, 2 more, 1 new]", fragment.requests.toString());
    }

    // a next page that fails (no answer) is asked for again at the next bottom, not skipped
    @Test
    public void aFailedPageIsAskedAgain() {
        PagedFragment fragment = new PagedFragment();
        fragment.refreshManually();
        fragment.notifyItemProcessingFinished();
        fragment.scrollBottomReached();
        // An event built with false carries no answer; the next bottom asks for page 2 again.
        fragment.processResponse(new APIListEvent(false) {});
        fragment.scrollBottomReached();
        assertEquals("[1 new, 2 more, 2 more]", fragment.requests.toString());
    }
}
