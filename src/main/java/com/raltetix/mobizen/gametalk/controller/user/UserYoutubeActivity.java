/*
 * Shows a YouTube video list for one channel and user. onCreate reads the channel id and user
 * index from the launching intent, and initViews forwards both, under the same keys, as arguments
 * to a UserYoutubeFragment placed in the content holder.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;

public class UserYoutubeActivity extends BaseActivity {
    private long user_idx;
    private String mChannelId = null;
    private ActionBar actionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent youtubeIntent = getIntent();
        if (youtubeIntent != null) {
            mChannelId = youtubeIntent.getStringExtra("youtube_channelid");
            // A missing extra leaves user_idx at -1 and mChannelId at null, and both values are
            // still forwarded as arguments.
            user_idx = youtubeIntent.getLongExtra("user_idx", -1L);
        }

        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void initViews() {
        getSupportActionBar().setTitle(R.string.title_youtube_feed_videos);
        getSupportActionBar().setElevation(0);

        Bundle args = new Bundle();
        args.putString("youtube_channelid", mChannelId);
        args.putLong("user_idx", user_idx);

        loadContentFragment(UserYoutubeFragment.class, args);
    }

    @Override
    protected void loadContentFragment(Class<?> cls, Bundle args) {
        loadContentFragment(cls.getName(), args);
    }

    @Override
    protected void loadContentFragment(String className, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already attached under its class name is reused, and args is not applied to
        // it; only a newly created fragment receives them.
        Fragment fragment = fm.findFragmentByTag(className);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, className, args);
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_holder, fragment, className);
        // Allowing state loss lets the replace go through after the activity state has been saved,
        // though the change may be dropped if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_blank);
    }
}
