/*
 * Plays one broadcast full screen in a WebView, taking the address from the launching intent's
 * data. Non-web addresses close the activity; addresses containing "ustream" are inserted into a
 * bundled HTML template loaded against the asset folder, and any other address is loaded directly.
 * The WebView is paused and resumed with the activity, and system bars are hidden each time the
 * window gains focus.
 */
package com.raltetix.mobizen.gametalk.controller.broadcast;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class BroadcastFullscreenActivity extends BaseActivity {

	private String html;

	@InjectView(R.id.wv_player)
	WebView wv_player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate so the window is already full screen when the base class
		// continues creation.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Left empty so no action bar setup happens on this screen.
	 */
	@Override
	protected void initActionBar() {

	}

	@Override
	protected void setContent() {
		super.setContent();

		setContentView(R.layout.activity_broadcast_fullscreen);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initViews() {
		super.initViews();

		wv_player.setBackgroundColor(getResources().getColor(android.R.color.black));
		wv_player.getSettings().setJavaScriptEnabled(true);
		wv_player.setWebChromeClient(new WebChromeClient() {
		});
		wv_player.setWebViewClient(new WebViewClient());


		Uri data = getIntent().getData();
		// Only http and https pass; a missing address or any other scheme ends the activity before
		// anything loads.
		if (!isWebUri(data)) {
			Log.i("RsBroadcast", "BroadcastViewFragment unsupported url");
			finish();
			return;
		}

		String url = data.toString();
		if (url.contains("ustream")) {
			StringBuilder builder = new StringBuilder();

			// readLine drops line breaks, so the template is joined into one line; on a read error
			// the partial or empty text is still loaded.
			try {
				InputStream in = getAssets().open("ustream.html");
				BufferedReader in2 = new BufferedReader(new InputStreamReader(in));
				String str;
				while ((str = in2.readLine()) != null) {
					builder.append(str);
				}
				in2.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			html = builder.toString();
			html = html.replace("[link]", Uri.encode(url, ":/?#[]@$&+,;=%").replace("'", "%27"));

			loadVideo();

			Log.i("RsBroadcast", "BroadcastViewFragment ustream loadVideo");
		} else {
			Log.i("RsBroadcast", "BroadcastViewFragment url : " + url);
			wv_player.loadUrl(url);
		}
	}

	private void loadVideo() {
		// The asset base URL lets the template refer to other bundled files by relative path.
		wv_player.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
	}

	private static boolean isWebUri(Uri uri) {
		if (uri == null) {
			return false;
		}
		String scheme = uri.getScheme();
		return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// Runs on every focus gain, so bars the user brought back are hidden again.
			toggleSystemUI();
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onResume() {
		super.onResume();

		if (wv_player != null) {
			// Below API 11 resume is reached by reflection; if that fails an empty page is loaded
			// instead.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				wv_player.onResume();
			} else {
				try {
					Method method = WebView.class.getMethod("onResume");
					method.invoke(wv_player);
				} catch (Exception ex) {
					wv_player.loadData("", "text/html", "utf-8");
				}
			}
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onPause() {
		// Pauses the WebView, with the same reflection fallback, before the base class pauses.
		if (wv_player != null) {
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				wv_player.onPause();
			} else {
				try {
					Method method = WebView.class.getMethod("onPause");
					method.invoke(wv_player);

				} catch (Exception ex) {
					wv_player.loadData("", "text/html", "utf-8");
				}
			}
		}

		super.onPause();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void toggleSystemUI() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}

		// Only adds flags to the current visibility, each gated by the API level that introduced
		// it; no flag is cleared here.
		int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
		int newUiOptions = uiOptions;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}
}
