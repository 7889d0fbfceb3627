/*
 * Opens the comment list for an id taken from the last segment of the launching URI, hosting
 * CommentListFragment with that id under the event_idx key, and finishes when no valid id is
 * found. It slides in from the bottom on entry and slides out to the bottom on exit.
 */
package com.raltetix.mobizen.gametalk.controller.comment;

import android.net.Uri;
import android.os.Bundle;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;

@Deprecated
public class CommentListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		long event_idx = fetchIdx();

		if(event_idx >= 0) {
			Bundle args = new Bundle();
			args.putLong("event_idx", event_idx);
			loadContentFragment(CommentListFragment.class, args);

		} else
			supportFinishAfterTransition();
	}

	private long fetchIdx() {
		long event_idx = -1;
		Uri uri = getIntent().getData();
		// A missing URI, a missing last segment or a non-numeric one all land in the catch and
		// leave -1.
		try {
			String path = uri.getLastPathSegment();
			event_idx = Long.parseLong(path);	
		} catch (Exception e) {
			
		}
		
		return event_idx;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha_90);
	}	
	
	@Override
	protected void setInAnimation() {
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.scale_down_exit);
	}

	@Override
	protected void setOutAnimation() {
		overridePendingTransition(R.anim.scale_up_enter, R.anim.slide_out_to_bottom);
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_blank);
	}

}
