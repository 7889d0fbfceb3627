package com.raltetix.mobizen.gametalk.controller.start;

import android.content.Intent;

/**
 * < 소셜 로그인들이 수행해야 하는 일반동작들을 가진 인터페이스 >
 *
 *
 */
public interface ILoginSNS {

    public void signup(LoginListener listener);

    public void init();

    public void onDestory();

    /**
     * Implementations receive the hosting activity's results through this method.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
