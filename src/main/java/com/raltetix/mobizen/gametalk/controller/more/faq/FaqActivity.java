/*
 * Shows the FAQ screen. Questions read from a JSON asset are grouped by main group index into
 * FaqGroup sections and shown through FaqAdapter in a vertical RecyclerView. initViews must attach
 * the adapter before setList runs, because setList ends by notifying recycler_view's adapter.
 * onEvent takes the ScrollAction posted when a question is toggled and scrolls to that section.
 * onQuestion opens a mail client with device and app details filled in.
 */
package com.raltetix.mobizen.gametalk.controller.more.faq;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.event.api.ScrollAction;
import com.raltetix.mobizen.gametalk.model.Faq;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 자주묻는질문 페이지 화면
 */
public class FaqActivity extends BaseActivity {
	@InjectView(R.id.recycler_view)
	RecyclerView recycler_view;

	private ArrayList<FaqAdapter.FaqGroup> faqGroups = new ArrayList<>();

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_faq);
	}

	@Override
	protected void initViews() {
		super.initViews();

		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recycler_view.setLayoutManager(layoutManager);

		FaqAdapter adapter = new FaqAdapter(faqGroups, R.layout.view_faq_section);
		recycler_view.setAdapter(adapter);

		setList();
	}

	public void onEvent(final ScrollAction action) {
		// Runs 50 ms later rather than at once, after the section toggled just before the event
		// was marked changed.
		recycler_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				recycler_view.smoothScrollToPosition(action.position);
			}
		}, 50);
	}

	@OnClick(R.id.btn_question)
	void onQuestion() {
		StringBuilder osBuilder = new StringBuilder();
		osBuilder.append("Android ").append(Build.VERSION.RELEASE);

		StringBuilder appInfoBuilder = new StringBuilder();
		appInfoBuilder.append(getString(com.kakao.friends.R.string.app_name)).append(" ").append("1.22.0.562");

		// The body template gets three arguments in order: the device model, "Android <release>",
		// and the app name followed by the version string.
		String emailContent = getString(R.string.support_mail_content,
				android.os.Build.MODEL,
				osBuilder,
				appInfoBuilder);

		Uri uri = Uri.parse(getString(R.string.support_email));
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_mail_subject));
		intent.putExtra(Intent.EXTRA_TEXT, emailContent);

		// Only starts the intent if some activity can handle it; with no mail app a toast is shown
		// instead.
		if (getPackageManager().resolveActivity(intent, 0) != null) {
			startActivity(intent);
		} else {
			Toast.makeText(getApplicationContext(), R.string.toast_email_client_required, Toast.LENGTH_SHORT).show();
		}
	}

	public void setList() {
		Type listType = new TypeToken<List<Faq>>() {
		}.getType();

		String json = getJsonData();

		if (json != null) {
			List<Faq> faqs = new Gson().fromJson(json, listType);

			if (faqs != null) {
				for (Faq faq : faqs) {
					FaqAdapter.FaqGroup group = new FaqAdapter.FaqGroup(faq);

					// Groups match on idx alone (see FaqGroup.equals). Each faq joins the first
					// group seen with its idx, and groups keep the order they first appear in. For
					// example, idx 1, 2, 1 gives [1: first and third, 2: second].
					int index = faqGroups.indexOf(group);
					if (index >= 0) {
						faqGroups.get(index).faqs.add(faq);
					} else {
						group.faqs.add(faq);
						faqGroups.add(group);
					}
				}
			}
		}

		// Also runs when the asset could not be read, leaving the list empty.
		recycler_view.getAdapter().notifyDataSetChanged();
	}

	private String getJsonData() {
		String json = null;

		String filename = getString(R.string.faq_file_name);

		try {
			AssetManager assetManager = getAssets();
			InputStream is = assetManager.open(filename);
			// available() is taken as the asset's length. The loop stops at that size or at end of
			// stream, and only the bytes actually read are decoded as UTF-8.
			int size = is.available();

			byte[] buffer = new byte[size];
			int offset = 0;
			int count;
			while (offset < size && (count = is.read(buffer, offset, size - offset)) > 0) {
				offset += count;
			}
			is.close();

			json = new String(buffer, 0, offset, "UTF-8");

		} catch (IOException e) {
			// On failure null is returned.
			e.printStackTrace();
		}

		return json;
	}
}
