/*
 * Lets the user pick one channel category from a list and returns it to the caller as JSON. The
 * list starts from JSON passed in the launching intent under the ChannelCategory class name. A
 * successful PostPageTypesEvent replaces the list's contents. A PostPageTypeSelectAction received
 * here becomes a RESULT_OK intent keyed by that same class name, and the activity finishes.
 */
package com.raltetix.mobizen.gametalk.controller.post;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.InjectView;

import com.google.gson.reflect.TypeToken;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.DividerItemDecoration;
import com.raltetix.mobizen.gametalk.controller.post.adapter.PostPageTypeAdapter;
import com.raltetix.mobizen.gametalk.event.action.PostPageTypeSelectAction;
import com.raltetix.mobizen.gametalk.event.api.PostPageTypesEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PostPageTypeSelectActivity extends BaseActivity {
	
	public static final int REQ_CODE = 3994;
	@InjectView(R.id.recycler_view) RecyclerView recycler_view;
	
	/**
	 * The adapter is built over this list object. For that reason onEvent changes it in place with
	 * clear and addAll rather than assigning a new list.
	 */
	private ArrayList<Channel.ChannelCategory> channelCategories = new ArrayList<Channel.ChannelCategory>();

	protected void setContent() {
		setContentView(R.layout.activity_post_page_type_select);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recycler_view.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

		String channelCategoriesString = getIntent().getStringExtra(Channel.ChannelCategory.class.getName());
		// With a missing or empty extra the initial empty list stays, and the adapter starts with
		// zero rows.
		if (!TextUtils.isEmpty(channelCategoriesString)) {
			Type listType = new TypeToken<List<Channel.ChannelCategory>>() {}.getType();
			// This replaces the list before the adapter is created. The adapter therefore holds
			// the same object that onEvent later mutates.
			channelCategories = Channel.ChannelCategory.gson().fromJson(channelCategoriesString, listType);
		}

		PostPageTypeAdapter adapter = new PostPageTypeAdapter(channelCategories, R.layout.view_post_page_type);
		recycler_view.setAdapter(adapter);
	}

	@Override
	protected void initActionBar(){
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
	
	public void onEvent(PostPageTypesEvent event) {
		
		// The progress indicator is dismissed for every response, failed ones included. On failure
		// the current list is left as it is.
		dismissProgress();
		
		if (event.response != null && event.response.is_success()) {
			// Clearing first means a successful response fully replaces the categories instead of
			// appending to them.
			channelCategories.clear();
			List<Channel.ChannelCategory> types = new ListModel<>(Channel.ChannelCategory.class).fromJson(event.response.response_data);
			channelCategories.addAll(types);
			recycler_view.getAdapter().notifyDataSetChanged();
		}
	}

	public void onEvent(PostPageTypeSelectAction action) {
		Intent data = new Intent();
		// The chosen category is serialized with the same ChannelCategory gson used to read the
		// input. The caller can then parse it under the same class-name key.
		String typeString = Channel.ChannelCategory.gson().toJson(action.channelCategory);
		data.putExtra(Channel.ChannelCategory.class.getName(), typeString);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
