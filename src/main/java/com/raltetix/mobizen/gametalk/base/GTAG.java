/*
 * Defines a flat set of public String constants, each value made of the prefix GTag- and a feature
 * word. The class has no state and no methods. The values matter only where other code reads them,
 * so each value should stay distinct from the others.
 */
package com.raltetix.mobizen.gametalk.base;

/**
 * Each field is a static final String set from a literal, so it is a compile-time constant that
 * Java inlines into the classes using it. Changing a value means recompiling those classes.
 */
public class GTAG {
    public static final String LIKE = "GTag-Like";

    public static final String COOKIE = "GTag-Cookie";
    public static final String RECYCLER = "GTag-Recycler";
    public static final String GAMECHANNEL = "GTag-GameChannel";
    public static final String QUICKRETURN = "GTag-QuickReturn";
    public static final String POSTDETAIL = "GTag-PostDetail";
    public static final String BROADCAST = "GTag-Broadcast";
    public static final String MESSAGE = "GTag-Message";
    public static final String LOGIN = "GTag-Login";
    public static final String PROFILE = "GTag-Profile";
    public static final String UPLOAD = "GTag-Upload";
    public static final String FEEDPOST = "GTag-FeedPost";
    public static final String CHANNELPOST = "GTag-ChannelPost";
    public static final String EMBLEM = "GTag-Emblem";
    public static final String ENGINEINSTALL="GTag-EngineInstall";
    public static final String CHANNEL_INTRO="GTag-Channel_Intro";
    public static final String MARKET="GTag-Market";
    public static final String TEAMPOST = "GTag-TeamPost";
    public static final String TEAMPOSTLIST = "GTag-TeamPostList";

    // 이미지 로딩
    public static final String IMAGELOAD = "GTag-ImageLoad";

    public static final String TEAMCHAT = "GTag-TeamChat";

    // RECORD 관련
    public static final String RECORD = "GTag-Record";
    public static final String MOBIZEN = "GTag-Mobizen";

    public static final String SEARCH = "GTag-Search";

    // FCM 관련
    public static final String FCM = "GTag-FCM";

    public static final String TRACE_109 = "GTag-TRACE109";

    public static final String NOTIFICATION = "GTag-Noti";

    public static final String TUTORIAL = "GTag-Tutorial";
}
