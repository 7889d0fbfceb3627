/*
 * Shows the recommended groups in a three-column grid and keeps each group's checked state for
 * FollowFindSignActivity to read when it sends the follow request. Data is fetched once when the
 * view is created. The response arrives in onEvent and, on success, goes through the base class's
 * processResponse, with parseItems turning the JSON into FollowsFind items. Spans and item spacing
 * both treat positions 0 to 5 as grid cells and later positions as full-width rows.
 */
package com.raltetix.mobizen.gametalk.controller.follow.sign;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.event.api.RecommandGroupEvent;
import com.raltetix.mobizen.gametalk.model.FollowsFind;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowFindSignFragment extends RecyclerFragment<FollowsFind> {

  FollowFindSignGridAdapter adapter;
  List<FollowsFind> followsGroup = new ArrayList<>();

  @Override
  protected RecyclerView.Adapter initAdapter() {
    adapter = new FollowFindSignGridAdapter(items );
    return adapter;
  }

  @Override
  protected RecyclerView.LayoutManager initLayoutManager() {

    final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3
        , LinearLayoutManager.VERTICAL, false);

    // first six items share a row three at a time, the rest take the full width
    final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Positions 0 to 5 take one of the three spans each; from position 6 on, an item takes all
        // three.
        return position > 5 ? 3 : 1;
      }
    };

    spanSizeLookup.setSpanIndexCacheEnabled(true);
    gridLayoutManager.setSpanSizeLookup(spanSizeLookup);

    return gridLayoutManager;
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_game_choice, container, false);
  }

  /**
   * Left empty, so reaching the bottom never requests more and the list is loaded once.
   */
  @Override protected void scrollBottomReached() {}

  @Override public void onRefresh() {
    // Only ends the refresh state, without asking for new data.
    notifyItemProcessingFinished();
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    requestData(true);
  }

  private void requestFollowGroup(boolean is_new) {
    RecommandGroupEvent event = new RecommandGroupEvent(is_new);
    Requestor.getRecommendGroupFollowers(event);
  }

  public void onEvent(RecommandGroupEvent event) {
    if ((event.response == null ) || (!event.response.is_success())) {
      // Ends the loading state on failure too, so the list does not stay busy.
      notifyItemProcessingFinished();
      return;
    }

    processResponse(event);
  }


  @Override
  protected void requestData(boolean is_new) {
    requestFollowGroup(is_new);
  }

  @Override
  protected RecyclerView.ItemDecoration initItemDecoration() {
    int spacing = DisplayUtils.dpToPx(appContext, 3.0F);
    return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, spacing) {
      @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For the first six cells, (position + 1) % 3 gives the column: 1 and 2 get left and top
        // spacing, and 0 (the third column) also gets right spacing, so position 2 is offset on
        // the left, top and right. Full-width rows from position 6 get no offsets.
        int position = parent.getChildPosition(view);
        if(position > 5 ) {
          outRect.set(0, 0, 0, 0);
        } else if((position + 1) % 3 == 1) {
          outRect.set(spacing, spacing, 0, 0);
        } else if((position + 1) % 3 == 2) {
          outRect.set(spacing, spacing, 0, 0);
        } else if((position + 1) % 3 == 0) {
          outRect.set(spacing, spacing, spacing, 0);
        }

      }
    };
  }

  /**
   * Both checks delegate to the adapter, which reads the isCheck flags its view holders write.
   */
  public String getCheckGroup() {
    return adapter.getCheckGroup();
  }
  public int getCheckGroupCount() { return adapter.getCheckGroupCount();}

  @Override protected List<FollowsFind> parseItems(JsonElement json) {
    // Keeps the parsed list in followsGroup as well as returning it.
    return followsGroup = new ListModel<FollowsFind>(FollowsFind.class).fromJsonEx(json);
  }

}
