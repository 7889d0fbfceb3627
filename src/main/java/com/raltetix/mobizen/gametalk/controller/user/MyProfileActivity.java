package com.raltetix.mobizen.gametalk.controller.user;

import android.content.Intent;
import android.widget.Toast;

import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelAddCheckEvent;

/**
 * The signed-in user's own profile. ProfileActivity shows the owner's tabs, editors and page
 * button itself; this screen also answers the YouTube header's "add channel" check, which is
 * tagged with this class.
 */
public class MyProfileActivity extends ProfileActivity {

	public void onEvent(YoutubeChannelAddCheckEvent event) {
		if (!event.isMine(MyProfileActivity.class.getName())) return;

		if (event.isSuccess()) {
			startActivity(new Intent(this, UserYoutubeChannelAddActivity.class));
		} else if (event.response != null && "2921".equals(event.response.response_code)
				&& event.response.response_message != null) {
			// Only 2921 (no more channels may be added) has a message for the user.
			Toast.makeText(this, event.response.response_message, Toast.LENGTH_SHORT).show();
		}
	}
}
