package com.raltetix.mobizen.gametalk.controller.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.event.api.UserPageExSortEvent;
import com.raltetix.mobizen.gametalk.event.api.UserPagesButtonAction;

import de.greenrobot.event.EventBus;

/**
 * Hosts UserPagesFragment, where I create, rename, delete and reorder my pages. The done item
 * appears after a reorder and sends the new order.
 */
public class UserPagesActivity extends BaseActivity {

	private MenuItem menuDone;
	private boolean isDoneVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tab_title_page);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, new UserPagesFragment(this), UserPagesFragment.TAG)
					.commit();
		}
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_user_pages);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.done, menu);
		// Only the done item of that menu is used here.
		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setVisible(false);
		}
		menuDone = menu.findItem(R.id.menu_done);
		menuDone.setVisible(isDoneVisible);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_done) {
			EventBus.getDefault().post(new UserPagesButtonAction(UserPagesButtonAction.BUTTON_EVENT_DONE));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void updateMenuDone(boolean enable) {
		isDoneVisible = enable;
		if (menuDone != null) {
			menuDone.setVisible(enable);
		}
	}

	/**
	 * Once the server has the new order there is nothing left to save.
	 */
	public void onEvent(UserPageExSortEvent event) {
		if (event.response != null && event.response.is_success()) {
			updateMenuDone(false);
		}
	}
}
