/*
 * Defines the client-side contract for the backend's HTTP API: shared request constants, the
 * persisted base URL, and the Retrofit interface Request that declares every endpoint. setURL
 * normalizes a host URL plus an optional server segment and stores it in PreferenceStorage under
 * the section and key pair "gametalk:url". getURL reads that same pair back, passing
 * getDefaultURL() as the fallback argument, and makes sure the result ends in a slash. Request
 * only describes calls: each method builds a Call, and nothing goes over the network until that
 * Call is executed or enqueued. The constants supply the fixed codes that callers pass into those
 * calls.
 */
package com.raltetix.mobizen.gametalk.api;

import android.text.TextUtils;

import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * All members are static, so callers use API.X directly and never need an instance. Request is
 * nested here so that the endpoint paths sit next to the URL helpers whose result they are
 * resolved against.
 */
public class API {
    /**
     * Root used only by getDefaultURL, which adds one more path segment to it. A URL saved through
     * setURL replaces this value entirely once it is stored.
     */
    public static final String BASE_URL = "https://api.gameduck.com/";

    /**
     * These flags are public and not final, so any code can reassign them at runtime. Every reader
     * in the process sees the new value, because a single static copy is shared by all of them.
     */
    public static boolean DEBUG = false;
    public static boolean APP_VARIABLE = false;
    public static boolean APP_RALTETIX = true;

    /**
     * Integer codes meant for the board_type_idx parameter, which appears in last_board_id and
     * notices below. They are sent as the plain numbers 1 and 2.
     */
    public static final int BOARD_TYPE_NOTICE = 1;
    public static final int BOARD_TYPE_EVENT = 2;

    /**
     * Integer forms of the autoplay flag taken by video_played. They are sent as the form field
     * text "0" or "1".
     */
    public static final int VIDEO_AUTO_PLAY_FALSE = 0;
    public static final int VIDEO_AUTO_PLAY_TRUE = 1;

    /**
     * Text values for sort_type_name parameters. SORT_TYPE_DATE and TEAM_SORT_TYPE_DATE hold the
     * same string, so using either one sends an identical request.
     */
    public static final String SORT_TYPE_HOT = "hot";
    public static final String SORT_TYPE_DATE = "date";
    public static final String SORT_TYPE_BEST = "best";

    /**
     * Team membership status codes. TEAM_JOIN_STATUS_DONE and TEAM_USER_MODIFY_ACCEPT both hold
     * "J2", so a status compared with either constant gives the same result.
     */
    public static final String TEAM_JOIN_STATUS_NONE = "";
    public static final String TEAM_JOIN_STATUS_WAITING = "J1";
    public static final String TEAM_JOIN_STATUS_DONE = "J2";

    /**
     * Sort keys of the same kind as those above, kept apart for team listings. team_search is the
     * team call that takes a sort_type_name field.
     */
    public static final String TEAM_SORT_TYPE_DATE = "date";
    public static final String TEAM_SORT_TYPE_RECOMMEND = "recommend";
    public static final String TEAM_SORT_TYPE_WEEK_RANKING = "week_ranking";

    /**
     * Codes in the same family as the join statuses. They fit the modify_type field of
     * team_user_modify, which accepts any string, so only these values should be passed to it.
     */
    public static final String TEAM_USER_MODIFY_ACCEPT = "J2";					// 수락
    public static final String TEAM_USER_MODIFY_REJECT = "J7";				// 거절
    public static final String TEAM_USER_MODIFY_KICK = "J9";				// 추방
    public static final String TEAM_USER_MODIFY_MANAGER = "J10";			// 매니저임명
    public static final String TEAM_USER_MODIFY_SUB_MANAGER = "J11";		// 부매니저임명

    /**
     * Two direction words. They suit cursor-style calls such as comments, whose direction query
     * parameter takes a String.
     */
    public static final String GET_TYPE_NEXT = "next";
    public static final String GET_TYPE_PREVIOUS = "previous";

    /**
     * Builds BASE_URL followed by "15" and a slash. The result is the same string setURL(BASE_URL,
     * "") would store, so reading before any save and saving an empty server give the same base.
     */
    private static String getDefaultURL() {
        String defaultURL = BASE_URL;
        defaultURL += "15";

        defaultURL += "/";

        return defaultURL;
    }

    /**
     * Precondition: url must not be null, because endsWith is called on it first. Example:
     * setURL("h", "7") stores "h/7/", setURL("h", null) stores "h/15/", and setURL("h", "-100")
     * stores "h/". Every stored value therefore ends in a slash.
     */
    public static void setURL(String url, String server) {
        // The slash goes in before any server segment is added. Without it, host "h" and server
        // "7" would fuse into "h7" instead of "h/7".
        if (!url.endsWith("/")) {
            url += "/";
        }

        // TextUtils.isEmpty is true for both null and zero-length text. Either one falls back to
        // the same segment getDefaultURL uses.
        if (TextUtils.isEmpty(server)) {// 서버가 없을경우 기본 URL만 셋팅
            url += "15";
            url += "/";
        } else if (!"-100".equalsIgnoreCase(server)) {
            // The server text is appended unchecked. A value that itself contains "/" adds several
            // path segments rather than one.
            url += server;
            url += "/";
        }

        // getURL reads from exactly this section and key pair. Both strings must change together,
        // or reads will miss the saved value and fall back.
        PreferenceStorage.getInstance().put("gametalk:url", "gametalk:url", url);
    }

    /**
     * Returns the saved base URL, or the default when nothing was saved, with a trailing slash
     * guaranteed. A URL ending in "/" lets relative paths such as those in Request resolve beneath
     * it instead of replacing its last segment.
     */
    public static String getURL() {
        // getDefaultURL() is evaluated on every call, because Java evaluates arguments eagerly,
        // even when a saved value exists. It is cheap string concatenation.
        String savedURL = PreferenceStorage.getInstance().get("gametalk:url", "gametalk:url", getDefaultURL());

        // The null and length checks come first so the substring call cannot fail.
        // substring(length-1) isolates the last character. Example: a stored "h/api" becomes
        // "h/api/", while "h/api/" is left as it is.
        if (savedURL != null && savedURL.length() > 0 && !savedURL.substring(savedURL.length()-1).equals("/")) {
            savedURL += "/";
        }

        // A null or empty stored value passes through unchanged, so callers get back exactly what
        // storage returned in that case.
        return savedURL;
    }


    public interface Request {
        /**
         * Sends sticker_ver_idx in the query string. Passing null requests the path with no query
         * at all.
         */
        @GET("Sticker/GetSticker")
        Call<Response> stickers(@Query("sticker_ver_idx") Integer sticker_ver_idx);

        /**
         * A GET that carries three identifiers as query parameters, so the values appear in the
         * request URL rather than in a body.
         */
        @GET("Sticker/AddSticker")
        Call<Response> create_sticker(@Query("event_idx") Long event_idx, @Query("sticker_idx") Long sticker_idx, @Query("user_idx") Long user_idx);

        /**
         * me_user_idx and user_idx are both Longs next to each other. Swapping them still compiles
         * and sends the other id under each name.
         */
        @GET("User/Get")
        Call<Response> user(@Query("me_user_idx") Long me_user_idx, @Query("user_idx") Long user_idx);

        @GET("User/ContextMenu")
        Call<Response> get_user_context_menu(@Query("to_user_idx") Long to_user_idx);

        /**
         * msg_status_type is an Integer code whose allowed values are not defined in this class.
         */
        @GET("Message/Get")
        Call<Response> messages(@Query("to_user_idx") Long to_user_idx, @Query("msg_status_type") Integer msg_status_type, @Query("from_user_idx") Long from_user_idx);

        @FormUrlEncoded
        @POST("Message/ModifyStatus")
        Call<Response> clear_message(@Field("from_user_idx") Long from_user_idx, @Field("to_user_idx") Long to_user_idx, @Field("last_message_date") Long last_message_date);

        @FormUrlEncoded
        @POST("Video/Play")
        Call<Response> video_played(@Field("video_idx") Long video_idx, @Field("autoplay") Integer autoplay);

        @FormUrlEncoded
        @POST("EventRead/Add")
        Call<Response> view_post(@Field("event_idx") Long event_idx, @Field("user_idx") Long user_idx);

        /**
         * Credentials travel in the form body, not in the URL, because this is a form-encoded
         * POST.
         */
        @FormUrlEncoded
        @POST("User/Login")
        Call<Response> login_email(@Field("username") String username, @Field("password") String password);

        @GET("Shop/Moscon/Get")
        Call<Response> get_shop_moscon();

        /**
         * access_token_secret may be null, for example for a provider that has none. Retrofit then
         * leaves that field out of the form body instead of sending an empty value.
         */
        @FormUrlEncoded
        @POST("User/SNSLogin")
        Call<Response> login(@Field("user_id") String user_id, @Field("access_token") String access_token
                , @Field("access_token_secret") String access_token_secret
                , @Field("username") String username
                , @Field("provider") String provider);

        @FormUrlEncoded
        @POST("User/Logout")
        Call<Response> logout(@Field("user_idx") Long user_idx, @Field("device_token") String device_token);

        @FormUrlEncoded
        @POST("User/ChangeNickName")
        Call<Response> update_nickname(@Field("user_idx") Long user_idx, @Field("nick_name") String nick_name);

        @FormUrlEncoded
        @POST("Like/Toggle")
        Call<Response> like_post(@Field("event_idx") Long event_idx, @Field("user_idx") Long user_idx, @Field("like_type_idx") Long like_type_idx);

        @FormUrlEncoded
        @POST("Bookmark/Toggle")
        Call<Response> mark_post(@Field("event_idx") Long event_idx, @Field("user_idx") Long user_idx);

        @FormUrlEncoded
        @POST("Event/Delete")
        Call<Response> delete_post(@Field("event_idx") Long event_idx);

        /**
         * use_yn is free text. Its accepted values are defined by the server, not by a constant
         * here.
         */
        @FormUrlEncoded
        @POST("Event/ModifyUseYN")
        Call<Response> delete_post_old(@Field("event_idx") Long event_idx, @Field("user_idx") Long user_idx, @Field("use_yn") String use_yn);

        @FormUrlEncoded
        @POST("Event/Hide")
        Call<Response> hide_post_from_timeline(@Field("event_idx") Long event_idx);

        @FormUrlEncoded
        @POST("Event/ModifyPublishYN")
        Call<Response> publish_post(@Field("user_idx") Long user_idx, @Field("event_idx") Long event_idx, @Field("publish_yn") String publish_yn);

        @FormUrlEncoded
        @POST("Event/Share")
        Call<Response> share_post(@Field("event_idx") Long event_idx);

        /**
         * The Java parameter names differ from the wire names. The server sees
         * report_reason_type_idx and report_reason_desc, the names in the annotations, which match
         * report_comment and admin_post_blind.
         */
        @FormUrlEncoded
        @POST("Report/ToggleEvent")
        Call<Response> report_post(@Field("event_idx") Long event_idx, @Field("report_reason_type_idx") Integer report_type_idx, @Field("report_reason_desc") String report_type_desc);

        @FormUrlEncoded
        @POST("Report/ToggleUser")
        Call<Response> report_user(@Field("to_user_idx") Long to_user_idx, @Field("user_idx") Long user_idx);

        /**
         * Every argument here is a String, ids included, whereas update_post takes Long ids. A
         * Long is sent as its decimal text, so the body has the same shape either way.
         */
        @FormUrlEncoded
        @POST("Event/Add")
        Call<Response> create_post(@Field("device_id") String device_id,
                                   @Field("user_idx") String user_idx,
                                   @Field("channel_idx") String channel_idx,
                                   @Field("topic_idx") String topic_idx,
                                   @Field("coll_idx") String coll_idx,
                                   @Field("supply_name") String supply_name,
                                   @Field("supply_desc") String supply_desc,
                                   @Field("tag") String tag,
                                   @Field("network_type_code") String network_type_code);

        @FormUrlEncoded
        @POST("Step/Remove")
        Call<Response> delete_post_content(@Field("event_idx") Long event_idx, @Field("step_idx") Long step_idx);

        /**
         * step_idxs is one field holding every step id. The caller must join the ids into a single
         * string, and the separator is not fixed by this declaration.
         */
        @FormUrlEncoded
        @POST("Step/RemoveAll")
        Call<Response> delete_post_contents(@Field("event_idx") Long event_idx, @Field("step_idxs") String step_idxs);

        /**
         * Each value is a named RequestBody part. The part's content type comes from that
         * RequestBody, and because no filename is given, the video is sent under the name "video"
         * only.
         */
        @Multipart
        @POST("Step/VideoFileUpload")
        Call<Response> upload_post_content_video(@Part("event_idx") RequestBody event_idx
                , @Part("step_idx") RequestBody step_idx
                , @Part("key") RequestBody key
                , @Part("video") RequestBody video);

        /**
         * sort_values carries the whole new order as a single string built by the caller.
         */
        @FormUrlEncoded
        @POST("Step/ChangeSort")
        Call<Response> update_post_content_order(@Field("event_idx") Long event_idx, @Field("sort_values") String sort_values);

        /**
         * Both evt_id (String) and event_idx (Long) identify the post in the request. Callers fill
         * whichever the server expects, and a null one is omitted.
         */
        @FormUrlEncoded
        @POST("Event/Modify")
        Call<Response> update_post(@Field("evt_id") String evt_id
                , @Field("event_idx") Long event_idx
                , @Field("user_idx") Long user_idx
                , @Field("channel_idx") Long channel_idx
                , @Field("topic_idx") Long topic_idx
                , @Field("coll_idx") Long coll_idx
                , @Field("supply_name") String supply_name
                , @Field("supply_desc") String supply_desc
                , @Field("tag") String tag
                , @Field("open_graph_url") String open_graph_url);

        @GET("Board/GetLastBoardId")
        Call<Response> last_board_id(@Query("board_type_idx") Integer board_type_idx);

        @GET("Board/Get")
        Call<Response> notice(@Query("board_idx") Long board_idx);

        /**
         * The Java name pagerows is sent as page_rows. Only the annotation value reaches the
         * server.
         */
        @GET("Board/GetPopupLists")
        Call<Response> notice_popup(@Query("page") Integer page, @Query("page_rows") Integer pagerows);

        @GET("Badge/Get")
        Call<Response> badge_info(@Query("badge_idx") Long badge_idx);

        @GET("Channel/Get")
        Call<Response> channel(@Query("user_idx") Long user_idx, @Query("channel_idx") Long channel_idx);

        @GET("ChannelIntro/GetLists")
        Call<Response> channelIntroList(@Query("channel_idx") Long channelIdx);

        @GET("Message/NotReadMessages")
        Call<Response> get_not_read_message();

        /**
         * The description text is a GET query parameter. It is URL-encoded into the request line,
         * so long text makes the URL long.
         */
        @GET("User/SaveDescription")
        Call<Response> user_desc(@Query("description") String desc);

        @GET("User/Clause")
        Call<Response> clause(@Query("type") Integer clause_type);

        @GET("User/ClauseAgree")
        Call<Response> clauseAgree();

        /**
         * A null pageToken leaves the parameter out of the query. The next token is expected to
         * come back inside Response.
         */
        @GET("Youtube/GetVideoList")
        Call<Response> getYoutubeVideos(@Query("channelId") String channelId, @Query("pageToken") String pageToken, @Query("pageSize") Integer size);

        @GET("Youtube/SearchChannel")
        Call<Response> searchYoutubeChannel(@Query("q") String q, @Query("pageToken") String pageToken, @Query("pageSize") Integer size);

        @GET("User/YoutubeChannel/Add")
        Call<Response> addYoutubeChannel(@Query("channelId") String channelId);

        @GET("User/YoutubeChannel/Remove")
        Call<Response> removeYoutubeChannel(@Query("channelId") String channelId);

        @GET("User/YoutubeChannel/Addable")
        Call<Response> checkAddYoutubeChannel();

        @GET("User/YoutubeChannel/GetList")
        Call<Response> getYoutubeChannel(@Query("user_idx") String user_idx);

        @GET("Game/GetGameLists")
        Call<Response> games(@Query("type_name") String type_name, @Query("me_user_idx") Long user_idx, @Query("page") Integer page, @Query("page_rows") Integer pagerows);

        /**
         * The Java parameter category is sent as channel_type. Adjacent String parameters can be
         * swapped by mistake without a compile error.
         */
        @GET("Channel/Search")
        Call<Response> search_channels(@Query("channel_type") String category, @Query("search_text") String text, @Query("user_idx") Long user_idx, @Query("sort_type_name") String sort_type_name, @Query("page") Integer page, @Query("page_rows") Integer pagerows);

        @GET("Event/SearchLists")
        Call<Response> search_posts(@Query("search_text") String text, @Query("page") Integer page, @Query("page_rows") Integer pagerows, @Query("tag") String tag);

        @GET("User/Search")
        Call<Response> search_users(@Query("search_text") String text, @Query("user_idx") Long user_idx, @Query("channel_idx") Long channel_idx, @Query("sort_type_name") String type, @Query("page") Integer page, @Query("page_rows") Integer pagerows);

        @GET("FollowChannel/GetFollow")
        Call<Response> get_game_choices(@Query("user_idx") Long useridx);

        /**
         * One of several page-based lists: page picks the slice and page_rows sets its size, both
         * sent as Integer query values.
         */
        @GET("Notice/GetAlarm")
        Call<Response> notifications(@Query("user_idx") Long user_idx, @Query("page") Integer page, @Query("page_rows") Integer pagerows);

        @GET("Notice/NotReadCount")
        Call<Response> notificationsNotRead(@Query("user_idx") Long user_idx);

        @FormUrlEncoded
        @POST("Notice/AllRead")
        Call<Response> read_notifications(@Field("user_idx") Long user_idx);

        @GET("User/GetAlarm")
        Call<Response> setting_alarm(@Query("user_idx") Long user_idx);

        @FormUrlEncoded
        @POST("Device/Inquire")
        Call<Response> device_block_inquire(@Field("device_id") String device_id, @Field("email") String email, @Field("description") String description);

        @GET("Faq/Get")
        Call<Response> faqs();

        /**
         * Thirteen arguments: user_idx followed by twelve String flags. Because the flags share a
         * type, getting their order wrong compiles silently and switches the wrong alarm. Each
         * flag maps only to the field named in its annotation.
         */
        @FormUrlEncoded
        @POST("User/SettingAlarm")
        Call<Response> update_setting_alarm(@Field("user_idx") Long user_idx
                , @Field("alarm_all_block_yn") String alarm_all_block_yn
                , @Field("alarm_comment_block_yn") String alarm_comment_block_yn
                , @Field("alarm_book_mark_block_yn") String alarm_book_mark_block_yn
                , @Field("alarm_comment_like_block_yn") String alarm_comment_like_block_yn
                , @Field("alarm_user_comment_block_yn") String alarm_user_comment_block_yn
                , @Field("alarm_message_block_yn") String alarm_message_block_yn
                , @Field("alarm_follow_block_yn") String alarm_follow_block_yn
                , @Field("alarm_like_block_yn") String alarm_like_block_yn
                , @Field("alarm_event_board_block_yn") String alarm_event_board_block_yn
                , @Field("alarm_notice_board_block_yn") String alarm_notice_board_block_yn
                , @Field("alarm_post_share_block_yn") String alarm_post_share_block_yn
                , @Field("alarm_team_post_create_block_yn") String alarm_team_post_create_block_yn);

        /**
         * A list fetched with POST, so its paging and package_names go in the form body rather
         * than the URL.
         */
        @FormUrlEncoded
        @POST("Channel/GetLists")
        Call<Response> channels(@Field("page") Integer page, @Field("page_rows") Integer pagerows, @Field("sort_type_name") String sort_type_name, @Field("package_names") String package_names);

        @GET("Channel/GetCommunityLists")
        Call<Response> communityChannels();

        @GET("Channel/GetSponserChannelLists")
        Call<Response> bizChannels(@Query("page") Integer page, @Query("page_rows") Integer pagerows);

        /**
         * channel_ids is one string covering several channels, unlike follow_channel, which takes
         * a single Long id.
         */
        @FormUrlEncoded
        @POST("Channel/Follows")
        Call<Response> follow_channels(@Field("channel_ids") String channel_ids, @Field("user_status") String user_status);

        @FormUrlEncoded
        @POST("Channel/UnFollows")
        Call<Response> unfollow_channels(@Field("channel_ids") String channel_ids, @Field("user_status") String user_status);

        /**
         * The wire name user_recommed_type_idx is sent exactly as spelled. The server matches the
         * literal text in the annotation.
         */
        @GET("Feed/Get")
        Call<Response> feeds(@Query("page") Integer page
                , @Query("page_rows") Integer pageRows
                , @Query("user_idx") Long user_idx
                , @Query("user_recommed_type_idx") Integer user_recommed_type_idx);

        @FormUrlEncoded
        @POST("Feed/AllRead")
        Call<Response> clear_notifications(@Field("user_idx") Long user_idx);

        @FormUrlEncoded
        @POST("Collection/Add")
        Call<Response> create_collection(@Field("user_idx") Long user_idx, @Field("coll_name") String coll_name, @Field("coll_desc") String coll_desc);

        @FormUrlEncoded
        @POST("Collection/Remove")
        Call<Response> delete_collection(@Field("coll_idx") Long coll_idx, @Field("user_idx") Long user_idx);

        @FormUrlEncoded
        @POST("Collection/Modify")
        Call<Response> update_collection(@Field("coll_idx") Long coll_idx, @Field("user_idx") Long user_idx, @Field("coll_name") String coll_name, @Field("coll_desc") String coll_desc);

        @FormUrlEncoded
        @POST("Collection/ChangeSort")
        Call<Response> sort_collection(@Field("sort_ids") String sortids, @Field("user_idx") Long user_idx);

        @FormUrlEncoded
        @POST("UserIntro/Add")
        Call<Response> user_intro_add(@Field("introduction") String introduction);

        @FormUrlEncoded
        @POST("UserIntro/GetList")
        Call<Response> user_intro_list(@Field("user_idx") Long userIdx, @Field("page") Integer page, @Field("page_rows") Integer pagerows);

        @FormUrlEncoded
        @POST("UserIntro/Modify")
        Call<Response> user_intro_modify(@Field("user_intro_idx") Long idx, @Field("introduction") String introduction);

        @Multipart
        @POST("User/Join")
        Call<Response> signup_email(@Part("username") RequestBody username
                , @Part("password") RequestBody password
                , @Part("nick_name") RequestBody nick_name
                , @Part("birth_year") RequestBody birth_year
                , @Part("sex") RequestBody sex
                , @Part("auth_yn") RequestBody auth_yn
                , @Part MultipartBody.Part profile_image);

        /**
         * Mirrors signup_email but sends clause_agree_yn where that method sends auth_yn. The
         * parts are written in parameter order, ending with the optional image.
         */
        @Multipart
        @POST("User/SNSJoin")
        Call<Response> signup(@Part("provider") RequestBody provider
                , @Part("access_token") RequestBody access_token
                , @Part("access_token_secret") RequestBody access_token_secret
                , @Part("username") RequestBody username
                , @Part("nick_name") RequestBody nick_name
                , @Part("birth_year") RequestBody birth_year
                , @Part("sex") RequestBody sex
                , @Part("clause_agree_yn") RequestBody clause_agree_yn
                , @Part MultipartBody.Part profile_image);

        @FormUrlEncoded
        @POST("User/SendAuthenticationEmail")
        Call<Response> send_auth_email(@Field("email") String email);

        @FormUrlEncoded
        @POST("User/SendChangePasswordEmail")
        Call<Response> change_password(@Field("email") String email, @Field("nickname") String nickname);

        /**
         * Sends both password and confirmPassword, so the server can apply its own matching check
         * before an account is created.
         */
        @FormUrlEncoded
        @POST("User/CheckPossibleNewUser")
        Call<Response> check_new_user(@Field("username") String username, @Field("password") String password, @Field("confirmPassword") String confirmPassword);

        @GET("User/ExistNickName")
        Call<Response> check_nickname(@Query("nick_name") String nick_name);

        @FormUrlEncoded
        @POST("User/UnFollow")
        Call<Response> unfollow_user(@Field("user_id") Long user_id);

        @FormUrlEncoded
        @POST("User/Follow")
        Call<Response> follow_user(@Field("user_id") Long user_id);

        /**
         * main_channel_include_yn is a free-form flag string alongside the usual page and
         * page_rows paging.
         */
        @FormUrlEncoded
        @POST("FollowChannel/GetGameChannelList")
        Call<Response> game_channel_list(@Field("user_idx") Long user_idx, @Field("main_channel_include_yn") String main_channel_include_yn, @Field("page") Integer page, @Field("page_rows") Integer pagerows);

        @GET("FollowChannel/GetFollowChannelLists")
        Call<Response> followingChannels(@Query("channel_type") String channel_type, @Query("sort_type_name") String sort_type, @Query("page") Integer page, @Query("page_rows") Integer pagerows, @Query("user_idx") Long user_idx);

        @GET("Follow/GetFollowerLists")
        Call<Response> followers(@Query("user_idx") Long user_idx, @Query("page") Integer page, @Query("page_rows") Integer pagerows, @Query("me_user_idx") Long me_user_idx);

        /**
         * exclude_favorite_user is sent only when non-null. Passing null requests the unfiltered
         * following list.
         */
        @GET("Follow/GetFollowingLists")
        Call<Response> followings(@Query("user_idx") Long user_idx, @Query("page") Integer page, @Query("page_rows") Integer pagerows, @Query("me_user_idx") Long me_user_idx, @Query("exclude_favorite_user") String exclude_favorite_user);

        @FormUrlEncoded
        @POST("User/GameDownload")
        Call<Response> game_download(@Field("game_idx") Long game_idx);

        @FormUrlEncoded
        @POST("User/Resign")
        Call<Response> resign(@Field("user_idx") Long user_idx);

        @GET("User/SaveMainChannel")
        Call<Response> update_main_game(@Query("channel_idx") Long channel_idx);

        @GET("User/SaveMainBadge")
        Call<Response> update_main_badge(@Query("badge_idx") Long badge_idx);

        @GET("User/RemoveMainBadge")
        Call<Response> remove_main_badge();

        /**
         * These wire names are camelCase, unlike the snake_case used by most endpoints here. They
         * must be kept exactly as written.
         */
        @FormUrlEncoded
        @POST("User/ModifyUserProfile")
        Call<Response> modify_user_profile(@Field("birthYear") String birthYear, @Field("sex") String sex, @Field("countryCode") String countryCode, @Field("gameCategoryId") String gameCategoryId);

        /**
         * Even the numeric user_idx must be wrapped in a RequestBody, because every named value in
         * a multipart call is a part.
         */
        @Multipart
        @POST("User/ChangeUserImage")
        Call<Response> update_profile_image(@Part("user_idx") RequestBody user_idx
                , @Part MultipartBody.Part profile_image);

        @Multipart
        @POST("User/ChangeThemeImage")
        Call<Response> update_profile_cover(@Part("user_idx") RequestBody user_idx
                , @Part MultipartBody.Part theme_image);

        /**
         * ing_yn narrows the board list and is omitted when null. board_type_idx takes the
         * BOARD_TYPE constants.
         */
        @GET("Board/GetBoardLists")
        Call<Response> notices(@Query("board_type_idx") Integer board_type_idx, @Query("ing_yn") String ing_yn, @Query("page") Integer page, @Query("page_rows") Integer pagerows);

        @GET("ChannelIntro/Get")
        Call<Response> channelIntro(@Query("event_idx") Long eventIdx);

        /**
         * Nineteen parts, with the unnamed thumbnail part placed among the named ones. Wire names
         * mix camelCase (videoYn, coverYn) and snake_case (open_graph_url, image_path). Any value
         * that does not apply can be null, and its part is then left out.
         */
        @Multipart
        @POST("Step/Add")
        Call<Response> create_post_content(@Part("event_idx") RequestBody event_idx
                , @Part("step_idx") RequestBody step_idx
                , @Part("user_idx") RequestBody user_idx
                , @Part("step_name") RequestBody step_name
                , @Part("step_v_id") RequestBody step_v_id
                , @Part("sort_num") RequestBody sort_num
                , @Part("videoYn") RequestBody video_Yn
                , @Part("coverYn") RequestBody cover_Yn
                , @Part MultipartBody.Part video_thum
                , @Part("video_width") RequestBody video_width
                , @Part("video_height") RequestBody video_height
                , @Part("open_graph_url") RequestBody open_graph_url
                , @Part("image_path") RequestBody imagePath
                , @Part("image_mime_type") RequestBody imageMimeType
                , @Part("image_height") RequestBody imageHeight
                , @Part("image_width") RequestBody imageWidth
                , @Part("image_file_size") RequestBody imageFileSize
                , @Part("image_storage_server_id") RequestBody imageStorageServerId
                , @Part("image_upload_storage_server_id") RequestBody imageUploadStorageServerId
        );

        /**
         * Sends cover_yn where create_post_content sends coverYn. Code shared between the two
         * methods must keep each method's own spelling. It also adds the sticker parts and omits
         * sort_num and the video size parts.
         */
        @Multipart
        @POST("Step/Modify")
        Call<Response> update_post_content(@Part("event_idx") RequestBody event_idx
                , @Part("step_idx") RequestBody step_idx
                , @Part("user_idx") RequestBody user_idx
                , @Part("step_name") RequestBody step_name
                , @Part("step_v_id") RequestBody step_v_id
                , @Part MultipartBody.Part video_thum
                , @Part("cover_yn") RequestBody cover_yn
                , @Part("sticker_file_idx") RequestBody sticker_file_idx
                , @Part("sticker_yn") RequestBody sticker_yn
                , @Part("videoYn") RequestBody video_Yn
                , @Part("image_path") RequestBody imagePath
                , @Part("image_mime_type") RequestBody imageMimeType
                , @Part("image_height") RequestBody imageHeight
                , @Part("image_width") RequestBody imageWidth
                , @Part("image_file_size") RequestBody imageFileSize
                , @Part("image_storage_server_id") RequestBody imageStorageServerId
                , @Part("image_upload_storage_server_id") RequestBody imageUploadStorageServerId
        );


        @GET("User/AppBackgroundRefreshInfo")
        Call<Response> get_not_read_info();

        @GET("User/DefaultImage")
        Call<Response> get_default_image();

        @GET("Message/NotReadData")
        Call<Response> message_boxes(@Query("to_user_idx") Long user_idx, @Query("page") Integer page, @Query("page_rows") Integer pagerows);

        /**
         * The Java name post_id is sent as event_idx. image is the optional unnamed file part and
         * is dropped when null.
         */
        @Multipart
        @POST("Comment/Add")
        Call<Response> create_comment(@Part("event_idx") RequestBody post_id
                , @Part("user_idx") RequestBody user_idx
                , @Part("comment_text") RequestBody content
                , @Part("sticker_idx") RequestBody sticker_idx
                , @Part MultipartBody.Part image);

        @FormUrlEncoded
        @POST("Comment/Remove")
        Call<Response> delete_comment(@Field("comment_idx") Long comment_idx);

        @FormUrlEncoded
        @POST("Comment/Update")
        Call<Response> update_comment(@Field("comment_idx") Long comment_idx, @Field("comment_text") String comment_text);

        /**
         * Cursor paging: compare_id marks the anchor item and direction picks the side, for which
         * GET_TYPE_NEXT or GET_TYPE_PREVIOUS fit. There is no page number.
         */
        @GET("Comment/GetLists")
        Call<Response> comments(@Query("event_idx") Long eventIdx
                , @Query("compare_id") String compareId
                , @Query("direction") String direction
                , @Query("page_rows") Integer pageRows
                , @Query("option_use_yn") String optionUseYn);

        /**
         * Same path as comments but sent as a POST with page and a singular page_row field. The
         * two methods are not interchangeable.
         */
        @FormUrlEncoded
        @POST("Comment/GetLists")
        Call<Response> broadcast_comment(@Field("event_idx") Integer post_id, @Field("page") Integer page, @Field("page_row") Integer page_row);

        /**
         * The cover image travels as an unnamed part next to two named id parts.
         */
        @Multipart
        @POST("Broadcast/ModifyCoverImage")
        Call<Response> broadcast_coverimage(@Part("user_idx") RequestBody user_idx
                , @Part("event_idx") RequestBody event_idx
                , @Part MultipartBody.Part cover_image);

        @FormUrlEncoded
        @POST("Broadcast/Ready")
        Call<Response> broadcast_ready(@Field("user_idx") Long user_idx, @Field("package_names") String package_names);

        @FormUrlEncoded
        @POST("Broadcast/RecordStart")
        Call<Response> broadcast_recordstart(@Field("user_idx") Long user_idx);

        /**
         * topic_idx and channel_idx are Integers here, while most other endpoints use Long for
         * these ids. Values above Integer.MAX_VALUE cannot be passed through this method.
         */
        @FormUrlEncoded
        @POST("Broadcast/Start")
        Call<Response> broadcast_start(@Field("user_idx") Long user_idx
                , @Field("topic_idx") Integer topic_idx
                , @Field("channel_idx") Integer channel_idx
                , @Field("supply_name") String supply_name
                , @Field("supply_desc") String supply_desc
                , @Field("push_yn") String push_yn);

        /**
         * event_idx is an Integer, matching broadcast_start and broadcast_comment rather than the
         * Long used elsewhere.
         */
        @FormUrlEncoded
        @POST("Broadcast/Stop")
        Call<Response> broadcast_stop(@Field("user_idx") Long user_idx, @Field("event_idx") Integer event_idx);

        @FormUrlEncoded
        @POST("CommentLike/Toggle")
        Call<Response> comment_like(@Field("comment_idx") Long comment_idx);

        @FormUrlEncoded
        @POST("CommentLike/GetLists")
        Call<Response> comment_like_lists(@Field("comment_idx") Long comment_idx);

        /**
         * Likes, bookmarks and shares share this page and page_rows paging. The Java name page_row
         * maps to the plural wire name.
         */
        @GET("Like/GetEventLikeLists")
        Call<Response> get_post_likes(@Query("event_idx") Long event_idx, @Query("user_idx") Long user_idx, @Query("page") Integer page, @Query("page_rows") Integer page_row);

        @GET("Bookmark/GetBookmarkLists")
        Call<Response> get_post_bookmarks(@Query("event_idx") Long event_idx, @Query("user_idx") Long user_idx, @Query("page") Integer page, @Query("page_rows") Integer page_row);

        @GET("Event/ShareLists")
        Call<Response> get_post_shares(@Query("event_idx") Long event_idx, @Query("page") Integer page, @Query("page_rows") Integer page_row);

        @FormUrlEncoded
        @POST("Feed/ActionUserList")
        Call<Response> get_action_list(@Field("event_idx") Long event_idx, @Field("type_name") String type_name, @Field("page") Integer page, @Field("page_rows") Integer page_row);

        /**
         * Path Event/GetList (singular) fetches a single post. posts below uses Event/GetLists.
         */
        @GET("Event/GetList")
        Call<Response> post(@Query("event_idx") Long event_idx, @Query("me_user_idx") Long user_idx);

        /**
         * Fifteen optional filters. Pass null for any filter that should not constrain the list,
         * since Retrofit omits null query values. Several Long ids are adjacent, so swapping them
         * compiles but filters on the wrong field.
         */
        @GET("Event/GetLists")
        Call<Response> posts(@Query("event_idx") Long event_idx
                , @Query("user_idx") Long userIdx
                , @Query("team_idx") Long teamIdx
                , @Query("channel_idx") Long channel_idx
                , @Query("topic_idx") Long topic_idx
                , @Query("game_idx") Long game_idx
                , @Query("me_user_idx") Long me_user_idx
                , @Query("sort_type_name") String sort_type_name
                , @Query("video_yn") String video_yn
                , @Query("on_air_yn") String on_air_yn
                , @Query("publish_yn") String publish_yn
                , @Query("step_use_yn") String step_use_yn
                , @Query("tag") String tag
                , @Query("page") Integer page
                , @Query("page_rows") Integer page_rows);

        /**
         * Lists the posts in a collection, with the same sort_type_name and tag filters as posts.
         */
        @GET("Event/GetCollectionLists")
        Call<Response> collection_posts(
                @Query("coll_idx") Long coll_idx
                , @Query("sort_type_name") String sort_type_name
                , @Query("page") Integer page
                , @Query("page_rows") Integer page_rows
                , @Query("me_user_idx") Long userIdx
                , @Query("tag") String tag
        );

        @GET("Collection/GetEventList")
        Call<Response> collections(@Query("user_idx") Long userIdx);

        /**
         * The annotation makes the compiler warn at every call site. The request itself is still
         * built normally.
         */
        @Deprecated
        @GET("Follow/GetFriendRecommendLists")
        Call<Response> recommend_users(@Query("user_idx") Long user_idx, @Query("page") Integer page, @Query("page_rows") Integer page_row);

        @GET("Event/UploadRules")
        Call<Response> uploade_rules();

        @GET("User/RecommendUserList")
        Call<Response> recommended_followers();

        /**
         * user_idx is a String here, so a list of several users can be passed in one value.
         */
        @GET("User/FollowRecommendUser")
        Call<Response> follow_group_user(@Query("user_status") String user_status, @Query("user_idx") String user_idx, @Query("user_recommend_group_type_code") String user_recommend_group_type_code);

        @GET("User/UserRecommendGroupRuleList")
        Call<Response> recommended_group_followers();

        @GET("User/UserRecommendGroupRuleUserList")
        Call<Response> recommended_group_user_followers();

        @GET("FollowChannel/GetSameChannelFollowerLists")
        Call<Response> same_game_followers(@Query("page") Integer page, @Query("page_rows") Integer page_row);

        @GET("Code/GetList")
        Call<Response> post_page_types(@Query("code_group_idx") Long code_group_idx);

        @FormUrlEncoded
        @POST("Event/MoveRequest")
        Call<Response> move_post_request(@Field("event_idx") Long eventIdx, @Field("channel_idx") Long channel_idx);

        @FormUrlEncoded
        @POST("Event/MoveRequestExists")
        Call<Response> move_post_request_exists(@Field("event_idx") Long eventIdx);

        /**
         * from_date is a Long timestamp anchor. Its unit is set by the server, not by this
         * declaration.
         */
        @GET("MessageRoom/List")
        Call<Response> get_message_rooms(@Query("from_date") Long from_date);

        @FormUrlEncoded
        @POST("MessageRoom/Exit")
        Call<Response> message_rooms_exit(@Field("message_room_idx") Long message_room_idx);

        @GET("Message/List")
        Call<Response> get_messages(@Query("message_room_idx") Long message_room_idx, @Query("from_date") Long from_date);

        /**
         * Positional multipart call: the order of these parts in the body follows the order of the
         * parameters.
         */
        @Multipart
        @POST("Message/Send")
        Call<Response> send_message(@Part("msg_data_type") RequestBody msg_data_type
                , @Part("message") RequestBody message
                , @Part("message_room_idx") RequestBody message_room_idx
                , @Part("to_user_idx") RequestBody to_user_idx
                , @Part MultipartBody.Part image);

        @GET("Chat/GetMessageRoom")
        Call<Response> chat_get_chatroom(@Query("message_room_idx") Long message_room_idx);

        @GET("Chat/GetParticipants")
        Call<Response> chat_get_participants(@Query("message_room_idx") Long message_room_idx, @Query("team_idx") Long team_idx);

        @GET("Chat/ServerInfo")
        Call<Response> chat_get_server_info();

        /**
         * Paged by time rather than by page number: from_date is the anchor and page_rows caps how
         * many messages come back. get_previous_messages reads in the other direction from the
         * same anchor.
         */
        @GET("Chat/GetNextMessages")
        Call<Response> get_next_messages(@Query("message_room_idx") Long message_room_idx, @Query("from_date") Long from_date, @Query("page_rows") Integer page_rows);

        @GET("Chat/GetPreviousMessages")
        Call<Response> get_previous_messages(@Query("message_room_idx") Long message_room_idx, @Query("from_date") Long from_date, @Query("page_rows") Integer page_rows);

        @GET("Chat/RecommendUsers")
        Call<Response> chat_recommend_users(@Query("page") Integer page, @Query("page_rows") Integer page_row);

        /**
         * participant_idx is one string covering every participant to put in the new room.
         */
        @FormUrlEncoded
        @POST("Chat/CreateMessageRoom")
        Call<Response> chat_create_messageroom(@Field("participant_idx") String participant_idx);

        @GET("Chat/MessageRoomCondition")
        Call<Response> chat_get_chatroom_condition();

        /**
         * client_message_idx is sent with the message so that the reply can be matched to the
         * message sent from this client. image and sticker_idx can each be null.
         */
        @Multipart
        @POST("Chat/Send")
        Call<Response> chat_send(@Part("message_room_idx") RequestBody message_room_idx
                , @Part("to_user_idx") RequestBody message_to_user_idx
                , @Part("message") RequestBody message
                , @Part("msg_data_type") RequestBody msg_data_type
                , @Part MultipartBody.Part image
                , @Part("sticker_idx") RequestBody sticker_idx
                , @Part("client_message_idx") RequestBody client_message_idx);

        /**
         * The Java name photo_page_row is sent as page_rows. last_notice_idx anchors the page.
         */
        @FormUrlEncoded
        @POST("Chat/GetNotices")
        Call<Response> notice_info(@Field("message_room_idx") Long message_room_idx
                , @Field("last_notice_idx") Long last_notice_idx
                , @Field("page_rows") Integer photo_page_row);

        @FormUrlEncoded
        @POST("Chat/NoticeAddByMessage")
        Call<Response> notice_by_message(@Field("message_room_idx") Long message_room_idx, @Field("content") String content);

        @FormUrlEncoded
        @POST("Chat/InviteBlock")
        Call<Response> chat_invite_block(@Field("message_room_idx") Long message_room_idx, @Field("block_yn") String block_yn);

        @FormUrlEncoded
        @POST("Chat/Invite")
        Call<Response> chat_invite(@Field("message_room_idx") Long message_room_idx, @Field("to_user_idx") String to_user_idx);

        @FormUrlEncoded
        @POST("Chat/MessageAlarmBlock")
        Call<Response> chat_message_alarm_block(@Field("message_room_idx") Long message_room_idx, @Field("block_yn") String block_yn);

        @FormUrlEncoded
        @POST("Chat/Leave")
        Call<Response> chat_leave(@Field("message_room_idx") Long message_room_idx);

        @GET("Team/GetChatRoom")
        Call<Response> team_get_chatroom(@Query("team_idx") Long team_idx);

        @GET("Badge/ReadAllSuccessNotification")
        Call<Response> badge_notification_read();

        @GET("Badge/GetList")
        Call<Response> mission_list(@Query("page") Integer page, @Query("page_rows") Integer page_row);

        @GET("Badge/GetMyList")
        Call<Response> mybadge_list(@Query("page") Integer page, @Query("page_rows") Integer page_row);

        @GET("Badge/Event")
        Call<Response> mission_event(@Query("badge_type") String badge_type);

        @GET("Badge/EventReset")
        Call<Response> mission_event_reset(@Query("badge_idx") Long badge_idx);

        @GET("playstore/appDetail")
        Call<Response> market_appinfo(@Query("id") String id);

        /**
         * Each admin action has an Exists check beside it (post blind, comment blind, user block).
         * The check takes only the id, while the action also sends a report reason.
         */
        @FormUrlEncoded
        @POST("Event/PostBlindExists")
        Call<Response> admin_post_blind_exists(@Field("event_idx") Long event_idx);

        @FormUrlEncoded
        @POST("Event/PostBlind")
        Call<Response> admin_post_blind(@Field("event_idx") Long event_idx
                , @Field("report_reason_type_idx") Integer report_reason_type_idx
                , @Field("report_reason_desc") String report_reason_desc);

        @FormUrlEncoded
        @POST("Comment/BlindExists")
        Call<Response> admin_comment_blind_exists(@Field("comment_idx") Long comment_idx);

        @FormUrlEncoded
        @POST("Comment/Blind")
        Call<Response> admin_comment_blind(@Field("comment_idx") Long comment_idx
                , @Field("report_reason_type_idx") Integer report_reason_type_idx
                , @Field("report_reason_desc") String report_reason_desc);

        @FormUrlEncoded
        @POST("User/BlockExists")
        Call<Response> admin_user_block_exists(@Field("user_idx") Long user_idx);

        @FormUrlEncoded
        @POST("User/BlockToggle")
        Call<Response> admin_user_block(@Field("user_idx") Long user_idx
                , @Field("report_reason_type_idx") Integer report_reason_type_idx
                , @Field("report_reason_desc") String report_reason_desc);

        @FormUrlEncoded
        @POST("Event/PostAuth")
        Call<Response> admin_post_auth_toggle(@Field("event_idx") Long event_idx);

        @GET("ReportReason/List")
        Call<Response> get_report_reason();

        @GET("Report/GetComment")
        Call<Response> get_comment_report(@Query("comment_idx") Long comment_idx, @Query("user_idx") Long user_idx);

        @FormUrlEncoded
        @POST("Report/ToggleComment")
        Call<Response> report_comment(@Field("comment_idx") Long comment_idx, @Field("report_reason_type_idx") Integer report_reason_type_idx, @Field("report_reason_desc") String report_reason_desc);

        /**
         * Shares the Channel/add path with addChannel below but sends a form body with
         * gameCategoryKey and two image URL fields instead of an uploaded file.
         */
        @FormUrlEncoded
        @POST("Channel/add")
        Call<Response> addChannel42(@Field("gameCategoryName") String gamename
                , @Field("gameCategoryKey") String gamekey
                , @Field("name") String name
                , @Field("packageName") String app_package
                , @Field("lastVersion") String version
                , @Field("sellerName") String seller_name
                , @Field("description") String description
                , @Field("imageUrl") String image_url
                , @Field("thumbImageUrl") String thumb_image_url);



        /**
         * Multipart variant of the same path: the file goes as join_file and gameCategoryKey and
         * the URL fields are absent. Use whichever body shape the caller has the data for.
         */
        @Multipart
        @POST("Channel/add")
        Call<Response> addChannel(@Part("gameCategoryName") RequestBody gamename
                , @Part("name") RequestBody name
                , @Part("packageName") RequestBody app_package
                , @Part("lastVersion") RequestBody version
                , @Part("sellerName") RequestBody seller_name
                , @Part("description") RequestBody description
                , @Part MultipartBody.Part join_file);

        @FormUrlEncoded
        @POST("Event/UserHide")
        Call<Response> user_hide(@Field("user_idx") Long user_idx);

        @FormUrlEncoded
        @POST("Event/UserHideDelete")
        Call<Response> user_hide_delete(@Field("user_idx") Long user_idx);

        @FormUrlEncoded
        @POST("Event/UserHideList")
        Call<Response> user_hide_list(@Field("page") Integer page, @Field("page_rows") Integer page_row);

        /**
         * Bookmarked posts for a user, with the same sort, step_use_yn and tag filters as posts.
         * Java names such as stepYn map to snake_case wire names.
         */
        @GET("Bookmark/GetBookmarkUserLists")
        Call<Response> user_marks(@Query("page") Integer page
                , @Query("page_rows") Integer pageRow
                , @Query("user_idx") Long userIdx
                , @Query("sort_type_name") String sortTypeName
                , @Query("step_use_yn") String stepYn
                , @Query("me_user_idx") Long meUserIdx
                , @Query("tag") String tag
        );

        @FormUrlEncoded
        @POST("User/Delete")
        Call<Response> user_delete(@Field("unsubscribeReasonId") Integer unsubscribeReasonId, @Field("description") String description);

        @GET("UnsubscribeReason/GetList")
        Call<Response> get_delete_account_reason_list();

        @FormUrlEncoded
        @POST("Follow/ToggleAll")
        Call<Response> toggle_follow_user_all(@Field("user_idx") Long user_idx, @Field("follow_yn") String follow_yn);

        /**
         * Sixteen form fields describing the device. Screen size, app_version and device_type_idx
         * are Integers, and everything else is text, so adjacent String fields can be swapped
         * without a compile error.
         */
        @FormUrlEncoded
        @POST("Device/Register")
        Call<Response> regist_divice(@Field("user_idx") Long userIdx
                , @Field("device_os_name") String deviceOsName
                , @Field("app_name") String appName
                , @Field("device_screen_width") Integer device_screen_width
                , @Field("device_screen_height") Integer device_screen_height
                , @Field("app_version") Integer app_version
                , @Field("device_version") String device_version
                , @Field("device_os_version") String device_os_version
                , @Field("device_id") String device_id
                , @Field("device_name") String device_name
                , @Field("device_brand") String device_brand
                , @Field("device_design") String device_design
                , @Field("device_model") String device_model
                , @Field("device_manufactor") String device_manufactor
                , @Field("device_type_idx") Integer device_type_idx
                , @Field("device_token") String device_token);

        /**
         * to_user_idx is a String so that several user ids can be sent together in one value.
         */
        @FormUrlEncoded
        @POST("Follow/FollowUsers")
        Call<Response> follow_user_all(@Field("to_user_idx") String to_user_idx, @Field("autoFollowed_yn") String autoFollowed_yn);

        @FormUrlEncoded
        @POST("FavoriteUser/RecommendList")
        Call<Response> favoriteUserRecommendList(@Field("page") Integer page, @Field("page_rows") Integer page_rows);

        /**
         * favorite_yn states the target state rather than flipping it, even though the path names
         * a toggle.
         */
        @FormUrlEncoded
        @POST("FavoriteUser/Toggle")
        Call<Response> favoriteUserToggle(@Field("to_user_idx") Long favorite_user_idx, @Field("favorite_yn") String yn);

        @FormUrlEncoded
        @POST("FavoriteUser/List")
        Call<Response> favoriteUserList(@Field("page") Integer page, @Field("page_rows") Integer page_rows);

        @FormUrlEncoded
        @POST("FavoriteUser/Sort")
        Call<Response> favoriteUserSort(@Field("user_idx") Long user_idx, @Field("to_user_idx") Long to_user_idx);

        @FormUrlEncoded
        @POST("Message/UserBlock")
        Call<Response> message_user_block(@Field("to_user_idx") Long to_user_idx, @Field("block_yn") String yn);

        @FormUrlEncoded
        @POST("Message/UserBlockList")
        Call<Response> message_user_block_list(@Field("page") Integer page, @Field("page_rows") Integer page_rows);

        /**
         * The path has no controller prefix, so it resolves directly under the base URL.
         */
        @FormUrlEncoded
        @POST("opengraph")
        Call<Response> get_opengraph(@Field("url") String url);

        /**
         * Six unnamed image parts (a logo and five images), each carrying its own form-data name.
         * Any of them can be null and is then omitted. logo_image_file_idx and
         * logo_image_file_index are separate parts.
         */
        @Multipart
        @POST("Team/Create")
        Call<Response> team_create(@Part("device_id") RequestBody device_id
                , @Part("team_name") RequestBody team_name
                , @Part("team_desc") RequestBody team_desc
                , @Part("invite_message") RequestBody invite_message
                , @Part("team_channel_Ids") RequestBody team_channel_Ids
                , @Part MultipartBody.Part log_image_file
                , @Part("logo_image_file_idx") RequestBody image_file_idx
                , @Part("logo_image_file_index") RequestBody image_file_index
                , @Part MultipartBody.Part image_file1
                , @Part MultipartBody.Part image_file2
                , @Part MultipartBody.Part image_file3
                , @Part MultipartBody.Part image_file4
                , @Part MultipartBody.Part image_file5
        );

        /**
         * The logo can be given either as a new file part or as logo_image_file_idx, and whichever
         * is null is left out.
         */
        @Multipart
        @POST("Team/Update")
        Call<Response> team_update(@Part("team_idx") RequestBody team_idx
                , @Part("team_name") RequestBody team_name
                , @Part("team_desc") RequestBody team_desc
                , @Part("team_channel_Ids") RequestBody team_channel_Ids
                , @Part MultipartBody.Part logo_image_file
                , @Part("logo_image_file_idx") RequestBody logo_image_file_idx
        );

        /**
         * Team listing with paging. sort_type_name fits the TEAM_SORT_TYPE constants, and name
         * filters the teams.
         */
        @FormUrlEncoded
        @POST("Team/GetLists")
        Call<Response> team_search(@Field("page") Integer page
                , @Field("page_rows") Integer page_rows
                , @Field("sort_type_name") String sort_type_name
                , @Field("name") String name
        );

        @FormUrlEncoded
        @POST("Team/Delete")
        Call<Response> team_delete(@Field("team_idx") Long team_idx);

        @FormUrlEncoded
        @POST("Team/Get")
        Call<Response> team_get(@Field("team_idx") Long team_idx);

        @FormUrlEncoded
        @POST("Team/UpdateInviteMessage")
        Call<Response> team_invite_message_update(@Field("team_idx") Long team_idx
                , @Field("invite_message") String invite_message);

        @FormUrlEncoded
        @POST("Team/LogoImageFileList")
        Call<Response> team_logo_list(@Field("team_idx") Long team_idx);

        @Multipart
        @POST("Team/LogoImageFileCreate")
        Call<Response> team_logo_create(@Part("team_idx") RequestBody team_idx
                , @Part MultipartBody.Part logo_image_file);

        @FormUrlEncoded
        @POST("Team/LogoImageFileDelete")
        Call<Response> team_logo_delete(@Field("team_idx") Long team_idx
                , @Field("logo_image_file_idx") Long logo_image_file_idx);

        @FormUrlEncoded
        @POST("UserTeam/Apply")
        Call<Response> team_user_apply(@Field("team_idx") Long team_idx, @Field("introduction") String introduction);

        @FormUrlEncoded
        @POST("UserTeam/ApplyCancel")
        Call<Response> team_user_apply_cancel(@Field("team_idx") Long team_idx);

        @FormUrlEncoded
        @POST("UserTeam/GetApply")
        Call<Response> team_user_get_apply(@Field("team_idx") Long team_idx);

        @GET("UserTeam/CheckApplySubManager")
        Call<Response> team_user_check_apply_submanager(@Query("team_idx") Long team_idx, @Query("user_idx") Long user_idx);

        /**
         * join_status_type_code is free text. The TEAM_JOIN_STATUS constants hold codes of this
         * form.
         */
        @FormUrlEncoded
        @POST("UserTeam/GetList")
        Call<Response> team_user_get_list(@Field("team_idx") Long team_idx, @Field("join_status_type_code") String join_status_type_code, @Field("page") Integer page, @Field("page_rows") Integer page_rows);

        /**
         * modify_type takes one of the TEAM_USER_MODIFY codes. Any other string is still sent, and
         * the server decides what it means.
         */
        @FormUrlEncoded
        @POST("UserTeam/ModifyUser")
        Call<Response> team_user_modify(@Field("team_idx") Long team_idx
                , @Field("user_idx") Long user_idx
                , @Field("modify_type") String modify_type);

        @FormUrlEncoded
        @POST("UserTeam/Leave")
        Call<Response> team_user_leave(@Field("team_idx") Long team_idx);

        @GET("Team/GetMyTeam")
        Call<Response> my_team_get();

        @FormUrlEncoded
        @POST("GameCategory/GetList")
        Call<Response> get_game_category_list(@Field("page") Integer page, @Field("page_rows") Integer page_rows);

        @FormUrlEncoded
        @POST("Country/GetList")
        Call<Response> get_country_list(@Field("page") Integer page, @Field("page_rows") Integer page_rows);

        @FormUrlEncoded
        @POST("Unit/GetFilter")
        Call<Response> get_unit_filter(@Field("channel_category_id") Long channelCategoryId, @Field("page") Integer page, @Field("page_rows") Integer page_rows);

        @FormUrlEncoded
        @POST("Unit/List")
        Call<Response> get_unit_list(@Field("channel_category_id") Long channel_category_id, @Field("filter_id") Long filter_id, @Field("page") Integer page, @Field("page_rows") Integer page_rows);

        @GET("Unit/View")
        Call<Response> get_unit_view(@Query("unit_id") Long unitId, @Query("channel_category_id") Long channelCategoryId, @Query("filter_id") Long filterId);

        /**
         * Installed and uninstalled packages each travel as a single string field.
         */
        @FormUrlEncoded
        @POST("Game/Install")
        Call<Response> installGame(@Field("install_package_names") String install_package_names,
                                   @Field("uninstall_package_names") String uninstall_package_names);

        @FormUrlEncoded
        @POST("Channel/Follow")
        Call<Response> follow_channel(@Field("channel_id") Long channelId);

        @FormUrlEncoded
        @POST("Channel/UnFollow")
        Call<Response> unfollow_channel(@Field("channel_id") Long channelId);


        //유저 display filter
        @GET("UserDisplayFilter/Get")
        Call<Response> get_user_display_filter();

        /**
         * The Boolean field is converted to text by Retrofit's string conversion, giving "true" or
         * "false" in the form body. The country and feed filters are Integer codes.
         */
        @FormUrlEncoded
        @POST("UserDisplayFilter/Save")
        Call<Response> save_user_display_filter(@Field("country_filter_code") Integer country_filter_code
                , @Field("feed_follow_filter_code") Integer feed_follow_filter_code
                , @Field("addtional_language_filters") Boolean addtional_language_filters
                , @Field("language_filter_code") String language_filter_code);

        /**
         * Title and description are sent together so that one call checks both texts.
         */
        @FormUrlEncoded
        @POST("Event/FilterWordCheck")
        Call<Response> post_check_prohibit(@Field("title") String title
                , @Field("description") String description);

        @GET("UserDisplayFilter/GetLanguages")
        Call<Response> get_user_display_languages();

        @GET("UserEgg/Get")
        Call<Response> get_user_egg_info();

        @GET("UserEgg/TotalAmount")
        Call<Response> get_user_egg_total_amount();

        @GET("UserEgg/GiftList")
        Call<Response> get_user_egg_gift_list();

        /**
         * amount is a Long. Any range or balance check happens on the server, because nothing here
         * limits it.
         */
        @FormUrlEncoded
        @POST("UserEgg/Gift")
        Call<Response> send_egg_gift(@Field("to_user_idx") Long to_user_idx, @Field("amount") Long amount, @Field("event_idx") Long event_idx);

        @FormUrlEncoded
        @POST("UserEggTrade/List")
        Call<Response> get_user_egg_trade_history(@Field("page") Integer page, @Field("page_rows") Integer page_rows);

        @GET("Item/List")
        Call<Response> get_item_list(@Query("page") Integer page, @Query("page_rows") Integer page_rows);

        @FormUrlEncoded
        @POST("Item/MyUsedHistoryList")
        Call<Response> get_user_item_trade_history(@Field("page") Integer page, @Field("page_rows") Integer page_rows);

        @FormUrlEncoded
        @POST("Item/MyList")
        Call<Response> get_user_has_egg_item_list(@Field("page") Integer page, @Field("page_rows") Integer page_rows);

        /**
         * Three context ids: the item plus either an event or a message room. Whichever does not
         * apply can be null and is omitted.
         */
        @FormUrlEncoded
        @POST("Item/Use")
        Call<Response> request_User_Item_Use(@Field("item_idx") Long item_idx, @Field("event_idx") Long event_idx, @Field("message_room_idx") Long message_room_idx);

        @FormUrlEncoded
        @POST("Item/Buy")
        Call<Response> item_buy(@Field("item_idx") Long item_idx, @Field("item_count") Long item_count);

        /**
         * usable_location is a free-form string that filters the items usable in one place.
         */
        @GET("Item/UsableList")
        Call<Response> get_item_usable_list(@Query("page") Integer page, @Query("page_rows") Integer page_rows, @Query("usable_location") String usable_location);

        @GET("ExternalCompensation/PartnerList")
        Call<Response> get_external_compensation();

        @FormUrlEncoded
        @POST("UserEgg/DailyEventApply")
        Call<Response> getUserDailyEventApply(@Field("compensation_idx") Long compensation_idx);

        /**
         * The path is sent exactly as written, and AutoPalyTypeSave below uses the same spelling,
         * so the two must stay in step.
         */
        @GET("UserOption/AutoPalyTypeGet")
        Call<Response> get_autorun_setting();

        @FormUrlEncoded
        @POST("UserOption/AutoPalyTypeSave")
        Call<Response> set_autorun_setting(@Field("auto_play_type") String type);

        @GET("UserOption/ContentsSettingsGet")
        Call<Response> get_user_option_contens_setting_save(@Query("user_idx") Long user_idx);

        /**
         * A GET that changes settings: both flags travel in the query string, and a null one is
         * omitted from it.
         */
        @GET("UserOption/ContentsSettingsSave")
        Call<Response> set_user_option_contens_setting_save(@Query("use_image_download_yn") String use_image_download_yn
                , @Query("marketing_use_agree_yn") String marketing_use_agree_yn);

        /**
         * advertise_expose_location selects which placement's adverts are returned.
         */
        @FormUrlEncoded
        @POST("Advertise/List")
        Call<Response> get_advertise_list(@Field("advertise_expose_location") String advertise_expose_location);

        /**
         * Stores a per-post alarm block. block_yn sets the state explicitly rather than toggling
         * it.
         */
        @FormUrlEncoded
        @POST("EventAlarmBlock/Save")
        Call<Response> save_notice_block_setting(@Field("event_idx") Long event_idx, @Field("block_yn") String block_yn);

    }
}
