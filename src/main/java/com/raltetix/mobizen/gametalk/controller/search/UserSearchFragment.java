/*
 * Runs user search over the shared user list fragment, in pages of 10. A SearchQueryAction stores
 * the query and, when aimed at this class, refreshes the list. requestData then sends a
 * UserSearchEvent tagged with the query, and a response is processed only if it matches the
 * current query. Follow results update the matching row in place, and an empty result shows a
 * toast.
 */
package com.raltetix.mobizen.gametalk.controller.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.user.UserListFragment;
import com.raltetix.mobizen.gametalk.event.action.SearchQueryAction;
import com.raltetix.mobizen.gametalk.event.api.FollowEvent;
import com.raltetix.mobizen.gametalk.event.api.UserSearchEvent;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.utils.Log;

public class UserSearchFragment extends UserListFragment {
  private String query;

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // Set before super so the page size is already 10 during the base class's view setup.
    REQ_PAGECOUNT = 10;
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public String getScreenName() {
    return getString(R.string.ga_screen_search_user);
  }

  protected void requestData(boolean is_new) {
    // Nothing is requested while the query is null or empty, so the list stays as it is until a
    // query arrives.
    if (TextUtils.isEmpty(query) == false) {
      Log.i("GTag-Search", "UserSearchFragment query : " + query);

      UserSearchEvent event = new UserSearchEvent(is_new);
      event.tag = query;
      Requestor.searchUsers(query, current_page, REQ_PAGECOUNT, event);
    }
  }

  public void onEvent(UserSearchEvent event) {

    if (event.isMine(query)) {
      processResponse(event);
    }
  }

  public void onEvent(SearchQueryAction event) {
    // The query is stored from every action, but only an action aimed at this class triggers a
    // refresh.
    query = event.query;

    if (event.isMine(getClass().getName())) {
      refreshManually();
    }
  }

  @Override
  public void onEvent(FollowEvent event) {
    if (event.response != null && event.response.is_success()) {
      // Finds the row with indexOf, so User equality decides the match. The list's own instance
      // gets the new follow_yn, and only that row is redrawn.
      int position = items.indexOf(event.user);

      if (position >= 0) {
        User preUser = items.get(position);
        preUser.follow_yn = event.user.follow_yn;
        items.set(position, preUser);

        recycler_view.getAdapter().notifyItemChanged(position);
      }
    }
  }

  protected void notifyItemProcessingFinished() {
    super.notifyItemProcessingFinished();

    if (items.isEmpty()) {
      Toast.makeText(appContext, R.string.toast_search_result_none, Toast.LENGTH_SHORT).show();
    }
  }
}
