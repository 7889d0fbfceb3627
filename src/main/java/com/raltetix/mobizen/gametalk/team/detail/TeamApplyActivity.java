/*
 * Screen where a user applies to join a team. It shows the team's invite message, or a default
 * welcome text when that is empty, and collects a trimmed introduction. The Done item sends the
 * application through Requestor with a TeamUserEvent tagged "apply". onEvent closes the screen on
 * a successful reply and shows a toast otherwise. Back and Up both go through onBackPressed, which
 * asks for confirmation when the text differs from the introduction the screen opened with.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.team.TeamUserEvent;

public class TeamApplyActivity extends BaseActivity {
    public static final String EXTRA_TEAM_IDX = "team_idx";
    public static final String EXTRA_INVITE_MESSAGE = "invite_message";
    public static final String EXTRA_INTRODUCTION = "introduction";

    @InjectView(R.id.tv_invite) TextView tv_invite;
    @InjectView(R.id.et_input) EditText et_input;

    /**
     * Stays -1 unless a bundle supplies the team; the value is passed unchanged to the apply
     * request.
     */
    private long team_idx = -1;
    private String inviteMessage;
    private String introduction;

    @Override
    protected int getScreenNameResId() {
        return R.string.ga_screen_team_detail_apply;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A restored state bundle that holds the team takes priority over the launch intent.
        // Missing keys fall back to -1 for the team and "" for both strings.
        Bundle extras = null;
        if(savedInstanceState != null && savedInstanceState.containsKey(EXTRA_TEAM_IDX)){
            extras = savedInstanceState;
        }else if(getIntent() != null){
            extras = getIntent().getExtras();
        }

        if(extras != null){
            team_idx = extras.getLong(EXTRA_TEAM_IDX, -1);
            inviteMessage = extras.getString(EXTRA_INVITE_MESSAGE, "");
            introduction = extras.getString(EXTRA_INTRODUCTION, "");
        }

        // The fields are filled before this call, so they are already set if the base class builds
        // the views during it.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_team_apply);
    }

    @Override
    protected void initViews() {
        // The layout's edit button is made invisible, keeping its space, so no edit control shows
        // on this screen.
        findViewById(R.id.btn_edit).setVisibility(View.INVISIBLE);
        if(TextUtils.isEmpty(inviteMessage)) {
            tv_invite.setText(R.string.team_apply_welcome);
        }else{
            tv_invite.setText(inviteMessage);
        }

        if(!TextUtils.isEmpty(introduction)) {
            et_input.setText(introduction);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            // Input is trimmed first, so whitespace-only text counts as empty and only triggers
            // the hint toast, sending nothing.
            String desc = et_input.getText().toString().trim();
            if(!TextUtils.isEmpty(desc)) {
                showProgress(0);
                TeamUserEvent event = new TeamUserEvent();
                // onEvent acts on a success only when isMine("apply") matches, so this tag must
                // stay in step with that check.
                event.tag = "apply";
                Requestor.applyTeam(team_idx, desc, event);
            }else{
                Toast.makeText(this, R.string.hint_desc, Toast.LENGTH_SHORT).show();
            }
            return true;
        }else if(android.R.id.home == item.getItemId()){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Progress is dismissed for every reply before branching. A success not tagged "apply" does
     * nothing more. A failure shows the server message unless the code is "2000" or the message is
     * empty; in those cases the generic failure toast appears.
     */
    public void onEvent(TeamUserEvent event){
        dismissProgress();
        if(event.response != null && event.response.is_success()) {
            if(event.isMine("apply")) {
                Toast.makeText(this, R.string.team_apply_success_toast, Toast.LENGTH_SHORT).show();
                finish();
            }
        }else{
            if(event.response != null && !event.response.response_code.equals("2000") && !TextUtils.isEmpty(event.response.response_message)) {
                //팀원가입신청 페이지에서는 2000에 팝업 안띄우기
                Toast.makeText(this, event.response.response_message, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, R.string.toast_request_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        String inputString = et_input.getText().toString().trim();
        // Trimmed input is compared with the opening introduction. Starting from "" and typing
        // only spaces still equals "" and leaves at once, while any real change opens the dialog.
        if (!introduction.equals(inputString)) {
            int msgId = R.string.label_edit_cancel_msg;
            // The wording depends on whether there was an introduction to edit or a new one is
            // being written.
            if(introduction.isEmpty())
                msgId = R.string.label_write_cancel_msg;

            new GameDuckDialog.Builder(this)
                    .setTitle(R.string.title_team_apply)
                    .setMessage(msgId)
                    .setPositiveButton(R.string.action_yes,
                            new DialogInterface.OnClickListener() {
                                // Yes closes the screen without sending the text.
                                public void onClick(DialogInterface dialog,int id) {
                                    finish();
                                }
                            })
                    .setNegativeButton(R.string.action_no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.dismiss();
                                }
                            })
                    .create().show();
        }else {
            super.onBackPressed();
        }
    }
}
