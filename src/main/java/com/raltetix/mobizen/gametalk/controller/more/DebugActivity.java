/*
 * Debug screen whose buttons run one-off checks: they open a game unit view or a team detail
 * screen, post an in-app notice popup action, or export the local Realm database for sharing.
 * Buttons 2 and 3 do nothing. The team that button 4 opens is the one last parsed from a
 * DebugEvent response.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.event.action.InAppNoticePopupAction;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.team.Team;
import com.raltetix.mobizen.gametalk.team.detail.TeamDetailActivity;
import com.raltetix.mobizen.gametalk.util.IntentUtils;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.io.File;

public class DebugActivity extends BaseActivity {

    @InjectView(R.id.et_debug)
    EditText et_debug;

    @InjectView(R.id.tv_debug)
    TextView tv_debug;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_debug);
    }

    @OnClick(R.id.debug_btn_1)
    void onDebugButton1() {
        // Opens the game unit view that IntentUtils builds from fixed arguments.
        Intent intent =IntentUtils.intentGameUnitView(this, "hi yo!", 2L, 74L, 0L);
        startActivity(intent);
    }

    @OnClick(R.id.debug_btn_2)
    void onDebugButton2() {
    }

    @OnClick(R.id.debug_btn_3)
    void onDebugButton3() {
    }

    @OnClick(R.id.debug_btn_4)
    void onDebugButton4() {
        // team stays null until onEvent parses a "d3" or "d2" response, so before that the tap
        // does nothing.
        if (team != null) {
            Intent intent = new Intent(this, TeamDetailActivity.class);
            intent.putExtra("team_idx", team.team_idx);

            startActivity(intent);
        }
    }

    /**
     * Set only by onEvent and read only by onDebugButton4.
     */
    Team team;
    @OnClick(R.id.debug_btn_5)
    void onDebugButton5() {
        InAppNoticePopupAction in = new InAppNoticePopupAction();
        in.type = InAppNoticePopupAction.NoticeType.NEW_TEAM_MESSAGE;

        // Posted on the default bus, so every registered subscriber for InAppNoticePopupAction
        // receives it.
        EventBus.getDefault().post(in);
    }

    @OnClick(R.id.debug_btn_6)
    void onDebugButton6() {
        exportDatabase();
    }

    /**
     * Writes a copy of the default Realm to export.realm in the external cache directory, then
     * offers that file as an attachment through a send chooser.
     */
    public void exportDatabase() {
        // Init Realm (just regular Realm configuration)
        Realm realm = Realm.getDefaultInstance();

        File exportRealmFile = null;
        try {
            // Create a file in the external cache folder
            exportRealmFile = new File(getExternalCacheDir(), "export.realm");
            // If file exists, delete it
            exportRealmFile.delete();
            // Copy current realm to a export file
            realm.writeCopyTo(exportRealmFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the Realm instance even when the copy throws.
            realm.close();
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] {"dev@mail.example"});
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Realm DB");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "Realm DB");

        Uri u = Uri.fromFile(exportRealmFile);
        intent.putExtra(Intent.EXTRA_STREAM, u);

        startActivity(Intent.createChooser(intent,"YOUR CHOOSER TITLE"));
    }


    public class DebugEvent extends APIEvent {

    }

    /**
     * Routes results by tag: "d3" and "d2" parse the first element of the response array into team
     * and show the raw response, and "d5" only shows a toast. A missing or failed response shows a
     * short toast.
     */
    public void onEvent(DebugEvent event) {
        if (event.response != null && event.response.is_success()) {
            JsonArray data = null;
            if (event.isMine("d3")) {
                data = event.response.response_data.getAsJsonArray();
                team = Team.gson().fromJson(data.get(0), Team.class);
                tv_debug.setText(event.response.toString());
            } else if(event.isMine("d5")) {
                Toast.makeText(this, "Team Delete!!", Toast.LENGTH_SHORT).show();
            } else if(event.isMine("d2")) {
                data = event.response.response_data.getAsJsonArray();
                team = Team.gson().fromJson(data.get(0), Team.class);

                tv_debug.setText(event.response.toString());
                Toast.makeText(this, "GetTeam!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "?!", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
