/*
 * Base activity that the app's screens extend; it runs a fixed setup sequence, tracks which
 * activity is in front, and reacts to app-wide EventBus posts. onCreate loads the shared typeface,
 * registers on EventBus and then calls the hooks initActionBar, setContent, injectViews and
 * initViews in that order, so subclasses override the hooks rather than onCreate. onResume and
 * onPause keep is_resumed, the static currentActivity and the app visibility flag up to date, and
 * onPause also closes the shared update dialogs. EventBus handlers finish the activity on
 * stack-clear or logout, show a toast after following a game, and show a timed in-app notice
 * popup. The custom font applies only when the default locale language is "ko".
 */
package com.raltetix.core.base.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.common.PermissionHelper;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.event.action.InAppNoticePopupAction;
import com.raltetix.mobizen.gametalk.event.action.LogoutAction;
import com.raltetix.mobizen.gametalk.event.api.ActivityStackClearEvent;
import com.raltetix.mobizen.gametalk.event.api.ChannelFollowEvent;
import com.raltetix.mobizen.gametalk.event.api.FollowingInstallGameEvent;
import com.raltetix.mobizen.gametalk.message.Message;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.view.common.TextWatcherPairedEditText;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.raltetix.utils.Log;
import com.tsengvn.typekit.TypekitContextWrapper;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public abstract class BaseActivity extends ActionBarActivity {

    public static Typeface customTypeface;
    /**
     * 커스텀 폰트 사용 여부
     */
    public static boolean mIsCustomFont = true;
    public static Activity currentActivity;
    public static boolean isExistMainActivity = false;
    /**
     * 업데이트 팝업
     */
    public static GameDuckDialog updateDialog;
    public static GameDuckDialog updateDialogForce;
    private PopupWindow inAppNoticePopup;
    private boolean is_resumed = false;
    private ProgressDialog progressDialog;

    public Handler mHandler = new Handler();

    /**
     * Runs before onCreate on every activity attach and recomputes mIsCustomFont from the default
     * locale. For a Korean locale this sets it back to true, replacing any earlier
     * setEnableCustomFont(false); only then is the context wrapped with TypekitContextWrapper.
     */
    protected void attachBaseContext(Context newBase) {
        if (!"ko".equals(Locale.getDefault().getLanguage())) {
            mIsCustomFont = false;
        } else {
            mIsCustomFont = true;
        }
        if (mIsCustomFont) {
            super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Loaded into the shared static field before the setup hooks run, so the typeface exists
        // before setContent inflates any views. It is reloaded each time an activity is created.
        customTypeface = Typeface.createFromAsset(getAssets(), "fonts/jeonggam2.ttf");

        super.onCreate(savedInstanceState);
        GameDuckApp.setCurrentActivity(this);
        // Registration lets the onEvent methods below receive posts; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // The enter animation plays only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            setInAnimation();
        }

        // The order matters: ButterKnife can bind views only after setContent has set the content
        // view, and initViews relies on those bound fields.
        initActionBar();
        setContent();
        injectViews();
        initViews();
    }

    /**
     * Outside a Korean locale the argument is ignored and the flag is forced to false.
     */
    public static void setEnableCustomFont(boolean isCustomFont) {
        if (!"ko".equals(Locale.getDefault().getLanguage())) {
            mIsCustomFont = false;
        } else {
            mIsCustomFont = isCustomFont;
        }
    }

    @Override
    protected void onDestroy() {

        // Clears Glide's in-memory cache whenever any activity is destroyed.
        Glide.get(this).clearMemory();

        // The static references are cleared only if they still point to this activity, so a newer
        // activity that has already replaced them keeps its entry.
        if (currentActivity == this) {
            currentActivity = null;
        }
        if (GameDuckApp.getCurrentActivity() == this) {
            GameDuckApp.setCurrentActivity(null);
        }

        // An IllegalArgumentException from this cleanup is swallowed, and the finally block still
        // runs super.onDestroy.
        try {
            EventBus.getDefault().unregister(this);

            dismissProgress();

            if (inAppNoticePopup != null && inAppNoticePopup.isShowing()) {
                inAppNoticePopup.dismiss();
            }
        } catch (IllegalArgumentException e) {

        } finally {
            super.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        is_resumed = true;
        currentActivity = this;
        GameDuckApp.VisibilityManager.setIsVisible(true);

        // Subclasses that return a nonzero string resource id have a screen view tracked on every
        // resume.
        if (getScreenNameResId() != 0) {
            GameDuckTracker.getInstance().screen(getScreenNameResId());
        }
    }

    /**
     * 각 액티비티의 스크린 리소스 받기 (stringResId)
     */
    protected int getScreenNameResId() {
        // 0 means the screen is not tracked.
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        is_resumed = false;

        // The update dialogs are static and shared by all activities, so each pause dismisses them
        // and sets them to null. Any exception while dismissing is ignored.
        try {
            if (updateDialog != null) {
                if (updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                updateDialog = null;
            }

            if (updateDialogForce != null) {
                if (updateDialogForce.isShowing()) {
                    updateDialogForce.dismiss();
                }
                updateDialogForce = null;
            }
        } catch (Exception e) {

        }
        // Set to false on every pause; the next activity to resume sets it back to true.
        GameDuckApp.VisibilityManager.setIsVisible(false);
    }

    /**
     * 업데이트/강제업데이트 팝업 여부 확인
     *
     * @return TRUE: 업데이트/강제업데이트 팝업이 떠있는 상태, FALSE : 업데이트/강제업데이트 팝업이 노출되지 않은 상태
     */
    public boolean isUpdatePopup() {
        // True when either dialog is non-null and showing.
        boolean ret = false;

        if (updateDialog != null && updateDialog.isShowing()) {
            ret = true;
        }

        if (updateDialogForce != null && updateDialogForce.isShowing()) {
            ret = true;
        }

        return ret;
    }

    /**
     * 액티비티의 onResume 상태 확인
     *
     * @return TRUE: onResume 상태, FALSE : onPause 상태
     */
    public boolean isOnResumed() {
        return is_resumed;
    }

    /**
     * Initialize ActionBar
     */
    protected void initActionBar() {
        // Shows the up arrow and the title; a tap on up is handled as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
    }

    /**
     * Set activity's content view
     */
    protected void setContent() {

    }

    /**
     * Bind declared views (annotated with @InjectView)
     */
    protected void injectViews() {
        ButterKnife.inject(this);
    }

    /**
     * Initialize(or setup) views when activity is launched
     */
    protected void initViews() {

    }

    /**
     * set enter animations
     */
    protected void setInAnimation() {
        // The new screen slides in from the right while the previous one scales down;
        // setOutAnimation plays the reverse.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.scale_down_exit);
    }

    /**
     * set exit animations
     */
    protected void setOutAnimation() {
        overridePendingTransition(R.anim.scale_up_enter, R.anim.slide_out_to_right);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the overridden transition applies to this closing
        // transition.
        setOutAnimation();
    }

    /**
     * In-App 알림 popup에서 사용되는 handler
     */
    private Handler noticePopupHandler = new Handler();

    /**
     * Launches MainActivity with CLEAR_TOP unless a MainActivity already exists.
     */
    protected void backToMainActivity() {
        // Starts MainActivity only while the flag is false. CLEAR_TOP closes the activities above
        // an existing MainActivity in the task.
        if (isExistMainActivity == false) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Replace container view with desired fragment class
     */
    protected void loadContentFragment(Class<?> cls, Bundle args) {
        loadContentFragment(cls.getName(), args);
    }

    /**
     * Replace container view with desired fragment
     */
    protected void loadContentFragment(String className, Bundle args) {
        // The fragment's class name is its tag. If a fragment with that tag already exists it is
        // reused and args is ignored. R.id.content_holder must exist in the content view.
        // commitAllowingStateLoss lets the commit run after state is saved, though the change can
        // then be lost on restore.
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment = fm.findFragmentByTag(className);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, className, args);
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_holder, fragment, className);
        ft.commitAllowingStateLoss();
    }

    /**
     * Get fragment instance by class
     */
    protected Fragment getFragment(Class<?> cls) {
        // Finds fragments by the class-name tags that loadContentFragment uses.
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentByTag(cls.getName());
    }

    /**
     * Get fragment instance by className
     */
    protected Fragment getFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentByTag(tag);
    }

    /**
     * 탑 액티비티인지 확인한다
     */
    protected boolean isTopActivity() {
        // Returns the same flag as isOnResumed.
        return this.is_resumed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    public void showProgress(int stringResId) {
        // An id of 0 or less falls back to the loading string.
        showProgres(getString(stringResId > 0 ? stringResId : R.string.loading));
    }

    public void showProgres(String message) {
        if (message == null) {
            message = getString(R.string.loading);
        }

        // A single non-cancelable dialog is created on first use and reused afterwards; its
        // message is updated even while it is already showing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * EventBus에서 호출됩니다
     */
    public void onEvent(ActivityStackClearEvent event) {
        // Every registered activity receives this event, so one post finishes all live activities.
        finish();
    }

    /**
     * EventBus에서 호출됩니다
     */
    public void onEvent(LogoutAction action) {
        finish();
    }

    /**
     * Returns a replacement widget with the custom typeface for a few tag names: framework widgets
     * must match the name exactly, custom classes only need the name to contain theirs. For any
     * other name, or when the custom font is off, the given view is returned unchanged. If
     * construction throws, the trace is printed and the original view is kept.
     */
    protected View setCustomTypeFaceIfNeeded(String name, AttributeSet attrs, View view) {
        View result = null;
        if (mIsCustomFont) {
            try {
                if ("TextView".equals(name)) {
                    result = new TextView(this, attrs);
                    ((TextView) result).setTypeface(customTypeface);
                } else if ("CheckedTextView".equals(name)) {
                    result = new CheckedTextView(this, attrs);
                    ((TextView) result).setTypeface(customTypeface);
                } else if ("EditText".equals(name)) {
                    result = new EditText(this, attrs);
                    ((EditText) result).setTypeface(customTypeface);
                } else if (name.contains("TextWatcherPairedEditText")) {
                    result = new TextWatcherPairedEditText(this, attrs);
                    ((TextWatcherPairedEditText) result).setTypeface(customTypeface);
                } else if (name.contains("TagEditText")) {
                    result = new TagEditText(this, attrs);
                    ((TagEditText) result).setTypeface(customTypeface);
                } else if ("Button".equals(name)) {
                    result = new Button(this, attrs);
                    ((Button) result).setTypeface(customTypeface);
                } else if ("RadioButton".equals(name)) {
                    result = new RadioButton(this, attrs);
                    ((RadioButton) result).setTypeface(customTypeface);
                } else if ("CheckBox".equals(name)) {
                    result = new CheckBox(this, attrs);
                    ((CheckBox) result).setTypeface(customTypeface);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (result != null) {
                    view = result;
                }
            }
        }
        return view;
    }

    /**
     * 토스트를 띄워주고 체널새로고침 이벤트를 날려준다
     */
    public void onEvent(FollowingInstallGameEvent event) {
        // The toast and the ChannelFollowEvent are both sent only when there is a response, it
        // succeeded, its message is non-empty and isShowToast is set.
        if (event.response != null && event.response.is_success() &&
                !TextUtils.isEmpty(event.response.response_message) &&
                event.isShowToast) {

            EventBus.getDefault().post(new ChannelFollowEvent());

            Toast.makeText(this, event.response.response_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing here; subclasses provide the behaviour.
     */
    public void procGiftEgg(User user) {
    }

    /**
     * in-app 알림 표출
     */
    public void onEvent(InAppNoticePopupAction action) {

        // Activities that are not resumed ignore the event, so only the one in the foreground
        // shows the notice.
        if (isOnResumed()) {
            Log.dd("InAppNoticePopupAction!!");

            // The popup window is built once per activity and reused for later notices.
            if (inAppNoticePopup == null) {
                inAppNoticePopup = new PopupWindow();
                inAppNoticePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                inAppNoticePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                inAppNoticePopup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
                inAppNoticePopup.setTouchable(true);
            }

            /* 상태바의 높이 만큼 y축 offset 설정 */
            int sh = 0;
            String PARAM_STATUS_BAR_HEIGHT = "status_bar_height";
            String PARAM_DIMEN = "dimen";
            String PARAM_ANDROID = "android";
            // Reads the system status bar height so the popup appears just below the status bar.
            // If the resource is not found, the offset stays 0.
            int resourceId = getResources().getIdentifier(PARAM_STATUS_BAR_HEIGHT, PARAM_DIMEN, PARAM_ANDROID);
            if (resourceId > 0) {
                sh = getResources().getDimensionPixelSize(resourceId);
            }
            Log.dd("InAppNoticePopupAction sh : " + sh);

            // A notice that arrives while one is already showing is dropped.
            if (!inAppNoticePopup.isShowing()) {
                View view = getNoticePopupView(action.type, action.message);
                inAppNoticePopup.setContentView(view);
                inAppNoticePopup.showAtLocation(view, Gravity.TOP, 0, sh);

                // Dismisses the popup after 3000 ms if it is still showing.
                noticePopupHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (inAppNoticePopup != null && inAppNoticePopup.isShowing()) {
                            inAppNoticePopup.dismiss();
                        }
                    }
                }, 3000);
            }
        }
    }

    /**
     * 알림 팝업 View 생성
     */
    private View getNoticePopupView(InAppNoticePopupAction.NoticeType type, final Message message) {
        // Builds a view only for NEW_TEAM_MESSAGE and NEW_MESSAGE; for any other type it returns
        // null.
        View view = null;
        if (type == InAppNoticePopupAction.NoticeType.NEW_TEAM_MESSAGE ||
                type == InAppNoticePopupAction.NoticeType.NEW_MESSAGE) {
            view = getLayoutInflater().inflate(R.layout.layout_chat_noti_popup, null);

            RoundedImageView iv_thumb = (RoundedImageView) view.findViewById(R.id.iv_thumb);
            TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
            Image image = message.getFromUserImage();
            image.setTypeUrl(Image.SHOW_TYPE_SMALL);
            Glide.with(this)
                    .load(image.image_url)
                    .into(iv_thumb);
            tv_nickname.setText(message.from_nick_name);

            // The message is shown in white when the type is TEXT or the text is non-empty.
            // Otherwise it is shown in yellow with a placeholder for IMAGE or STICKER; for other
            // types the layout's default text stays.
            if ("TEXT".equalsIgnoreCase(message.msg_data_type) || (!TextUtils.isEmpty(message.message))) {
                tv_message.setTextColor(0xFFFFFFFF);
                tv_message.setText(message.message);
            } else {
                tv_message.setTextColor(0xFFFFE258);

                if ("IMAGE".equalsIgnoreCase(message.msg_data_type)) {
                    tv_message.setText(getString(R.string.team_chat_newmessage_image));
                } else if ("STICKER".equalsIgnoreCase(message.msg_data_type)) {
                    tv_message.setText(getString(R.string.team_chat_newmessage_sticker));
                }
            }

            // A tap on a team message opens the team chat room; any other message opens message
            // detail. Both use message_room_idx.
            if (type == InAppNoticePopupAction.NoticeType.NEW_TEAM_MESSAGE) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = IntentUtils.intentTeamChatRoom(BaseActivity.this, message.message_room_idx);
                        startActivity(intent);
                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.toMessageDetail(BaseActivity.this, message.message_room_idx);
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded to the PermissionHelper singleton after the framework handles
        // it.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
