/*
 * Fragment listing a team's join applications in a RecyclerView, paged through the base
 * RecyclerFragment. It requests pages with a TeamUesrListEvent and puts a blank TeamUser at index
 * 0 of the shared items list to stand for the adapter's header row. It also handles the
 * TeamUserAction posts from that adapter: accept sends a modify request at once, and reject first
 * asks for confirmation. A successful modify reply removes the applicant's row, and a successful
 * invite-message edit updates the header in place.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.team.TeamUesrListEvent;
import com.raltetix.mobizen.gametalk.team.TeamUser;
import com.raltetix.mobizen.gametalk.team.TeamUserAction;
import com.raltetix.mobizen.gametalk.team.TeamUserEvent;

import java.util.List;

public class TeamApplyManageFragment extends RecyclerFragment<TeamUser> {
    public static final String EXTRA_INVITE_MESSAGE = "invite_message";
    /**
     * Read from the "team_idx" argument, defaulting to 0 when the key is absent, and sent with
     * every list and modify request.
     */
    private long team_idx;
    private String inviteMessage;

    private TeamApplyManageAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            team_idx = bundle.getLong("team_idx");
            // A missing message becomes "", which the adapter shows as the empty header.
            inviteMessage = bundle.getString(EXTRA_INVITE_MESSAGE, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default_recycler, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        GameDuckTracker.getInstance().screen(R.string.ga_screen_team_detail_apply_manage);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new TeamApplyManageAdapter(items, R.layout.view_team_apply_user);
        return adapter;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        adapter.setInviteMessage(inviteMessage);
        refreshManually();
    }

    @Override
    protected void requestData(boolean isNew) {
        TeamUesrListEvent event = new TeamUesrListEvent(isNew);
        // Asks for the current page of REQ_PAGECOUNT users with the "J1" code; isNew rides on the
        // event into processResponse.
        Requestor.getListTeamUser(team_idx, "J1", current_page, REQ_PAGECOUNT, event);
    }

    public void onEvent(TeamUesrListEvent event){
        processResponse(event);
    }

    @Override
    protected void addItems(List<TeamUser> datas) {
        // Only the first batch into an empty list gets the placeholder, so later pages append
        // after it and index 0 stays the header; e.g. a first page of 3 users gives 4 items.
        if(items.isEmpty()){ //invite message header
            items.add(new TeamUser());
        }
        super.addItems(datas);
    }

    @Override
    protected List<TeamUser> parseItems(JsonElement data) {
        return new ListModel<>(TeamUser.class).fromJson(data);
    }


    /**
     * Every action from the adapter lands here. Edit opens the invite editor with the team and the
     * current message; that screen's reply arrives as a TeamInviteEditorEvent, handled below.
     */
    public void onEvent(TeamUserAction action){
        if(action.action == TeamUserAction.ACTION_EDIT_INVITE_MESSAGE){
            Intent intent = new Intent(activity, TeamInviteEditorActivity.class);
            intent.putExtra(TeamApplyActivity.EXTRA_TEAM_IDX, team_idx);
            intent.putExtra(TeamApplyActivity.EXTRA_INVITE_MESSAGE, inviteMessage);
            startActivity(intent);
        }else if(action.action == TeamUserAction.ACTION_APPLY_ACCEPT) {
            TeamUserEvent event = new TeamUserEvent();
            event.tag = "modify";
            // "J2" is the type the accept path sends; it is kept on the event so the reply handler
            // can choose its toast.
            event.modify_type = "J2";
            event.teamUser = action.teamUser;
            Requestor.modifyTeamUser(team_idx, action.teamUser.getUserIdx(), event.modify_type, event);
        }else if(action.action == TeamUserAction.ACTION_APPLY_REJECT){
            showRejectConfirmDialog(action.teamUser);
        }
    }

    private void showRejectConfirmDialog(final TeamUser rejectedUser) {
        GameDuckDialog.Builder dlgBuilder = new GameDuckDialog.Builder(getActivity());
        GameDuckDialog dialog = dlgBuilder
                .setTitle(R.string.team_decline_apply_title)
                .setMessage(getString(R.string.team_decline_apply_msg, rejectedUser.user.nick_name))
                .setPositiveButton(R.string.action_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                TeamUserEvent event = new TeamUserEvent();
                                event.tag = "modify";
                                // The reject path sends "J7" only after Yes; No just closes the
                                // dialog.
                                event.modify_type = "J7";
                                event.teamUser = rejectedUser;
                                Requestor.modifyTeamUser(team_idx, rejectedUser.getUserIdx(), event.modify_type, event);

                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.action_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        })
                .create();
        dialog.show();
    }

    /**
     * A successful "modify" reply shows the accept toast for "J2" and nothing extra for "J7", and
     * in both cases removes the user's row. Failures show the server message unless the code is
     * "2000" or the message is empty.
     */
    public void onEvent(TeamUserEvent event){
        if(event.response != null && event.response.is_success()) {
            if(event.isMine("modify")) {
                if(event.modify_type.equals("J2")){
                    Toast.makeText(getActivity(), R.string.team_accept_apply_toast, Toast.LENGTH_SHORT).show();
                }else if(event.modify_type.equals("J7")){
                }
                removeTeamUser(event.teamUser);
            }
        }else{
            if(event.response != null && !event.response.response_code.equals("2000") && !TextUtils.isEmpty(event.response.response_message)) {
                //팀원가입신청 목록 페이지에서는 2000에 팝업 안띄우기
                Toast.makeText(activity, event.response.response_message, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(activity, R.string.toast_request_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing when the user is no longer listed, so a second reply for the same user is
     * ignored; otherwise it removes the item and tells the adapter the exact position.
     */
    public void removeTeamUser(TeamUser rejectUser){
        int index = getItemIndex(rejectUser);
        if(index != -1) {
            items.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    public int getItemIndex(TeamUser rejectUser){
        long idx = rejectUser.getUserIdx();
        // Starts at 1 to skip the header placeholder and matches on user index; e.g. items
        // [header, idx 5, idx 9] searched for idx 9 returns 2.
        for(int i = 1 ; i < items.size() ; i++){
            if(idx == items.get(i).getUserIdx())
                return i;
        }
        return -1;
    }

    /**
     * Only a successful save changes the message; notifying position 0 lets the adapter pick the
     * header type and text again.
     */
    public void onEvent(TeamInviteEditorEvent event){
        if(event.response != null && event.response.is_success()) {
            inviteMessage = event.inviteMessage;
            adapter.setInviteMessage(inviteMessage);
            adapter.notifyItemChanged(0);
        }
    }
}
