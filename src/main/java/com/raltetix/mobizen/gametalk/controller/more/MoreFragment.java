/*
 * Drives the more tab: it shows the signed-in user's profile and counters, badge markers for eggs,
 * events and challenges, an optional banner and a shop link, and it routes menu clicks to other
 * screens. Each data need follows the same path: a request method builds an event object, often
 * tagged with this class name, and hands it to Requestor. The reply comes back over the greenrobot
 * EventBus to the onEvent overload for that event type, which filters by tag, parses the JSON and
 * updates views or AccountHelper. Some handlers repost results as NotificationCloudEvent so this
 * fragment and other subscribers update badges. Bus registration spans onAttach to onDetach, and
 * the view fields are filled by the view injector.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.follow.FollowFindActivity;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.media.MediaListActivity;
import com.raltetix.mobizen.gametalk.controller.more.notice.EventActivity;
import com.raltetix.mobizen.gametalk.controller.start.game.UserGameChoiceActivity;
import com.raltetix.mobizen.gametalk.controller.user.challenge.ChallengeListActivity;
import com.raltetix.mobizen.gametalk.event.action.GCMReceivedAction;
import com.raltetix.mobizen.gametalk.event.api.AdvertiseListEvent;
import com.raltetix.mobizen.gametalk.event.api.EggTotalAmount;
import com.raltetix.mobizen.gametalk.event.api.EventsActivityEvent;
import com.raltetix.mobizen.gametalk.event.api.MainTabSelectedEvent;
import com.raltetix.mobizen.gametalk.event.api.MeUpdateEvent;
import com.raltetix.mobizen.gametalk.event.api.NotReadInfoEvent;
import com.raltetix.mobizen.gametalk.event.api.NotificationCloudEvent;
import com.raltetix.mobizen.gametalk.event.api.UrlGetEvent;
import com.raltetix.mobizen.gametalk.event.api.UserEvent;
import com.raltetix.mobizen.gametalk.event.api.UserOptionContensSettingEvent;
import com.raltetix.mobizen.gametalk.model.AdvertiseModel;
import com.raltetix.mobizen.gametalk.model.BaseModel;
import com.raltetix.mobizen.gametalk.model.Event;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.NotReadInfo;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.model.UserOptionContensSetting;
import com.raltetix.mobizen.gametalk.model.WebUrlGetModel;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorageLong;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.videoeditor.VideoEditorActivity;
import com.raltetix.mobizen.gametalk.view.image.RoleBadgeImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.raltetix.utils.Log;
import com.raltetix.utils.Version;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * 더 보기 Fragment
 */
public class MoreFragment extends BaseFragment {

    @InjectView(R.id.iv_profile_thumb)
    RoundedImageView iv_profile_thumb;

    @InjectView(R.id.tv_nickname)
    TextView tv_nickname;

    @InjectView(R.id.nickRoleView)
    ImageView nickRoleView;

    @InjectView(R.id.tv_user_stat_follower)
    TextView tv_user_stat_follower;

    @InjectView(R.id.tv_user_stat_follow)
    TextView tv_user_stat_follow;

    @InjectView(R.id.tv_user_stat_post)
    TextView tv_user_stat_post;

    @InjectView(R.id.tv_user_stat_mark)
    TextView tv_user_stat_mark;

    @InjectView(R.id.tv_user_stat_page)
    TextView tv_user_stat_page;

    @InjectView(R.id.tv_egg_new_badge)
    TextView tv_egg_new_badge;

    @InjectView(R.id.tv_event_new_badge)
    TextView tv_event_new_badge;

    @InjectView(R.id.tv_challenge_new_badge)
    TextView tv_challenge_new_badge;

    @InjectView(R.id.btn_menu_shoppingmall)
    TextView btn_menu_shoppingmall;

    @InjectView(R.id.more_fourth_line)
    LinearLayout pannelFourth;

    @InjectView(R.id.iv_more_advertise)
    ImageView iv_more_advertise;

    @InjectView(R.id.btn_menu_egg)
    TextView btn_menu_egg_main;

    /**
     * Read from the tab_page_idx argument in onCreate; it is -1 when the arguments lack that key
     * and stays 0 when there are no arguments.
     */
    protected int tab_idx;

    /**
     * Last banner list parsed by onEvent(AdvertiseListEvent); only element 0 is displayed and
     * opened by onAdertiseClick, and the field stays null until a successful reply tagged for this
     * class arrives.
     */
    private List<AdvertiseModel> advertiseModelList = null;

    /**
     * Keys under the PREF_LAST_ID group of PreferenceStorageLong; the event pair is compared in
     * onEvent(NotReadInfoEvent) to decide the event badge.
     */
    public static final String PREF_KEY_LAST_NOTICE_ID = "last_notice_id";
    public static final String PREF_KEY_LAST_EVENT_ID = "last_event_id";
    public static final String PREF_KEY_LAST_VIEW_NOTICE_ID = "last_view_notice_id";
    public static final String PREF_KEY_LAST_VIEW_EVENT_ID = "last_view_event_id";
    public static final String PREF_LAST_ID = "last_id";
    /**
     * Starts empty so onShopClick shows a toast until onEvent(UrlGetEvent) stores a URL that
     * URLUtil accepts.
     */
    private String shopUrl = "";

    /**
     * Starts true, so onResume skips the refresh at first. onEvent(GCMReceivedAction) sets it
     * false when a matching push arrives while this tab is not showing. From then on each onResume
     * refetches unread info and the egg total, until a push arriving with the tab showing sets it
     * true again.
     */
    boolean isReqNotReadNotice = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            tab_idx = args.getInt("tab_page_idx", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the one-time requests after the view is bound; their replies arrive later through
        // the onEvent overloads, which rely on the injected views.
        requestNotReadInfo();
        requestEggTotalAmount();
        requestWebUrl(0);
        requestAdvertise("MORE");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refetches the user on every start, so profile counters follow changes made on other
        // screens; the reply lands in onEvent(UserEvent).
        requestMe();

    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isReqNotReadNotice) {
            requestNotReadInfo();
            requestEggTotalAmount();
        }
    }

    @Override
    public String getScreenName() {
        return getString(R.string.ga_screen_more);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // EventBus dispatches to the public methods named onEvent by parameter type, so each
        // overload below receives posts of its type from attach until onDetach unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(final MeUpdateEvent event) {
        // Redraws from the cached user in AccountHelper without a network call.
        invalidateProfile(AccountHelper.getMe());
    }

    /**
     * 내 정보 요청
     */
    private void requestMe() {
        long my_idx = AccountHelper.getMyIdx();
        final UserEvent event = new UserEvent();
        // The tag is the user index as text, which onEvent(UserEvent) checks with isMine to ignore
        // replies to requests for other users.
        event.tag = String.valueOf(my_idx);
        Requestor.getUser(AccountHelper.getMyIdx(), event);
    }

    /**
     * 내 정보 완료
     */
    public void onEvent(final UserEvent event) {
        Log.i("GTag-Profile", "MoreFragment onEvent(UserEvent event)");
        long my_idx = AccountHelper.getMyIdx();
        if (!event.isMine(String.valueOf(my_idx))) {
            return;
        }

        if (event.response == null || !event.response.is_success()) {
            return;
        }

        // Only the first element of the response array is used; it is stored through
        // AccountHelper.putMe before drawing so other screens see the same user, and the option
        // request follows.
        JsonArray array = event.response.response_data.getAsJsonArray();
        if (array != null && array.size() > 0) {
            JsonElement element = array.get(0);
            User me = User.gson().fromJson(element, User.class);
            AccountHelper.putMe(me);
            invalidateProfile(me);

            requestUserOptionContents();
        }
    }

    public void onEvent(final NotificationCloudEvent event) {
        // Only the egg type is handled, including the post this fragment sends from
        // onEvent(EggTotalAmount); other types are left to other subscribers.
        if (event.type == NotificationCloudEvent.NOTI_EGG_DAILY_EVENT) {
            if (event.count > 0) {
                tv_egg_new_badge.setVisibility(View.VISIBLE);
            } else {
                tv_egg_new_badge.setVisibility(View.GONE);
            }
        }
    }

    private void requestEggTotalAmount() {
        EggTotalAmount event = new EggTotalAmount();
        event.tag = MoreFragment.class.getName();
        Requestor.getUserEggTotalAmount(event);
    }

    public void onEvent(EggTotalAmount event) {
        if (event.isSuccess()) {
            if (event.response.response_data.isJsonNull()) {
                return;
            }
            // Only replies tagged with this class name are read. egg_amount becomes
            // AccountHelper.my_egg_count, and egg_obtain_event_yn becomes a count of 1 or 0 that
            // is reposted on the bus and loops back to onEvent(NotificationCloudEvent) to toggle
            // the egg badge.
            if (event.isMine(MoreFragment.class.getName())) {
                AccountHelper.my_egg_count = event.response.response_data.getAsJsonObject().get("egg_amount").getAsLong();
                String eggObtainEvent = event.response.response_data.getAsJsonObject().get("egg_obtain_event_yn").getAsString();
                String firstAccess = event.response.response_data.getAsJsonObject().get("egg_page_first_access_event_yn").getAsString();

                NotificationCloudEvent eventNoti = new NotificationCloudEvent();
                eventNoti.type = NotificationCloudEvent.NOTI_EGG_DAILY_EVENT;
                eventNoti.count = BaseModel.getStringToBoolean(eggObtainEvent) ? 1 : 0;
                EventBus.getDefault().post(eventNoti);
                // The comparison is exact and case-sensitive, so only "Y" sets the flag; "y", "N"
                // or any other text clears it.
                if (firstAccess.equals("Y")) {
                    AccountHelper.isFirstAccessEgg = true;
                } else {
                    AccountHelper.isFirstAccessEgg = false;
                }
            }
        }
    }

    private void requestNotReadInfo() {
        // This request carries no tag, so the handler accepts any NotReadInfoEvent posted on the
        // bus.
        NotReadInfoEvent event = new NotReadInfoEvent();
        Requestor.getNotReadInfo(event);
    }

    public void onEvent(final NotReadInfoEvent event) {
        NotReadInfo notReadInfo = null;
        // Takes the unread info from the first item of a successful response, or otherwise from
        // the notReadInfo object carried by the event itself, and stops if neither yields one.
        if (event.response != null && event.response.is_success()) {
            List<NotReadInfo> infos = new ListModel<NotReadInfo>(NotReadInfo.class).fromJsonEx(event.response.response_data);
            if (infos != null) {
                notReadInfo = infos.get(0);
            }
        } else if (event.notReadInfo != null) {
            notReadInfo = event.notReadInfo;
        }

        if (notReadInfo == null) {
            return;
        }

        // An event_last_id of -1 leaves the event badge and bus untouched, and -2 hides the badge
        // and posts count 0. Any other id is saved as the last event id and compared with the last
        // viewed id, which defaults to 0. Example: a saved view id of 40 and a server id of 42
        // show the badge and post 1, while 42 and 42 hide it and post 0.
        if (notReadInfo.event_last_id != -1) {
            NotificationCloudEvent eventNoti = new NotificationCloudEvent();
            eventNoti.type = NotificationCloudEvent.NOTI_EVENT_BOARD;

            if (notReadInfo.event_last_id == -2) {
                tv_event_new_badge.setVisibility(View.GONE);
                eventNoti.count = 0;
            } else {
                PreferenceStorageLong.getInstance().put(PREF_LAST_ID, PREF_KEY_LAST_EVENT_ID, notReadInfo.event_last_id);

                long lastViewEventIdx = PreferenceStorageLong.getInstance().get(PREF_LAST_ID, PREF_KEY_LAST_VIEW_EVENT_ID, 0L);
                if (lastViewEventIdx == notReadInfo.event_last_id) {
                    tv_event_new_badge.setVisibility(View.GONE);
                    eventNoti.count = 0;
                } else {
                    tv_event_new_badge.setVisibility(View.VISIBLE);
                    eventNoti.count = 1;
                }
            }
            EventBus.getDefault().post(eventNoti);
        }

        // The challenge badge is skipped when the flag reads unknown in any letter case; otherwise
        // isBadgeNotReadExists sets both the badge and the posted NOTI_BADGE count.
        if (!"unknown".equalsIgnoreCase(notReadInfo.badge_success_notification_not_read_exists_yn)) {
            NotificationCloudEvent badgeNoti = new NotificationCloudEvent();
            badgeNoti.type = NotificationCloudEvent.NOTI_BADGE;
            badgeNoti.count = notReadInfo.isBadgeNotReadExists() ? 1 : 0;
            tv_challenge_new_badge.setVisibility(notReadInfo.isBadgeNotReadExists() ? View.VISIBLE : View.GONE);
            EventBus.getDefault().post(badgeNoti);
        }
    }

    private void invalidateProfile(final User me) {
        // Does nothing for a null user. The role icon is hidden when getRolesImage returns null,
        // and the follow counter joins two values, so following_count 12 with
        // following_channel_count 3 shows 12/3.
        if (me != null) {
            tv_nickname.setText(me.nick_name);

            if(me.getRolesImage()!=null) {
                nickRoleView.setVisibility(View.VISIBLE);
                RoleBadgeImageView.setRoleImage(appContext, nickRoleView, me.getRolesImage(), getResources().getDimensionPixelSize(R.dimen.role_badge_size_large), 5);
            } else {
                nickRoleView.setVisibility(View.GONE);
            }

            tv_user_stat_follow.setText(me.following_count + "/" + me.following_channel_count);
            tv_user_stat_follower.setText(String.valueOf(me.follower_count));
            tv_user_stat_post.setText(String.valueOf(me.event_count));
            tv_user_stat_mark.setText(String.valueOf(me.bookmark_count));
            tv_user_stat_page.setText(String.valueOf(me.coll_count));
            iv_profile_thumb.setImage(me.getProfileThumb());
        }
    }

    /**
     * 소스에서 광고 노출 여부를 결정 -
     * 1. 한국어 사용자에게만 광고 노출
     *
     * @param type - "MORE"
     */
    private void requestAdvertise(String type) {
        // Only a device language of ko sends the request; any other language hides the banner at
        // once and no reply will show it.
        boolean isKoreaUser = Locale.getDefault().getLanguage().equals("ko");
        if (isKoreaUser) {
            AdvertiseListEvent event = new AdvertiseListEvent();
            event.advertise_expose_location = type;
            event.tag = MoreFragment.class.getName();
            Requestor.getAdvertiseList(type, event);
        } else {
            iv_more_advertise.setVisibility(View.GONE);
        }
    }

    /**
     * 광고 정보를 받아서 표시 여부를 설정한다.
     *
     * @param event
     */
    public void onEvent(AdvertiseListEvent event) {
        boolean bShowAvailAdvertise = false;
        // The banner is shown only for a successful reply tagged with this class whose first item
        // has a non-empty link, and Glide then loads that item's image into the view; every other
        // case, including an empty list, hides it.
        if (event.response != null && event.isSuccess() && event.isMine(MoreFragment.class.getName())) {
            advertiseModelList = new ListModel<AdvertiseModel>(AdvertiseModel.class).fromJson(event.response.response_data);
            if (advertiseModelList != null) {
                if (advertiseModelList.size() > 0 && advertiseModelList.get(0).link != null && !advertiseModelList.get(0).link.isEmpty()) {
                    Glide.with(getActivity()).load(advertiseModelList.get(0).getAdvertise().image_url).into(iv_more_advertise);
                    bShowAvailAdvertise = true;
                }
            }
        }

        if (!bShowAvailAdvertise) {
            iv_more_advertise.setVisibility(View.GONE);
        } else {
            iv_more_advertise.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 광고 클릭
     */
    @OnClick(R.id.iv_more_advertise)
    void onAdertiseClick() {
        // Both guards require a first item with a non-empty link, the same rule that made the
        // banner visible, before the click is tracked and the link is opened in an ACTION_VIEW
        // intent.
        if (advertiseModelList == null || advertiseModelList.size() == 0) {
            return;
        }
        if (advertiseModelList == null || advertiseModelList.size() <= 0 || advertiseModelList.get(0).link == null || advertiseModelList.get(0).link.isEmpty()) {
            return;
        }
        GameDuckTracker.getInstance().event(getString(R.string.ga_category_banner), getString(R.string.ga_action_banner), advertiseModelList.get(0).link);
        GameDuckTracker.getInstance().screen(getString(R.string.ga_screen_more_shop));

        Intent shop = new Intent(Intent.ACTION_VIEW, Uri.parse(advertiseModelList.get(0).link));
        startActivity(shop);
    }


    /**
     * @param type - 원하는 url을 조건에 따라서 검색이 가능하다.
     */
    private void requestWebUrl(int type) {
        boolean isKoreaUser = Locale.getDefault().getLanguage().equals("ko");
        if(isKoreaUser) {
            UrlGetEvent event = new UrlGetEvent();
            event.tag = MoreFragment.class.getName();
            event.type = type;
            Requestor.getShoppingMallUrl(event);
        } else {
            // Outside ko the shop button becomes INVISIBLE and keeps its space in the layout,
            // unlike the banner, which is set to GONE.
            btn_menu_shoppingmall.setVisibility(View.INVISIBLE);
        }
    }

    public void onEvent(UrlGetEvent event) {
        // shopUrl changes only when the reply is successful, tagged with this class and carries a
        // URL that URLUtil.isValidUrl accepts; otherwise the earlier value stays.
        if (event.response != null && event.isSuccess() && event.isMine(MoreFragment.class.getName())) {
            WebUrlGetModel getUrl = WebUrlGetModel.gson().fromJson(event.response.response_data, WebUrlGetModel.class);

            if (getUrl != null) {
                if (URLUtil.isValidUrl(getUrl.url)) {
                    shopUrl = getUrl.url;
                }
            }
        }
    }

    /**
     * 쇼핑몰 클릭
     */
    @OnClick(R.id.btn_menu_shoppingmall)
    void onShopClick() {

        if (URLUtil.isValidUrl(shopUrl)) {
            GameDuckTracker.getInstance().screen(getString(R.string.ga_screen_more_shop));
            Intent shop = new Intent(Intent.ACTION_VIEW, Uri.parse(shopUrl));
            startActivity(shop);
        } else {
            Toast.makeText(getActivity(), "Empty ShoppingMall Url", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestUserOptionContents() {
        String savedUserOptionsContents = AccountHelper.getUserOptionContents();
        // Fetches options only when nothing is stored, either null or empty, so once a value has
        // been saved the request is not repeated.
        if (savedUserOptionsContents == null || savedUserOptionsContents != null && savedUserOptionsContents.isEmpty()) {
            UserOptionContensSettingEvent event = new UserOptionContensSettingEvent();
            Requestor.getUserOptionContensSettingSave(AccountHelper.getMyIdx(), event);
        }
    }

    public void onEvent(final UserOptionContensSettingEvent event) {
        UserOptionContensSetting userOption = null;
        // A failed or empty reply still stores a default object with both options set to Y, so
        // requestUserOptionContents will not ask again.
        if (event != null && event.isSuccess() && event.response.response_data != null) {
            userOption = UserOptionContensSetting.gson().fromJson(event.response.response_data, UserOptionContensSetting.class);
        } else {
            //기본으로 Y로 세팅
            userOption = new UserOptionContensSetting();
            userOption.marketing_use_agree_yn = "Y";
            userOption.use_image_download_yn = "Y";
        }
        if (userOption != null) {
            AccountHelper.putUserOptionContents(UserOptionContensSetting.gson().toJson(userOption));
        }
    }

    /**
     * 프로필 상세 click
     */
    @OnClick(R.id.layout_profile)
    void onProfileDetail() {
        // 내 프로필 정보
        User me = AccountHelper.getMe();
        // A null cached user makes the click do nothing.
        if (me != null) {
            IntentUtils.toUserProfile(activity, me);
        }
    }

    @OnClick(R.id.iv_profile_thumb)
    void onProfileImageClick() {
        IntentUtils.toUserProfile(getContext(), AccountHelper.getMe());
    }

    /**
     * 채널 &아티스트 선택
     */
    @OnClick(R.id.btn_menu_like)
    void onMenuLikeClick() {
        Intent intent = new Intent(appContext, UserGameChoiceActivity.class);
        startActivity(intent);
    }

    /**
     * 챌린지
     */
    @OnClick(R.id.btn_menu_challenge)
    void onMenuChallengeClick() {
        Intent intent = new Intent(appContext, ChallengeListActivity.class);
        startActivity(intent);
    }

    /**
     * 채널 &아티스트 페이지 진입
     */
    @OnClick(R.id.btn_find_follower)
    void onMenuPageClick() {
        Intent intent = new Intent(appContext, FollowFindActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing FollowFindActivity in the task and clears the
        // activities above it instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 컬렉션
     */
    @OnClick(R.id.btn_menu_media_list)
    void onMenuMediaListClick() {
        Intent intent = new Intent(appContext, MediaListActivity.class);
        startActivity(intent);
    }

    /**
     * 이벤트
     */
    @OnClick(R.id.btn_menu_event)
    void onMenuEventClick() {
        // The click only requests page 1 of the events; the screen is opened later by
        // onEvent(EventsActivityEvent).
        EventsActivityEvent event = new EventsActivityEvent(true);
        Requestor.getEvents(1, true, event);
    }

    /**
     * 알림
     */
    @OnClick(R.id.btn_menu_notice)
    void onMenuNoticeClick() {
        GameDuckTracker.getInstance().screen(getString(R.string.ga_screen_more_event_notice));
        String url;
        // Portuguese device languages get a fixed support address and all others get the faq_url
        // string, the same choice onMenuFAQClick makes.
        if("pt".equals(Locale.getDefault().getLanguage())) {
            url = "https://support.example/hc/pt";
        } else {
            url = getString(R.string.faq_url);
        }
        IntentUtils.toIntentDefault(appContext, url);
    }

    /**
     * FAQ
     */
    @OnClick(R.id.btn_menu_faq)
    void onMenuFAQClick() {
        GameDuckTracker.getInstance().screen(getString(R.string.ga_screen_more_faq));

        String url;
        if("pt".equals(Locale.getDefault().getLanguage())) {
            url = "https://support.example/hc/pt";
        } else {
            url = getString(R.string.faq_url);
        }
        IntentUtils.toIntentDefault(appContext, url);
    }

    /**
     * 설정
     */
    @OnClick(R.id.btn_menu_setting)
    void onMenuSettingClick() {
        Intent intent = new Intent(appContext, SettingActivity.class);
        startActivity(intent);
    }

    /**
     * media editor
     */
    @OnClick(R.id.btn_menu_media_editor)
    void onMediaEditorClick() {
        // When Version.prevJellyBeanMR1 reports true the editor is not opened; instead a
        // one-button dialog built on MainActivity.THIS is shown, and its button only dismisses it.
        if (Version.prevJellyBeanMR1()) {
            final GameDuckDialog dialog = new GameDuckDialog.Builder(MainActivity.THIS)
                    .setTitle(R.string.engine_not_support_title)
                    .setMessage(R.string.engine_not_support_os_version)
                    .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        } else {
            Intent intent = new Intent(appContext, VideoEditorActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_menu_egg)
    void onMenuEggMainPageClick() {
        IntentUtils.toUserEggMainView(getActivity());
    }

    /**
     * Event Activity 시작
     * 이벤트 담벼락 접근 API 리턴
     * @param event
     */
    public void onEvent(final EventsActivityEvent event) {
        if (event != null) {
            // Opens EventActivity only after a successful reply, passing fragment.args as true
            // when the parsed list has items and false when it is empty; a failed reply opens
            // nothing.
            if(event.response != null && event.response.is_success()) {
                List<Event> evenList = new ListModel<Event>(Event.class).fromJson(event.response.response_data);
                if(evenList.size() > 0) {
                    Intent intent = new Intent(appContext, EventActivity.class);
                    intent.putExtra("fragment.args", true);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(appContext, EventActivity.class);
                    intent.putExtra("fragment.args", false);
                    startActivity(intent);
                }
            }
        }
    }

    public void onEvent(MainTabSelectedEvent event) {
        // Refreshes the profile only when the tab selection event names this class.
        if (event.is_mine(getClass().getName())) {
            requestMe();
        }
    }

    private boolean isGCMMoreFragmentType(GCMReceivedAction action){
        boolean ret = false;

        // Only the push types event, board and badge count; equals is case-sensitive, so other
        // spellings return false.
        if ( action.gcm.biz_type.equals("event")
                || action.gcm.biz_type.equals("board")
                || action.gcm.biz_type.equals("badge")){
            ret = true;
        }

        return ret;

    }

    public void onEvent(GCMReceivedAction action){
        // A matching push while the main screen is visible with position 3 selected fetches unread
        // info at once and sets the badges from the reply. Otherwise a matching push only posts a
        // NOTI_BADGE count of 1 and leaves the refetch to the next onResume through
        // isReqNotReadNotice.
        if ( isGCMMoreFragmentType(action) && MainActivity.isVisible() && MainActivity.selected_position == 3) {
            //더 보기 탭이 활성화 되어있을때 gcm을 받으면 api call을 하고 그 결과로 new표시처리.
            isReqNotReadNotice = true;
            requestNotReadInfo();

        }else if(isGCMMoreFragmentType(action)){
            isReqNotReadNotice = false;
            NotificationCloudEvent eventNoti = new NotificationCloudEvent();
            eventNoti.type = NotificationCloudEvent.NOTI_BADGE;
            eventNoti.count = 1;
            EventBus.getDefault().post(eventNoti);
        }
    }

}
