/*
 * Hosts UserChoiceFragment in a blank layout and, when done is chosen, goes back to MainActivity
 * with activities above it cleared. Closing happens through a posted RecommendFinishAction that
 * onEvent receives, so any subscribed instance finishes.
 */
package com.raltetix.mobizen.gametalk.controller.start.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.event.action.RecommendFinishAction;

import de.greenrobot.event.EventBus;

public class UserRecommendActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContentFragment(UserChoiceFragment.class, null);
    }

    @Override protected void setContent() {
        super.setContent();
        setContentView(R.layout.activity_blank);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                // Posted before MainActivity starts; this activity ends when its own onEvent
                // receives it.
                EventBus.getDefault().post(new RecommendFinishAction());
                Intent intent = new Intent(this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and closes
                // the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onEvent(RecommendFinishAction event) {
        finish();
    }
}
