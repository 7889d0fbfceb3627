/*
 * Single-column page picker shown inside PostUserPageSelectActivity. It reuses
 * UserPageGridFragment's loading but uses a divided list and no top offset. Each batch passed to
 * addItems is preceded by a placeholder Page with coll_idx -1, labelled with the coll_default
 * string.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.DividerItemDecoration;
import com.raltetix.mobizen.gametalk.event.action.UserPageSelectAction;
import com.raltetix.mobizen.gametalk.model.Page;

import java.util.List;

public class PostUserPageSelectFragment extends UserPageGridFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_select_view, container, false);
    }

    @Override
    protected int getTopOffset() {
        // Returns zero in place of the inherited top offset.
        return 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshManually();
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        return new GridLayoutManager(activity, 1);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        return new PageAdapter(items, R.layout.view_post_page_type);
    }

    @Override
    protected void addItems(List<Page> items) {
        Page nothing = new Page();
        // -1 marks this entry as the placeholder rather than a loaded page.
        nothing.coll_idx = -1;

        nothing.coll_name = getString(R.string.coll_default);
        // Added on every call, ahead of the batch, so the first load puts it at the top.
        this.items.add(nothing);

        super.addItems(items);
    }

    @Override
    public void onEvent( UserPageSelectAction event ) {
    }

}
