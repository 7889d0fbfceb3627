/*
 * Adds a team-chat notice banner to the shared message-detail screen. requestNotice asks for the
 * latest notice, TeamChatNoticeInfoEvent delivers it, and addNoitice fills the banner and shows
 * either the full notice panel or only the small tray. A per-team preference stores the shown
 * notice idx and whether it was closed, so an initial load can restore that choice. Inside the
 * panel, setExpandNotice grows or shrinks layout_chat_notice_main with DropDownAnim instances that
 * are built only after the notice text has been laid out, and isDropDown records which height is
 * current. Room data changes and notice events trigger new requests, so a newly added notice
 * replaces the one shown.
 */
package com.raltetix.mobizen.gametalk.team.message;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.action.ChatMemberListAction;
import com.raltetix.mobizen.gametalk.event.api.MessageAlarmBolckEvent;
import com.raltetix.mobizen.gametalk.event.api.TeamChatNoticeEvent;
import com.raltetix.mobizen.gametalk.event.api.TeamChatNoticeInfoEvent;
import com.raltetix.mobizen.gametalk.message.BaseMessageDetailFragment;
import com.raltetix.mobizen.gametalk.message.db.ChatRealm;
import com.raltetix.mobizen.gametalk.message.db.MessageUserRealm;
import com.raltetix.mobizen.gametalk.model.ChatNotice;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.MathUtils;
import com.raltetix.mobizen.gametalk.util.MaxHeightScrollViewEx;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.utils.Log;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

/**
 * Uses inherited state from BaseMessageDetailFragment, such as activity, teamIdx, roomIdx,
 * chatRealms, chatRoomRealm, delayedHandler and the preference helpers.
 */
public class TeamMessageFragment extends BaseMessageDetailFragment {

    /**
     * Prefix of the preference key; the team idx is appended, so each team keeps exactly one
     * stored notice state.
     */
    public static final String PREF_CHAT_NOTI_OPT = "CHAT_NOTI_OPT";

    /**
     * Parsed form of the stored preference value: the notice idx, and whether the user closed that
     * notice.
     */
    class ChatNoticePref {
        public long idx;
        public boolean isRead;
    }

    /**
     * All notice views are optional bindings, but the notice code below uses them directly, so it
     * needs a layout that contains them.
     */
    @InjectView(R.id.layout_teamchat_noti_tray) @Optional
    FrameLayout layout_teamchat_noti_tray;

    @InjectView(R.id.layout_teamchat_noti) @Optional
    LinearLayout layout_chat_notice;

    @InjectView(R.id.layout_chat_notice_main) @Optional
    LinearLayout layout_chat_notice_main;

    @InjectView(R.id.layout_chat_notice_header) @Optional
    LinearLayout layout_chat_notice_header;

    @InjectView(R.id.tv_chat_notice_content) @Optional
    TextView tv_chat_notice_content;

    @InjectView(R.id.tv_chat_notice_nickname) @Optional
    TextView tv_chat_notice_nickname;

    @InjectView(R.id.tv_chat_notice_date) @Optional
    TextView tv_chat_notice_date;

    @InjectView(R.id.layout_chat_notice_extra) @Optional
    LinearLayout layout_chat_notice_extra;

    @InjectView(R.id.iv_chat_notice_close) @Optional
    ImageView iv_chat_notice_close;

    @InjectView(R.id.iv_downsize) @Optional
    ImageView iv_downsize;

    @InjectView(R.id.sv_content) @Optional
    MaxHeightScrollViewEx sv_content;

    @InjectView(R.id.iv_team_noti_tray_icon) @Optional
    ImageView iv_team_noti_tray_icon;

    /**
     * True while the panel is expanded; setExpandNotice and addNoitice keep it in step with the
     * panel height.
     */
    boolean isDropDown = false;

    /**
     * Built by the global-layout listener once the text has a height, and set to null by
     * addNoitice so the next layout pass rebuilds them for the new text.
     */
    DropDownAnim aniDropDown, aniDropUp;
    /**
     * Pixel sizes read in initNoticeLayout; targetHeight is the expanded panel height,
     * NOTICE_EXTRA_HEIGHT plus the content height.
     */
    int targetHeight = 0, MAX_CONTENT_HEIGHT = 0, NOTICE_EXTRA_HEIGHT = 0, NOTICE_HEADER_HEIGHT = 0;


    /**
     * The signed-in user's participant record, found in onMessageRoomOpen.
     */
    MessageUserRealm meUserRealm;

    Animation animation_slide_from_right, animation_slide_out_right;

    Animation animation_slide_from_right_tray;

    /**
     * The notice currently displayed; the one-argument setPreferenceNotice writes its state for
     * this notice.
     */
    ChatNotice selChatNotice;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers for back presses only when the host is TeamMessageActivity.
        if (activity instanceof TeamMessageActivity) {
            ((TeamMessageActivity) activity).setOnBackPressListener(this);
        }


    }

    private void setExpandNotice(boolean isDrop) {
        setExpandNotice(isDrop, true);
    }


    /**
     * Expanding swaps in the static icons, hides the close button and shows the header padding;
     * collapsing resets the scroll and shows the close button. If the animations are not built
     * yet, only these views and isDropDown change, not the height. With isAnimation false the
     * height is set directly, with no animated transition.
     */
    private void setExpandNotice(boolean isDrop, boolean isAnimation) {

        if (isDrop) {
            iv_chat_notice_icon.setImageResource(R.drawable.img_chat_notice_icon);
            iv_team_noti_tray_icon.setImageResource(R.drawable.btn_chat_notice_minimize);
            iv_chat_notice_close.setVisibility(View.GONE);
            view_header_right_padding.setVisibility(View.VISIBLE);

            if (aniDropDown != null) {
                if (isAnimation) {
                    layout_chat_notice_main.startAnimation(aniDropDown);
                } else {
                    layout_chat_notice_main.getLayoutParams().height = aniDropDown.targetHeight;
                }
            }

            isDropDown = true;
        } else {

            // Scrolls the text back to the top, so the collapsed panel shows the start of the
            // notice.
            sv_content.setScrollY(0);
            iv_chat_notice_close.setVisibility(View.VISIBLE);
            view_header_right_padding.setVisibility(View.GONE);

            if (aniDropUp != null) {
                if (isAnimation) {
                    layout_chat_notice_main.startAnimation(aniDropUp);
                } else {
                    layout_chat_notice_main.getLayoutParams().height = aniDropDown.startHeight;
                }
            }

            isDropDown = false;
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Runs after the base initialisation because it uses inherited views such as
        // iv_chat_notice_icon.
        initNoticeLayout();

    }


    private void initNoticeLayout() {
        // getDimension returns pixels as a float; the int cast drops any fraction.
        NOTICE_EXTRA_HEIGHT = (int) getResources().getDimension(R.dimen.team_chat_noti_bottom_height);
        NOTICE_HEADER_HEIGHT = (int) getResources().getDimension(R.dimen.team_chat_noti_header_height);

        MAX_CONTENT_HEIGHT = (int) getResources().getDimension(R.dimen.team_chat_noti_max_content_height);

        // The panel and the tray both start hidden until addNoitice shows one of them.
        layout_teamchat_noti_tray.setVisibility(View.GONE);
        layout_chat_notice.setVisibility(View.GONE);

        sv_content.setMaxHeight(MAX_CONTENT_HEIGHT);

        iv_chat_notice_icon.setImageResource(R.drawable.img_chat_notice_icon);
        iv_team_noti_tray_icon.setImageResource(R.drawable.btn_chat_notice_minimize);

        iv_chat_notice_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps only expand the panel; collapsing goes through onDownsize.
                if (!isDropDown) {
                    setExpandNotice(true);
                }
            }
        });

        // Tapping the tray reopens the full panel and stores the current notice as not closed, so
        // the next initial load shows the panel again.
        layout_teamchat_noti_tray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layout_chat_notice.setVisibility(View.VISIBLE);
                layout_teamchat_noti_tray.setVisibility(View.INVISIBLE);

                // 애니메이션 시작
                layout_chat_notice.startAnimation(animation_slide_from_right);

                setPreferenceNotice(false);
            }
        });

        tv_chat_notice_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isDropDown) {
                    // 확장
                    setExpandNotice(true);
                }
            }
        });

        // Builds the expand/collapse animations once the notice text has been laid out
        tv_chat_notice_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Runs on every layout pass but builds only once per notice: aniDropDown stays
                // null from addNoitice until this point, and a zero height means the text has not
                // been measured yet.
                if (aniDropDown == null && tv_chat_notice_content.getHeight() > 0) {

                    int contentHeight = 0;

                    // Longer than two lines: expand to the text height capped at
                    // MAX_CONTENT_HEIGHT, plus 30dp when the text is below the cap. Example: cap
                    // 300px, text 200px, 30dp = 90px at 3x density gives 290; text 400px gives
                    // 300.
                    if (tv_chat_notice_content.getLineCount() > 2) {
                        contentHeight = Math.min(MAX_CONTENT_HEIGHT, tv_chat_notice_content.getHeight());

                        if (tv_chat_notice_content.getHeight() < MAX_CONTENT_HEIGHT) {
                            contentHeight += DisplayUtils.dpToPx(getContext(), 30);
                        }
                    } else {
                        // Notices of one or two lines expand only by the header height.
                        contentHeight = NOTICE_HEADER_HEIGHT;

                        aniDropDown = new DropDownAnim(layout_chat_notice_main, targetHeight, true, DURATION_NOTICE_EXPAND);
                    }

                    // Example: extra height 40px plus content 290px gives targetHeight 330px.
                    targetHeight = NOTICE_EXTRA_HEIGHT + contentHeight;

                    aniDropDown = new DropDownAnim(layout_chat_notice_main, targetHeight, true, DURATION_NOTICE_EXPAND);
                    // The start is the panel's current laid-out height, so dropping down runs from
                    // this height to targetHeight, and dropping up runs back from targetHeight to
                    // it.
                    aniDropDown.setStartHeight(layout_chat_notice_main.getHeight());

                    aniDropUp = new DropDownAnim(layout_chat_notice_main, targetHeight, false, DURATION_NOTICE_EXPAND);
                    aniDropUp.setStartHeight(layout_chat_notice_main.getHeight());


                    // Once the animations exist, the collapsed panel offers the close button;
                    // addNoitice keeps it hidden until this point.
                    iv_chat_notice_close.setVisibility(View.VISIBLE);
                    view_header_right_padding.setVisibility(View.GONE);
                }
            }
        });

        animation_slide_from_right = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right_chat_notice);
        animation_slide_out_right = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_right_chat_notice);
        animation_slide_from_right_tray = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right_chat_notice_tray);

        // When the slide-out ends, the panel is hidden and the tray slides in, so a closed notice
        // leaves the tray behind for reopening it.
        animation_slide_out_right.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                layout_chat_notice.setVisibility(View.INVISIBLE);
                layout_teamchat_noti_tray.setVisibility(View.VISIBLE);

                layout_teamchat_noti_tray.startAnimation(animation_slide_from_right_tray);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * On success, reloads the latest notice for the room of the first loaded chat row as a
     * non-initial load; this reads chatRealms.get(0), so it needs at least one row.
     */
    public void onEvent(final TeamChatNoticeEvent event) {

        if (event.response != null && event.response.is_success()) {

            Log.i("GTag-TeamChat", "TeamMessageFragment TeamChatNoticeEvent success");

            requestNotice(chatRealms.get(0).getMessageRoomIdx(), false);
        } else {
            Log.i("GTag-TeamChat", "TeamMessageFragment TeamChatNoticeEvent fail");

        }
    }


    public void onEvent(final TeamChatNoticeInfoEvent event) {

        Log.i("GTag-TeamChat", "TeamMessageFragment TeamChatNoticeInfoEvent start : " + event.response);


        if (event.response != null && event.response.is_success()) {
            Log.i("GTag-TeamChat", "TeamMessageFragment TeamChatNoticeInfoEvent success");

            // Only the first parsed notice is displayed.
            List<ChatNotice> chatNotices = new ListModel<>(ChatNotice.class).fromJson(event.response.response_data, 3);

            if (chatNotices != null && chatNotices.size() > 0) {

                // Null when nothing is stored or when the stored state belongs to a different
                // notice idx, which makes the notice count as new.
                ChatNoticePref chatPref = getPreferenceNotice(chatNotices.get(0));

                // Initial load: with no stored state, the panel shows with animated icons; if the
                // notice was closed, only the tray shows; if it was seen but not closed, the panel
                // shows without animation.
                if (event.isInitLoad) {
                    if (chatPref == null) {

                        Log.i("GTag-TeamChat", "TeamMessageFragment TeamChatNoticeInfoEvent chatPref null");

                        addNoitice(chatNotices.get(0), false, false, true);
                    } else if (chatPref.isRead) {
                        Log.i("GTag-TeamChat", "TeamMessageFragment TeamChatNoticeInfoEvent cahtPref isRead");


                        addNoitice(chatNotices.get(0), true, false, false);
                    } else if (!chatPref.isRead) {
                        Log.i("GTag-TeamChat", "TeamMessageFragment TeamChatNoticeInfoEvent chatPref !isRead");


                        addNoitice(chatNotices.get(0), false, false, false);
                    }
                } else {
                    // Later load with the panel hidden: the notice stays in the tray if the tray
                    // is showing, otherwise it opens as a panel, and the icons animate to flag it
                    // as new.
                    if (!layout_chat_notice.isShown()) {
                        Log.i("GTag-TeamChat", "TeamMessageFragment TeamChatNoticeInfoEvent update chatPref isShown");

                        addNoitice(chatNotices.get(0), layout_teamchat_noti_tray.isShown(), false, true);
                    } else {

                        Log.i("GTag-TeamChat", "TeamMessageFragment TeamChatNoticeInfoEvent update chatPref !isShown");

                        // An expanded panel is collapsed now and expanded again 500 ms later,
                        // after addNoitice below has put the new text in place.
                        if (isDropDown) {

                            setExpandNotice(false);

                            (new Handler()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setExpandNotice(true);
                                }
                            }, 500);
                        }

                        addNoitice(chatNotices.get(0), false, false, true);
                    }
                }
            }

        } else {
            Log.i("GTag-TeamChat", "TeamMessageFragment TeamChatNoticeInfoEvent fail");
        }
    }

    private void setPreferenceNotice(boolean isRead) {
        setPreferenceNotice(selChatNotice, isRead);
    }

    // Stored value format: "<notice_idx>;<isRead>"
    private void setPreferenceNotice(ChatNotice chatNotice, boolean isRead) {
        // The key is per team. The null check comes after it, so a missing notice writes nothing.
        // Example: closing notice 17 stores "17;true" under CHAT_NOTI_OPT plus the team idx.
        String key = PREF_CHAT_NOTI_OPT + teamIdx;

        if (chatNotice == null) {
            return;
        }

        String value = chatNotice.notice_idx + ";";

        value += isRead ? "true" : "false";

        Log.i("GTag-TeamChat", "TeamMessageFragment setPreferenceNotice value : " + value);

        setPreference(key, value);
    }

    private ChatNoticePref getPreferenceNotice(ChatNotice chatNotice) {

        String key = PREF_CHAT_NOTI_OPT + teamIdx;

        String value = getPreference(key);

        ChatNoticePref pref = null;

        if (value != null && value.length() > 0) {
            // firstIdx > 0 requires at least one character before the separator; a value with no
            // ';' or with a leading ';' yields null.
            int firstIdx = value.indexOf(";");

            if (firstIdx > 0) {
                String sidx = value.substring(0, firstIdx);
                String sisRead = value.substring(firstIdx + 1);

                pref = new ChatNoticePref();

                pref.idx = Integer.valueOf(sidx);
                // Any text other than "true", in any case, reads as not closed.
                pref.isRead = sisRead.equalsIgnoreCase("true");


                Log.i("GTag-TeamChat", "TeamMessageFragment getPreferenceNotice saved idx : " + pref.idx);
                Log.i("GTag-TeamChat", "TeamMessageFragment getPreferenceNotice req idx : " + chatNotice.notice_idx);

                // A stored state for another notice does not apply
                if (chatNotice.notice_idx != pref.idx) {
                    pref = null;
                }
            }
        }

        return pref;
    }

    /**
     * Both the slide-in and the icon animation are on by default.
     */
    public void addNoitice(ChatNotice chatNotice, boolean isTray) {
        addNoitice(chatNotice, isTray, true, true);
    }

    public void addNoitice(ChatNotice chatNotice, boolean isTray, boolean isAniRight) {
        addNoitice(chatNotice, isTray, isAniRight, true);
    }

    /**
     * Null notices are ignored. The panel is first collapsed without animation and the height
     * animations are dropped, so the layout listener rebuilds them from the new text.
     */
    public void addNoitice(ChatNotice chatNotice, boolean isTray, boolean isAniRight, boolean isAniIcon) {
        if (chatNotice != null) {

            setExpandNotice(false, false);
            aniDropDown = aniDropUp = null;

            // The close button stays hidden until the layout listener has built the animations.
            iv_chat_notice_close.setVisibility(View.GONE);
            view_header_right_padding.setVisibility(View.VISIBLE);

            tv_chat_notice_content.setText(chatNotice.content);
            tv_chat_notice_nickname.setText(chatNotice.nick_name);
            tv_chat_notice_date.setText(StringUtils.toTimeStringNotice(chatNotice.create_date));

            selChatNotice = chatNotice;

            // Panel mode: the tray is made invisible, any expansion is reset to the header height,
            // and the notice is stored as not closed.
            if (!isTray) {
                layout_teamchat_noti_tray.setVisibility(View.INVISIBLE);
                layout_chat_notice.setVisibility(View.VISIBLE);

                aniDropDown = null;
                aniDropUp = null;

                if (isDropDown) {
                    layout_chat_notice_main.getLayoutParams().height = (int) MathUtils.dipToPixels(getContext(), NOTICE_HEADER_HEIGHT);

                    iv_chat_notice_close.setVisibility(View.VISIBLE);
                    isDropDown = false;
                }

                layout_chat_notice.setVisibility(View.VISIBLE);

                setPreferenceNotice(false);

                if (isAniRight) {
                    layout_chat_notice.startAnimation(animation_slide_from_right);
                }

            } else {
                layout_teamchat_noti_tray.setVisibility(View.VISIBLE);
                layout_chat_notice.setVisibility(View.INVISIBLE);
            }

            // Replaces the tray and header icons with frame animations and starts them; the casts
            // need these drawables to be AnimationDrawable. setExpandNotice puts the static icons
            // back.
            if (isAniIcon) {
                iv_team_noti_tray_icon.setImageResource(R.drawable.frame_team_noti_tray);
                AnimationDrawable trayAnimation = (AnimationDrawable) iv_team_noti_tray_icon.getDrawable();
                trayAnimation.start();

                iv_chat_notice_icon.setImageResource(R.drawable.frame_team_noti);
                AnimationDrawable iconAnimation = (AnimationDrawable) iv_chat_notice_icon.getDrawable();
                iconAnimation.start();
            }
        }
    }

    /**
     * Passes the new alarm-block state (expectResult) to the activity only when the server reports
     * success.
     */
    public void onEvent(MessageAlarmBolckEvent event) {
        if (event.response != null && event.response.is_success()) {
            if (activity instanceof TeamMessageActivity) {
                ((TeamMessageActivity) activity).setMeBlockMessage(event.expectResult);
            }
        }
    }

    /**
     * Opens the team member list in a generic fragment host, passing the team idx and the room idx
     * as fragment arguments.
     */
    public void onEvent(ChatMemberListAction action) {
        Intent intent = new Intent(activity, DefaultFragmentActivity.class);

        Bundle args = new Bundle();
        args.putLong("team_idx", teamIdx);
        args.putLong("message_room_idx", chatRoomRealm.getMessageRoomIdx());

        intent.putExtra("fragment.name", TeamMemberChatFragment.class.getName());
        intent.putExtra("fragment.args", args);

        intent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.team_chat_menu_member));

        startActivity(intent);
    }

    /**
     * The panel is hidden at once and slides out, and the slide-out listener then reveals the
     * tray. Storing the notice as closed makes the next initial load show only the tray.
     */
    @Optional
    @OnClick(R.id.iv_chat_notice_close)
    void onChatNoticeClose() {

        layout_chat_notice.setVisibility(View.INVISIBLE);
        layout_chat_notice.startAnimation(animation_slide_out_right);

        setPreferenceNotice(true);
    }

    /**
     * Collapses the expanded panel with animation.
     */
    @Optional
    @OnClick(R.id.iv_downsize)
    void onDownsize() {
        setExpandNotice(false);
    }

    /**
     * Looks at the first available chat row; a SYSTEM_NOTICE_ADD message means a notice was
     * posted, so the latest notice is fetched as a non-initial load.
     */
    private void procOnChangeNotice() {
        ChatRealm realm = getAvaliFirstChatRealm(chatRealms);

        if (realm != null) {
            String type = realm.getMsgDataType();

            Log.i("GTag-TeamChat", "TeamMessageFragment procOnChangeNotice : " + type);

            chatRealms.where().equalTo("msgDataType", "SYSTEM_NOTICE_ADD").findAllSorted("createDate", Sort.DESCENDING);


            if ("SYSTEM_NOTICE_ADD".equalsIgnoreCase(type)) {
                Log.i("GTag-TeamChat", "TeamMessageFragment procOnChangeNotice request noticeInfoRecent");

                requestNotice(realm.getMessageRoomIdx(), false);
            }
        }
    }

    @Override
    public void onChange(final RealmResults<ChatRealm> element) {
        super.onChange(element);

        // The notice check is deferred by 300 ms on the shared delayedHandler, after the base
        // class has handled the change.
        delayedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                procOnChangeNotice();
            }
        }, 300);

    }

    /**
     * Uses the inherited roomIdx; a value of zero or less means there is no room, so nothing is
     * requested.
     */
    private void requestNotice(boolean isInit) {

        if (roomIdx > 0)
            requestNotice(roomIdx, isInit);
    }

    /**
     * Requests one recent notice; isInit travels on the event, so the handler knows which display
     * rules apply.
     */
    private void requestNotice (long roomIdx, boolean isInit) {

        if (roomIdx > 0) {
            TeamChatNoticeInfoEvent event = new TeamChatNoticeInfoEvent();

            event.isInitLoad = isInit;

            Requestor.noticeInfoRecent(roomIdx, 1, event);
        }
    }

    @Override
    public void onMessageRoomOpen(long messageRoomIdx, boolean isOk) {
        Log.dd("MessageRoom Ready " + isOk);

        // Issued before the base handling and whatever isOk is; requestNotice skips the request
        // while roomIdx is not positive.
        requestNotice(true);
        super.onMessageRoomOpen(messageRoomIdx, isOk);

        if (isOk) {

            // Finds the participant whose idx matches the signed-in user, passes that user's
            // alarm-block flag to the activity, and stops at the first match.
            for (MessageUserRealm muRealm : chatRoomRealm.getParticipants()) {
                if (muRealm.getUserIdx() == AccountHelper.getMyIdx()) {
                    meUserRealm = muRealm;


                    if (activity instanceof TeamMessageActivity) {
                        ((TeamMessageActivity) activity).setMeBlockMessage(meUserRealm.isAlarmBlock());
                    }
                    break;
                }
            }

        }
    }

    /**
     * Expand and collapse duration for DropDownAnim, in milliseconds.
     */
    final int DURATION_NOTICE_EXPAND = 200;

    /**
     * Animates a view's layout height between startHeight and targetHeight; setStartHeight must be
     * called first, because expandHeight is computed there and is 0 until then.
     */
    public class DropDownAnim extends Animation {

        private final View view;
        private final int targetHeight;
        private final boolean down;
        private int duration;

        private int startHeight;
        private int expandHeight;

        public DropDownAnim(View view, int targetHeight, boolean down, int duration) {

            this.view = view;
            this.targetHeight = targetHeight;
            this.down = down;
            this.duration = duration;
        }

        public void setStartHeight(int startHeight) {
            this.startHeight = startHeight;

            expandHeight = targetHeight - startHeight;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {

            // Down gives start + expand*t and up gives start + expand*(1-t). Example: start 100
            // and target 330 give 215 at t=0.5 either way; at t=1, down ends at 330 and up ends at
            // 100. The int cast truncates.
            int newHeight = 0;
            if (down) {
                newHeight = startHeight;
                newHeight += (int) (expandHeight * interpolatedTime);

            } else {
                newHeight = startHeight;
                newHeight += (int) (expandHeight * (1 - interpolatedTime));
            }
            view.getLayoutParams().height = newHeight;
            // A new layout pass is needed for the changed height to take effect on each frame.
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            // The stored duration is applied here, when the animation is initialised for a run.
            setDuration(duration);
        }

        /**
         * Reports a bounds change because the view's height is changed on every frame.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
