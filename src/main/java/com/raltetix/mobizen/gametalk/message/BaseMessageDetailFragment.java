/*
 * Runs a chat room screen. It opens a team room or a one-to-one room through MessageRoomManager,
 * shows the room's Realm-backed messages in a bottom-anchored list, and sends text, sticker or
 * image messages composed below it. The room opens asynchronously, so input is gated on isReady
 * until onMessageRoomOpen binds the Realm results and adapter, or on roomIdx being unset so a
 * first message can go to targetUserIdx. Service callbacks track the connection state to refetch
 * missed messages and publish read receipts. A delayed check after each received message may show
 * a new-message banner, and a per-room preference keeps the chosen background image path.
 */
package com.raltetix.mobizen.gametalk.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonElement;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.raltetix.core.base.picker.ImagePickerHelper;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.core.base.ui.RecyclerFragment;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.RequestFile;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.SpacingItemDecoration;
import com.raltetix.mobizen.gametalk.controller.comment.StickerSelectFragment;
import com.raltetix.mobizen.gametalk.event.action.ChatButtonAction;
import com.raltetix.mobizen.gametalk.event.action.ImageCropChatAction;
import com.raltetix.mobizen.gametalk.event.action.StickerAddAction;
import com.raltetix.mobizen.gametalk.event.api.MessagesEvent;
import com.raltetix.mobizen.gametalk.event.api.TeamChatNoticeEvent;
import com.raltetix.mobizen.gametalk.message.db.ChatRealm;
import com.raltetix.mobizen.gametalk.message.db.ChatRoomRealm;
import com.raltetix.mobizen.gametalk.message.db.ImageRealm;
import com.raltetix.mobizen.gametalk.message.service.MessageRoomManager;
import com.raltetix.mobizen.gametalk.message.service.MessageService;
import com.raltetix.mobizen.gametalk.message.service.MessageServiceCallback;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Sticker;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorage;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.ImageExceptionUtils;
import com.raltetix.mobizen.gametalk.util.ImageUtils;
import com.raltetix.mobizen.gametalk.view.common.QuickAction;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;
import com.raltetix.utils.Log;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.List;

/**
 * Acts as its own image-chooser listener, back-press handler, message-service callback and change
 * listener on the room's chat results.
 */
public class BaseMessageDetailFragment extends RecyclerFragment<ChatRealm>
        implements ImageChooserListener, BaseFragment.OnBackPressListener, MessageServiceCallback, RealmChangeListener<RealmResults<ChatRealm>> {
    /**
     * Argument key for the team index; a positive value makes openChatRoom open the team room and
     * ignore any room index.
     */
    public static final String EXTRA_TEAM_IDX = "teamidx";

    @InjectView(R.id.rl_content)
    protected RelativeLayout rl_content;
    @InjectView(R.id.et_text)
    protected EditText et_text;
    @InjectView(R.id.btn_add_sticker)
    protected ImageButton btn_add_sticker;
    @InjectView(R.id.sticker_holder)
    protected View sticker_holder;
    @InjectView(R.id.preview_frame)
    protected View preview_frame;
    @InjectView(R.id.preview_image)
    protected ImageView preview_image;
    @InjectView(R.id.btn_send)
    protected TextView btn_send;
    @Optional
    @InjectView(R.id.iv_background)
    protected ImageView iv_background;

    @Optional
    @InjectView(R.id.layout_newmessage)
    protected LinearLayout layout_newmessage;
    @Optional
    @InjectView(R.id.iv_thumb)
    protected RoundedImageView iv_thumb;
    @Optional
    @InjectView(R.id.tv_chat_newmessage)
    protected TextView tv_message;
    @Optional
    @InjectView(R.id.tv_nickname)
    protected TextView tv_nickname;

    @InjectView(R.id.v_bottom_line)
    protected View v_bottom_line;
    @InjectView(R.id.ll_input_block)
    View ll_input_block;

    @InjectView(R.id.iv_chat_notice_icon)
    @Optional
    protected ImageView iv_chat_notice_icon;

    @Optional
    @InjectView(R.id.view_header_right_padding)
    protected View view_header_right_padding;
    @Optional
    @InjectView(R.id.view_back_overlay)
    protected View view_back_overlay;

    /**
     * Played when the new-message banner appears; animation_slide_down is played when it hides.
     */
    protected Animation animation_slide_up;
    protected Animation animation_slide_down;
    protected Fragment stickerFragment;

    protected Sticker selectSticker;
    protected ChosenImage selectImage;
    /**
     * Set true only by a successful onMessageRoomOpen; until then, sending, photo and sticker
     * actions work only while roomIdx is 0 or below.
     */
    protected boolean isReady = false;
    /**
     * Set on pause or on MQTT disconnect, so the next bind or connect refetches messages once and
     * then clears it.
     */
    protected boolean isOffline = false;
    /**
     * Raised on reconnect and consumed by the next valid onChange, which publishes a read receipt
     * after the refetched messages land.
     */
    protected boolean publishMessageRead = false;
    protected boolean isAlarmBlock;

    protected String tempedText = "";

    protected ImagePickerHelper imagePickerHelper;

    /**
     * Pixel height from R.dimen.post_photo_preview_height, applied to the preview frame when a
     * photo is chosen.
     */
    protected int previewPhotoHeight = 0;

    /**
     * Subtracted from the measured keyboard height when sizing the sticker panel; stays 0 on
     * devices with hardware back and home keys.
     */
    protected int navigation_bar_height;

    public static final String PREF_NAME = "CHAT";
    /**
     * Prefix of the per-room background key, with the room index appended, so room 42 uses
     * CHAT_BACKGROUND42.
     */
    public static final String PREF_CHAT_BACKGROUND = "CHAT_BACKGROUND";

    protected MessageRoomManager messageRoomManager;
    protected RequestManager glideRequestManager;

    protected ChatRoomRealm chatRoomRealm;
    protected long teamIdx;
    /**
     * Starts from the arguments and is replaced by the opened room's index in onMessageRoomOpen;
     * onReceiveMessage compares incoming room indexes against it.
     */
    protected long roomIdx;
    /**
     * Defaults to -1 when the arguments lack it; a positive value allows sending before any room
     * exists.
     */
    protected long targetUserIdx;

    /**
     * Popup for the copy and notice menu, kept in a field so onChange can close it.
     */
    protected QuickAction quickAction = null;

    protected ChatRealmAdapter chatRealmAdapter;
    // Runs the checks that follow a new message; onDestroy drops those still waiting.
    protected final Handler delayedHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments at all, teamIdx and roomIdx stay 0, so openChatRoom returns false and
        // the activity finishes.
        Bundle arguments = getArguments();
        if (arguments != null) {
            teamIdx = arguments.getLong(EXTRA_TEAM_IDX);
            roomIdx = arguments.getLong("message_room_idx", 0);
            targetUserIdx = arguments.getLong("user_idx", -1);
        }

        isReady = false;
        // The manager is only created here; openChatRoom in onViewCreated is what starts opening
        // the room.
        messageRoomManager = new MessageRoomManager(activity, this);

        imagePickerHelper = new ImagePickerHelper(this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_detail, container, false);
    }


    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hardware back and home keys together are taken to mean there is no on-screen navigation
        // bar; otherwise its height is read from the platform's navigation_bar_height dimension
        // when that resource exists.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (hasBackKey && hasHomeKey) {
            navigation_bar_height = 0 ;
        }else {
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigation_bar_height = getResources().getDimensionPixelSize(resourceId);
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background of the screen hides the soft keyboard.
                DisplayUtils.hideSoftKeyboard(appContext, et_text);
            }
        });

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);

                // keypadHeight is the part of the root view below the visible frame: with a 2000
                // px root and r.bottom 1200 it is 800, above the 300 px threshold, so the keyboard
                // counts as open.
                int screenHeight = view.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // While the keyboard is open, a hidden sticker panel is resized to the
                    // keyboard height minus the navigation bar, so it can take the keyboard's
                    // place later; a shown panel is hidden instead.
                    if (!sticker_holder.isShown()) {
                        sticker_holder.getLayoutParams().height = keypadHeight - navigation_bar_height;
                    } else {
                        hideSticker();
                    }
                } else {
                    if (sticker_holder != null) {
                        if (!sticker_holder.isShown()) {
                        }
                    }
                }
            }
        });

        // The progress shown here is dismissed in onMessageRoomOpen, or right away when neither
        // index is positive.
        showProgress(0);
        if (! openChatRoom()) {
            dismissProgress();
            Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    /**
     * Checks teamIdx first, so a positive team index wins over roomIdx; returns false, with
     * nothing opened, when neither is positive.
     */
    protected boolean openChatRoom() {
        boolean isResult = false;

        if (teamIdx > 0) {
            isResult = true;
            messageRoomManager.openTeamChatRoom(teamIdx);
        }else if (roomIdx > 0) {
            isResult = true;
            messageRoomManager.openChatRoom(roomIdx);
        }

        return isResult;
    }

    @Override
    public void onResume() {
        super.onResume();
        messageRoomManager.resume(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        DisplayUtils.hideSoftKeyboard(activity, et_text);

        messageRoomManager.pause(true);
        // Every pause counts as offline, so onBind or a later MQTT connect fetches any messages
        // that arrived in the meantime.
        isOffline = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delayedHandler.removeCallbacksAndMessages(null);

        // Listeners are removed before messageRoomManager.close(), so onChange stops running for
        // this fragment.
        if (chatRoomRealm != null) {
            chatRoomRealm.removeChangeListeners();
        }

        if (chatRealms != null) {
            chatRealms.removeChangeListeners();
        }

        messageRoomManager.close();
    }

    @Override
    public boolean onBackPress() {
        boolean result = true;
        if (sticker_holder.isShown()) {
            hideSticker();
            result = false;
        }

        return result;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        v_bottom_line.setVisibility(View.GONE);

        et_text.setHint(R.string.hint_massage);
        // Single-line input whose keyboard action key sends, routed to the same onAddMessage as
        // the send button.
        et_text.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et_text.setInputType(InputType.TYPE_CLASS_TEXT);
        et_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onAddMessage();
                    return true;
                }
                return false;
            }
        });

        layout_newmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNewMessage();
            }
        });

        layout_newmessage.setVisibility(View.GONE);

        // With the reversed layout, position 0 is the newest message at the bottom, so fully
        // seeing it hides the new-message banner.
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recycler_view.getLayoutManager();
                int fistCompVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                if (fistCompVisibleItemPosition == 0) {
                    hideNewMessage();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        previewPhotoHeight = getResources().getDimensionPixelSize(R.dimen.post_photo_preview_height);
        glideRequestManager = Glide.with(this);

        animation_slide_up = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        animation_slide_down = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);

        // The key uses roomIdx, which is still 0 for a room opened by team index; a stored empty
        // string reads back as null, so a cleared background takes the else branch and hides the
        // overlay.
        String backgroundPath = getPreferenceBackground();
        if (backgroundPath != null) {
            try {
                File imgFile = new File(backgroundPath);
                // If the stored file no longer exists, no image is set and the overlay keeps the
                // visibility from the layout.
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    iv_background.setImageBitmap(myBitmap);
                    view_back_overlay.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            view_back_overlay.setVisibility(View.GONE);
        }

    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        // reverseLayout true stacks items from the bottom, with adapter position 0 at the bottom
        // edge.
        return new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        return new SpacingItemDecoration(LinearLayoutManager.VERTICAL, 0);
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        // No adapter yet: onMessageRoomOpen sets a ChatRealmAdapter once the room's Realm results
        // exist.
        return null;
    }

    @Override
    protected void requestData(boolean is_new) {
        // Older messages are requested from the manager; onLoadMoreMessage or a MessagesEvent ends
        // the loading state.
        messageRoomManager.getPreviousChatList();
    }

    @Override
    protected List<ChatRealm> parseItems(JsonElement data) {
        // Items reach the list through Realm results, so nothing is parsed from JSON here.
        return null;
    }

    public void onEvent(final ChatButtonAction action) {
        // Action 101 retries sending, 100 deletes the message, and 102 opens the copy and notice
        // popup over the tapped view.
        if (action.action == 101) {
            messageRoomManager.retrySendChat(action.messageIdx);
        } else if (action.action == 100) {
            messageRoomManager.deleteChat(action.messageIdx);
        } else if (action.action == 102) {
            quickAction = new QuickAction(getContext());

            int[] location = new int[2];
            recycler_view.getLocationOnScreen(location);
            // The popup bounds start at the list's screen position, with the left edge moved in by
            // 41 dp, the right edge at the list width minus 7 dp, and the bottom at the list
            // height.
            Rect ViewRect = new Rect(location[0] + DisplayUtils.dpToPx(activity, 41), location[1],
                    (recycler_view.getWidth() - DisplayUtils.dpToPx(activity, 7)),
                    recycler_view.getHeight());

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_copy) {
                        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("GameDuck", action.message);
                        clipboardManager.setPrimaryClip(clipData);
                        Toast.makeText(activity, R.string.toast_copy_text, Toast.LENGTH_SHORT).show();
                        quickAction.dismiss();
                    } else if (v.getId() == R.id.tv_add_noti) {
                        // Sends the message text as the room notice for action.roomIdx and passes
                        // a TeamChatNoticeEvent for the response.
                        Requestor.noticeByMessage(action.roomIdx, action.message, new TeamChatNoticeEvent());
                        quickAction.dismiss();
                    }
                }
            };

            View menu = activity.getLayoutInflater().inflate(R.layout.view_chat_action_menu, null);
            menu.findViewById(R.id.tv_copy).setOnClickListener(clickListener);
            menu.findViewById(R.id.tv_add_noti).setOnClickListener(clickListener);

            setChatMenuView(menu);

            quickAction.setScreenRect(ViewRect);
            quickAction.setView(menu);
            quickAction.show(action.view);
        }
    }

    /**
     * Empty hook that subclasses can override to change the menu view before it is shown.
     */
    protected void setChatMenuView(View menu) {
    }

    /**
     * Uses the room participants once the room is loaded; before that, it uses my own index plus
     * targetUserIdx when that is positive, and otherwise an empty array.
     */
    protected long[] getUserIds() {
        long[] userIds;
        if (chatRoomRealm != null) {
            userIds = new long[chatRoomRealm.getParticipants().size()];
            for (int i = 0; i < (chatRoomRealm.getParticipants().size()); ++i) {
                userIds[i] = chatRoomRealm.getParticipants().get(i).getUserIdx();
            }
        }else {
            if (targetUserIdx > 0) {
                userIds = new long[]{AccountHelper.getMyIdx(), targetUserIdx};
            }else {
                userIds = new long[0];
            }
        }
        return userIds;
    }

    protected void setPreference(String prefKey, String value) {
        PreferenceStorage.getInstance().put(PREF_NAME, prefKey, value);
    }

    /**
     * Maps both a missing and an empty stored value to null.
     */
    protected String getPreference(String prefKey) {
        String ret = null;
        String prefDateString = PreferenceStorage.getInstance().get(PREF_NAME, prefKey);
        if (prefDateString != null && prefDateString.length() > 0) {
            ret = prefDateString;
        }
        return ret;
    }

    private void setPreferenceBackground(String value) {
        String prefName = PREF_CHAT_BACKGROUND + roomIdx;
        setPreference(prefName, value);
    }

    private String getPreferenceBackground() {
        String prefName = PREF_CHAT_BACKGROUND + roomIdx;
        return getPreference(prefName);
    }

    /**
     * isShown is true only while the overlay and all its ancestors are visible and attached, so
     * the overlay visibility doubles as the custom-background flag.
     */
    private boolean isCustomBackground() {
        return view_back_overlay.isShown();
    }

    public void onEvent(ImageCropChatAction action) {
        // A non-empty path shows and stores the cropped image, but only if the file exists; the
        // overlay turns visible only in that case.
        if (action.imagePath != null && ! action.imagePath.isEmpty()) {
            String path = action.imagePath;
            new Image(path);

            try {
                File imgFile = new File(action.imagePath);
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    iv_background.setImageBitmap(myBitmap);
                    setPreferenceBackground(action.imagePath);
                    view_back_overlay.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter exists only after the room has opened; before that, onMessageRoomOpen
            // reads the overlay state instead.
            if (chatRealmAdapter != null) {
                chatRealmAdapter.setIsCustomBackground(true);
                chatRealmAdapter.notifyDataSetChanged();
                recycler_view.invalidate();
                recycler_view.requestLayout();
            }
        }else {
            // A null or empty path restores the default drawable and stores an empty string, which
            // getPreference reads back as null.
            iv_background.setImageResource(R.drawable.img_msg_bg_default);
            view_back_overlay.setVisibility(View.GONE);
            setPreferenceBackground("");

            if (chatRealmAdapter != null) {
                chatRealmAdapter.setIsCustomBackground(false);
                chatRealmAdapter.notifyDataSetChanged();
                recycler_view.invalidate();
                recycler_view.requestLayout();
            }
        }
    }

    private boolean isValid(String message) {
        // Valid when a sticker is picked, even with empty text, or when the text is non-empty.
        return selectSticker != null || !TextUtils.isEmpty(message);
    }

    protected void setInputBlock(boolean block) {
        ll_input_block.setVisibility(block ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btn_send)
    void onAddMessage() {
        // Sending is allowed once the room is open, or while no room index exists yet for a first
        // message to targetUserIdx.
        if (isReady || roomIdx <= 0) {
            if (selectImage != null) {
                String message = et_text.getText().toString().trim();
                // The trimmed text becomes the image caption, and the field is emptied whether or
                // not the image type is supported.
                requestSendImage(selectImage, message);
                et_text.setText("");
            } else {
                // Records the send time so getAvaliFirstChatRealm ignores incoming messages
                // created before it; image sends do not update it.
                sendSystemTime = System.currentTimeMillis();

                String message = et_text.getText().toString().trim();
                if (isValid(message)) {
                    if (isReady) {
                        // Once ready, the room index comes from the opened room and -1 is passed
                        // as the target user.
                        messageRoomManager.sendChat(chatRoomRealm.getMessageRoomIdx(), -1, "TEXT", message, selectSticker, null, null);
                    }else {
                        // Before any room exists, a message goes out only with a positive
                        // targetUserIdx, together with roomIdx that is still 0 or below.
                        if (targetUserIdx > 0) {
                            messageRoomManager.sendChat(roomIdx, targetUserIdx, "TEXT", message, selectSticker, null, null);
                        }
                    }
                    // Text and preview are cleared for any valid input, even when nothing was sent
                    // because targetUserIdx was not positive.
                    et_text.setText("");
                    onPreviewClose();
                }
            }
        }
    }

    private void requestSendImage(final ChosenImage chosenImage, final String message) {
        if (chosenImage != null) {
            final RequestFile typedFile = ImageUtils.fromChosenImage(selectImage);
            if (ImageExceptionUtils.isSupportImage(activity, typedFile.mimeType())) {
                int[] imageSize = null;
                try {
                    // Width and height arrive as strings; if either fails to parse, imageSize
                    // stays null and is sent as null.
                    imageSize = new int[]{ Integer.parseInt(chosenImage.getMediaWidth()), Integer.parseInt(chosenImage.getMediaHeight()) };
                }catch (NumberFormatException e) {
                }

                if (isReady) {
                    messageRoomManager.sendChat(chatRoomRealm.getMessageRoomIdx(), -1, "IMAGE", message, null, typedFile, imageSize);
                }else {
                    if (targetUserIdx > 0) {
                        messageRoomManager.sendChat(roomIdx, targetUserIdx, "IMAGE", message, null, typedFile, imageSize);
                    }
                }
            }
            // The preview closes even when the image type is unsupported and nothing was sent.
            onPreviewClose();
        }
    }

    @OnClick(R.id.btn_add_photo)
    void onAddPhoto() {
        if (isReady || roomIdx <= 0) {
            // The service hold stays set while the picker is open and is released in
            // onActivityResult or onError.
            MessageService.setMessageServiceHolding(true);
            imagePickerHelper.show();
        }
    }

    @OnClick(R.id.btn_add_sticker)
    void onAddSticker() {
        if (isReady || roomIdx <= 0) {
            if (sticker_holder.isShown()) {
                hideSticker();
            } else {
                // The sticker fragment is added to sticker_holder once and kept; later toggles
                // only change the holder's visibility.
                if (stickerFragment == null) {
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                    Bundle args = new Bundle();
                    args.putInt("sticker_type_idx", 2);
                    stickerFragment = Fragment.instantiate(activity, StickerSelectFragment.class.getName(), args);
                    fragmentTransaction.add(R.id.sticker_holder, stickerFragment, StickerSelectFragment.class.getName());
                    fragmentTransaction.commit();
                }

                // With the keyboard up, the panel is shown 200 ms after hiding it; shown at once,
                // the layout listener would still see the open keyboard and hide the panel again.
                int delay = 0;
                if (et_text.hasFocus()) {
                    et_text.clearFocus();
                    DisplayUtils.hideSoftKeyboard(activity, et_text);
                    delay = 200;
                }

                et_text.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sticker_holder.setVisibility(View.VISIBLE);
                    }
                }, delay);
            }
        }
    }

    private void hideSticker() {
        sticker_holder.setVisibility(View.GONE);
    }

    public void onEvent(StickerAddAction action) {
        // A sticker replaces any chosen image, so only one attachment is pending at a time.
        selectImage = null;
        selectSticker = action.sticker;

        preview_frame.requestLayout();
        preview_frame.setVisibility(View.VISIBLE);

        // The load is posted to run on a later pass of the UI queue, after the preview frame has
        // been made visible.
        preview_image.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(activity)
                        .load(selectSticker.getImage().image_url)
                        .asBitmap()
                        .fitCenter()
                        .into(preview_image);
            }
        });

    }

    @OnClick(R.id.preview_close)
    void onPreviewClose() {
        // Drops both pending attachments and hides the preview; onAddMessage and requestSendImage
        // call it after sending.
        selectImage = null;
        selectSticker = null;
        tempedText = "";
        preview_frame.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Recreated when null, so a picker result can still be handled.
        if (imagePickerHelper == null) {
            imagePickerHelper = new ImagePickerHelper(this, this);
        }
        MessageService.setMessageServiceHolding(false);
        imagePickerHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageChosen(final ChosenImage chosenImage) {
        // All view changes go through runOnUiThread, so this callback can arrive on any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RequestFile typedFile = ImageUtils.fromChosenImage(chosenImage);
                // A null file shows the pick-failure toast; an unsupported type is ignored without
                // a message.
                if (typedFile != null) {
                    if (ImageExceptionUtils.isSupportImage(activity, typedFile.mimeType())) {
                        selectSticker = null;
                        selectImage = chosenImage;

                        // The chosen photo replaces any sticker and gives the preview frame its
                        // fixed photo height.
                        preview_frame.getLayoutParams().height = previewPhotoHeight;
                        preview_frame.setVisibility(View.VISIBLE);
                        // Clears the earlier preview before the new thumbnail loads.
                        preview_image.setImageBitmap(null);
                        preview_frame.invalidate();
                        preview_image.post(new Runnable() {
                            @Override
                            public void run() {
                                glideRequestManager
                                        .load(chosenImage.getFileThumbnail())
                                        .asBitmap()
                                        .into(preview_image);
                            }
                        });
                    }
                }else {
                    Toast.makeText(appContext, R.string.toast_image_pick_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onError(String errorMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Releases the hold set in onAddPhoto, as onActivityResult does on success.
                MessageService.setMessageServiceHolding(false);
                Toast.makeText(appContext, R.string.toast_image_pick_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Live results for the open room, set in onMessageRoomOpen with this fragment as change
     * listener; null until then.
     */
    protected RealmResults<ChatRealm> chatRealms;

    private boolean isBottomRecyclerview() {
        boolean ret = false;
        if (recycler_view == null) {
            return ret;
        }

        RecyclerView.LayoutManager layoutManager = recycler_view.getLayoutManager();
        ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        // In the reversed list, a first visible position of 0 means the newest message is at least
        // partly on screen, so the view is treated as being at the bottom.
        int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

        if (firstVisibleItemPosition == 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * A banner is due only for a successfully sent message from another user, of type TEXT, IMAGE
     * or STICKER, while the list is scrolled away from the bottom.
     */
    private boolean isNewMessage(final ChatRealm chatRealm) {
        boolean ret = false;
        if (chatRealm == null) {
            return ret;
        }

        if (chatRealm.getSendState() != ChatRealm.STATE_SEND_OK) {
            return ret;
        }

        if (AccountHelper.getMyIdx() == chatRealm.getFromUserIdx()) {
            // send message;
            return ret;
        }

        String type = chatRealm.getMsgDataType();
        // A reader already at the bottom sees the message in the list, so no banner is needed.
        if (isBottomRecyclerview()) {
            return ret;
        }

        if ("TEXT".equalsIgnoreCase(type) || "IMAGE".equalsIgnoreCase(type) || "STICKER".equalsIgnoreCase(type)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Returns the newest successfully sent message only if it was created in the last 5000 ms and
     * after the last local send. With now at 100000, createDate 97000 passes, since it is above
     * 95000 and sendSystemTime 90000 is below it; a local send at 98000 would reject it.
     */
    protected ChatRealm getAvaliFirstChatRealm(RealmResults<ChatRealm> chatRealms) {
        ChatRealm chatRealm = null;
        if (chatRealms == null || chatRealms.isEmpty()) {
            return chatRealm;
        }

        RealmResults<ChatRealm> results = chatRealms.where()
                .equalTo("sendState", ChatRealm.STATE_SEND_OK)
                .findAllSorted("createDate", Sort.DESCENDING);
        if (results != null && results.size() > 0) {
            ChatRealm firstRealm = results.first();

            long currentTime = System.currentTimeMillis();
            // createDate is compared with System.currentTimeMillis, so it is treated as epoch
            // milliseconds.
            if (firstRealm.getCreateDate() > currentTime - 5000 && sendSystemTime < firstRealm.getCreateDate()) {
                chatRealm = firstRealm;
            }
        }

        return chatRealm;
    }

    /**
     * Runs from the delayed task in onReceiveMessage, 300 ms after a message for this room
     * arrives.
     */
    private void procOnChangeNewMessage() {
        final ChatRealm chatRealm = getAvaliFirstChatRealm(chatRealms);
        if (chatRealm == null) {
            return;
        }

        String type = chatRealm.getMsgDataType();
        Log.i("GTag-TeamChat", "TeamMessageFragment procOnChangeNewMessage : " + type);

        if (isNewMessage(chatRealm)) {
            // The banner is filled and shown only when the sender has a profile image; otherwise
            // no banner appears.
            if (chatRealm.getFromUser().getUserImage() != null) {
                ImageRealm image = chatRealm.getFromUser().getUserImage();
                Glide.with(getContext())
                        .load(image.getUrl())
                        .into(iv_thumb);

                showNewMessage();

                // Image and sticker messages show a fixed string; any other type shows the message
                // text.
                if ("IMAGE".equalsIgnoreCase(type)) {
                    tv_message.setText(activity.getString(R.string.team_chat_newmessage_image));
                } else if ("STICKER".equalsIgnoreCase(type)) {
                    tv_message.setText(activity.getString(R.string.team_chat_newmessage_sticker));
                } else {
                    tv_message.setText(chatRealm.getMessage());
                }
                tv_nickname.setText(chatRealm.getFromUserNickname());
            }
        }
    }

    /**
     * Epoch milliseconds of the last text or sticker send; 0 until the first such send, so any
     * recent message passes the check.
     */
    long sendSystemTime = 0;

    public void onEvent(MessagesEvent event) {
        // Ends the list's loading state when a messages response event arrives.
        notifyItemProcessingFinished();
    }

    @Override
    public void onChange(RealmResults<ChatRealm> element) {
        // Acts only while the results, the room and the manager's Realm are all still open and
        // valid.
        if (chatRealms != null && chatRoomRealm != null && messageRoomManager.getRealm() != null && !messageRoomManager.getRealm().isClosed()
                && chatRealms.isValid() && chatRoomRealm.isValid()) {
            if (publishMessageRead) {
                publishMessageRead = false;
                messageRoomManager.publishMessageRead(System.currentTimeMillis());
            }

            // Any change closes an open popup menu.
            if (quickAction != null) {
                if (quickAction.isShowing()) {
                    quickAction.dismiss();
                }
            }
        }
    }

    private void showNewMessage() {
        // Shown by procOnChangeNewMessage; hidden by a tap on the banner or by scrolling the
        // newest message fully into view.
        layout_newmessage.setVisibility(View.VISIBLE);
        layout_newmessage.startAnimation(animation_slide_up);
    }

    private void hideNewMessage() {
        layout_newmessage.setVisibility(View.GONE);
        layout_newmessage.startAnimation(animation_slide_down);

        // Hiding also scrolls smoothly to position 0, the newest message.
        recycler_view.smoothScrollToPosition(0);
    }

    // implements MessageServiceCallback
    @Override
    public void onMQTTInfo(int event) {
        Log.dd("MessageRoom onMQTTInfo  : " + event);
        // Connection events are ignored until the room is open.
        if (isReady) {
            if (event == MessageService.INFO_MQTT_DISCONNECT) {
                isOffline = true;
                Log.dd("MessageRoom onMQTTInfo isOffline");
            } else if (event == MessageService.INFO_MQTT_CONNECTED) {
                // Only the first connect after going offline refetches; repeated connects do
                // nothing.
                if (isOffline) {
                    isOffline = false;
                    publishMessageRead = true;
                    messageRoomManager.getNextChatList();
                }
            }
        }
    }

    @Override
    public void onBind() {
        Log.dd("MessageRoom onBind");
        // A service bind after a pause or disconnect triggers the same refetch as an MQTT
        // reconnect.
        if (isReady) {
            if (isOffline) {
                isOffline = false;
                publishMessageRead = true;
                messageRoomManager.getNextChatList();
            }
        }
    }

    @Override
    public void onUnBind() {
    }

    @Override
    public void onMessageRoomOpen(long messageRoomIdx, boolean isSuccess) {
        Log.dd("MessageRoom Ready " + isSuccess);

        dismissProgress();

        if (isSuccess == true) {
            // Success unlocks input and binds the room's Realm results to a new adapter; failure
            // finishes the activity.
            isReady = true;
            // A room opened by team index had no room index yet when initViews looked up its
            // background, so the background saved under the opened room's index is shown now.
            String backgroundPath = getPreference(PREF_CHAT_BACKGROUND + messageRoomIdx);
            if (roomIdx != messageRoomIdx && backgroundPath != null && new File(backgroundPath).exists()) {
                iv_background.setImageBitmap(BitmapFactory.decodeFile(backgroundPath));
                view_back_overlay.setVisibility(View.VISIBLE);
            }
            chatRoomRealm = messageRoomManager.getChatRoom(messageRoomIdx);
            chatRealms = messageRoomManager.getChatList(messageRoomIdx);
            chatRealms.addChangeListener(this);
            chatRealmAdapter = new ChatRealmAdapter(activity, chatRealms, true);
            // Reads the overlay visibility set in initViews or above, so a saved background puts the
            // adapter in custom-background mode.
            chatRealmAdapter.setIsCustomBackground(isCustomBackground());
            // Passes the room's last-read message date to the adapter.
            chatRealmAdapter.setLastReadDate(chatRoomRealm.getLastReadMessageDate());

            recycler_view.setAdapter(chatRealmAdapter);
            // A read receipt goes out now only if the room already holds stored messages.
            if (chatRealms.size() > 0) {
                messageRoomManager.publishMessageRead(System.currentTimeMillis());
            }

            // isAlarmBlock is read only when the room has a participant entry for this user.
            if (chatRoomRealm.getMe() != null) {
                isAlarmBlock = chatRoomRealm.isAlarmBlock();
            }
            // roomIdx changes last, after the background check compared it with the opened index;
            // from here on onReceiveMessage matches against this room.
            this.roomIdx = messageRoomIdx;
        } else {
            activity.finish();
        }
    }

    @Override
    public void onMessageSend(long messageRoomIdx, long messageIdx, int errorCode) {

    }

    @Override
    public boolean onReceiveMessage(long messageRoomIdx, long messageIdx, long messageTime) {

        boolean result = true;

        if (roomIdx != messageRoomIdx) {
            result = false;
        } else {
            // update message state
            if (messageRoomManager.isPause()) {
                messageRoomManager.setNotReadMessage(true);
            } else {
                messageRoomManager.publishMessageRead(messageTime);
            }

            // The banner check runs 300 ms after the message arrives, unless the screen is
            // destroyed first.
            delayedHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    procOnChangeNewMessage();
                }
            }, 300);

        }
        // Returns false for messages from other rooms and true for this room.
        return result;
    }

    @Override
    public void onLoadMoreMessage(long messageRoomIdx, int getType, boolean success) {
        // Ends the loading state whether or not the load succeeded.
        notifyItemProcessingFinished();
    }
    // end implements MessageServiceCallback
}
