/*
 * Editor where a team's invite message is changed. It opens with the current message from a saved
 * state or the launch intent, and sends the trimmed text through Requestor with a
 * TeamInviteEditorEvent. That event carries the new text, so a subscriber such as the apply manage
 * list can refresh its header from the reply while this screen closes itself on success. Back and
 * Up both check for unsaved changes before leaving.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;

public class TeamInviteEditorActivity extends BaseActivity {
    public static final String EXTRA_TEAM_IDX = "team_idx";
    public static final String EXTRA_INVITE_MESSAGE = "invite_message";

    @InjectView(R.id.et_input) EditText et_input;

    /**
     * Stays at 0 when no bundle is present, and becomes -1 when a bundle lacks the key.
     */
    private long team_idx;
    private String inviteMessage;

    @Override
    protected int getScreenNameResId() {
        return R.string.ga_screen_team_detail_invitemessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = null;
        // A saved state bundle that holds the team wins over the intent. Absent keys become -1 and "".
        if(savedInstanceState != null && savedInstanceState.containsKey(EXTRA_TEAM_IDX)){
            extras = savedInstanceState;
        }else if(getIntent() != null){
            extras = getIntent().getExtras();
        }

        if(extras != null){
            team_idx = extras.getLong(EXTRA_TEAM_IDX, -1);
            inviteMessage = extras.getString(EXTRA_INVITE_MESSAGE, "");
        }

        // Both fields are set before this call, so they are ready if the base class builds the
        // views during it.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_team_invite_editor);
    }

    @Override
    protected void initViews() {
        // Prefills the input with the current message, which is "" when none was passed.
        et_input.setText(inviteMessage);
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
            requestInviteMessage();
            return true;
        }else if(android.R.id.home == item.getItemId()){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void requestInviteMessage(){
        // Unlike the apply screen, there is no empty check, so clearing the field sends "" as the
        // new message.
        String message = et_input.getText().toString().trim();
        showProgress(0);
        TeamInviteEditorEvent event = new TeamInviteEditorEvent();
        // The text rides on the event so whoever receives the reply knows the message that was
        // saved.
        event.inviteMessage = message;
        Requestor.updateTeamInviteMessage(team_idx, message, event);
    }

    /**
     * Progress is dismissed first. On success the screen finishes and then shows the save toast.
     * Failures show the server message unless the code is "2000" or the message is empty;
     * otherwise they show the generic failure toast.
     */
    public void onEvent(TeamInviteEditorEvent event){
        dismissProgress();
        if(event.response != null && event.response.is_success()) {
            finish();
            Toast.makeText(this, R.string.toast_save_success, Toast.LENGTH_SHORT).show();
        }else{
            if(event.response != null && !event.response.response_code.equals("2000") && !TextUtils.isEmpty(event.response.response_message)) {
                //2000에는 서버 메시지 팝업 안띄우기
                Toast.makeText(this, event.response.response_message, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, R.string.toast_request_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        String inputString = et_input.getText().toString().trim();
        // Compared with the trimmed input. The write-cancel message is used when the screen opened
        // with no message, and the edit-cancel one otherwise.
        if (!inviteMessage.equals(inputString)) {
            int msgId = R.string.label_edit_cancel_msg;
            if(inviteMessage.isEmpty())
                msgId = R.string.label_write_cancel_msg;

            new GameDuckDialog.Builder(this)
                    .setTitle(R.string.title_team_invite)
                    .setMessage(msgId)
                    .setPositiveButton(R.string.action_yes,
                            new DialogInterface.OnClickListener() {
                                // Yes leaves without saving.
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
