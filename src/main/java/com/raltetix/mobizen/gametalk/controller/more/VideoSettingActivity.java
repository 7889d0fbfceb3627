/*
 * Video settings screen backed by the "pref_video" store of PreferenceStorage. It holds two
 * small-video autoplay switches saved as "Y"/"N" and an autorun mode saved as "1" to "4".
 * initViews fills the widgets from storage and then attaches listeners that write changes back.
 * The radio group compares each selection with the static mSavedCheckId, asks for confirmation
 * before mobile-plus-WiFi, and setAutorunType saves only real changes. A change is then sent to
 * the server through Requestor and announced as an AutorunSettingAction on the default EventBus,
 * while static getters let other screens read the switch values.
 */
package com.raltetix.mobizen.gametalk.controller.more;

import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.PostContentsFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.event.api.UserAutorunSetEvent;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;
import com.raltetix.mobizen.gametalk.util.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 설정 - 비디오 설정
 */
public class VideoSettingActivity extends BaseActivity {

    /**
     * Every key below is read and written in this one named store, so the mode codes and "Y"/"N"
     * values must stay in step with whatever reads them.
     */
    public static final String PREF_NAME = "pref_video";

    // WIFI연결된 상태에서만 자동재생 가능
    public static final String PREF_WIFI = "1";
    // 3G/LTE & Wifi 환경에서 모두 자동재생 가능함
    public static final String PREF_MOBILE_WIFI = "2";
    // 자동재생을 사용하지 않음.
    public static final String PREF_NOT_USED = "3";
    // 강제 자동재생 비활성화 상태
    public static final String PREF_FORCED_NOT_USE = "4";
    // Timeline 화면 작은 비디오 Play 설정 KEY
    public static final String PREF_KEY_MINSIZE_TIMELINE = "pref_minsize_timeline";
    // PostView 화면 작은 비디오 Play 설정 KEY
    public static final String PREF_KEY_MINSIZE_POST = "pref_minsize_post";
    // 자동재생 설정 KEY
    public static final String PREF_KEY_AUTORUN = "pref_autorun";
    // Boolean value가 True 일경우
    public static final String PREF_KEYVALUE_MINSIZE_TRUE = "Y";
    // Boolean value가 False 일경우
    public static final String PREF_KEYVALUE_MINSIZE_FALSE = "N";

    /**
     * Radio id of the last selection this screen has accepted. It is static, so it is shared by
     * every instance of the screen, and it is the baseline that makes repeated or programmatic
     * callbacks for the same id do nothing.
     */
    private static int mSavedCheckId;

    @InjectView(R.id.rg_autorun_use_type)
    RadioGroup rg_autorun_use_type;

    @InjectView(R.id.sw_video_minsize_timeline)
    SwitchCompat sw_video_minsize_timeline;
    @InjectView(R.id.sw_video_minsize_post)
    SwitchCompat sw_video_minsize_post;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_video_setting);
    }

    /**
     * Both switch setters store "Y" for on and "N" for off, and run on every toggle with no change
     * check.
     */
    private void setPrefVideoMinsizeTimeline(boolean checked) {
        PreferenceStorage.getInstance().put(PREF_NAME, PREF_KEY_MINSIZE_TIMELINE, checked ? PREF_KEYVALUE_MINSIZE_TRUE : PREF_KEYVALUE_MINSIZE_FALSE);
    }

    private void setPrefVideoMinsizePost(boolean checked) {
        PreferenceStorage.getInstance().put(PREF_NAME, PREF_KEY_MINSIZE_POST, checked ? PREF_KEYVALUE_MINSIZE_TRUE : PREF_KEYVALUE_MINSIZE_FALSE);
    }

    /**
     * 작은 사이즈 비디오의 Auto Play 설정 값을 읽어옴.
     */
    public static boolean getPrefVideoMinsizeTimeline() {

        boolean enableAutoRun = false;
        // While PostContentsFragment.isForcedAutoRunNotUse is set, the result is false without
        // reading storage, whatever the user saved.
        if (!PostContentsFragment.isForcedAutoRunNotUse) {
            // A missing value defaults to "Y", so small-video autoplay starts out on. The string
            // becomes a boolean through StringUtils.getStringToBoolean.
            String enable = PreferenceStorage.getInstance().get(PREF_NAME, PREF_KEY_MINSIZE_TIMELINE, PREF_KEYVALUE_MINSIZE_TRUE);
            enableAutoRun = StringUtils.getStringToBoolean(enable);
        }

        return enableAutoRun;
    }

    /**
     * 작은 사이즈 비디오의 Auto Play 설정 값을 읽어옴.
     */
    public static boolean getPrefVideoMinsizePost() {
        boolean enableAutoRun = false;
        if (!PostContentsFragment.isForcedAutoRunNotUse) {
            String enable = PreferenceStorage.getInstance().get(PREF_NAME, PREF_KEY_MINSIZE_POST, PREF_KEYVALUE_MINSIZE_TRUE);
            enableAutoRun = StringUtils.getStringToBoolean(enable);
        }

        return enableAutoRun;
    }

    /**
     * Both is* methods only delegate to the get* methods and give the same result, including the
     * forced override.
     */
    public static boolean isPrefVideoMinsizeTimeline() {
        return getPrefVideoMinsizeTimeline();
    }


    public static boolean isPrefVideoMinsizePost() {
        return getPrefVideoMinsizePost();
    }



    @Override
    protected void initViews() {
        // Switch states are set before their listeners exist, so loading the stored values does
        // not write them back.
        sw_video_minsize_timeline.setChecked(isPrefVideoMinsizeTimeline());
        sw_video_minsize_post.setChecked(isPrefVideoMinsizePost());

        sw_video_minsize_timeline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setPrefVideoMinsizeTimeline(isChecked);
            }
        });
        sw_video_minsize_post.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setPrefVideoMinsizePost(isChecked);
            }
        });

        rg_autorun_use_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // With the previous id at 1 and a new selection of 2, this runs. A repeated
                // callback for 2 is ignored because mSavedCheckId is already 2.
                if (checkedId != mSavedCheckId) {
                    // Copied into a final local because mSavedCheckId is overwritten with
                    // checkedId at the end of this callback, before the dialog is answered.
                    final int tempedSavedCheckId = mSavedCheckId;
                    // 모바일/WiFi 자동재생를 선택했을 경우에는 confirm dialog를 띄운다.
                    if (checkedId == R.id.rb_mobile_wifi) {
                        // While the dialog is open, the group already shows mobile-plus-WiFi and
                        // mSavedCheckId equals it. The positive button re-checks the old id, and
                        // this listener then saves that mode only if storage differs. The negative
                        // button saves mobile-plus-WiFi.
                        GameDuckDialog dialog = new GameDuckDialog.Builder(VideoSettingActivity.this)
                                .setMessage(R.string.setting_video_autorun_mobile_confirm_dialog)
                                .setPositiveButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // 다시 원래 선택한 radio button을 checked 상태로 만들어준다.
                                        rg_autorun_use_type.check(tempedSavedCheckId);
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        setAutorunType(R.id.rb_mobile_wifi);
                                        dialogInterface.dismiss();
                                    }
                                })
                                .create();
                        dialog.show();
                    } else {
                        // WiFi-only and not-used are saved at once with no confirmation.
                        setAutorunType(checkedId);
                    }
                }
                // set saved check id after changed auto run settings.
                mSavedCheckId = checkedId;
            }

        });
        // When nothing is stored yet, the screen shows WiFi-only. This runs after the radio
        // listener is attached, which is why initAutorunRadioButton primes mSavedCheckId.
        String type = PreferenceStorage.getInstance().get(PREF_NAME, PREF_KEY_AUTORUN, PREF_WIFI);
        initAutorunRadioButton(type);
    }

    /**
     * "4" disables every radio child and leaves the selection and mSavedCheckId as they were. "2"
     * and "3" select their own buttons, and any other value, "1" included, selects WiFi.
     */
    private void initAutorunRadioButton(String type) {
        if (type.equals(PREF_FORCED_NOT_USE)) {
            for (int i = 0; i < rg_autorun_use_type.getChildCount(); i++) {
                rg_autorun_use_type.getChildAt(i).setEnabled(false);
            }
        } else {
            for (int i = 0; i < rg_autorun_use_type.getChildCount(); i++) {
                rg_autorun_use_type.getChildAt(i).setEnabled(true);
            }

            if (type.equals(PREF_MOBILE_WIFI)) {
                // Set before check() so the callback that check() fires sees an unchanged id and
                // does not save or sync the loaded value.
                mSavedCheckId = R.id.rb_mobile_wifi;
                rg_autorun_use_type.check(R.id.rb_mobile_wifi);
            } else if (type.equals(PREF_NOT_USED)) {
                mSavedCheckId = R.id.rb_not_used;
                rg_autorun_use_type.check(R.id.rb_not_used);
            } else {
                mSavedCheckId = R.id.rb_wifi;
                rg_autorun_use_type.check(R.id.rb_wifi);
            }
        }
    }

    private void setAutorunType(int checkedId) {
        // The empty default never equals a mode code. So with nothing stored, picking WiFi
        // compares "" with "1", writes "1" and counts as a change.
        String type = PreferenceStorage.getInstance().get(PREF_NAME, PREF_KEY_AUTORUN, "");
        boolean changed = false;
        if (checkedId == R.id.rb_mobile_wifi) {
            if (!type.equals(PREF_MOBILE_WIFI)) {
                // The assignment inside the call also updates type, so the server sync below
                // receives the newly stored mode.
                PreferenceStorage.getInstance().put(PREF_NAME, PREF_KEY_AUTORUN, type = PREF_MOBILE_WIFI);
                changed = true;
            }
        } else if (checkedId == R.id.rb_not_used) {
            if (!type.equals(PREF_NOT_USED)) {
                PreferenceStorage.getInstance().put(PREF_NAME, PREF_KEY_AUTORUN, type = PREF_NOT_USED);
                changed = true;
            }
        } else {
            if (!type.equals(PREF_WIFI)) {
                PreferenceStorage.getInstance().put(PREF_NAME, PREF_KEY_AUTORUN, type = PREF_WIFI);
                changed = true;
            }
        }

        if (changed) {
            // 서버에 설정값 동기화
            UserAutorunSetEvent event = new UserAutorunSetEvent();
            // This runs only after a stored value really changed, so reselecting the current mode
            // sends no request.
            Requestor.setAutorunSetting(type, event);

            AutorunSettingAction set = new AutorunSettingAction();
            // The flag is false because this change came from the user's choice, not from a forced
            // disable.
            set.isForcedAutoRunNotUse = false;
            EventBus.getDefault().post(set);
        }
    }

    public void onEvent(UserAutorunSetEvent event) {
    }

    /**
     * EventBus message posted after each saved mode change. It carries only the forced flag, so
     * receivers must read the new mode from storage.
     */
    public static class AutorunSettingAction {
        public boolean isForcedAutoRunNotUse;
    }
}
