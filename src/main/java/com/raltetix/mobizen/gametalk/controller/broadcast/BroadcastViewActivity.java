/*
 * Shows a single broadcast post. It decodes the post JSON from the launching intent and, if that
 * fails, shows a toast and finishes. Otherwise it passes the same JSON and the post's event index
 * to BroadcastViewFragment as its content. The action bar title comes from the post's supply name,
 * set only when a post was decoded.
 */
package com.raltetix.mobizen.gametalk.controller.broadcast;

import android.os.Bundle;
import android.widget.Toast;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.Post;

public class BroadcastViewActivity extends BaseActivity {

    private Post broadcast;

    @Override
    protected void setContent() {
        super.setContent();

        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The raw string is kept and forwarded unchanged, so the fragment decodes exactly the JSON
        // this activity received.
        String str = getIntent().getStringExtra(Post.class.getName());
        broadcast = Post.gson().fromJson(str, Post.class);

        if (broadcast == null) {
            Toast.makeText(getApplicationContext(), R.string.toast_video_fetch_fail, Toast.LENGTH_SHORT).show();
            finish();
        }

        // super.onCreate runs on the failure path too, as Android requires of every onCreate, even
        // though finish() has already been requested.
        super.onCreate(savedInstanceState);

        // Nothing to show without a broadcast; the activity is already finishing.
        if (broadcast == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putString(Post.class.getName(), str);
        args.putLong("event_idx", broadcast.event_idx);
        loadContentFragment(BroadcastViewFragment.class, args);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        if (broadcast != null) {
            getSupportActionBar().setTitle(broadcast.supply_name);
        }
    }
}
