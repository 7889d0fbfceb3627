/*
 * Shows an HTML string passed as EXTRA_TEXT in a WebView, titled from EXTRA_TITLE, and routes taps
 * on links. Web links open outside the WebView. Links in the app's custom scheme are matched by
 * path and sent to the matching in-app screen or NoticeDetailActivity helper. Any other scheme
 * gets the default WebView handling. If the HTML is empty or missing, the activity shows a toast
 * and finishes.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.util.IntentUtils;

public class HtmlViewActivity extends BaseActivity{

  @InjectView(R.id.webView) WebView webView;

  public static final String UTM_HEADER = "&referrer=";

  @Override protected void setContent() {
    setContentView(R.layout.activity_notice_detail);
  }

  @Override protected void initViews() {
    super.initViews();

    getSupportActionBar().setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
    String html = getIntent().getStringExtra(Intent.EXTRA_TEXT);

    webView.getSettings().setJavaScriptEnabled(true);
    // A plain client is set first; when HTML is present it is replaced below by the routing
    // client.
    webView.setWebViewClient(new WebViewClient());
    if (!TextUtils.isEmpty(html)) {
      webView.getSettings().setDefaultTextEncodingName("utf-8");

      //API Level이 Jelly Bean (API16) 이상이면.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // On API 16 and up the charset goes in the MIME type with a null encoding; older devices
        // pass "utf-8" as the encoding argument instead.
        webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", null, null);
      } else {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
      }

      WebViewClient webViewClient = new WebViewClient(){
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // Returning true keeps the WebView from loading the URL itself; every custom-scheme
          // branch ends with true.
          boolean result = true;

          if(url.startsWith("http:") || url.startsWith("https:")){
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
            result = true;
          }else if (url.startsWith("gameduck:")) { //이벤트 브라우저에서 들어온 스킴이면.


            // Branches are tested with contains in order, and the first match wins. For a URL
            // ending in //ch/123&page=2, the id is the text from after "ch/" up to "&page=", which
            // is 123, and the page is 2. Without "&page=", the id runs to the end and "" is passed
            // in place of a page.
            if (url.contains("//ch/")) {
              int index = url.indexOf("ch/");
              String tokenPageIdx = "&page=";
              int indexTokenPageIdx = url.indexOf(tokenPageIdx);
              String channelIndex = url.substring(index + 3, (indexTokenPageIdx > 0) ? indexTokenPageIdx : url.length());

              if(indexTokenPageIdx < 0) {
                IntentUtils.toChannelByTargetID(HtmlViewActivity.this, Long.parseLong(channelIndex), "");
              }
              else{
                int pageIdx = Integer.valueOf(url.substring(indexTokenPageIdx + tokenPageIdx.length()));
                IntentUtils.toChannelByTargetID(HtmlViewActivity.this, Long.parseLong(channelIndex), pageIdx);
              }

            } else if (url.contains("//user/")) { //프로필
              // The text after "user/" up to the end is parsed as the user id; "//user/42" gives
              // 42.
              int index = url.indexOf("user/");
              String userIdx = url.substring(index + 5, url.length());
              IntentUtils.toUserProfile(HtmlViewActivity.this, Long.parseLong(userIdx));

            } else if (url.contains("//post/")) { //포스트
              int index = url.indexOf("post/");
              String postIndex = url.substring(index + 5, url.length());
              IntentUtils.toPostViewByTargetID(HtmlViewActivity.this, Long.parseLong(postIndex), false, true, false);

            } else if(url.contains("//event/")){ //이벤트
              // The event id is passed on as text, not parsed.
              int index = url.indexOf("event/");
              String eventIndex = url.substring(index + 6, url.length());
              IntentUtils.toEventActivityFromDeepLink(HtmlViewActivity.this, eventIndex);

            } else if (url.contains("//randing/web/")) {  // 랜딩페이지를 바라보는 기능.
              int index = url.indexOf("randing/web/");
              String randingUrl = url.substring(index + 12, url.length());
              String totalUrl = "http://" + randingUrl + NoticeDetailActivity.getRandingParamVal(
                      HtmlViewActivity.this, true);
              Intent browser = new Intent(Intent.ACTION_VIEW);
              browser.setData(Uri.parse(totalUrl));
              startActivity(browser);

            } else if(url.contains("//randing_option/coupon/web/")){  //쿠폰
              // The coupon, install and video branches hand the whole URL to NoticeDetailActivity
              // helpers.
              NoticeDetailActivity.procCoupon(HtmlViewActivity.this, url);

            } else if (url.contains("//randing_option/install/web/")) { //설치 타입이면.
              NoticeDetailActivity.procInstall(HtmlViewActivity.this, url);

            } else if (url.contains("//randing_option/videopost/web/")) { //히어로스카이 영상
              NoticeDetailActivity.procHeroSkyVideo(HtmlViewActivity.this, url);
            } else {    //모두 아니라면 공지로 이동한다.
              //ex.) gameduck://notice/NUM
              int index = url.indexOf("notice/");
              // A custom-scheme URL with no "notice/" opens nothing and is still not loaded in the
              // WebView.
              if (index < 0) {
                return true;
              }
              String noticeIndex = url.substring(index + 7, url.length());
              IntentUtils.toNoticeActivity(HtmlViewActivity.this, noticeIndex);
            }
          }else{
            // Schemes other than web and the custom one fall back to WebViewClient's default
            // decision.
            result = super.shouldOverrideUrlLoading(view, url);
          }

          return result;
        }
      };

      webView.setWebViewClient(webViewClient);
    } else {
      Toast.makeText(getApplicationContext(), R.string.toast_content_fail, Toast.LENGTH_SHORT).show();
      finish();
    }
  }
}
