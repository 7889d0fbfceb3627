/*
 * Shows the user's badges as a paged list and lets them pick one as their main badge. On creation
 * it builds a local unused-badge entry, hands the cached user's current badge to the adapter and
 * starts a load. requestData asks for pages of 20, and tagged MissionEvent responses feed
 * addItems, which puts the unused badge first. Row taps arrive as BadgeSelectAction and move the
 * adapter's selection. The change button sends a remove or update request for the selected row,
 * then closes the screen.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.action.BadgeSelectAction;
import com.raltetix.mobizen.gametalk.event.api.BadgeSelectEvent;
import com.raltetix.mobizen.gametalk.event.api.MissionEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;

import java.util.List;

/**
 * 배지 선택
 */
public class BadgeSelectFragment extends RecyclerFragment<Mission> {
    @InjectView(R.id.tv_title)
    TextView tv_title;

    @InjectView(R.id.tv_desc)
    TextView tv_desc;

    private BadgeSelectAdapter adapter;

    // 내 메인 배지
    private long myBadgeIdx = -2;

    /**
     * Extra first row with badge_idx 0 that stands for using no badge; onClickUpdate treats id 0
     * as a removal.
     */
    private Mission unusedBadge;

    // 생성
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_main_game, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title.setText(R.string.select_badge_title);
        tv_desc.setText(R.string.select_badge_desc);

        // 미사용 배지 생성
        unusedBadge = new Mission();
        unusedBadge.badge_idx = 0;
        unusedBadge.badge_name = getResources().getString(R.string.unused_badge);
        unusedBadge.current_image_url = "";

        // 나의 선택된 메인 배지 가져오기
        User me = AccountHelper.getMe();
        if (me != null) {
            if (me.my_main_badge != null) {
                // Must run before refreshManually binds rows, because the adapter decides its
                // initial selection while binding.
                adapter.setMyBadge(me.my_main_badge);
                myBadgeIdx = me.my_main_badge.badge_idx;
            }
        }
        refreshManually();
    }

    // Layout Manager
    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    protected void addItemDecorations() {
        // 내용 없음
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        return adapter = new BadgeSelectAdapter(items,
                R.layout.view_badge_list);
    }

    @Override
    protected void requestData(final boolean is_new) {
        // The tag lets onEvent(MissionEvent) ignore responses that carry another tag.
        MissionEvent event = new MissionEvent(is_new, "mybadge_list");
        Requestor.getMyBadgeList(
                current_page,
                20,
                event
        );
    }

    // 이벤트 처리
    ////////////////////////////////////////////////////////////////////////
    public void onEvent(MissionEvent event) {
        // 배지 리스트 요청 건 처리
        if (event.isMine("mybadge_list")) {
            processResponse(event);
        }
    }

    // 리스트 갱신됨
    @Override
    protected void addItems(List<Mission> list) {
        if (list == null || list.isEmpty()) {
            // 전체 데이터 업데이트
            adapter.notifyDataSetChanged();
        } else {
            // 첫 페이지일 때 미사용 배지를 맨 앞에 추가
            int startPos = items.size();
            // Example: a first page of 20 makes items 21 long, with the unused badge at 0. The
            // next page has startPos 21 and inserts 20 rows at 21. A null or empty page adds
            // nothing, not even the unused badge.
            if (startPos == 0) {
                items.add(unusedBadge);
            }
            items.addAll(list);
            if (startPos == 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemRangeInserted(startPos, list.size());
            }
        }
    }

    @Override
    protected List<Mission> parseItems(JsonElement json) {
        return new ListModel<Mission>(Mission.class).fromJsonEx(json);
    }

    ////////////////////////////////////////////////////////////////////////
    public void onEvent(BadgeSelectAction event) {
        // Redraws both the old and the new row so only the new one shows the check and the
        // background.
        int oldSelectPos = adapter.selectPosition;
        adapter.selectPosition = event.position;
        adapter.notifyItemChanged(oldSelectPos);
        adapter.notifyItemChanged(event.position);
    }

    ////////////////////////////////////////////////////////////////////////
    // 취소 클릭
    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        activity.onBackPressed();
    }

    // 변경 클릭
    @OnClick(R.id.btn_change)
    void onClickUpdate() {
        // 선택된 정보가 없을 때
        if (adapter.selectPosition == -1) {
            Toast.makeText(activity, R.string.select_badge_desc, Toast.LENGTH_SHORT).show();
        } else {
            BadgeSelectEvent event = new BadgeSelectEvent();
            // selectPosition indexes items directly, and items includes the unused badge at 0.
            event.mission = items.get(adapter.selectPosition);
            // 변경 사항이 없을 때
            if (myBadgeIdx == event.mission.badge_idx) {
                activity.onBackPressed();
            }
            // 미사용 배지 선택
            else if (event.mission.badge_idx == 0) {
                event.use_badge = false;
                Requestor.removeMyBadge(event);
                activity.onBackPressed();
            }
            // 받은 내용으로 변경
            else {
                event.use_badge = true;
                Requestor.updateMyBadge(event.mission.badge_idx, event);
                activity.onBackPressed();
            }
        }
    }
}
