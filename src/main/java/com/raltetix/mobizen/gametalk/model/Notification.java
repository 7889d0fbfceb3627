/*
 * Holds one notification: a type_name string, the sending user and one payload field per kind of
 * target (follow, comment, board, team, event post, channel, web push URL), plus read, favorite
 * and follow flags as yes/no strings. The TYPE_ constants name the kinds of notification.
 * type_follow, type_board and type_board_event start as new empty objects, so they are non-null
 * unless set to null later; the other payloads start null.
 */
package com.raltetix.mobizen.gametalk.model;

import com.raltetix.mobizen.gametalk.team.Team;

public class Notification extends BaseModel {

    public static final String TYPE_LIKE = "like";
    public static final String TYPE_MARK = "book_mark";
    public static final String TYPE_POST = "post";
    public static final String TYPE_FOLLOW = "follow";
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_CHANNEL = "channel";
    public static final String TYPE_CHANNEL_INTRO = "channelIntro";
    public static final String TYPE_BOARD = "board";
    public static final String TYPE_BOARD_EVENT = "event";
    public static final String TYPE_TEAM = "team";
    public static final String TYPE_TEAM_USER = "teamUser";
    public static final String TYPE_TEAM_USER_POST = "teamUserCreatePost";
    public static final String TYPE_POST_MOVE = "postMoveRequest";
    public static final String TYPE_POST_AUTH = "postAuth";
    public static final String TYPE_ADMIN = "admin";
    public static final String TYPE_ADMINPOST = "changeAdminPost";
    public static final String TYPE_COMMENT_BEST = "commentBest";
    public static final String TYPE_WEB_ADMIN_PUSH = "web";

    public static final String TYPE_GOOD = "postGood";
    public static final String TYPE_SHARE = "postShare";
    public static final String TYPE_GIFT_EGG = "eggGiftToUser";

    /**
     * Non-static inner classes that each carry one id or URL string, so every instance is bound to
     * an enclosing Notification.
     */
    public class UrlAdminPush {
        public String web_url;
    }

    public class BoardEvent {
        public String event_id;
    }

    public class Board {
        public String board_id;
    }

    public String type_name;
    public String feed_name;
    public User from_user;

    public UrlAdminPush type_web;

    public long user_idx;
    /**
     * Starts as an empty Follow whose follow_yn is "", not null.
     */
    public Follow type_follow = new Follow();
    public Comment type_comment;

    /**
     * Board and BoardEvent are inner classes, so these initializers use this Notification as their
     * enclosing instance.
     */
    public Board type_board = new Board();
    public Team type_team;

    public BoardEvent type_board_event = new BoardEvent();
    public Post type_event;
    public Channel type_channel;

    public String move_yn;
    public String read_yn;
    public String favorite_yn;

    public String follow_yn;
    public long create_date;
    public long channel_idx;

    public int notice_count;

    /**
     * Each of these three flag methods converts its string through getStringToBoolean.
     */
    public boolean is_readed() {
        return getStringToBoolean(read_yn);
    }

    public boolean is_favorite() {
        return getStringToBoolean(favorite_yn);
    }

    public boolean is_following() {
        return getStringToBoolean(follow_yn);
    }
}
