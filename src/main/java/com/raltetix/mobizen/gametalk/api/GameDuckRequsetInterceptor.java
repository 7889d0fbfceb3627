/*
 * OkHttp interceptor that copies every outgoing request and sets headers before passing it down
 * the chain: the session cookie when logged in, a user agent, an app version, and Accept-Language
 * from the default locale. The user agent string is built on first use and cached in a static
 * field shared by all instances.
 */
package com.raltetix.mobizen.gametalk.api;

import android.os.Build;
import android.text.TextUtils;

import com.raltetix.mobizen.gametalk.account.AccountHelper;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;

public class GameDuckRequsetInterceptor implements Interceptor {


    private static String userAgent;

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();

        String sessionid = AccountHelper.getSessionId();
        // The header is added only when a session id exists. header() replaces any Cookie already
        // on the request rather than adding a second one.
        if (!TextUtils.isEmpty(sessionid)) {
            requestBuilder.header("Cookie", sessionid);
        }

        requestBuilder.header("User-Agent", getUserAgent());
        requestBuilder.header("version", "1.22.0.562");

        Locale locale = Locale.getDefault();
        // A locale of en_US gives "en-US". A locale without a country gives "en-" with nothing
        // after the hyphen.
        requestBuilder.header("Accept-Language", locale.getLanguage() + "-" + locale.getCountry());

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

    /**
     * Build values do not change while the process runs, so the string is built once and reused
     * for every later request.
     */
    private String getUserAgent() {

        if (userAgent == null || userAgent.isEmpty()) {

            String model = Build.MODEL;
            // a model name with control or non-ASCII characters is not sent
            for (int i = 0, length = model.length(); i < length; i++) {
                char c = model.charAt(i);
                if (c <= 31 || c >= 127) {
                    // Tab is the one control character kept in the model name.
                    if (c == 9)
                        continue;
                    model = "unknown";
                    break;
                }
            }

            // The model, Android release and build id fill the slots after the app version.
            userAgent = String.format("gameduck/%s (Linux; U; Android %s; %s Build/%s)"
                    , "1.22.0.562"
                    , Build.VERSION.RELEASE
                    , model
                    , Build.ID);
        }
        return userAgent;
    }
}
