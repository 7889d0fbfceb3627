// Stand-in for the Kakao SDK's KakaoLink (com.kakao.kakaolink.KakaoTalkLinkMessageBuilder): a text and an app button.
package com.kakao.kakaolink;

import android.text.TextUtils;

import com.kakao.util.KakaoParameterException;

public class KakaoTalkLinkMessageBuilder {
    private String text;
    private String appButton;

    KakaoTalkLinkMessageBuilder() {
    }

    public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
        if (TextUtils.isEmpty(text)) {
            throw new KakaoParameterException("text is empty");
        }
        this.text = text;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addAppButton(String text) throws KakaoParameterException {
        if (TextUtils.isEmpty(text)) {
            throw new KakaoParameterException("button text is empty");
        }
        this.appButton = text;
        return this;
    }

    String build() throws KakaoParameterException {
        if (text == null && appButton == null) {
            throw new KakaoParameterException("the message is empty");
        }
        // The real builder encodes the parts into a KakaoLink request, but here they are joined as
        // plain text. For example, "Hi" and "Open" give "Hi\nOpen".
        return text == null ? appButton : appButton == null ? text : text + "\n" + appButton;
    }
}
