/*
 * Shows one Notice in a WebView, taking it as JSON from the launching Intent and either loading
 * its URL or rendering its HTML content, and turns taps on links into app actions. Plain web links
 * leave for an external viewer. gameduck: links are routed to channel, user, post, event or notice
 * screens, or to the static randing handlers. Each handler keeps the part of the link after a
 * marker, builds a comma-joined value from the account index, ids in the link and a device string,
 * and encrypts and URL-encodes it through the getRandingParamVal overloads. It then opens the
 * result, or a store page when the needed package is missing. The static utm field is shared state
 * written by the install handlers and read when a store link is built.
 */
package com.raltetix.mobizen.gametalk.controller.more.notice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.account.DeviceHelper;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.model.Notice;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.RsCrypto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 공지사항 에 대한 상세 내용
 * 
 * 이벤트와 연동된 동작 지원
 */
public class NoticeDetailActivity extends BaseActivity {
    
    /**
     * Filled by the view injector from R.id.webView and set back to null by its reset.
     */
    @InjectView(R.id.webView)
    WebView webView;
    
    /**
     * Referrer value shared by procHeroSkyInstall and procInstall; procInstall resets it to empty
     * first, while the procHeroSkyInstall dialog reads and encodes it only when confirm is tapped,
     * so a call in between changes what that dialog sends.
     */
    static String utm;
    
    /**
     * Event names added as the third comma field by the three-argument getRandingParamVal: the
     * first by procHeroSkyVideo, the second by procHeroSkyInstall.
     */
    public static final String EVENT_HEROSKEY_POST = "heroSkyVideoPostEventName20160310";
    public static final String EVENT_HEROSKEY_INSTALL = "20160310heroSkyInstallEventName";
    
    /**
     * Markers looked for inside gameduck: links; everything after a marker is taken as the target
     * URL plus its parameters.
     */
    public static final String RANDING_EVENT_COUPON = "//randing_option/coupon/web/";
    public static final String RANDING_EVENT_INSTALL = "//randing_option/install/web/";
    public static final String RANDING_EVENT_VIDEOPOST = "//randing_option/videopost/web/";
    
    /**
     * Null when the launching Intent carries no notice JSON; initViews then sets up nothing.
     */
    private Notice notice;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is keyed by the Notice class name, the same key NoticeFragment uses; a missing
        // or empty value leaves notice null.
        String notice_str = getIntent().getStringExtra(Notice.class.getName());
        if(!TextUtils.isEmpty(notice_str)) {
            notice = Notice.gson().fromJson(notice_str, Notice.class);
        }
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void setContent() {
        setContentView(R.layout.activity_notice_detail);
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        
        if(notice != null) {
        
            // The tracked screen name is the formatted string resource with the notice subject
            // filled in.
            GameDuckTracker.getInstance().screen(getString(R.string.ga_screen_more_event_notice_name, notice.board_subject));
            
            getSupportActionBar().setTitle(notice.board_subject);
            webView.getSettings().setJavaScriptEnabled(true); // enable javascript
    
            // A plain client keeps page loads inside this WebView until it is replaced by the
            // routing client below.
            webView.setWebViewClient(new WebViewClient());
            // Notices with a URL are loaded from it; otherwise board_content is rendered as HTML
            // with no base URL.
            if (notice.has_url()) {
                webView.loadUrl(notice.board_url);
            } else {
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                // From Jelly Bean on, the charset goes inside the MIME type; older versions get it
                // as the separate encoding argument.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    webView.loadDataWithBaseURL(null, notice.board_content, "text/html; charset=utf-8", null, null);
                } else {
                    webView.loadDataWithBaseURL(null, notice.board_content, "text/html", "utf-8", null);
                }
            }
    
            // Returning true means this code handled the link and the WebView stays on the current
            // page; links that are not http, https or gameduck: fall back to the default
            // behaviour.
            WebViewClient webViewclient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                    boolean ret;
                    // Web links open in an external viewer through ACTION_VIEW instead of inside
                    // the notice.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                        ret = true;
                    } else if(url.startsWith("gameduck:")) {
                        // Branches are tested in order and the first path found anywhere in the
                        // link wins; a gameduck: link matching none is treated as a notice link.
                        if(url.contains("//ch/")) {
                            int index = url.indexOf("ch/");
                            String pageToken = "&page=";
                            int pageTokenIndex = url.indexOf(pageToken);
                            String channelIdx = url.substring(index+3, pageTokenIndex > 0 ? pageTokenIndex : url.length());
        
                            // Without a page parameter the channel opens with an empty string as
                            // third argument; with one, the parsed page number is passed instead.
                            if(pageTokenIndex < 0) {
                                IntentUtils.toChannelByTargetID(NoticeDetailActivity.this, Long.parseLong(channelIdx), "");
                            } else {
                                int page = Integer.valueOf(url.substring(pageToken.length() + pageTokenIndex));
                                IntentUtils.toChannelByTargetID(NoticeDetailActivity.this, Long.parseLong(channelIdx), page);
                            }
                        } else if(url.contains("//user/")) {
                            int index = url.indexOf("user/");
                            // Everything after user/ must parse as a long, and the same holds for
                            // the text after post/ below.
                            String userIndx = url.substring(index+5, url.length());
                            IntentUtils.toUserProfile(NoticeDetailActivity.this, Long.parseLong(userIndx));
                        } else if(url.contains("//post/")) {
                            int index = url.indexOf("post/");
                            String postIndx = url.substring(index+5, url.length());
                            IntentUtils.toPostViewByTargetID(NoticeDetailActivity.this, Long.parseLong(postIndx), false, true, false);
                        } else if(url.contains("//event/")) {
                            int index = url.indexOf("event/");
                            // The event id after event/ is passed on as a string, with no numeric
                            // parsing.
                            String eventIdx = url.substring(index+6, url.length());
                            IntentUtils.toEventActivityFromDeepLink(NoticeDetailActivity.this, eventIdx);
                        } else if(url.contains("//randing/web/")) {
                            int index = url.indexOf("randing/web/");
                            String urlStr = url.substring(index+12, url.length());
                            urlStr = "http://"+urlStr+getRandingParamVal(NoticeDetailActivity.this, true);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(urlStr));
                            startActivity(intent);
                        } else if(url.contains(RANDING_EVENT_COUPON)) {
                            procCoupon(NoticeDetailActivity.this, url);
                        } else if(url.contains(RANDING_EVENT_INSTALL)) {
                            procInstall(NoticeDetailActivity.this, url);
                        } else if(url.contains(RANDING_EVENT_VIDEOPOST)) {
                            procHeroSkyVideo(NoticeDetailActivity.this, url);
                        } else {
                            // Text after notice/ is passed as the notice id.
                            int index = url.indexOf("notice/");
                            String noticeIndx = url.substring(index+7, url.length());
                            IntentUtils.toNoticeActivity(NoticeDetailActivity.this, noticeIndx);
                        }
        
                        // Every gameduck: link is reported as handled, whichever branch ran.
                        ret = true;
                    } else {
                        ret = super.shouldOverrideUrlLoading(webview, url);
                    }
                    return ret;
                }
            };
            // Replaces the plain client set earlier, so link taps from here on go through the
            // routing above.
            webView.setWebViewClient(webViewclient);
        }
    }
    
    /**
     * RANDING 이벤트 처리
     */
    public static void procHeroSkyVideo(Context context, String url) {
        String tokenHeroSkyVideoPost = RANDING_EVENT_VIDEOPOST;
        int index = url.indexOf(tokenHeroSkyVideoPost);
        // Everything after the videopost marker is the target URL; the encrypted value of account
        // index, device string and EVENT_HEROSKEY_POST is appended with no separator.
        String urlStr = url.substring(index+tokenHeroSkyVideoPost.length(), url.length());
        urlStr += getRandingParamVal(context, true, EVENT_HEROSKEY_POST);
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlStr));
        context.startActivity(intent);
    }
    
    /**
     * RANDING 이벤트 처리
     */
    public static void procHeroSkyInstall(final Context context, String url) {
        String tokenHeroSkyInstall = RANDING_EVENT_INSTALL;
        int index = url.indexOf(tokenHeroSkyInstall);
        url = url.substring(index+tokenHeroSkyInstall.length(), url.length());
        
        String tokenUtm = "&utm=";
        String packagename = "&packagename=";
        // The remainder must hold &utm= and later &packagename=; e.g.
        // base?q&utm=u1&packagename=a.b gives target base?q, utm u1 and package a.b, and a missing
        // or misordered token makes substring throw.
        int utmIndex = url.indexOf(tokenUtm);
        int packageNameIndex = url.indexOf(packagename, utmIndex + 1);
        
        
        String oriUrl = url.substring(0, utmIndex);
        utm = url.substring(utmIndex + tokenUtm.length(), packageNameIndex);
        final String packagenameStr = url.substring(packageNameIndex + packagename.length());
        
        // With the package installed, the target opens with the encrypted event value; otherwise a
        // dialog offers the store page.
        if(isExistPackage(context, packagenameStr)) {
            String urlStr = oriUrl;
            urlStr += getRandingParamVal(context, true, EVENT_HEROSKEY_INSTALL);
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlStr));
            context.startActivity(intent);
        } else {
            GameDuckDialog.Builder builder = new GameDuckDialog.Builder(context);
            builder.setTitle(R.string.tab_title_notification);
            builder.setMessage(R.string.event_herosky_installl_msg);
            builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
    
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets the store Intent start from a Context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    
                    try {
                        // Encodes the shared static field in place; if encoding throws, the raw
                        // value is kept.
                        utm = URLEncoder.encode(utm, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // utm reaches the store as the referrer parameter of the market: details link.
                    String urlStr = "market://details?id="+packagenameStr+"&referrer="+utm;
                    intent.setData(Uri.parse(urlStr));
                    context.startActivity(intent);
    
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }
    }
    
    
    /**
     * RANDING 이벤트 처리
     */
    public static void procCoupon(Context context, String url) {
        String token = RANDING_EVENT_COUPON;
        int index = url.indexOf(token);
        url = url.substring(index + token.length(), url.length());
        
        String idxToken = "idx=";
        String eventToken = "&eventId=";  // 이벤트 ID
        String channelToken = "&channelId=";  // 채널 ID
        String pageToken = "&pageId=";  // 페이지 ID
        int idxIndx = url.indexOf(idxToken);
        int eventIdxIndx = url.indexOf(eventToken);
        int channelIdxIndx = url.indexOf(channelToken);
        int pageIdxIndx = url.indexOf(pageToken);

        // The list always starts with the account index as text; each id found below is added
        // after a comma, and the device string comes last.
        String eventTotalStr = AccountHelper.getMyIdx()+"";
    
        // 이벤트 ID
        if(eventIdxIndx > 0) {
            // A token only counts when found after position 0; its value ends at the next & or at
            // the end of the text.
            int end = url.indexOf("&", eventIdxIndx +1);
            String value = url.substring(eventIdxIndx + eventToken.length(), end > 0 ? end : url.length());
            eventTotalStr += (eventTotalStr.length() == 0 ? "" : ",");
            eventTotalStr += value;
        }
    
        // 채널ID
        if(channelIdxIndx > 0) {
            int end = url.indexOf("&", channelIdxIndx +1);
            String value = url.substring(channelIdxIndx + channelToken.length(), end > 0 ? end : url.length());
            eventTotalStr += (eventTotalStr.length() == 0 ? "" : ",");
            eventTotalStr += value;
        }
    
        // 페이지ID
        if(pageIdxIndx > 0) {
            int end = url.indexOf("&", pageIdxIndx +1);
            String value = url.substring(pageIdxIndx + pageToken.length(), end > 0 ? end : url.length());
            eventTotalStr += (eventTotalStr.length() == 0 ? "" : ",");
            eventTotalStr += value;
        }
    
        eventTotalStr += (eventTotalStr.length() == 0 ? "" : ",");
        eventTotalStr += DeviceHelper.getUniqString(context);

        String urlStr = url.substring(0, eventIdxIndx >= 0 ? eventIdxIndx : url.length());
        urlStr += getRandingParamVal(eventTotalStr);
        if(urlStr != null && urlStr.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlStr));
            context.startActivity(intent);
        }
    }
    

    /**
     * Like procCoupon, joins account index, eventId, channelId, pageId and the device string into
     * one encrypted value appended to the part before &eventId=, and also reads packagename and
     * utm; the built link opens only if that package is installed, otherwise the package's store
     * page opens with utm as referrer.
     */
    public static void procInstall(final Context context, String url) {
        String tokenInstall = RANDING_EVENT_INSTALL;
    
        int urlIndex = url.indexOf(tokenInstall);
        url = url.substring(urlIndex+tokenInstall.length(), url.length());

        String idxToken = "idx=";
        String eventToken = "&eventId=";  // 이벤트 ID
        String channelToken = "&channelId=";  // 채널 ID
        String pageToken = "&pageId=";  // 페이지 ID
        String packagename = "&packagename=";
        String utmToken = "&utm=";
        int idxIndx = url.indexOf(idxToken);
        int eventIdxIndx = url.indexOf(eventToken);
        int channelIdxIndx = url.indexOf(channelToken);
        int pageIdxIndx = url.indexOf(pageToken);
        int packagenameIndx = url.indexOf(packagename);
        int utmIndx = url.indexOf(utmToken);

        // Stays empty when the link has no &packagename=, and the package check then runs on an
        // empty name.
        String packagenameStr = "";
        String eventTotalStr = AccountHelper.getMyIdx()+"";
        
        // 이벤트 ID
        if(eventIdxIndx > 0) {
            int end = url.indexOf("&", eventIdxIndx +1);
            String value = url.substring(eventIdxIndx + eventToken.length(), end > 0 ? end : url.length());
            eventTotalStr += (eventTotalStr.length() == 0 ? "" : ",");
            eventTotalStr += value;
        }
    
        // 채널ID
        if(channelIdxIndx > 0) {
            int end = url.indexOf("&", channelIdxIndx +1);
            String value = url.substring(channelIdxIndx + channelToken.length(), end > 0 ? end : url.length());
            eventTotalStr += (eventTotalStr.length() == 0 ? "" : ",");
            eventTotalStr += value;
        }
    
        // 페이지ID
        if(pageIdxIndx > 0) {
            int end = url.indexOf("&", pageIdxIndx +1);
            String value = url.substring(pageIdxIndx + pageToken.length(), end > 0 ? end : url.length());
            eventTotalStr += (eventTotalStr.length() == 0 ? "" : ",");
            eventTotalStr += value;
        }
    
        // 패키지명
        if(packagenameIndx > 0) {
            int end = url.indexOf("&", packagenameIndx +1);
            // packagename and utm only choose which page opens; they are not added to the
            // encrypted list.
            packagenameStr = url.substring(packagenameIndx + packagename.length(), end > 0 ? end : url.length());
        }

        // utm값
        utm = "";
        // utm was set to empty just before, so a value from an earlier call is not reused when
        // this link has none.
        if(utmIndx > 0) {
            int end = url.indexOf("&", utmIndx +1);
            utm = url.substring(utmIndx + utmToken.length(), end > 0 ? end : url.length());
        }
        
        eventTotalStr += (eventTotalStr.length() == 0 ? "" : ",");
        eventTotalStr += DeviceHelper.getUniqString(context);
        
        String urlStr = url.substring(0, eventIdxIndx >= 0 ? eventIdxIndx : url.length());
        urlStr += getRandingParamVal(eventTotalStr);
        
        // Not installed goes straight to the store, without the dialog procHeroSkyInstall shows.
        if(isExistPackage(context, packagenameStr)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlStr));
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    
            try {
                utm = URLEncoder.encode(utm, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
            intent.setData(Uri.parse("market://details?id="+packagenameStr+"&referrer="+utm));
            context.startActivity(intent);
        }
    }
    
    
    /**
     * 파트너들에게 제공되는 파라미터 값
     * 
     * @param crypto  암호화 여부
     */
    public static String getRandingParamVal(Context context, boolean crypto) {
        // ret is replaced only after both encryption and URL encoding succeed, so on any exception
        // the joined text comes back unencrypted; with crypto false it is returned as is.
        String ret = AccountHelper.getMyIdx()+","+DeviceHelper.getUniqString(context);
        if(crypto && ret != null && ret.length() > 0) {
            String cstr;
            try {
                cstr = RsCrypto.getInstance().encrypt(ret);
                cstr = URLEncoder.encode(cstr, "UTF-8");
                ret = cstr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String getRandingParamVal(Context context, boolean crypto, String eventName) {
        // Same as the two-argument form with the event name as a third field, e.g.
        // myIdx,device,EVENT_HEROSKEY_POST before encryption.
        String ret = AccountHelper.getMyIdx()+","+DeviceHelper.getUniqString(context)+","+eventName;
        if(crypto && ret != null && ret.length() > 0) {
            String cstr;
            try {
                cstr = RsCrypto.getInstance().encrypt(ret);
                cstr = URLEncoder.encode(cstr, "UTF-8");
                ret = cstr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    public static String getRandingParamVal(String total) {
        String ret = total;
        // Always encrypts and URL-encodes a non-empty list such as those built by procCoupon and
        // procInstall; null or empty input comes back unchanged, and a failed step returns the
        // input unencrypted.
        if(ret != null && ret.length() > 0) {
            String cstr;
            try {
                cstr = RsCrypto.getInstance().encrypt(ret);
                cstr = URLEncoder.encode(cstr, "UTF-8");
                ret = cstr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    
        return ret;
    }

    //해당 앱이 존재하는지 여부이다.
    public static boolean isExistPackage(Context context, String pkg) {
        boolean ret = false;
        // The result mirrors IntentUtils.isExistPackage.
        if(IntentUtils.isExistPackage(context, pkg)) {
            ret = true;
        }
        return ret;
    }

    public static void showEventDlg(Context context) {
        // Shows a message dialog whose confirm button only closes it.
        GameDuckDialog.Builder builder =new GameDuckDialog.Builder(context);
        builder.setMessage(R.string.live_popup_not_support_warning);
        builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }



}
