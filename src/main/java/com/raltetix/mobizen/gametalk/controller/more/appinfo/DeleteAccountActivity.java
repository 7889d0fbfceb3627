/*
 * Deletes the account in two server round trips that share one event type. First it fetches the
 * deletion reasons and turns each into a radio button whose view id is the reason's id. The done
 * item stays disabled until a reason is checked. Done opens a confirmation dialog, and confirming
 * sends the checked id with the typed text. On success a tracking event is sent and the account is
 * removed with a logout action. onEvent routes replies by tag and type.
 */
package com.raltetix.mobizen.gametalk.controller.more.appinfo;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.action.LogoutAction;
import com.raltetix.mobizen.gametalk.event.api.DeleteAccountEvent;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.ReportReason;

import java.util.List;

public class DeleteAccountActivity extends BaseActivity {
    @InjectView(R.id.rg_reason)
    RadioGroup rg_reason;

    @InjectView(R.id.et_reason)
    EditText et_reason;

    /**
     * Turns true on the first radio check and sets whether the done item is enabled; getReasonList
     * resets it to false.
     */
    boolean isSelected = false;
    private GameDuckDialog deleteAccountDialog = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        MenuItem item = menu.findItem(R.id.menu_done);
        // The done item stays disabled until a reason is checked, so the dialog below cannot be
        // reached before then.
        item.setEnabled(isSelected);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setContent() {
        super.setContent();

        setContentView(R.layout.activity_delete_account);
    }

    @Override
    protected void initViews() {
        super.initViews();

        rg_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the first check flips the flag and rebuilds the menu; later changes of
                // choice leave the already enabled item as it is.
                if (!isSelected) {
                    isSelected = true;
                    supportInvalidateOptionsMenu();
                }
            }
        });
        getReasonList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {

            // Built on the first tap and reused after that. The negative button, labelled confirm,
            // runs deleteAccount; the positive button, labelled cancel, closes the whole screen,
            // not just the dialog.
            if (deleteAccountDialog == null) {
                deleteAccountDialog = new GameDuckDialog.Builder(this)
                        .setTitle(R.string.label_notification)
                        .setMessage(R.string.delete_account_dialog_msg)
                        .setNegativeButton(R.string.action_confirm, new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (deleteAccountDialog != null && deleteAccountDialog
                                                .isShowing()) {
                                            deleteAccountDialog.dismiss();
                                        }
                                        deleteAccount();
                                    }
                                }).setPositiveButton(R.string.delete_account_dialog_cancel, new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (deleteAccountDialog != null && deleteAccountDialog
                                                .isShowing()) {
                                            deleteAccountDialog.dismiss();
                                        }
                                        finish();
                                    }
                                }).create();
            }
            deleteAccountDialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Tags the request with this class name so onEvent can pick out the reply; the progress
     * indicator stays up until that reply is handled.
     */
    private void getReasonList() {
        showProgress(0);
        isSelected = false;
        DeleteAccountEvent event = new DeleteAccountEvent();
        event.tag = DeleteAccountActivity.class.getName();
        event.type = DeleteAccountEvent.TYPE_GET_REASON;
        Requestor.get_delete_account_reason_list(event);
    }

    /**
     * Null until the reason reply is parsed; while it is null, deleteAccount sends nothing.
     */
    private List<ReportReason> deleteReasons;

    private void deleteAccount() {
        if (deleteReasons != null) {
            // addReasonButton gave each radio button its reason's id, so this is the reason id
            // itself, or -1 when nothing is checked.
            int selectReasonId = rg_reason.getCheckedRadioButtonId();
            String reasonDesc = et_reason.getText().toString().trim();

            // The last reason in the list counts as the free-text one: picking it needs at least
            // two characters after trimming. With reason ids 1, 2 and 5, checking 5 and typing " a
            // " leaves "a" (length 1), so a toast shows and nothing is sent. Checking 2 sends even
            // with empty text.
            if (selectReasonId == -1) {
                Toast.makeText(this, "Select Reason Plz", Toast.LENGTH_SHORT).show();
                return;
            } else if (!deleteReasons.isEmpty() && deleteReasons.get(deleteReasons.size() - 1).id
                    == selectReasonId) {
                if (reasonDesc.length() < 2) {
                    Toast.makeText(this, R.string.toast_delete_reason_input, Toast
                            .LENGTH_SHORT).show();
                    return;
                }
            }
            // Stays up until onEvent handles the TYPE_DELETE_ACCOUNT reply.
            showProgress(0);
            DeleteAccountEvent event = new DeleteAccountEvent();
            event.tag = DeleteAccountActivity.class.getName();
            event.type = DeleteAccountEvent.TYPE_DELETE_ACCOUNT;
            Requestor.user_delete(selectReasonId, reasonDesc, event);
        }
    }

    public void onEvent(DeleteAccountEvent event) {
        // Replies tagged for another screen are ignored.
        if (event.isMine(DeleteAccountActivity.class.getName())) {
            if (event.type == DeleteAccountEvent.TYPE_GET_REASON) {
                if (event.response != null && event.response.is_success()
                        && event.response.response_data != null) {
                    ListModel<ReportReason> reasonListModel = new
                            ListModel<>(ReportReason.class);
                    // Becomes the list that deleteAccount checks against and from which the radio
                    // buttons are built.
                    deleteReasons = reasonListModel.fromJsonEx(event.response.response_data);
                    addReasonButton();
                } else {
                    // With no reason list the screen cannot go on, so a failed reply, or one with
                    // no data, closes it.
                    finish();
                }
                dismissProgress();
            } else if (event.type == DeleteAccountEvent.TYPE_DELETE_ACCOUNT) {
                dismissProgress();
                if (event.response != null && event.response.is_success()) {
                    // The tracking event reads the checked button and the typed text, so it is
                    // sent before the account is removed.
                    sendGADeleteAccount();
                    AccountHelper.removeAccount(new LogoutAction());
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_resign_fail, Toast
                            .LENGTH_SHORT).show();
                }
            } else {
                // A reply of any other type also closes the screen.
                finish();
            }
        }
    }

    /**
     * Sends one event under the delete-account category with the reason id and its button label
     * (empty if no button has that id) in the action, and the trimmed free text in the label.
     */
    private void sendGADeleteAccount() {

        int selectReasonId = rg_reason.getCheckedRadioButtonId();
        String reasonDesc = et_reason.getText().toString().trim();

        String reasonButtonDesc = "";
        RadioButton rb_reason = (RadioButton) rg_reason.findViewById(selectReasonId);
        if (rb_reason != null) {
            reasonButtonDesc = rb_reason.getText().toString();
        }

        GameDuckTracker.getInstance().event(
                getString(R.string.ga_category_delete_account),
                getString(R.string.ga_action_delete_account_reason,
                        String.valueOf(selectReasonId),
                        reasonButtonDesc),
                getString(R.string.ga_action_delete_account_complaints, reasonDesc));
    }

    private void addReasonButton() {
        if (rg_reason != null && deleteReasons != null && !deleteReasons.isEmpty()) {
            RadioButton rb_button = null;
            LayoutInflater inflater = getLayoutInflater();
            for (int i = 0; i < deleteReasons.size(); i++) {
                // With attachToRoot true, inflate returns rg_reason itself, so both lookups below
                // search the whole group. On the first pass the only v_line is hidden. Each
                // rb_button found is renamed to its reason id, so on the next pass the search for
                // R.id.rb_button finds just the newly added button.
                View radioLayout = inflater.inflate(R.layout.view_radio_button, rg_reason, true);
                if (i == 0) {
                    radioLayout.findViewById(R.id.v_line).setVisibility(View.GONE);
                }
                rb_button = (RadioButton) radioLayout.findViewById(R.id.rb_button);
                if (rb_button != null) {
                    rb_button.setId(deleteReasons.get(i).id);
                    rb_button.setText(deleteReasons.get(i).description);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameDuckTracker.getInstance().screen(R.string.ga_screen_more_setting_service_remove_account);
    }

}
