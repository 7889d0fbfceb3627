/*
 * Shows the app version and a set of service rows, each of which opens another screen when tapped.
 * Terms, privacy and open-source license all open AppInfoDetailActivity with two extras: a title
 * under "topic_name" and a VIEW_TYPE constant that picks the content to show. Delete-account and
 * content-settings open their own activities with no extras. The matching view injector supplies
 * the version field and the click bindings.
 */
package com.raltetix.mobizen.gametalk.controller.more.appinfo;

import android.content.Intent;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.more.UserContentsSettingActivity;

public class AppInfoActivity extends BaseActivity {

    @InjectView(R.id.tv_app_version)
    TextView tv_app_version;

    @Override
    protected int getScreenNameResId() {
        return R.string.ga_screen_more_service;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_setting_app_info);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // tv_app_version must already be bound when initViews runs, or this call fails on null.
        tv_app_version.setText(GameDuckApp.getVersionName(this));
    }

    @OnClick(R.id.tv_terms)
    void onTerms() {
        Intent intent = new Intent(this, AppInfoDetailActivity.class);
        // The detail screen reads "topic_name" as its action bar title, so this literal key must
        // match on both sides.
        intent.putExtra("topic_name", getResources().getString(R.string.label_terms));
        // VIEW_TYPE_TERMS makes the detail screen request the terms text from the server and show
        // it in its web view.
        intent.putExtra(AppInfoDetailActivity.VIEW_TYPE, AppInfoDetailActivity.VIEW_TYPE_TERMS);
        startActivity(intent);
    }

    @OnClick(R.id.tv_privacy)
    void onPrivacy() {
        Intent intent = new Intent(this, AppInfoDetailActivity.class);
        intent.putExtra("topic_name", getResources().getString(R.string.label_privacy));
        intent.putExtra(AppInfoDetailActivity.VIEW_TYPE, AppInfoDetailActivity.VIEW_TYPE_PRIVACY);
        startActivity(intent);
    }

    @OnClick(R.id.tv_opensource_license)
    void onOpenSourceLicenseOnClick() {
        Intent intent = new Intent(this, AppInfoDetailActivity.class);
        intent.putExtra("topic_name", getResources().getString(R.string.label_opensource_license));
        // VIEW_TYPE_OPENSOURCE makes the detail screen show a bundled HTML string resource, with
        // no server request.
        intent.putExtra(AppInfoDetailActivity.VIEW_TYPE, AppInfoDetailActivity.VIEW_TYPE_OPENSOURCE);
        startActivity(intent);
    }

    @OnClick(R.id.tv_delete_account)
    void onDeleteAccountOnClick() {
        // Starts the deletion flow with no extras; that screen loads its own reason list.
        Intent intent = new Intent(this, DeleteAccountActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_contents_setting)
    void onUserContensSetting() {
        Intent intent = new Intent(this, UserContentsSettingActivity.class);
        startActivity(intent);
    }
}
