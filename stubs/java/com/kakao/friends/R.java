// Stand-in for the Kakao "friends" AAR's R class.
package com.kakao.friends;

/**
 * Its app_name points at the app's own app_name string (pinned in res/values/public.xml).
 */
public final class R {
    public static final class string {
        public static final int app_name = 0x7f080561;
    }
}
