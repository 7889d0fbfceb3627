/*
 * RecyclerView adapter for a team's join applications, with one header row at position 0 followed
 * by one row per applicant. The header shows the invite message given through setInviteMessage, or
 * a separate empty layout when that message is empty. Each applicant row shows a profile,
 * introduction and request date, plus either accept and reject buttons or the final result. The
 * rows act on nothing themselves: the header's edit button and each row's accept and reject
 * buttons post a TeamUserAction on the default EventBus for a subscriber to handle.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.ItemBindable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.team.TeamUser;
import com.raltetix.mobizen.gametalk.team.TeamUserAction;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TeamApplyManageAdapter extends BaseArrayAdapter<TeamUser, RecyclerView.ViewHolder> {
    /**
     * Type returned for every position after the first.
     */
    public static final int VIEW_TYPE_TEAM_USER = 1001;
    /**
     * Read both when choosing the header's view type and when binding it, so a change needs the
     * header row notified before it shows.
     */
    private String inviteMessage;

    public TeamApplyManageAdapter(ArrayList<TeamUser> items, int layoutResId) {
        super(items, layoutResId);
    }

    public void setInviteMessage(String inviteMessage){
        this.inviteMessage = inviteMessage;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, whatever item sits there; e.g. a null or "" message
        // gives VIEW_TYPE_DUMMY_HEADER.
        if(position == 0){
            // invite message header: VIEW_TYPE_HEADER with message, VIEW_TYPE_DUMMY_HEADER without
            if(!TextUtils.isEmpty(inviteMessage)){
                return VIEW_TYPE_HEADER;
            }else{
                return VIEW_TYPE_DUMMY_HEADER;
            }
        }else {
            return VIEW_TYPE_TEAM_USER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if(viewType == VIEW_TYPE_HEADER){
            View adapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_team_invite_message, parent, false);
            // Both header layouts get the same 198dp minimum height, converted to pixels for the
            // device, so switching between them keeps the list's top spacing.
            adapterView.setMinimumHeight(DisplayUtils.dpToPx(parent.getContext(), 198f));
            vh = new InviteMessageHolder(adapterView);
        }else if(viewType == VIEW_TYPE_DUMMY_HEADER){
            View adapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_team_invite_message_empty, parent, false);
            adapterView.setMinimumHeight(DisplayUtils.dpToPx(parent.getContext(), 198f));
            vh = new InviteMessageHolder(adapterView);
        }else{
            // Applicant rows are left to the base adapter; initViewHolder below returns the holder
            // used for them.
            vh = super.onCreateViewHolder(parent, viewType);
        }
        return vh;
    }

    @Override
    protected RecyclerView.ViewHolder initViewHolder(View adapterView, int viewType) {
        return new TeamApplyUserHolder(adapterView);
    }

    /**
     * Header holder. bindItem ignores its item and reads the adapter's inviteMessage directly, so
     * an empty message leaves the layout's own text untouched. The edit button posts
     * ACTION_EDIT_INVITE_MESSAGE with no teamUser set.
     */
    public class InviteMessageHolder extends RecyclerView.ViewHolder implements ItemBindable<Object> {
        public InviteMessageHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull Object item) {
            if(!TextUtils.isEmpty(inviteMessage)){
                TextView tv_invite = (TextView) itemView.findViewById(R.id.tv_invite);
                tv_invite.setText(inviteMessage);
            }

            itemView.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamUserAction action = new TeamUserAction();
                    action.action = TeamUserAction.ACTION_EDIT_INVITE_MESSAGE;
                    EventBus.getDefault().post(action);
                }
            });
        }
    }

    /**
     * Binds one applicant; every listener captures the bound item, so a rebind replaces them with
     * ones for the new item.
     */
    public class TeamApplyUserHolder extends BaseViewHolder<TeamUser> {
        @InjectView(R.id.iv_thumb) RoundedImageView iv_thumb;
        @InjectView(R.id.tv_name) TextView tv_name;
        @InjectView(R.id.tv_intro) TextView tv_intro;
        @InjectView(R.id.tv_date) TextView tv_date;
        @InjectView(R.id.tv_result) TextView tv_result;
        @InjectView(R.id.tv_reject) TextView tv_reject;
        @InjectView(R.id.tv_accept) TextView tv_accept;
        @InjectView(R.id.ll_accept) LinearLayout ll_accept;

        public TeamApplyUserHolder(View view) {
            super(view);
        }

        @Override
        public void bindItem(@NonNull final TeamUser item) {
            // Assumes item.user is set; the thumbnail also gets the user info and opens that
            // user's profile on tap.
            iv_thumb.setImage(item.user.getProfileThumb());
            tv_name.setText(item.user.nick_name);
            tv_intro.setText(item.introduction);
            tv_date.setText(StringUtils.toTimeString(item.join_request_date));

            iv_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.toUserProfile(context, item.getUserIdx());
                }
            });
            iv_thumb.setUserInfo(item.user);

            // A finished application shows the accept text only for RESULT_ACCEPT and the decline
            // text for any other result. Its buttons are made invisible so they keep their space,
            // while pending rows hide the result with GONE.
            if(item.isJoinComplete()) {
                if(item.getApplyResult() == TeamUser.RESULT_ACCEPT) {
                    tv_result.setText(R.string.team_apply_accept);
                }else{
                    tv_result.setText(R.string.team_apply_decline);
                }
                ll_accept.setVisibility(View.INVISIBLE);
                tv_result.setVisibility(View.VISIBLE);
            }else{
                ll_accept.setVisibility(View.VISIBLE);
                tv_result.setVisibility(View.GONE);
            }

            // Accept and reject post the row's TeamUser with the matching action; the adapter
            // changes nothing itself and leaves the outcome to the subscriber.
            tv_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamUserAction action = new TeamUserAction();
                    action.teamUser = item;
                    action.action = TeamUserAction.ACTION_APPLY_ACCEPT;
                    EventBus.getDefault().post(action);
                }
            });
            tv_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamUserAction action = new TeamUserAction();
                    action.teamUser = item;
                    action.action = TeamUserAction.ACTION_APPLY_REJECT;
                    EventBus.getDefault().post(action);
                }
            });
        }
    }
}
