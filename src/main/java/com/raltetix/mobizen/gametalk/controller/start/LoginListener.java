package com.raltetix.mobizen.gametalk.controller.start;

/**
 * Hears the end of a social login: on success the provider's user id, access token, token secret,
 * e-mail and provider name ("google", "facebook", "kakao", "line", "twitter"), and the user's
 * name when the provider gives one.
 */
public interface LoginListener {

    public void onCallback(boolean isSuccess, String sns_id, String token, String secret, String email, String provider, String name);
}
