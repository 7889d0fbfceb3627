/*
 * Lists notices page by page and, when opened with a target_id argument, opens that notice's
 * detail screen once a batch has been processed. requestData asks Requestor for the current page
 * with a NoticesEvent, the reply comes back through onEvent into processResponse, and parseItems
 * turns the JSON into Notice items. After each batch, the id stored as last_notice_id is copied to
 * last_view_notice_id and a NotReadInfoEvent is posted on the default EventBus.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.NotReadInfoEvent;
import com.raltetix.mobizen.gametalk.event.api.NoticesEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.NotReadInfo;
import com.raltetix.mobizen.gametalk.model.Notice;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorageLong;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NoticeFragment extends RecyclerFragment<Notice> {

    /**
     * 0 means no notice to open; set back to 0 after the first processed batch, so later pages
     * never open it again.
     */
    private long target_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 지정된 공지가 있으면 목록을 불러온 뒤 해당 공지 상세 화면을 연다.
        target_id = getArguments().getLong("target_id", 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshManually();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_recycler, container, false);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        return new NoticeAdapter(items, R.layout.view_notice);
    }

    @Override
    protected void requestData(boolean is_new) {
        NoticesEvent event = new NoticesEvent(is_new);
        Requestor.getNotices(this.current_page, event);
    }

    /**
     * EventBus delivery method for NoticesEvent replies, picked by the onEvent name; it hands the
     * reply to the base class response handling.
     */
    public void onEvent(NoticesEvent event) {
        processResponse(event);
    };

    @Override
    protected void notifyItemProcessingFinished() {
        super.notifyItemProcessingFinished();

        // 목록에서 target_id 와 같은 공지를 찾아 상세 화면을 연다.
        if(target_id > 0) {
            // Each matching item opens NoticeDetailActivity with the notice as JSON under the
            // Notice class name, the key that activity reads; target_id is cleared even when the
            // notice is not in this batch.
            for(Notice item : items) {
                if(item.board_idx == target_id) {
                    Intent intent = new Intent(activity, NoticeDetailActivity.class);
                    String json = Notice.gson().toJson(item);
                    intent.putExtra(Notice.class.getName(), json);

                    activity.startActivity(intent);
                }
            }
            target_id = 0;
        }

        long saveLastNoticeIdx = PreferenceStorageLong.getInstance().get("last_id", "last_notice_id", 0L);
        PreferenceStorageLong.getInstance().put("last_id", "last_view_notice_id", saveLastNoticeIdx);

        NotReadInfoEvent notReadInfoEvent = new NotReadInfoEvent();
        notReadInfoEvent.notReadInfo = new NotReadInfo();
        notReadInfoEvent.notReadInfo.notice_last_id = -2L;
        EventBus.getDefault().post(notReadInfoEvent);
    }

    @Override
    protected List<Notice> parseItems(JsonElement json) {
        return new ListModel<>(Notice.class).fromJson(json);
    }
}
