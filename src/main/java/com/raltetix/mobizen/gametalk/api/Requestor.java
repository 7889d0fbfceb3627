/*
 * Turns app calls for accounts, follows, channels, posts, comments, chat, teams, items and
 * broadcasts into requests on one lazily built Retrofit client, and sends every answer through
 * enqueue. enqueue stores any session cookie and stamps the body with its URL. It may hold a
 * server-update answer back behind a dialog, then passes the event to deliver, which fills it,
 * runs its after-response hook and posts it on EventBus. Block and auth-failure codes are then
 * handled for the whole app. Helpers text, file, yn and join convert arguments and keep a missing
 * one null. The live-video channel host and the video-info host each get their own short-lived
 * client and callback.
 */
package com.raltetix.mobizen.gametalk.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.dialog.UserBlockDialog;
import com.raltetix.mobizen.gametalk.controller.update.ServerUpdateInfo;
import com.raltetix.mobizen.gametalk.controller.update.UpdateInfo;
import com.raltetix.mobizen.gametalk.event.action.AlarmAction;
import com.raltetix.mobizen.gametalk.event.action.LogoutAction;
import com.raltetix.mobizen.gametalk.event.api.APIEvent;
import com.raltetix.mobizen.gametalk.event.api.APIUStreamEvent;
import com.raltetix.mobizen.gametalk.event.api.APIYoutubeEvent;
import com.raltetix.mobizen.gametalk.event.api.UstreamChannelEvent;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Device;
import com.raltetix.mobizen.gametalk.model.UstreamChannel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.model.UserDisplayFilter;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;
import com.raltetix.mobizen.gametalk.team.Team;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.utils.Log;

import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Static facade over API.Request. Each call fills the event it is handed with the answer and
 * posts it on the default EventBus; a call that fails in transport posts the event with no
 * response. A call given no event posts nothing.
 */
public class Requestor {

    /**
     * Log tag for every transport failure logged here, from the main API and from the other hosts
     * alike.
     */
    private static final String TAG = "Requestor";

    /**
     * Rows asked for when the caller names no page size.
     */
    private static final int PAGE_ROWS = 20;

    /**
     * Shared service for the main API. It is null until setRequest runs, either directly or on
     * first use through api(). A later setRequest replaces it whole, so calls already built keep
     * the client they were made on.
     */
    private static API.Request request;

    /**
     * Builds the client on the current API.getURL(). SplashActivity calls it again after
     * API.setURL.
     */
    public static void setRequest() {
        // Only the main API client gets this interceptor. The clients for the other hosts below
        // are built without it.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new GameDuckRequsetInterceptor())
                .build();
        // The base URL is read once here, so a later API.setURL has no effect until setRequest
        // runs again. Retrofit rejects a base URL that does not end in '/', so API.getURL must
        // return one that does.
        request = new Retrofit.Builder()
                .baseUrl(API.getURL())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(API.Request.class);
    }

    /**
     * Entry point for every main-API method below. It builds the client on first use, so callers
     * never have to call setRequest themselves.
     */
    private static API.Request api() {
        if (request == null)
            setRequest();
        return request;
    }

    private static void enqueue(Call<Response> call, final APIEvent event) {
        // Asynchronous. On Android, Retrofit runs these callbacks on the main thread, which is why
        // showUpdate can build a dialog and deliver can post straight from them. onResponse
        // handles any HTTP answer, error statuses included. onFailure handles transport errors and
        // bodies that cannot be converted.
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // A login or sign-up answer carries the session, which GameDuckRequsetInterceptor
                // sends back as the Cookie of every later request.
                String cookie = response.headers().get("Set-Cookie");
                // Only the text before the first ';' is kept, so "SESSION=abc; Path=/; HttpOnly"
                // is stored as "SESSION=abc" without its attributes. When several Set-Cookie
                // headers come, OkHttp's get returns the last one.
                if (cookie != null)
                    AccountHelper.putSessionId(cookie.split(";")[0]);
                // body() is null for a non-2xx status or an empty body, so every step below checks
                // it. Such an answer still reaches deliver with a null response, just as a
                // transport failure does.
                Response body = response.body();
                // Stamped with the full URL, query string included, of the request that produced
                // it.
                if (body != null)
                    body.requestUrl = call.request().url().toString();
                // An update notice interrupts normal delivery unless "Y" is stored under the skip
                // key, which the "later" button writes. Any other stored value, or none (the
                // default is "N"), lets the dialog show.
                if (body != null && body.is_serverupdate() && !"Y".equals(PreferenceStorage.getInstance()
                        .get(UpdateInfo.KEY_UPDATE_STORAGE, UpdateInfo.KEY_UPDATE_SKIP_DATA, "N"))) {
                    // showUpdate now decides whether and when the event is delivered. Returning
                    // here also skips handleCommonCode for this answer.
                    showUpdate(body, event);
                    return;
                }
                // deliver runs first, then the block and auth checks act on the same body. A null
                // body reaches subscribers but skips those checks.
                deliver(event, body);
                if (body != null)
                    handleCommonCode(body);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // Subscribers get the event with response null and must read that as a failure. No
                // update check or common-code handling runs on this path.
                Log.e(TAG, "%s : %s", call.request().url(), t);
                deliver(event, null);
            }
        });
    }

    /**
     * A normal answer, a transport failure, an update prompt with no activity, and the "later"
     * button all end here. A null event, as viewPost passes, posts nothing. doAfterResponse runs
     * before the post, so subscribers receive the event already processed.
     */
    private static void deliver(APIEvent event, Response response) {
        if (event == null)
            return;
        event.response = response;
        event.doAfterResponse();
        EventBus.getDefault().post(event);
    }

    /**
     * A server update answer (9000) carries the notice in response_data: title, description,
     * noticeUrl, and force_update_yn. The forced prompt offers only the update; the other also
     * offers "later", which skips the prompt for this run and hands the event on.
     */
    private static void showUpdate(Response response, APIEvent event) {
        // With no foreground activity the prompt cannot show. The answer is delivered as an
        // ordinary one, and the skip flag stays unset, so the next update answer tries again.
        final Activity activity = GameDuckApp.getCurrentActivity();
        if (activity == null) {
            deliver(event, response);
            return;
        }
        // Requires response_data to be a JSON array whose first element is an object. An empty
        // array or any other shape throws here, inside the callback, and nothing is delivered.
        JsonObject data = response.response_data.getAsJsonArray().get(0).getAsJsonObject();
        final ServerUpdateInfo info = BaseModel.gson().fromJson(data, ServerUpdateInfo.class);
        // The answer and the event travel on the info object, so the "later" button can finish the
        // delivery that enqueue held back.
        info.response = response;
        info.event = event;
        // When force_update_yn is absent the prompt is the optional kind. When present, BaseModel
        // turns its string into the boolean.
        boolean force = data.has("force_update_yn") && BaseModel.getStringToBoolean(data.get("force_update_yn").getAsString());
        GameDuckDialog.Builder builder = new GameDuckDialog.Builder(activity)
                .setTitle(info.title)
                .setMessage(info.description)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtils.toMarketUpdate(activity, TextUtils.isEmpty(info.noticeUrl)
                                ? "market://details?id=" + activity.getPackageName() : info.noticeUrl);
                    }
                });
        // Only the optional prompt gets a second button. The forced prompt offers no way to
        // dismiss it, and neither "update now" nor the forced prompt ever delivers the held event.
        if (!force)
            builder.setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stored before delivering. enqueue reads this value before each later update
                    // answer, so those answers go straight to subscribers.
                    PreferenceStorage.getInstance().put(UpdateInfo.KEY_UPDATE_STORAGE, UpdateInfo.KEY_UPDATE_SKIP_DATA, "Y");
                    deliver(info.event, info.response);
                }
            });
        GameDuckDialog dialog = builder.create();
        // Not cancelable, so back presses and taps outside cannot close the prompt and leave the
        // held event hanging without a choice.
        dialog.setCancelable(false);
        // The dialog is kept on BaseActivity in the static field for its kind. A newer prompt of
        // the same kind replaces the reference.
        if (force)
            BaseActivity.updateDialogForce = dialog;
        else
            BaseActivity.updateDialog = dialog;
        dialog.show();
    }

    /**
     * A blocked account gets the block dialog once; a session the server no longer knows logs
     * the stored account out.
     */
    private static void handleCommonCode(Response response) {
        // The block code is checked first, so a blocked answer never reaches the logout branch.
        // isBlockDevice is set on every blocked answer. The block screen opens only while
        // UserBlockDialog.isShown is false, so repeated blocked answers do not open it again.
        if (Response.CODE_BLOCK.equals(response.response_code)) {
            GameDuckApp.isBlockDevice = true;
            if (!UserBlockDialog.isShown)
                IntentUtils.intentUserBlockActivity(GameDuckApp.getContext());
        } else if ((Response.CODE_AUTH_FAIL.equals(response.response_code)
                || Response.CODE_AUTH_FAIL_UNKNOWN_USER.equals(response.response_code))
                && AccountHelper.hasAccount()) {
            LogoutAction action = new LogoutAction();
            action.code = response.response_code;
            action.message = response.response_message;
            AccountHelper.removeAccount(action);
        }
    }

    /**
     * The signed-in account's index, read fresh on every call, so a request built after login or
     * logout carries the current account.
     */
    private static Long me() {
        return AccountHelper.getMyIdx();
    }

    /**
     * Null stays null so the caller can leave the field unset. Otherwise BaseModel turns the
     * boolean into the server's yes/no string. Callers passing a primitive boolean never hit the
     * null case.
     */
    private static String yn(Boolean value) {
        return value == null ? null : BaseModel.getBooleanToString(value);
    }

    /**
     * Wraps any value as a text/plain part through String.valueOf, so 42L becomes "42". A null
     * value gives a null part rather than the text "null".
     */
    private static RequestBody text(Object value) {
        return value == null ? null : RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    /**
     * The key is the form-field name the part is sent under, and each caller picks it. A null file
     * gives a null part.
     */
    private static MultipartBody.Part file(String key, RequestFile file) {
        return file == null ? null : file.getPart(key);
    }

    /**
     * Joins the ids with commas, with no spaces and no trailing comma: {3, 7, 12} gives "3,7,12".
     * An empty array gives an empty string.
     */
    private static String join(long[] ids) {
        StringBuilder sb = new StringBuilder();
        for (long id : ids) {
            if (sb.length() > 0)
                sb.append(",");
            sb.append(id);
        }
        return sb.toString();
    }

    /* ---------------- Account, user ---------------- */

    public static void login_email(String username, String password, APIEvent event) {
        // A successful answer may carry Set-Cookie, which enqueue stores as the session for later
        // requests.
        enqueue(api().login_email(username, password), event);
    }

    public static void login(String userId, String accessToken, String accessTokenSecret, String username, String provider,
                             APIEvent event) {
        enqueue(api().login(userId, accessToken, accessTokenSecret, username, provider), event);
    }

    public static void signup_email(String username, String password, String nickname, String birthYear, String sex,
                                    String authYn, RequestFile profileImage, APIEvent event) {
        // Sent as multipart: each field as a text part (a null field gives a null part), with the
        // optional profile image under "profile_image".
        enqueue(api().signup_email(text(username), text(password), text(nickname), text(birthYear), text(sex), text(authYn),
                file("profile_image", profileImage)), event);
    }

    public static void signup(String provider, String accessToken, String accessTokenSecret, String username, String nickname,
                              String birthYear, String sex, String clauseAgreeYn, RequestFile profileImage, APIEvent event) {
        enqueue(api().signup(text(provider), text(accessToken), text(accessTokenSecret), text(username), text(nickname),
                text(birthYear), text(sex), text(clauseAgreeYn), file("profile_image", profileImage)), event);
    }

    public static void check_nickname(String nickname, APIEvent event) {
        enqueue(api().check_nickname(nickname), event);
    }

    public static void logout(String deviceToken, APIEvent event) {
        // me() is read while the request is built, so the request names the account being logged
        // out, even if the account is removed before the answer arrives.
        enqueue(api().logout(me(), deviceToken), event);
    }

    public static void check_new_user(String username, String password, String confirmPassword, APIEvent event) {
        enqueue(api().check_new_user(username, password, confirmPassword), event);
    }

    public static void send_auth_email(String email, APIEvent event) {
        enqueue(api().send_auth_email(email), event);
    }

    public static void change_password(String email, String nickname, APIEvent event) {
        enqueue(api().change_password(email, nickname), event);
    }

    public static void get_clause(APIEvent event, Integer type) {
        enqueue(api().clause(type), event);
    }

    public static void get_delete_account_reason_list(APIEvent event) {
        enqueue(api().get_delete_account_reason_list(), event);
    }

    public static void user_delete(int reasonId, String description, APIEvent event) {
        enqueue(api().user_delete(reasonId, description), event);
    }

    public static void registDevice(Device device, APIEvent event) {
        // Device fields are passed in the order the API method takes them. One argument, between
        // brand and model, is always null.
        enqueue(api().regist_divice(me(), device.os_name, device.app_name, device.screen_width, device.screen_height,
                device.app_version, device.device_version, device.os_version, device.device_id, device.name,
                device.brand, null, device.model, device.manufactor, device.device_type_idx, device.token), event);
    }

    public static void deviceBlockInquire(String deviceId, String email, String description, APIEvent event) {
        enqueue(api().device_block_inquire(deviceId, email, description), event);
    }

    public static void getUser(long userIdx, APIEvent event) {
        enqueue(api().user(me(), userIdx), event);
    }

    public static void modifyUserProfile(User user, APIEvent event) {
        // Only birth year, sex, country code and game category code are sent. Other User fields do
        // not reach the server here.
        enqueue(api().modify_user_profile(user.birth_year, user.sex, user.country_code, user.game_category_code), event);
    }

    public static void setUserDesc(String description, APIEvent event) {
        enqueue(api().user_desc(description), event);
    }

    public static void updateUserMainGame(long channelIdx, APIEvent event) {
        enqueue(api().update_main_game(channelIdx), event);
    }

    public static void getCountryList(APIEvent event) {
        enqueue(api().get_country_list(null, null), event);
    }

    public static void getGameCategoryList(APIEvent event) {
        enqueue(api().get_game_category_list(null, null), event);
    }

    public static void userIntroAdd(String introduction, APIEvent event) {
        enqueue(api().user_intro_add(introduction), event);
    }

    public static void userIntroList(long userIdx, APIEvent event) {
        enqueue(api().user_intro_list(userIdx, null, null), event);
    }

    public static void userIntroModify(long introIdx, String introduction, APIEvent event) {
        enqueue(api().user_intro_modify(introIdx, introduction), event);
    }

    public static void getNotReadInfo(APIEvent event) {
        enqueue(api().get_not_read_info(), event);
    }

    public static void getSettingAlarm(APIEvent event) {
        enqueue(api().setting_alarm(me()), event);
    }

    public static void updateSettingAlarm(AlarmAction alarm, APIEvent event) {
        enqueue(api().update_setting_alarm(me(), alarm.alarm_all_block_yn, alarm.alarm_comment_block_yn,
                alarm.alarm_book_mark_block_yn, alarm.alarm_comment_like_block_yn, alarm.alarm_user_comment_block_yn,
                alarm.alarm_message_block_yn, alarm.alarm_follow_block_yn, alarm.alarm_like_block_yn,
                alarm.alarm_event_board_block_yn, alarm.alarm_notice_board_block_yn, alarm.alarm_post_share_block_yn,
                alarm.alarm_team_post_create_block_yn), event);
    }

    public static void getAutorunSetting(APIEvent event) {
        enqueue(api().get_autorun_setting(), event);
    }

    public static void setAutorunSetting(String type, APIEvent event) {
        enqueue(api().set_autorun_setting(type), event);
    }

    public static void getUserOptionContensSettingSave(long userIdx, APIEvent event) {
        enqueue(api().get_user_option_contens_setting_save(userIdx), event);
    }

    public static void setUserOptionContensSettingSave(boolean marketingAgree, APIEvent event) {
        // Only the marketing flag is filled, as "Y" or "N" through yn. The first argument is left
        // null.
        enqueue(api().set_user_option_contens_setting_save(null, yn(marketingAgree)), event);
    }

    public static void getUserDisplayFilter(APIEvent event) {
        enqueue(api().get_user_display_filter(), event);
    }

    public static void saveUserDisplayFilter(UserDisplayFilter filter, APIEvent event) {
        // The four display filters go as stored on the object, with no conversion.
        enqueue(api().save_user_display_filter(filter.country_filter, filter.feed_follow_filter,
                filter.addtional_language_filters, filter.selectLanguageCode), event);
    }

    public static void getUserDisplayFilterLanguages(APIEvent event) {
        enqueue(api().get_user_display_languages(), event);
    }

    public static void getUserHideList(int page, int rows, APIEvent event) {
        enqueue(api().user_hide_list(page, rows), event);
    }

    public static void userHide(long userIdx, APIEvent event) {
        enqueue(api().user_hide(userIdx), event);
    }

    public static void userHideDelete(long userIdx, APIEvent event) {
        enqueue(api().user_hide_delete(userIdx), event);
    }

    /* ---------------- Follow, users ---------------- */

    public static void followUser(long userIdx, APIEvent event) {
        enqueue(api().follow_user(userIdx), event);
    }

    public static void unfollowUser(long userIdx, APIEvent event) {
        enqueue(api().unfollow_user(userIdx), event);
    }

    public static void followUserAll(String userIdxs, boolean autoFollowed, APIEvent event) {
        // The ids arrive already joined by the caller. autoFollowed becomes the yes/no string.
        enqueue(api().follow_user_all(userIdxs, yn(autoFollowed)), event);
    }

    public static void followGroupUser(String userStatus, String userIdxs, String groupCodes, APIEvent event) {
        enqueue(api().follow_group_user(userStatus, userIdxs, groupCodes), event);
    }

    public static void getFollowers(long userIdx, int page, APIEvent event) {
        // The page size is fixed at PAGE_ROWS (20), while getFollowings takes a row count from the
        // caller.
        enqueue(api().followers(userIdx, page, PAGE_ROWS, me()), event);
    }

    public static void getFollowings(long userIdx, int page, int rows, APIEvent event) {
        // Sends the signed-in user alongside the profile being viewed. The last argument is left
        // null.
        enqueue(api().followings(userIdx, page, rows, me(), null), event);
    }

    public static void getRecommendedUsers(int page, APIEvent event) {
        enqueue(api().recommend_users(me(), page, PAGE_ROWS), event);
    }

    public static void getRecommendFollowers(APIEvent event) {
        enqueue(api().recommended_followers(), event);
    }

    public static void getRecommendGroupFollowers(APIEvent event) {
        enqueue(api().recommended_group_followers(), event);
    }

    public static void getRecommendGroupUserFollowers(APIEvent event) {
        enqueue(api().recommended_group_user_followers(), event);
    }

    public static void getSameChannelFollowers(int page, int rows, APIEvent event) {
        enqueue(api().same_game_followers(page, rows), event);
    }

    public static void searchUsers(String query, int page, int rows, APIEvent event) {
        // Same request as searchUsersChannel, with the channel and sort type left null.
        enqueue(api().search_users(query, me(), null, null, page, rows), event);
    }

    public static void searchUsersChannel(String query, long channelIdx, String sortType, int page, int rows, APIEvent event) {
        enqueue(api().search_users(query, me(), channelIdx, sortType, page, rows), event);
    }

    public static void favoriteUserList(int page, int rows, APIEvent event) {
        enqueue(api().favoriteUserList(page, rows), event);
    }

    public static void favoriteUserRecommendList(int page, int rows, APIEvent event) {
        enqueue(api().favoriteUserRecommendList(page, rows), event);
    }

    public static void favoriteUserToggle(long userIdx, boolean favorite, APIEvent event) {
        // favorite becomes "Y" or "N" through yn, so one call both adds and removes.
        enqueue(api().favoriteUserToggle(userIdx, yn(favorite)), event);
    }

    public static void favoriteUserListReOrder(long userIdx, long dropTargetUserIdx, APIEvent event) {
        enqueue(api().favoriteUserSort(userIdx, dropTargetUserIdx), event);
    }

    /**
     * With no drop target the user's place is left to the server.
     */
    public static void setFavoriteUserListOrder(long userIdx, APIEvent event) {
        enqueue(api().favoriteUserSort(userIdx, null), event);
    }

    /* ---------------- Channels, games ---------------- */

    public static void getChannel(long channelIdx, APIEvent event) {
        enqueue(api().channel(me(), channelIdx), event);
    }

    public static void followChannel(long channelIdx, APIEvent event) {
        enqueue(api().follow_channel(channelIdx), event);
    }

    public static void unfollowChannel(long channelIdx, APIEvent event) {
        enqueue(api().unfollow_channel(channelIdx), event);
    }

    public static void followChannels(String channelIdxs, String userStatus, APIEvent event) {
        enqueue(api().follow_channels(channelIdxs, userStatus), event);
    }

    public static void unfollowChannels(String channelIdxs, String userStatus, APIEvent event) {
        enqueue(api().unfollow_channels(channelIdxs, userStatus), event);
    }

    public static void getGames(int page, int rows, String type, String packageNames, APIEvent event) {
        enqueue(api().channels(page, rows, type, packageNames), event);
    }

    public static void getBestChannels(int page, int rows, APIEvent event) {
        // Same channels request as getGames, with the sort fixed and no package filter.
        enqueue(api().channels(page, rows, API.SORT_TYPE_BEST, null), event);
    }

    public static void getNewChannels(int page, int rows, APIEvent event) {
        enqueue(api().channels(page, rows, API.SORT_TYPE_DATE, null), event);
    }

    public static void getBizChannels(int page, int rows, APIEvent event) {
        enqueue(api().bizChannels(page, rows), event);
    }

    public static void getCommnunityChannels(APIEvent event) {
        enqueue(api().communityChannels(), event);
    }

    public static void getFollowingChannels(int page, int rows, APIEvent event) {
        // Defaults the user to the signed-in account.
        getFollowingChannels(page, rows, me(), event);
    }

    public static void getFollowingChannels(int page, int rows, long userIdx, APIEvent event) {
        enqueue(api().followingChannels(null, null, page, rows, userIdx), event);
    }

    public static void getFollowingGameChannels(int page, int rows, APIEvent event) {
        // Lists the signed-in user's game channels with paging. gameChannelList below sends the
        // same request for any user, with every paging argument null.
        enqueue(api().game_channel_list(me(), null, page, rows), event);
    }

    public static void gameChannelList(long userIdx, APIEvent event) {
        enqueue(api().game_channel_list(userIdx, null, null, null), event);
    }

    public static void getGameFollow(APIEvent event) {
        enqueue(api().get_game_choices(me()), event);
    }

    public static void searchChannels(String query, int page, int rows, APIEvent event) {
        // Same as searchGameChannels with no channel type.
        enqueue(api().search_channels(null, query, me(), null, page, rows), event);
    }

    public static void searchGameChannels(String channelType, String query, int page, int rows, APIEvent event) {
        enqueue(api().search_channels(channelType, query, me(), null, page, rows), event);
    }

    public static void installGames(String installPackages, String uninstallPackages, APIEvent event) {
        enqueue(api().installGame(installPackages, uninstallPackages), event);
    }

    public static void gameDownload(long gameIdx, APIEvent event) {
        enqueue(api().game_download(gameIdx), event);
    }

    public static void addUserInstallGame(String category, String title, String packageName, String version,
                                          String creator, String description, RequestFile icon, APIEvent event) {
        // Multipart like signup_email. The icon is uploaded under "join_file".
        enqueue(api().addChannel(text(category), text(title), text(packageName), text(version), text(creator),
                text(description), file("join_file", icon)), event);
    }

    public static void addUserInstallGame42(String category, String categoryKey, String title, String packageName,
                                            String version, String creator, String description, String imageUrl,
                                            String thumbImageUrl, APIEvent event) {
        // Form variant of addUserInstallGame: it sends image URLs and a category key instead of an
        // uploaded icon.
        enqueue(api().addChannel42(category, categoryKey, title, packageName, version, creator, description,
                imageUrl, thumbImageUrl), event);
    }

    public static void market_appinfo(String packageName, APIEvent event) {
        enqueue(api().market_appinfo(packageName), event);
    }

    public static void getChannelIntroList(long channelIdx, APIEvent event) {
        enqueue(api().channelIntroList(channelIdx), event);
    }

    public static void getChannelIntro(long eventIdx, APIEvent event) {
        enqueue(api().channelIntro(eventIdx), event);
    }

    public static void getChannelDicUnitFilter(long categoryId, int page, int rows, APIEvent event) {
        enqueue(api().get_unit_filter(categoryId, page, rows), event);
    }

    public static void getChannelDicAllUnitList(long categoryId, int page, int rows, APIEvent event) {
        // Same unit-list request as getChannelDicUnitList, with the filter id left null.
        enqueue(api().get_unit_list(categoryId, null, page, rows), event);
    }

    public static void getChannelDicUnitList(long categoryId, long filterId, int page, int rows, APIEvent event) {
        enqueue(api().get_unit_list(categoryId, filterId, page, rows), event);
    }

    public static void getGameUnit(long unitId, long categoryId, long filterId, APIEvent event) {
        enqueue(api().get_unit_view(unitId, categoryId, filterId), event);
    }

    /* ---------------- Feed, posts ---------------- */

    public static void getFeeds(int page, int rows, int recommendType, APIEvent event) {
        enqueue(api().feeds(page, rows, me(), recommendType), event);
    }

    public static void getPost(long eventIdx, APIEvent event) {
        enqueue(api().post(eventIdx, me()), event);
    }

    public static void viewPost(long eventIdx) {
        // Passes no event, so deliver posts nothing. enqueue still stores any cookie, may raise an
        // update prompt and runs the block and auth checks.
        enqueue(api().view_post(eventIdx, me()), null);
    }

    public static void videoPlayed(long videoIdx, int autoplay, APIEvent event) {
        enqueue(api().video_played(videoIdx, autoplay), event);
    }

    /**
     * A topic of 0 or less is the whole channel, so no topic is sent.
     */
    public static void getChannelPosts(int rows, long channelIdx, long topicIdx, String sortType, int page, String tag, APIEvent event) {
        // posts takes fifteen positional filters. Here only channel, the optional topic, the
        // viewer, sort, tag and paging are set.
        enqueue(api().posts(null, null, null, channelIdx, topicIdx > 0 ? topicIdx : null, null, me(), sortType, null, null, null, null, tag, page, rows), event);
    }

    public static void getChannelVideoPosts(int rows, long channelIdx, String sortType, int page, String tag, APIEvent event) {
        // Differs from getChannelPosts only in dropping the topic and setting the ninth filter to
        // "Y", as getUserVideoPosts also does.
        enqueue(api().posts(null, null, null, channelIdx, null, null, me(), sortType, "Y", null, null, null, tag, page, rows), event);
    }

    public static void getUserPosts(long userIdx, int rows, boolean published, int page, APIEvent event) {
        // Delegates with no sort and no tag.
        getUserPosts(userIdx, rows, null, published, page, null, event);
    }

    public static void getUserPosts(long userIdx, int rows, String sortType, boolean published, int page, String tag, APIEvent event) {
        // published goes as the eleventh filter through yn, so false sends "N" rather than leaving
        // the filter out.
        enqueue(api().posts(null, userIdx, null, null, null, null, me(), sortType, null, null, yn(published), null, tag, page, rows), event);
    }

    public static void getUserVideoPosts(long userIdx, int rows, String sortType, boolean published, int page, String tag, APIEvent event) {
        enqueue(api().posts(null, userIdx, null, null, null, null, me(), sortType, "Y", null, yn(published), null, tag, page, rows), event);
    }

    public static void getTeamPosts(int page, int rows, long teamIdx, String sortType, String tag, APIEvent event) {
        enqueue(api().posts(null, null, teamIdx, null, null, null, me(), sortType, null, null, null, null, tag, page, rows), event);
    }

    public static void getGameBroadcasts(long gameIdx, int page, APIEvent event) {
        // Sets the game filter (sixth) and the tenth filter to "Y", and uses the fixed page size.
        enqueue(api().posts(null, null, null, null, null, gameIdx, me(), null, null, "Y", null, null, null, page, PAGE_ROWS), event);
    }

    public static void getUserMarks(long userIdx, int rows, String sortType, int page, String tag, APIEvent event) {
        enqueue(api().user_marks(page, rows, userIdx, sortType, null, me(), tag), event);
    }

    public static void searchPosts(String query, int page, APIEvent event) {
        // Delegates with no tag.
        searchPosts(query, page, null, event);
    }

    public static void searchPosts(String query, int page, String tag, APIEvent event) {
        enqueue(api().search_posts(query, page, PAGE_ROWS, tag), event);
    }

    public static void togglePostLike(long eventIdx, APIEvent event) {
        // The third argument is always 1L. The same call both likes and unlikes, depending on the
        // server's current state.
        enqueue(api().like_post(eventIdx, me(), 1L), event);
    }

    public static void togglePostMark(long eventIdx, APIEvent event) {
        enqueue(api().mark_post(eventIdx, me()), event);
    }

    public static void togglePostShare(long eventIdx, APIEvent event) {
        enqueue(api().share_post(eventIdx), event);
    }

    public static void togglePostReport(long eventIdx, int reasonType, String reasonDesc, APIEvent event) {
        enqueue(api().report_post(eventIdx, reasonType, reasonDesc), event);
    }

    public static void getReportReason(APIEvent event) {
        enqueue(api().get_report_reason(), event);
    }

    public static void getPostLikes(long eventIdx, int page, APIEvent event) {
        enqueue(api().get_post_likes(eventIdx, me(), page, PAGE_ROWS), event);
    }

    public static void getPostBookmarks(long eventIdx, int page, APIEvent event) {
        enqueue(api().get_post_bookmarks(eventIdx, me(), page, PAGE_ROWS), event);
    }

    public static void getPostShares(long eventIdx, int page, APIEvent event) {
        enqueue(api().get_post_shares(eventIdx, page, PAGE_ROWS), event);
    }

    public static void getActionList(long eventIdx, String type, int page, int rows, APIEvent event) {
        enqueue(api().get_action_list(eventIdx, type, page, rows), event);
    }

    public static void hidePostFromTimeline(long eventIdx, APIEvent event) {
        enqueue(api().hide_post_from_timeline(eventIdx), event);
    }

    public static void savePostNoticeSetting(long eventIdx, boolean block, APIEvent event) {
        enqueue(api().save_notice_block_setting(eventIdx, yn(block)), event);
    }

    public static void movePostMoveRequest(long eventIdx, long channelIdx, APIEvent event) {
        enqueue(api().move_post_request(eventIdx, channelIdx), event);
    }

    public static void movePostMoveRequestExists(long eventIdx, APIEvent event) {
        enqueue(api().move_post_request_exists(eventIdx), event);
    }

    public static void getUploadRules(APIEvent event) {
        enqueue(api().uploade_rules(), event);
    }

    /* ---------------- Post editing ---------------- */

    public static void createPost(long collIdx, String name, String desc, String tag, String networkType, APIEvent event) {
        // Ids are sent as strings. String.valueOf(me()) gives "null" when me() returns null. This
        // overload leaves device, channel and topic unset.
        enqueue(api().create_post(null, String.valueOf(me()), null, null, String.valueOf(collIdx), name, desc, tag, networkType), event);
    }

    public static void createPost(String deviceId, long channelIdx, long topicIdx, long collIdx, String name, String desc,
                                  String tag, String networkType, APIEvent event) {
        // String.valueOf on the primitives sends a zero id as "0", so a zero topic is sent here,
        // while getChannelPosts drops it.
        enqueue(api().create_post(deviceId, String.valueOf(me()), String.valueOf(channelIdx), String.valueOf(topicIdx),
                String.valueOf(collIdx), name, desc, tag, networkType), event);
    }

    public static void updatePost(long evtId, long eventIdx, long channelIdx, long topicIdx, long collIdx, String name,
                                  String desc, String tag, APIEvent event) {
        // Delegates with no Open Graph URL.
        updatePostUrl(evtId, eventIdx, channelIdx, topicIdx, collIdx, name, desc, tag, null, event);
    }

    public static void updatePostUrl(long evtId, long eventIdx, long channelIdx, long topicIdx, long collIdx, String name,
                                     String desc, String tag, String openGraphUrl, APIEvent event) {
        // evtId goes as a string and eventIdx as a number, and both are sent.
        enqueue(api().update_post(String.valueOf(evtId), eventIdx, me(), channelIdx, topicIdx, collIdx, name, desc, tag,
                openGraphUrl), event);
    }

    public static void publishPost(long eventIdx, APIEvent event) {
        // The publish flag is always "Y", so this call cannot unpublish.
        enqueue(api().publish_post(me(), eventIdx, "Y"), event);
    }

    public static void deletePost(long eventIdx, APIEvent event) {
        enqueue(api().delete_post(eventIdx), event);
    }

    public static void deletePostContent(long eventIdx, long stepIdx, APIEvent event) {
        enqueue(api().delete_post_content(eventIdx, stepIdx), event);
    }

    public static void deletePostContents(long eventIdx, long[] stepIdxs, APIEvent event) {
        // The ids are joined by join, so {5, 9} is sent as "5,9".
        enqueue(api().delete_post_contents(eventIdx, join(stepIdxs)), event);
    }

    public static void updateOrder(long eventIdx, String sortValues, APIEvent event) {
        enqueue(api().update_post_content_order(eventIdx, sortValues), event);
    }

    /**
     * Every content is a Step/Add; absent values (null) leave their part out.
     */
    private static Call<Response> createStep(long eventIdx, Long stepIdx, String name, String videoId, int sort, String videoYn,
                                             Boolean cover, RequestFile thumb, Integer width, Integer height, String openGraphUrl,
                                             String imagePath, String mimeType, Long size, Integer storageId, Integer uploadStorageId) {
        // Builds the Call without enqueuing it, so each public method below pairs it with its own
        // event. Two positions after the MIME type are always null. The cover flag goes through yn
        // and then text, so a null cover gives no part.
        return api().create_post_content(text(eventIdx), text(stepIdx), text(me()), text(name), text(videoId), text(sort),
                text(videoYn), text(yn(cover)), file("video_thum", thumb), text(width), text(height), text(openGraphUrl),
                text(imagePath), text(mimeType), null, null, text(size), text(storageId), text(uploadStorageId));
    }

    public static void createPostContentText(long eventIdx, String name, int sort, APIEvent event) {
        // Text step: videoYn "N", with no cover flag and no file.
        enqueue(createStep(eventIdx, null, name, null, sort, "N", null, null, null, null, null, null, null, null, null, null), event);
    }

    public static void createPostContentUrl(long eventIdx, int sort, boolean cover, String openGraphUrl, APIEvent event) {
        // Link step: besides the position, only the Open Graph URL and the cover flag are set.
        enqueue(createStep(eventIdx, null, null, null, sort, "N", cover, null, null, null, openGraphUrl, null, null, null, null, null), event);
    }

    public static void createPostContentFile(long eventIdx, String name, String videoId, int sort, boolean cover,
                                             RequestFile file, APIEvent event) {
        enqueue(createStep(eventIdx, null, name, videoId, sort, "N", cover, file, null, null, null, null, null, null, null, null), event);
    }

    public static void createPostContentImage(long eventIdx, Long stepIdx, String name, String videoId, int sort, boolean cover,
                                              RequestFile image, APIEvent event) {
        // Only the image variants take a stepIdx, and it may be null, which leaves that part out.
        enqueue(createStep(eventIdx, stepIdx, name, videoId, sort, "N", cover, image, null, null, null, null, null, null, null, null), event);
    }

    public static void createPostContentImageAWS(long eventIdx, Long stepIdx, String name, String videoId, int sort, boolean cover,
                                                 RequestFile image, String imagePath, String mimeType, long size,
                                                 int storageId, int uploadStorageId, APIEvent event) {
        // The AWS variants add path, MIME type, size and the two storage ids. These arrive as
        // primitives, so their parts are always present.
        enqueue(createStep(eventIdx, stepIdx, name, videoId, sort, "N", cover, image, null, null, null, imagePath, mimeType, size,
                storageId, uploadStorageId), event);
    }

    public static void createPostContentVideo(long eventIdx, String name, String videoId, int sort, boolean cover,
                                              RequestFile thumb, int width, int height, APIEvent event) {
        // Video step: videoYn "Y". Only this method and its AWS twin send width and height.
        enqueue(createStep(eventIdx, null, name, videoId, sort, "Y", cover, thumb, width, height, null, null, null, null, null, null), event);
    }

    public static void createPostContentVideoAWS(long eventIdx, String name, String videoId, int sort, boolean cover,
                                                 RequestFile thumb, int width, int height, String imagePath, String mimeType,
                                                 long size, int storageId, int uploadStorageId, APIEvent event) {
        enqueue(createStep(eventIdx, null, name, videoId, sort, "Y", cover, thumb, width, height, null, imagePath, mimeType, size,
                storageId, uploadStorageId), event);
    }

    public static void updatePostContent(long eventIdx, long stepIdx, String name, String videoId, String videoYn,
                                         RequestFile thumb, Boolean cover, Long stickerFileIdx, Boolean sticker, APIEvent event) {
        // Seventeen positional parts. This variant fills the cover and sticker slots and leaves
        // the last seven null.
        enqueue(api().update_post_content(text(eventIdx), text(stepIdx), text(me()), text(name), text(videoId),
                file("video_thum", thumb), text(yn(cover)), text(stickerFileIdx), text(yn(sticker)), text(videoYn),
                null, null, null, null, null, null, null), event);
    }

    public static void updatePostContentAWS(long eventIdx, long stepIdx, String name, String videoYn, RequestFile thumb,
                                            String imagePath, String mimeType, long size, int storageId, int uploadStorageId,
                                            APIEvent event) {
        // AWS variant: it fills the storage slots and leaves the video id, cover and sticker slots
        // null.
        enqueue(api().update_post_content(text(eventIdx), text(stepIdx), text(me()), text(name), null,
                file("video_thum", thumb), null, null, null, text(videoYn), text(imagePath), text(mimeType), null, null,
                text(size), text(storageId), text(uploadStorageId)), event);
    }

    /* ---------------- Comments ---------------- */

    public static void getComments(long eventIdx, String compareId, String direction, int rows, APIEvent event) {
        // The last argument is always "Y". compareId and direction set where the page of comments
        // starts and which way it runs.
        enqueue(api().comments(eventIdx, compareId, direction, rows, "Y"), event);
    }

    public static void postComment(long eventIdx, String text, String stickerIdx, RequestFile image, APIEvent event) {
        // Multipart. The text and sticker id go as text parts when given, and the optional image
        // under "image".
        enqueue(api().create_comment(text(eventIdx), text(me()), text(text), text(stickerIdx), file("image", image)), event);
    }

    public static void updateComment(long commentIdx, String text, APIEvent event) {
        enqueue(api().update_comment(commentIdx, text), event);
    }

    public static void deleteComment(long commentIdx, APIEvent event) {
        enqueue(api().delete_comment(commentIdx), event);
    }

    public static void comment_like(long commentIdx, APIEvent event) {
        enqueue(api().comment_like(commentIdx), event);
    }

    public static void comment_like_lists(long commentIdx, APIEvent event) {
        enqueue(api().comment_like_lists(commentIdx), event);
    }

    public static void getCommentReport(long commentIdx, APIEvent event) {
        enqueue(api().get_comment_report(commentIdx, me()), event);
    }

    public static void toggleCommentReport(long commentIdx, int reasonType, String reasonDesc, APIEvent event) {
        enqueue(api().report_comment(commentIdx, reasonType, reasonDesc), event);
    }

    public static void getStickers(int version, long typeIdx, APIEvent event) {
        enqueue(api().stickers(version), event);
    }

    public static void createSticker(long eventIdx, long stickerIdx, APIEvent event) {
        enqueue(api().create_sticker(eventIdx, stickerIdx, me()), event);
    }

    /* ---------------- Admin ---------------- */

    public static void adminPostBlindExists(long eventIdx, APIEvent event) {
        enqueue(api().admin_post_blind_exists(eventIdx), event);
    }

    public static void adminPostBlind(long eventIdx, int reasonType, String reasonDesc, APIEvent event) {
        enqueue(api().admin_post_blind(eventIdx, reasonType, reasonDesc), event);
    }

    public static void adminPostAuthToggle(long eventIdx, APIEvent event) {
        enqueue(api().admin_post_auth_toggle(eventIdx), event);
    }

    public static void adminCommentBlindExists(long commentIdx, APIEvent event) {
        enqueue(api().admin_comment_blind_exists(commentIdx), event);
    }

    public static void adminCommentBlind(long commentIdx, int reasonType, String reasonDesc, APIEvent event) {
        enqueue(api().admin_comment_blind(commentIdx, reasonType, reasonDesc), event);
    }

    public static void adminUserBolckExists(long userIdx, APIEvent event) {
        enqueue(api().admin_user_block_exists(userIdx), event);
    }

    public static void adminUserBlock(long userIdx, int reasonType, String reasonDesc, APIEvent event) {
        enqueue(api().admin_user_block(userIdx, reasonType, reasonDesc), event);
    }

    /* ---------------- Collections (user pages) ---------------- */

    public static void getCollections(long userIdx, APIEvent event) {
        enqueue(api().collections(userIdx), event);
    }

    public static void getCollectionPosts(long collIdx, int page, APIEvent event) {
        // Delegates with no sort and no tag, using the fixed page size.
        getCollectionPosts(collIdx, null, page, PAGE_ROWS, null, event);
    }

    public static void getCollectionPosts(long collIdx, String sortType, int page, int rows, String tag, APIEvent event) {
        enqueue(api().collection_posts(collIdx, sortType, page, rows, me(), tag), event);
    }

    public static void createCollection(String name, String desc, APIEvent event) {
        enqueue(api().create_collection(me(), name, desc), event);
    }

    public static void updateCollection(long collIdx, String name, String desc, APIEvent event) {
        enqueue(api().update_collection(collIdx, me(), name, desc), event);
    }

    public static void deleteCollection(long collIdx, APIEvent event) {
        enqueue(api().delete_collection(collIdx, me()), event);
    }

    public static void sortCollection(String collIdxs, APIEvent event) {
        enqueue(api().sort_collection(collIdxs, me()), event);
    }

    /* ---------------- Notices, notifications, badges ---------------- */

    public static void getNotices(int page, APIEvent event) {
        // Notices and events share one board request and differ by board type. Notices send no
        // ongoing filter.
        enqueue(api().notices(API.BOARD_TYPE_NOTICE, null, page, PAGE_ROWS), event);
    }

    public static void getEvents(int page, boolean ongoing, APIEvent event) {
        // ongoing becomes "Y" or "N" through yn, so false asks for the other set of events rather
        // than leaving the filter out.
        enqueue(api().notices(API.BOARD_TYPE_EVENT, yn(ongoing), page, PAGE_ROWS), event);
    }

    public static void getOneNotice(long boardIdx, APIEvent event) {
        enqueue(api().notice(boardIdx), event);
    }

    public static void noticePopup(int page, int rows, APIEvent event) {
        enqueue(api().notice_popup(page, rows), event);
    }

    public static void getNotifications(int page, APIEvent event) {
        enqueue(api().notifications(me(), page, PAGE_ROWS), event);
    }

    public static void readNotifications(APIEvent event) {
        enqueue(api().read_notifications(me()), event);
    }

    public static void getBadgeInfo(long badgeIdx, APIEvent event) {
        enqueue(api().badge_info(badgeIdx), event);
    }

    public static void readBadgeNotification(APIEvent event) {
        enqueue(api().badge_notification_read(), event);
    }

    public static void getMissionList(int page, int rows, APIEvent event) {
        enqueue(api().mission_list(page, rows), event);
    }

    public static void getMyBadgeList(int page, int rows, APIEvent event) {
        enqueue(api().mybadge_list(page, rows), event);
    }

    public static void updateMyBadge(long badgeIdx, APIEvent event) {
        enqueue(api().update_main_badge(badgeIdx), event);
    }

    public static void removeMyBadge(APIEvent event) {
        enqueue(api().remove_main_badge(), event);
    }

    public static void sendMissionEvent(String badgeType, APIEvent event) {
        enqueue(api().mission_event(badgeType), event);
    }

    public static void testMissionEventReset(long badgeIdx, APIEvent event) {
        enqueue(api().mission_event_reset(badgeIdx), event);
    }

    public static void getAdvertiseList(String location, APIEvent event) {
        enqueue(api().get_advertise_list(location), event);
    }

    public static void getShoppingMallUrl(APIEvent event) {
        enqueue(api().get_shop_moscon(), event);
    }

    /* ---------------- Messages, chat ---------------- */

    public static void getMessages(long userIdx, int statusType, APIEvent event) {
        enqueue(api().messages(userIdx, statusType, me()), event);
    }

    public static void getNotReadMessage(APIEvent event) {
        enqueue(api().get_not_read_message(), event);
    }

    public static void getMessageRooms(long fromDate, APIEvent event) {
        enqueue(api().get_message_rooms(fromDate), event);
    }

    public static void MessageRoomsExit(long roomIdx, APIEvent event) {
        enqueue(api().message_rooms_exit(roomIdx), event);
    }

    public static void messageUserBlock(long userIdx, boolean block, APIEvent event) {
        enqueue(api().message_user_block(userIdx, yn(block)), event);
    }

    public static void getMessageUserBlockList(int page, int rows, APIEvent event) {
        enqueue(api().message_user_block_list(page, rows), event);
    }

    public static void getChatServerInfo(APIEvent event) {
        enqueue(api().chat_get_server_info(), event);
    }

    public static void getChatroom(long roomIdx, APIEvent event) {
        enqueue(api().chat_get_chatroom(roomIdx), event);
    }

    public static void getTeamChatroom(long teamIdx, APIEvent event) {
        enqueue(api().team_get_chatroom(teamIdx), event);
    }

    public static void getChatParticipants(long roomIdx, long teamIdx, APIEvent event) {
        enqueue(api().chat_get_participants(roomIdx, teamIdx), event);
    }

    public static void getNextMessages(long roomIdx, long fromDate, int rows, APIEvent event) {
        enqueue(api().get_next_messages(roomIdx, fromDate, rows), event);
    }

    public static void getPreviousMessages(long roomIdx, long fromDate, int rows, APIEvent event) {
        enqueue(api().get_previous_messages(roomIdx, fromDate, rows), event);
    }

    public static void getChatRecommendUsers(int page, int rows, APIEvent event) {
        enqueue(api().chat_recommend_users(page, rows), event);
    }

    public static void getChatRoomCondition(APIEvent event) {
        enqueue(api().chat_get_chatroom_condition(), event);
    }

    public static void createChatRoom(List<Long> userIdxs, APIEvent event) {
        // TextUtils.join turns [3, 7] into "3,7". An empty list gives an empty string.
        enqueue(api().chat_create_messageroom(TextUtils.join(",", userIdxs)), event);
    }

    public static void inviteChatRoom(long roomIdx, List<Long> userIdxs, APIEvent event) {
        enqueue(api().chat_invite(roomIdx, TextUtils.join(",", userIdxs)), event);
    }

    public static void inviteBlockChatRoom(long roomIdx, String blockYn, APIEvent event) {
        // blockYn is passed through as given, not built by yn, so the caller supplies the server's
        // yes/no string.
        enqueue(api().chat_invite_block(roomIdx, blockYn), event);
    }

    public static void messageAlarmBlock(long roomIdx, String blockYn, APIEvent event) {
        enqueue(api().chat_message_alarm_block(roomIdx, blockYn), event);
    }

    public static void leaveChatRoom(long roomIdx, APIEvent event) {
        enqueue(api().chat_leave(roomIdx), event);
    }

    public static void sendChat(long roomIdx, long toUserIdx, String message, String msgDataType, RequestFile image,
                                long stickerIdx, long clientMessageIdx, APIEvent event) {
        // Multipart. Every id travels as a text part, and the image, if any, under "image".
        enqueue(api().chat_send(text(roomIdx), text(toUserIdx), text(message), text(msgDataType), file("image", image),
                text(stickerIdx), text(clientMessageIdx)), event);
    }

    public static void noticeInfoRecent(long roomIdx, int rows, APIEvent event) {
        // The second argument is left null, so only the room and the row count are sent.
        enqueue(api().notice_info(roomIdx, null, rows), event);
    }

    public static void noticeByMessage(long roomIdx, String content, APIEvent event) {
        enqueue(api().notice_by_message(roomIdx, content), event);
    }

    /* ---------------- Teams ---------------- */

    public static void getMyTeam(APIEvent event) {
        enqueue(api().my_team_get(), event);
    }

    public static void getTeam(long teamIdx, APIEvent event) {
        enqueue(api().team_get(teamIdx), event);
    }

    public static void getListTeam(int page, int rows, String sortType, String name, APIEvent event) {
        // searchTeam below is this request with the sort type null.
        enqueue(api().team_search(page, rows, sortType, name), event);
    }

    public static void searchTeam(int page, int rows, String name, APIEvent event) {
        enqueue(api().team_search(page, rows, null, name), event);
    }

    /**
     * The cover goes as the logo file; custom emblems picked on the device go as image files 1-5.
     */
    public static void createTeam(Team team, String deviceId, APIEvent event) {
        // Emblems 0 to 4 map to image_file1 to image_file5. A null emblem gives a null part
        // through file.
        enqueue(api().team_create(text(deviceId), text(team.team_name), text(team.team_desc), text(team.invite_message),
                text(team.getTeamChannelIdsToString()), file("logo_image_file", team.coverImage),
                text(team.logo_image_idx), text(team.logoImageFileIndex), file("image_file1", team.getCustomEmblem(0)),
                file("image_file2", team.getCustomEmblem(1)), file("image_file3", team.getCustomEmblem(2)),
                file("image_file4", team.getCustomEmblem(3)), file("image_file5", team.getCustomEmblem(4))), event);
    }

    public static void updateTeam(Team team, APIEvent event) {
        // Unlike createTeam, no invite message, device id or emblem files are sent.
        enqueue(api().team_update(text(team.team_idx), text(team.team_name), text(team.team_desc),
                text(team.getTeamChannelIdsToString()), file("logo_image_file", team.coverImage),
                text(team.logo_image_idx)), event);
    }

    /**
     * The basic emblems, and the team's own when a team is given.
     */
    public static void getTeamLogos(Long teamIdx, APIEvent event) {
        enqueue(api().team_logo_list(teamIdx), event);
    }

    public static void createTeamLogo(long teamIdx, RequestFile logo, APIEvent event) {
        // The team id goes as a text part and the logo under "logo_image_file", as in createTeam.
        enqueue(api().team_logo_create(text(teamIdx), file("logo_image_file", logo)), event);
    }

    public static void updateTeamInviteMessage(long teamIdx, String message, APIEvent event) {
        enqueue(api().team_invite_message_update(teamIdx, message), event);
    }

    public static void deleteTeam(long teamIdx, APIEvent event) {
        enqueue(api().team_delete(teamIdx), event);
    }

    public static void applyTeam(long teamIdx, String introduction, APIEvent event) {
        enqueue(api().team_user_apply(teamIdx, introduction), event);
    }

    public static void applyCancelTeam(long teamIdx, APIEvent event) {
        enqueue(api().team_user_apply_cancel(teamIdx), event);
    }

    public static void getApplyTeamUser(long teamIdx, APIEvent event) {
        enqueue(api().team_user_get_apply(teamIdx), event);
    }

    public static void checkApplyTeamSubmanager(long teamIdx, long userIdx, APIEvent event) {
        enqueue(api().team_user_check_apply_submanager(teamIdx, userIdx), event);
    }

    public static void getListTeamUser(long teamIdx, String joinStatus, int page, int rows, APIEvent event) {
        enqueue(api().team_user_get_list(teamIdx, joinStatus, page, rows), event);
    }

    public static void modifyTeamUser(long teamIdx, long userIdx, String modifyType, APIEvent event) {
        enqueue(api().team_user_modify(teamIdx, userIdx, modifyType), event);
    }

    public static void leaveTeam(long teamIdx, APIEvent event) {
        enqueue(api().team_user_leave(teamIdx), event);
    }

    /* ---------------- Eggs, items ---------------- */

    public static void getUserEggInfo(APIEvent event) {
        enqueue(api().get_user_egg_info(), event);
    }

    public static void getUserEggTotalAmount(APIEvent event) {
        enqueue(api().get_user_egg_total_amount(), event);
    }

    public static void getUserEggGiftList(APIEvent event) {
        enqueue(api().get_user_egg_gift_list(), event);
    }

    public static void sendEggGift(long userIdx, long amount, APIEvent event) {
        // With no post, the event id goes as null.
        enqueue(api().send_egg_gift(userIdx, amount, null), event);
    }

    public static void sendEggGift(long userIdx, long amount, long eventIdx, APIEvent event) {
        enqueue(api().send_egg_gift(userIdx, amount, eventIdx), event);
    }

    public static void getUserEggTradeHistory(int page, int rows, APIEvent event) {
        enqueue(api().get_user_egg_trade_history(page, rows), event);
    }

    public static void getItemList(int page, int rows, APIEvent event) {
        enqueue(api().get_item_list(page, rows), event);
    }

    public static void getItemUsableList(int page, int rows, String location, APIEvent event) {
        enqueue(api().get_item_usable_list(page, rows, location), event);
    }

    public static void getUserItemTradeHistory(int page, int rows, APIEvent event) {
        enqueue(api().get_user_item_trade_history(page, rows), event);
    }

    public static void getUserHasItemList(int page, int rows, APIEvent event) {
        enqueue(api().get_user_has_egg_item_list(page, rows), event);
    }

    /**
     * Callers pass 0 (or -1) for no post or no room; those ids are left out.
     */
    public static void requestUserItemUse(long itemIdx, long eventIdx, long messageRoomIdx, APIEvent event) {
        enqueue(api().request_User_Item_Use(itemIdx, eventIdx > 0 ? eventIdx : null,
                messageRoomIdx > 0 ? messageRoomIdx : null), event);
    }

    public static void itemBuy(long itemIdx, long count, APIEvent event) {
        // The count is sent as given. The price and the balance check come from the server's
        // answer.
        enqueue(api().item_buy(itemIdx, count), event);
    }

    public static void getExternalCompensation(APIEvent event) {
        enqueue(api().get_external_compensation(), event);
    }

    public static void getUserDailyEventApply(long compensationIdx, APIEvent event) {
        enqueue(api().getUserDailyEventApply(compensationIdx), event);
    }

    /* ---------------- YouTube channel of the user ---------------- */

    public static void getYoutubeChannel(String userIdx, APIEvent event) {
        enqueue(api().getYoutubeChannel(userIdx), event);
    }

    public static void checkAddYoutubeChannel(APIEvent event) {
        enqueue(api().checkAddYoutubeChannel(), event);
    }

    public static void addYoutubeChannel(String channelId, APIEvent event) {
        enqueue(api().addYoutubeChannel(channelId), event);
    }

    public static void removeYoutubeChannel(String channelId, APIEvent event) {
        enqueue(api().removeYoutubeChannel(channelId), event);
    }

    public static void searchYoutubeChannel(String query, String pageToken, int size, APIEvent event) {
        // pageToken and size page through the host's search results, and the caller passes the
        // token from the previous answer.
        enqueue(api().searchYoutubeChannel(query, pageToken, size), event);
    }

    public static void getYoutubeVideos(String channelId, String pageToken, int size, APIEvent event) {
        enqueue(api().getYoutubeVideos(channelId, pageToken, size), event);
    }

    /* ---------------- Live broadcast ---------------- */

    public static void reqBroadcastReady(long userIdx, String packageNames, APIEvent event) {
        enqueue(api().broadcast_ready(userIdx, packageNames), event);
    }

    public static void reqBroadcastRecordStart(long userIdx, APIEvent event) {
        enqueue(api().broadcast_recordstart(userIdx), event);
    }

    public static void reqBroadcastStart(long userIdx, int topicIdx, int channelIdx, String name, String desc, boolean push,
                                         APIEvent event) {
        // The push flag goes through yn as "Y" or "N".
        enqueue(api().broadcast_start(userIdx, topicIdx, channelIdx, name, desc, yn(push)), event);
    }

    public static void reqBroadcastStop(long userIdx, int eventIdx, APIEvent event) {
        enqueue(api().broadcast_stop(userIdx, eventIdx), event);
    }

    public static void reqBroadcastCoverImage(int userIdx, int eventIdx, RequestFile cover, APIEvent event) {
        // Multipart, with user and event ids as text and the cover under "cover_image".
        enqueue(api().broadcast_coverimage(text(userIdx), text(eventIdx), file("cover_image", cover)), event);
    }

    /**
     * The like and comment counts come with the post itself.
     */
    public static void reqBroadcastLikeCount(int eventIdx, boolean polling, APIEvent event) {
        enqueue(api().post((long) eventIdx, me()), event);
    }

    public static void reqBroadcastComment(int eventIdx, int page, int rows, APIEvent event) {
        enqueue(api().broadcast_comment(eventIdx, page, rows), event);
    }

    /* ---------------- Other hosts ---------------- */

    /**
     * Channel documents of the live video host, addressed by a full URL.
     */
    interface UStream {
        @GET
        Call<ResponseUStream> channel(@Url String url);
    }

    /**
     * Built anew on every call, with no interceptor. The "/" is appended because Retrofit rejects
     * a base URL without a trailing slash.
     */
    private static UStream ustream() {
        return new Retrofit.Builder()
                .baseUrl(APIUstream.getURL() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UStream.class);
    }

    /**
     * Viewer count of the running broadcast's channel, e.g. "12345.json".
     */
    public static void reqBroadcastViewer(String channelDocument, final APIUStreamEvent event) {
        // Unlike the main API, no cookie, update or common-code handling happens here. The event
        // is written to directly, so it must not be null.
        ustream().channel(APIUstream.getURL() + "/channels/" + channelDocument).enqueue(new Callback<ResponseUStream>() {
            @Override
            public void onResponse(Call<ResponseUStream> call, retrofit2.Response<ResponseUStream> response) {
                // body() is null on a non-2xx status, so such an answer posts with a null
                // response, just as a failure does.
                event.response = response.body();
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Call<ResponseUStream> call, Throwable t) {
                Log.e(TAG, "%s : %s", call.request().url(), t);
                event.response = null;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Refreshes the live viewer count of a broadcast post from its channel.
     */
    public static void reqBroadcastChnannel(final UstreamChannelEvent event) {
        // The document name comes from the post's channel id with ".json" appended, so 12345 gives
        // "/channels/12345.json".
        String url = APIUstream.getURL() + "/channels/" + event.post.channel_id + ".json";
        ustream().channel(url).enqueue(new Callback<ResponseUStream>() {
            @Override
            public void onResponse(Call<ResponseUStream> call, retrofit2.Response<ResponseUStream> response) {
                ResponseUStream body = response.body();
                if (body != null && body.channel != null) {
                    // The channel element is parsed separately with a plain Gson. A missing stats
                    // object leaves the post's count unchanged.
                    UstreamChannel channel = new Gson().fromJson(body.channel, UstreamChannel.class);
                    if (channel.stats != null)
                        event.post.live_viewer_count = channel.stats.viewer;
                }
                // Posted in every case. On failure or missing data the post keeps its previous
                // viewer count.
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Call<ResponseUStream> call, Throwable t) {
                Log.e(TAG, "%s : %s", call.request().url(), t);
                EventBus.getDefault().post(event);
            }
        });
    }

    public static void youtube_video_info(String id, String part, String key, APIYoutubeEvent event) {
        // Another short-lived client, this one on APIYoutube's base URL.
        // APIYoutube.YoutubeCallback handles both outcomes for the event.
        new Retrofit.Builder()
                .baseUrl(APIYoutube.getURL())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIYoutube.Request.class)
                .youtube_video_info(id, part, key)
                .enqueue(new APIYoutube.YoutubeCallback(event));
    }
}
