/*
 * Turns Notice items into rows that show the subject and the formatted publish start date. Tapping
 * a row first records a tracker event. It then opens NoticeDetailActivity with the notice
 * serialized to JSON by Notice.gson(), stored under the extra key Notice.class.getName().
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.model.Notice;
import com.raltetix.mobizen.gametalk.util.StringUtils;

import java.util.ArrayList;

/**
 * 이벤트, 공지를 보여주는 Adapter
 */
public class NoticeAdapter extends BaseArrayAdapter<Notice, NoticeAdapter.NoticeHolder> {
  public NoticeAdapter(ArrayList<Notice> items, int layoutResId) {
    super(items, layoutResId);
  }

  /**
   * Every view type gets the same holder class.
   */
  @Override protected NoticeHolder initViewHolder(View view, int type) {
    return new NoticeHolder(view);
  }

  static class NoticeHolder extends BaseViewHolder<Notice> {

    @InjectView(R.id.tv_title)    TextView tv_title;
    @InjectView(R.id.tv_datetime) TextView tv_datetime;

    public NoticeHolder(View itemView) {
      super(itemView);
    }

    @Override public void bindItem(@NonNull final Notice item) {
      tv_title.setText(item.board_subject);
      tv_datetime.setText(StringUtils.timeStringForBoard(item.publish_start_date));

      // The listener captures this item, so a recycled row is rebound with a fresh listener on
      // each bind.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          ga_tracker_notice(item);

          Intent intent = new Intent(context, NoticeDetailActivity.class);
          String json = Notice.gson().toJson(item);
          intent.putExtra(Notice.class.getName(), json);
          context.startActivity(intent);
        }
      });
    }

    /**
     * 공지 클릭을 GA 이벤트로 기록한다.
     */
    private void ga_tracker_notice(Notice item){
      // When the notice has a URL, the web action and URL are used. Otherwise non-empty content
      // gives the app action and the content. If neither applies, an event with empty action and
      // label is still sent.
      String ga_action = "";
      String ga_label = "";
      if (item.has_url()) {
        ga_action = context.getString(R.string.ga_action_notice_web);
        ga_label = item.board_url;
      } else {
        if (item.board_content != null && !item.board_content.isEmpty()) {
          ga_action = context.getString(R.string.ga_action_notice_app);
          ga_label = item.board_content;
        }
      }
      GameDuckTracker.getInstance().event(context.getString(R.string.ga_category_more_event_link),
              ga_action, ga_label);

    }
  }
}
