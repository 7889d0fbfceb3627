/*
 * Reuses the page grid as a vertical, single-column picker for UserPageSelectActivity. It swaps in
 * a linear layout, a thin page row layout and 10 dp spacing, and it loads as soon as its view
 * exists. A default entry with coll_idx -1 is placed ahead of each batch of pages, and selection
 * is left to the host activity.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.event.action.UserPageSelectAction;
import com.raltetix.mobizen.gametalk.model.Page;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.List;

public class UserPageSelectFragment extends UserPageGridFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_card_recycler, container, false);
    }

    @Override
    protected int getTopOffset() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load as soon as the view is ready.
        refreshManually();
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        return new PageAdapter(items, R.layout.view_page_thin);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        int spacing = DisplayUtils.dpToPx(appContext, 10);
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing);
    }

    @Override
    protected void addItems(List<Page> items) {
        // The default entry is added before super.addItems counts the list. On a first load of
        // three pages it sits at index 0 with the pages at 1 to 3, announced as
        // notifyItemRangeInserted(1, 3).
        Page defaultItem = new Page();
        defaultItem.coll_idx = -1;
        defaultItem.coll_name = getString(R.string.coll_default);
        this.items.add(defaultItem);
        super.addItems(items);
    }

    @Override
    public void onEvent(UserPageSelectAction action) {}

}
