package com.raltetix.mobizen.gametalk.util;

import android.text.util.Linkify;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the web addresses in a text clickable. An address starts with http://, https:// or www.
 * and runs to the first space or non-ASCII character, so Korean text written right after it is
 * not taken in; a closing bracket or sentence mark at its end is left out. A www. address opens
 * as http://.
 */
public class RsLinkify {
    public static final Pattern WEB_URL = Pattern.compile(
            "(?:https?://|www\\.)[\\x21-\\x7e]*[\\x21-\\x7e&&[^.,!?)\\]}'\">]]", Pattern.CASE_INSENSITIVE);

    private static final Linkify.TransformFilter ADD_SCHEME = new Linkify.TransformFilter() {
        @Override
        public String transformUrl(Matcher match, String url) {
            return url.toLowerCase(Locale.US).startsWith("http") ? url : "http://" + url;
        }
    };

    public static void addLinks(TextView textView) {
        Linkify.addLinks(textView, WEB_URL, "", null, ADD_SCHEME);
    }
}
