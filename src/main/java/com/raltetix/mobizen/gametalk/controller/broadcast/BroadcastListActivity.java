/*
 * Opens a game's broadcast list: the game index read from the intent's data becomes the "game_idx"
 * argument of BroadcastListFragment, and the action bar title comes from EXTRA_TITLE.
 */
package com.raltetix.mobizen.gametalk.controller.broadcast;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;

public class BroadcastListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		long game_idx = fetchGameIdx();
		// A negative index means parsing failed, so a toast is shown and the activity closes.
		if (game_idx >= 0) {
			Bundle args = new Bundle();
			args.putLong("game_idx", game_idx);
			loadContentFragment(BroadcastListFragment.class, args);
		} else {
			Toast.makeText(getApplicationContext(), R.string.toast_video_fetch_fail, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();

		getSupportActionBar().setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
	}

	/**
	 * Parses the last path segment, e.g. .../games/42 gives 42; a missing URI or non-numeric
	 * segment is caught and leaves -1.
	 */
	private long fetchGameIdx() {
		long post_idx = -1l;
		Uri uri = getIntent().getData();

		try {
			String path = uri.getLastPathSegment();
			post_idx = Long.parseLong(path);
		} catch (Exception e) {
		}

		return post_idx;
	}

	@Override
	protected void setContent() {
		super.setContent();

		setContentView(R.layout.activity_blank);
	}
}
