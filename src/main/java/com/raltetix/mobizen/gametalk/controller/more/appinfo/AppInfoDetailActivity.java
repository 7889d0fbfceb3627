/*
 * Shows one text picked by the VIEW_TYPE extra. For terms and privacy, initViews shows the web
 * view and sends a clause request, and onEvent loads the first clause of the reply as HTML. The
 * open-source license needs no request and goes straight from a string resource into the text
 * view. onResume records a tracking screen for the type, and the action bar title comes from the
 * "topic_name" extra.
 */
package com.raltetix.mobizen.gametalk.controller.more.appinfo;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.api.TermsEvent;

public class AppInfoDetailActivity extends BaseActivity {

    @InjectView(R.id.webview)
    WebView webView;

    @InjectView(R.id.textView)
    TextView textView;

    /**
     * requestTerms sends the chosen constant itself to Requestor.get_clause, so terms sends 1 and
     * privacy sends 2.
     */
    public static final int VIEW_TYPE_TERMS = 1;
    public static final int VIEW_TYPE_PRIVACY = 2;
    public static final int VIEW_TYPE_OPENSOURCE = 3;

    public static final String VIEW_TYPE = "view-type";
    private int viewType = VIEW_TYPE_TERMS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that viewType already holds the requested type if the base
        // class calls initViews from its own onCreate. A missing extra means terms.
        viewType = getIntent().getIntExtra(VIEW_TYPE, VIEW_TYPE_TERMS);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A type outside the three constants records no screen.
        if (VIEW_TYPE_TERMS == viewType) {
            GameDuckTracker.getInstance().screen(R.string.ga_screen_more_service_terms);
        } else if (VIEW_TYPE_PRIVACY == viewType) {
            GameDuckTracker.getInstance().screen(R.string.ga_screen_more_service_private);
        } else if (VIEW_TYPE_OPENSOURCE == viewType) {
            GameDuckTracker.getInstance().screen(R.string.ga_screen_more_service_open_source);
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_setting_app_info_detail);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Any other type leaves both views as the layout declares them and sends no request.
        switch (viewType) {
            case VIEW_TYPE_TERMS:
            case VIEW_TYPE_PRIVACY:
                textView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // A transparent background lets the activity background show behind the loaded
                // HTML.
                webView.setBackgroundColor(Color.TRANSPARENT);
                requestTerms(viewType);
                break;
            case VIEW_TYPE_OPENSOURCE:
                textView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                textView.setText(Html.fromHtml(getString(R.string.opensource_license)));
                break;
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        final ActionBar actionBar = getSupportActionBar();
        // Without the extra, getStringExtra returns null and setTitle receives that null.
        actionBar.setTitle(getIntent().getStringExtra("topic_name"));
    }

    private void requestTerms(int viewType) {
        TermsEvent event = new TermsEvent(true);
        Requestor.get_clause(event, Integer.valueOf(viewType));
    }

    /**
     * Handles the clause reply. response_data must be a JSON array whose first element is an
     * object with a string "clause" holding the HTML to show. On a null or unsuccessful response
     * nothing is loaded and the web view stays blank.
     */
    public void onEvent(TermsEvent event) {
        if (event.response != null && event.response.is_success()) {
            JsonElement jsonElement = event.response.response_data;
            JsonElement topic = jsonElement.getAsJsonArray().get(0);
            String clause = topic.getAsJsonObject().get("clause").getAsString();
            bindTerms(webView, clause);
        }
    }

    private void bindTerms(WebView webView, String strTerms) {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // From API 16 on, the charset goes inside the MIME type and the encoding argument is null.
        // Older versions get plain "text/html" with "utf-8" as the separate encoding argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.loadDataWithBaseURL(null, strTerms, "text/html; charset=utf-8", null, null);
        } else {
            webView.loadDataWithBaseURL(null, strTerms, "text/html", "utf-8", null);
        }
    }
}
