/*
 * Holds string constants for analytics logging: parameter values and text labels under Value,
 * custom event names under Event, and parameter keys under Param.
 */
package com.raltetix.mobizen.gametalk.common;

public final class FBDef {

    public static class Value {
        /**
         * Unlike the labels below, these three end in a separator.
         */
        public static final String CHANNEL_IDX = "Ch : ";
        public static final String PAGE_IDX = "Page : ";
        public static final String ITEM_ID = "item id = ";

        //이벤트 구매 통계
        public static final String EGG_FIRST_ACCESS = "최초수령";
        /**
         * EGG_GIFT, POST, USER and EGG are the values FBAnalytics puts in its gift events.
         */
        public static final String EGG_GIFT = "선물";
        public static final String EGG_BUY = "구매";
        public static final String GAME_INSTALL = "게임설치";

        //선물하기 통계
        public static final String POST = "포스트";
        public static final String USER = "사용자";
        public static final String EGG = "알";
        public static final String POST_TYPE_NORMAL = "일반";
        public static final String POST_TYPE_GOOD = "Good";
        public static final String POST_TYPE_AUTH = "인증";
        public static final String POST_TYPE_RECOMMEND = "추천";
    }

    public static class Event {
        public static final String POST_WRITE_COMPLETE = "Post_Write_Complete"; //포스트 작성 완료
    }

    public static class Param {
        public static final String CHANNEL_IDX = "Channel_Idx";
        public static final String PAGE_IDX = "Page_Idx";
    }
}
