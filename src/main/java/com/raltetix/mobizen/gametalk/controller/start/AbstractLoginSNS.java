package com.raltetix.mobizen.gametalk.controller.start;

/**
 * < 소셜 로그인들 간의 공통적인 성질들을 가지게 되는 객체들을 가진 Abstract 클래스 >
 *
 */
public abstract class AbstractLoginSNS implements ILoginSNS {

    /**
     * < 소셜로그인 간의 구분자 >
     *
     *
     */
    public enum AccountType {
        ACCOUNT_TYPE_INIT, // 구분자 초기화
        ACCOUNT_TYPE_GOOGLE, // 구글 로그인 구분자
        ACCOUNT_TYPE_FACEBOOK, // 페이스북 로그인 구분자
        ACCOUNT_TYPE_KAKAO, // 카카오톡 로그인 구분자
        ACCOUNT_TYPE_LINE, // 라인 로그인 구분자
        ACCOUNT_TYPE_TWITTER // 트위터 로그인 구분자
    }

    /**
     * Credential fields start null except secret, which starts as an empty string; subclasses fill
     * them in.
     */
    protected String   email;
    protected String   secret = "";
    protected String   token;
    protected String   sns_id;
    protected LoginListener mLoginListener = null;

}
