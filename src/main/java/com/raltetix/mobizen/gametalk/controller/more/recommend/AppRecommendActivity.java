/*
 * Screen that shows the recommend layout and, when its KakaoTalk view is clicked, sends a
 * KakaoTalk link message carrying a text and an app button.
 */
package com.raltetix.mobizen.gametalk.controller.more.recommend;

import butterknife.OnClick;

import com.kakao.kakaolink.KakaoLink;
import com.kakao.util.KakaoParameterException;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;

/**
 * 게임덕 앱 추천 화면
 */
public class AppRecommendActivity extends BaseActivity {

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_app_recommend);
    }

    @OnClick(R.id.tv_kakaotalk) void onKakaoTalk() {
        try {
            KakaoLink kakaoLink = KakaoLink.getKakaoLink(this);
            kakaoLink.sendMessage(kakaoLink.createKakaoTalkLinkMessageBuilder()
                    .addText("게임덕 하자")
                            .addAppButton("앱으로 이동"),this);
        } catch (KakaoParameterException e) {
            // A parameter failure is only printed, so the click ends with no message sent and no
            // feedback on screen.
            e.printStackTrace();
        }
    }

}
