/*
 * Hosts the editor for a user's profile introduction. onCreate reads the current text, intro id
 * and user id from the launching intent. An UserProfileEditFragment is placed in
 * fragment_container. On Done, non-empty text is sent as a modify request when an intro id exists,
 * or as an add request otherwise, and the activity then closes without waiting for the reply. Back
 * and Up both go through a confirmation dialog.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.UserIntroEvent;

public class UserProfileEditActivity extends BaseActivity {
    private String profile_content = null;
    private UserProfileEditFragment fragment;
    private MenuItem menuDone;
    /**
     * Remembers the last value from updateMenuDone, so onPrepareOptionsMenu can reapply it
     * whenever the menu is rebuilt.
     */
    private boolean doneVisible = true;
    private ActionBar actionBar;

    private long intro_idx;
    private long user_idx;

    @Override
    protected int getScreenNameResId() {
        return R.string.ga_screen_user_channel_profile_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent profileIntent = getIntent();
        if(profileIntent != null){
            profile_content = profileIntent.getStringExtra("user_intro_content");
            // Missing extras leave -1. An intro_idx of -1 later sends an add rather than a modify.
            intro_idx = profileIntent.getLongExtra("user_intro_idx", -1);
            user_idx = profileIntent.getLongExtra("user_idx", -1);
        }

        // Built before super.onCreate, so the field is set before the base class's setup runs.
        fragment = new UserProfileEditFragment(this, profile_content);
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void initViews() {
        initPages();
    }

    private void initPages() {
        // After a recreation the fragment manager already holds the "UserProfile" fragment.
        // Reusing it means getUserIntroContent reads the editor on screen, and no second copy is
        // added.
        UserProfileEditFragment existing = (UserProfileEditFragment) getFragmentManager()
                .findFragmentByTag("UserProfile");
        if (existing != null) {
            fragment = existing;
            return;
        }
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, "UserProfile")
                .commit();
    }

    /**
     * menuDone is assigned only in onCreateOptionsMenu, so this must not be called before the menu
     * exists.
     */
    public void updateMenuDone(boolean enable) {
        doneVisible = enable;
        menuDone.setVisible(enable);
    }

    @Override
    protected void setContent() {
        super.setContent();

        setContentView(R.layout.activity_user_pages);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        // Keeps the first item of the done menu, with its icon removed, for updateMenuDone to
        // toggle.
        menuDone = menu.getItem(0).setIcon(null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keeps Done visibility as last set by updateMenuDone.
        menu.findItem(R.id.menu_done).setVisible(doneVisible);
        return super.onPrepareOptionsMenu(menu);
    }

    protected String makeTag() {
        // For example, user_idx 42 gives "user:42"; a missing extra gives "user:-1".
        return "user:" + user_idx;
    }

    private void showDialogCancel() {

        // The negative button, labelled yes, discards and closes. The positive button, labelled
        // no, only closes the dialog.
        GameDuckDialog dialog = new GameDuckDialog.Builder(this)
                .setMessage(getString(R.string.popup_user_profile_cancel_confirm))
                .setNegativeButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(R.string.action_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void showDialogNone() {
        GameDuckDialog dialog = new GameDuckDialog.Builder(this)
                .setMessage(getString(R.string.hint_desc))
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_done:
                // The fragment returns "" when nothing is typed, so blank input falls through to
                // the hint dialog.
                String input = fragment.getUserIntroContent();
                if (!input.isEmpty()) {
                    // Only a positive id counts as an existing intro: 0 and -1 both send an add.
                    if (intro_idx > 0l) {
                        Requestor.userIntroModify(intro_idx, input,
                                new UserIntroEvent(true, makeTag(), UserIntroEvent.TYPE_MODIFY));
                    } else {
                        Requestor.userIntroAdd(input,
                                new UserIntroEvent(true, makeTag(), UserIntroEvent.TYPE_ADD));
                    }
                    // Closes right after sending; the UserIntroEvent reply is handled by whoever
                    // listens for that tag.
                    finish();
                    ret = super.onOptionsItemSelected(item);

                } else {
                    showDialogNone();
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Back always asks before leaving and never finishes directly.
        showDialogCancel();
    }
}
