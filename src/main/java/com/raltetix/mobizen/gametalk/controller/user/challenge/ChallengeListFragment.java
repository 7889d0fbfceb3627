/*
 * Screen fragment that pages missions from the server into the challenge adapter and keeps the
 * header badge in step with badge selections. initViews needs a signed-in user: it hands that
 * user's main badge to the adapter, marks badge notifications read and starts the first load.
 * Responses come back as EventBus events. MissionEvent goes to the base class's processResponse,
 * and the two badge events update the header or announce the read state.
 */
package com.raltetix.mobizen.gametalk.controller.user.challenge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.BadgeNotificationReadEvent;
import com.raltetix.mobizen.gametalk.event.api.BadgeSelectEvent;
import com.raltetix.mobizen.gametalk.event.api.MissionEvent;
import com.raltetix.mobizen.gametalk.event.api.NotReadInfoEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.NotReadInfo;
import com.raltetix.mobizen.gametalk.model.User;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChallengeListFragment extends RecyclerFragment<Mission> {

    private MyBadge myBadge;
    private ChallengeListAdapter adapter;
    private User me;
    /**
     * Read from the "target_id" argument; stays -1 when there are no arguments or the key is
     * absent.
     */
    private long badge_idx = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            badge_idx = arg.getLong("target_id", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_challenge_list, container, false);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // Kept in a field because initViews and the BadgeSelectEvent handler both call it, so this
        // must run before initViews.
        adapter = new ChallengeListAdapter(items, R.layout.view_challenge_mission);
        return adapter;
    }

    @Override
    protected void addItemDecorations() {
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        super.initViews(v, savedInstanceState);
        me = AccountHelper.getMe();
        if (me == null) {
            // Without a signed-in user the activity closes and nothing is loaded.
            activity.finish();
        } else {
            myBadge = me.my_main_badge;
            adapter.setMyBadge(myBadge);
            // The reply arrives as the BadgeNotificationReadEvent handled below.
            Requestor.readBadgeNotification(new BadgeNotificationReadEvent());
            // Loads only when the list is empty, so a recreated view that already has items does
            // not fetch again.
            if (items.isEmpty()) refreshManually();
        }
    }

    public boolean isLoading() {
        return is_loading;
    }

    @Override
    protected void requestData(boolean is_new) {
        // The "mission_list" tag must match the isMine check in onEvent, or the response is
        // dropped; pages hold 20 missions.
        MissionEvent event = new MissionEvent(is_new, "mission_list");
        Requestor.getMissionList(current_page, 20, event);
    }

    public void onEvent(MissionEvent event) {
        if (event.isMine("mission_list")) {
            processResponse(event);
        }
    }

    protected Mission parseItem(JsonElement el) {
        return Mission.gson().fromJson(el, Mission.class);
    }

    @Override
    protected List<Mission> parseItems(JsonElement el) {
        ListModel<Mission> listModel = new ListModel<>(Mission.class);
        return listModel.fromJsonEx(el);
    }

    public void onEvent(BadgeSelectEvent event) {
        // A missing or failed response leaves the badge unchanged and shows no toast.
        if (event.response == null || !event.response.is_success()) return;
        // Turning the badge off resets it to index 0, the unused label and an empty image url.
        if (!event.use_badge) {
            myBadge.badge_idx = 0;
            myBadge.badge_name = getResources().getString(R.string.unused_badge);
            myBadge.current_image_url = "";
        } else {
            myBadge.badge_idx = event.mission.badge_idx;
            myBadge.badge_name = event.mission.badge_name;
            myBadge.current_image_url = event.mission.current_image_url;
        }
        adapter.setMyBadge(myBadge);
        // Only the header row is rebound; mission rows are untouched.
        adapter.notifyItemChanged(0);
        Toast.makeText(activity, R.string.toast_change_badge, Toast.LENGTH_SHORT).show();
    }

    public void onEvent(BadgeNotificationReadEvent event) {
        // 뱃지업데이트 읽음처리 되었음을 알림
        NotReadInfoEvent notReadInfoEvent = new NotReadInfoEvent();
        // A fresh NotReadInfo is sent with only this one flag set to "N".
        notReadInfoEvent.notReadInfo = new NotReadInfo();
        notReadInfoEvent.notReadInfo.badge_success_notification_not_read_exists_yn = "N";
        EventBus.getDefault().post(notReadInfoEvent);
    }
}
