/*
 * Shows a list of events and, once loading ends, can open one event chosen by id and marks events
 * as seen. Loading has two phases. requestData asks for page 1 and tags the request with an
 * EventsEvent built with true. onEvent sends replies whose is_new is set to processResponse, which
 * parses them off the main thread and adds them to items. Unless deepLink equals
 * IntentUtils.INTENT_EXTRA_DEEPLINK_VALUE, a second request tagged with false then fills olds
 * through processOldsResponse. notifyItemProcessingFinished runs at the end of either path.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.EventsEvent;
import com.raltetix.mobizen.gametalk.event.api.NotReadInfoEvent;
import com.raltetix.mobizen.gametalk.model.Event;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.NotReadInfo;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorageLong;
import com.raltetix.mobizen.gametalk.util.IntentUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 이벤트를 보여주는 Fragment
 */
public class EventFragment extends RecyclerFragment<Event> {

  /**
   * Also handed to the adapter as its created screen name in initAdapter.
   */
  @Override public String getScreenName() {
    return getString(R.string.ga_screen_more_event);
  }

  /**
   * Filled only by processOldsResponse. The same list object is handed to the adapter when
   * isNewEventList is set.
   */
  private ArrayList<Event> olds = new ArrayList<>();
  /**
   * Read from "fragment.args", which defaults to false. It picks the adapter constructor and the
   * boolean sent to getEvents.
   */
  private boolean isNewEventList = false;
  /**
   * board_idx of an event to open automatically after loading; 0 means none.
   */
  private long target_id;
  /**
   * When this equals IntentUtils.INTENT_EXTRA_DEEPLINK_VALUE, the olds phase is skipped.
   */
  private long deepLink;
  /**
   * Delays opening a content-only event; onDestroy drops its pending callbacks.
   */
  Handler mHandler = new Handler();


  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isNewEventList = getArguments().getBoolean("fragment.args");
    target_id = getArguments().getLong("target_id", 0);
    deepLink = getArguments().getLong("deeplink", 0);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    refreshManually();
  }

  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_default_recycler, container, false);
  }

  @Override public void onDestroy() {
    // Removes a pending delayed open so it cannot start an activity after the fragment is gone.
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override protected RecyclerView.Adapter initAdapter() {
    RecyclerView.Adapter adapter;
    if (isNewEventList) {
      EventAdapter eventAdapter = new EventAdapter(items, olds, R.layout.view_event);
      eventAdapter.setCreatedScreenName(this.getScreenName());
      adapter = eventAdapter;
    } else {
      EventAdapter eventAdapter = new EventAdapter(items, R.layout.view_event);
      eventAdapter.setCreatedScreenName(this.getScreenName());
      adapter = eventAdapter;
    }
    return adapter;
  }

  /**
   * Always asks for page 1, whatever is_new says; only the boolean sent to getEvents follows
   * isNewEventList.
   */
  @Override protected void requestData(boolean is_new) {
    if (isNewEventList) {
      EventsEvent event = new EventsEvent(true);
      Requestor.getEvents(1, true, event);
    } else {
      EventsEvent event = new EventsEvent(true);
      Requestor.getEvents(1, false, event);
    }
  }

  /**
   * Called after the first reply's items are added. It either starts the olds phase or ends the
   * load.
   */
  protected void procResponseBeforeOld() {

    if (deepLink != IntentUtils.INTENT_EXTRA_DEEPLINK_VALUE) {
      reqeustOlds();
    } else {
      notifyItemProcessingFinished();
    }
  }

  /**
   * Runs once per load: after the olds reply, after the first reply when the deep link skips olds,
   * or when a reply fails.
   */
  @Override protected void notifyItemProcessingFinished() {
    super.notifyItemProcessingFinished();
    // Every item whose board_idx matches is opened, as a web link or as in-app HTML. Resetting
    // target_id afterwards keeps later refreshes from opening it again.
    if (target_id > 0) {
      for (final Event item : items) {
        if (item.board_idx == target_id) {
          if (item.is_url_used()) {
            // The tracker gets the literal text "null" when the field is missing.
            String label = (item.board_url == null) ? "null" : item.board_url;

            GameDuckTracker.getInstance().event(getContext().getString(R.string.ga_category_more_event_link),
                    getContext().getString(R.string.ga_action_event_web), label);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(item.board_url));
            activity.startActivity(i);
          } else {

            // Opens the HTML view 500 ms later. The isAdded check skips it if the fragment has
            // been detached meanwhile.
            mHandler.postDelayed(new Runnable() {
              @Override public void run() {
                if (!isAdded()) {
                  return;
                }
                String label = (item.board_content == null) ? "null" : item.board_content;

                GameDuckTracker.getInstance().event(getContext().getString(R.string.ga_category_more_event_link),
                        getContext().getString(R.string.ga_action_event_web), label);

                Intent it = new Intent(activity, HtmlViewActivity.class);
                it.putExtra(Intent.EXTRA_TITLE, item.board_subject);
                it.putExtra(Intent.EXTRA_TEXT, item.board_content);
                activity.startActivity(it);
              }
            }, 500);


          }
        }
      }

      target_id = 0;
    }

    // Copies the stored last_event_id (default 0) into last_view_event_id, both in the "last_id"
    // group.
    long saveLastEventIdx = PreferenceStorageLong.getInstance().get("last_id", "last_event_id", 0L);
    PreferenceStorageLong.getInstance().put("last_id", "last_view_event_id", saveLastEventIdx);

    NotReadInfoEvent notReadInfoEvent = new NotReadInfoEvent();
    notReadInfoEvent.notReadInfo = new NotReadInfo();
    // Posts a NotReadInfo whose event_last_id is -2 on the default EventBus.
    notReadInfoEvent.notReadInfo.event_last_id = -2L;
    EventBus.getDefault().post(notReadInfoEvent);
  }

  /**
   * 스크롤의 맨 하단에 도달하였을 경우 마지막에 도달한 것으로 표시한다.
   */
  @Override protected void scrollBottomReached() {
    is_last_reached = true;
  }

  public void onEvent(EventsEvent event) {
    if (event.is_new) {
      processResponse(event);
    } else {
      processOldsResponse(event);
    }
  }


  /**
   * Runs inside doInBackground, so parsing stays off the main thread.
   */
  @Override protected List<Event> parseItems(JsonElement json) {
    return new ListModel<>(Event.class).fromJson(json);
  }


  private void reqeustOlds() {
    EventsEvent event = new EventsEvent(false);
    Requestor.getEvents(1, false, event);
  }


  @Override
  protected void processResponse(final APIListEvent event) {
    // A missing or unsuccessful response skips parsing but still runs the end-of-load steps.
    if (event.response != null && event.response.is_success()) {
      new AsyncTask<Void, Void, List<Event>>() {
        @Override protected List<Event> doInBackground(Void... params) {
          return parseItems(event.response.response_data);
        }

        // This items parameter shadows the field, so here it is the parsed page. The field is
        // reached as EventFragment.this.items.
        @Override protected void onPostExecute(List<Event> items) {
          super.onPostExecute(items);
          if (isAdded()) {
            if (event.is_new) {
              clear();
            }

            parsePage(event.response.response_option);
            parsePage(items.size());

            addItems(items);
            // Runs after addItems so that the target lookup can find the new items.
            procResponseBeforeOld();

          }
        }
      }.execute();
    } else {
      notifyItemProcessingFinished();
    }
  }
  private void processOldsResponse(final APIListEvent event) {
    if (event.response != null && event.response.is_success()) {
      new AsyncTask<Void, Void, List<Event>>() {
        @Override protected List<Event> doInBackground(Void... params) {
          return parseItems(event.response.response_data);
        }

        @Override protected void onPostExecute(List<Event> items) {
          super.onPostExecute(items);
          if (isAdded()) {
            // olds is replaced as a whole on each reply, not appended to.
            olds.clear();
            olds.addAll(items);

            // Then the adapter is told that olds.size() positions starting at items.size()+1
            // changed; with 5 items and 3 olds that is positions 6 to 8.
            notifyItemProcessingFinished();

            // olds 처리 완료
            recycler_view.getAdapter().notifyItemRangeChanged(EventFragment.this.items.size()
                            + 1,
                    olds.size());

          }
        }
      }.execute();
    } else {
      notifyItemProcessingFinished();
    }
  }
}
