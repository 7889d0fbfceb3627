/*
 * Shows a full-screen transparent agreement popup whose start button begins a YouTube live
 * broadcast, but only once the agree box is checked. A tap does nothing unless MainActivity has an
 * instance and AccountHelper returns a signed-in user; it then calls credential() on MainActivity
 * before checking permissions. If the overlay permission is missing on Android M or later, the
 * system overlay settings screen is opened and isHaveToLive is set, so that onActivityResult
 * retries the start when the user comes back. A successful start closes this popup and also the
 * page held in LiveSettingMain.liveSettingPage.
 */
package com.raltetix.mobizen.gametalk.controller.live.settings;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.controller.live.RsLiveRuntime;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.utils.Version;

/**
 * 방송하기 화면 내 가이드팝업 클래스. <br/>
 * overlay 권한 확인 및 요청을 별도로 한다.
 */
public class LiveAgreePopupActivity extends Activity {
    /**
     * Request code passed to startActivityForResult for the overlay settings screen and matched
     * again in onActivityResult.
     */
    protected final int PERMISSION_REQ_OVERLAY = 5;

    CheckBox mCheckAgree;
    /**
     * Set only when the start button sent the user to overlay settings; onActivityResult clears
     * it, so each return from settings makes at most one start attempt.
     */
    private boolean isHaveToLive = false;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_live_setting_agree);

        // The transparent background plus MATCH_PARENT layout lets the popup layout cover the
        // whole screen over the previous activity.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        mCheckAgree = (CheckBox) findViewById(R.id.check_agree);

        Button btnLiveStart = (Button) findViewById(R.id.liveBroadcast);
        isHaveToLive = false;

        btnLiveStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.getInstance() != null) {
                    if (AccountHelper.getMe() != null) {
                        MainActivity.getInstance().credential();
                        if (checkPermissionDrawOverlay()) {
                            startLiveStreamYoutube();
                        } else {
                            isHaveToLive = true;
                            // The "package:" URI opens the overlay settings page for this app
                            // rather than the list of all apps.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, PERMISSION_REQ_OVERLAY);
                        }
                    }
                }
            }
        });

        Button btnLiveCancel = (Button) findViewById(R.id.liveCancel);
        btnLiveCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    public void onClickAgree(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PERMISSION_REQ_OVERLAY:
                if (isHaveToLive) {
                    /**
                     * 사용자가 설정 화면에 진입후 돌아오면 아래조건에 의해 자동으로 방송을 시작한다.
                     */
                    isHaveToLive = false;
                    // Checked again because the user may come back without granting; in that case
                    // nothing starts and the flag is already cleared.
                    if (checkPermissionDrawOverlay()) {
                        startLiveStreamYoutube();
                    }
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissionDrawOverlay() {
        // Below Android M the overlay permission is granted at install time, so only M and later
        // need the runtime check.
        if (Version.hasM()) {
            if (!Settings.canDrawOverlays(this)) {

                return false;
            }
        }
        return true;
    }

    private void startLiveStreamYoutube() {

        // With the box unchecked nothing happens and the popup stays open; finish() only schedules
        // the close, so the broadcast still starts in the lines below.
        if (mCheckAgree.isChecked()) {
            finish();
            RsLiveRuntime.getInstance();
            RsLiveRuntime.startBroadcastYoutube();
            // Also closes the settings screen, if one is currently recorded there.
            if (LiveSettingMain.liveSettingPage != null) {
                LiveSettingMain.liveSettingPage.finish();
            }
        }

    }
}
