// Stand-in for the Kakao SDK's KakaoLink (com.kakao.kakaolink.KakaoLink).
package com.kakao.kakaolink;

import android.content.Context;
import android.content.Intent;

import com.kakao.util.KakaoParameterException;

/**
 * Hands the message to KakaoTalk through the platform's share intent, or to any app that takes shared text when
 * KakaoTalk is missing.
 */
public class KakaoLink {
    private static final String KAKAO_TALK_PACKAGE = "com.kakao.talk";

    private KakaoLink() {
    }

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        if (context == null) {
            throw new KakaoParameterException("context is null");
        }
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    public void sendMessage(KakaoTalkLinkMessageBuilder builder, Context context) throws KakaoParameterException {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, builder.build());
        Intent talk = new Intent(send).setPackage(KAKAO_TALK_PACKAGE);
        Intent intent = talk.resolveActivity(context.getPackageManager()) != null ? talk : Intent.createChooser(send, null);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
