/*
 * Lets a user create a new team or edit an existing one by setting a cover image, name,
 * description, emblem and up to three game channels. onCreate reads the mode and, when editing,
 * the team's JSON from saved state or the launch extras; initViews then either builds a blank Team
 * or fills the form through setupTeam. Results from the picker, the crop screen, the emblem screen
 * and the channel dialog arrive through listeners and onEvent methods that write into the shared
 * team and the selectedChannels slots. Done copies the form into team, validates it and sends a
 * create or update request whose reply comes back as a TeamEditorEvent.
 */
package com.raltetix.mobizen.gametalk.team;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.raltetix.core.base.picker.ImagePickerHelper;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.RequestFile;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.ChannelSelectDialog;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.image.ImageCropActivity;
import com.raltetix.mobizen.gametalk.controller.image.ImageCropType;
import com.raltetix.mobizen.gametalk.event.action.ImageCropAction;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.SimpleImage;
import com.raltetix.mobizen.gametalk.team.detail.TeamDetailActivity;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.ImageExceptionUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

public class TeamEditorActivity extends BaseActivity {
    /**
     * Key for the mode in intents and saved state; its value is MODE_CREATE or MODE_MODIFY, and a
     * missing value falls back to MODE_CREATE.
     */
    public static final String EXTRA_EDITOR_MODE = "editor_mode";
    /**
     * Key for the team serialized as JSON with Team.gson(); it is read only when the mode is
     * MODE_MODIFY.
     */
    public static final String EXTRA_TEAM_JSON = "team_json";

    public static final int MODE_CREATE = 1;
    public static final int MODE_MODIFY = 2;

    @InjectView(R.id.iv_cover)
    AsyncImageView iv_cover;
    @InjectView(R.id.iv_cover_set)
    ImageView iv_cover_set;
    @InjectView(R.id.tv_cover_hint)
    TextView tv_cover_hint;
    @InjectView(R.id.et_name)
    EditText et_name;
    @InjectView(R.id.et_desc)
    EditText et_desc;
    @InjectView(R.id.iv_emblem)
    AsyncImageView iv_emblem;
    @InjectView(R.id.iv_game_1)
    RoundedImageView iv_game_1;
    @InjectView(R.id.iv_game_2)
    RoundedImageView iv_game_2;
    @InjectView(R.id.iv_game_3)
    RoundedImageView iv_game_3;


    /**
     * Defaults to create, so a launch with no extras opens an empty form.
     */
    private int editorMode = MODE_CREATE;
    /**
     * Working copy that the form writes into and that requestTeam sends; originalTeam below is a
     * separately parsed copy that onBackPressed compares against with equals to detect unsaved
     * edits.
     */
    private Team team = null;
    private Team originalTeam = null;

    /**
     * One slot per game view, in order iv_game_1, iv_game_2, iv_game_3. initViews fills every slot
     * with a placeholder, so setInputData and showChannelSelectDialog can read target_idx without
     * null checks.
     */
    private SimpleImage[] selectedChannels = new SimpleImage[3];

    /**
     * Created in initViews; onActivityResult forwards results to it and shows a notice instead
     * while it is still null.
     */
    private ImagePickerHelper imagePickerHelper;

    /**
     * Built once in initViews and handed to the dialog, which is created lazily on first use and
     * then reused for all three game slots.
     */
    private ChannelSelectDialog.OnSelectChannelListener selectChannelListener;
    private ChannelSelectDialog channelSelectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A saved state bundle that holds the mode takes precedence over the launch intent's
        // extras.
        Bundle extra = null;
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_EDITOR_MODE)) {
            extra = savedInstanceState;
        } else if (getIntent() != null) {
            extra = getIntent().getExtras();
        }

        if (extra != null) {
            editorMode = extra.getInt(EXTRA_EDITOR_MODE, MODE_CREATE);
            if (editorMode == MODE_MODIFY) {
                // An empty or absent JSON string leaves team null, and initViews then closes the
                // screen in modify mode.
                String team_json = extra.getString(EXTRA_TEAM_JSON, "");
                if (!TextUtils.isEmpty(team_json)) {
                    // Parsing the same JSON twice yields two independent object graphs, so editing
                    // team never changes originalTeam.
                    team = Team.gson().fromJson(team_json, Team.class);
                    originalTeam = Team.gson().fromJson(team_json, Team.class);
                }
            }
        }

        // The mode and team are set before super.onCreate, so they are already in place for any
        // setup the base class does from there.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a different screen name for creating than for editing.
        GameDuckTracker.getInstance().screen(editorMode == MODE_CREATE ? R.string.ga_screen_team_create : R.string.ga_screen_team_edit);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_team_editor);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean button_selected = true;

        if (item.getItemId() == R.id.menu_done) {
            requestTeam();
        } else if (android.R.id.home == item.getItemId()) {
            // Home goes through onBackPressed so it gets the same discard or save prompts as the
            // back key.
            TeamEditorActivity.this.onBackPressed();
        } else {
            button_selected = super.onOptionsItemSelected(item);
        }

        return button_selected;
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure, with a toast or, for
     * missing games, a dialog; it returns true only when every check passes. Create mode also
     * needs a cover and an emblem; modify mode requires a nonzero preset emblem index.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(team.team_name)) {
            Toast.makeText(getApplicationContext(), R.string.team_valid_name, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(team.team_desc)) {
            Toast.makeText(getApplicationContext(), R.string.team_valid_desc, Toast.LENGTH_SHORT).show();
        } else if (editorMode == MODE_CREATE && team.coverImage == null) {
            Toast.makeText(getApplicationContext(), R.string.team_valid_cover, Toast.LENGTH_SHORT).show();
        } else if (editorMode == MODE_CREATE && team.logo_image_idx == 0 && team.logoImageFileIndex == -1) {
            Toast.makeText(getApplicationContext(), R.string.team_valid_emblem, Toast.LENGTH_SHORT).show();
        } else if (editorMode == MODE_MODIFY && team.logo_image_idx == 0) {
            Toast.makeText(getApplicationContext(), R.string.team_valid_emblem, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(team.getTeamChannelIdsToString())) {
            new GameDuckDialog.Builder(TeamEditorActivity.this)
                    .setTitle(R.string.profile_select_main_game_dialog_title)
                    .setMessage(R.string.team_valid_game_msg)
                    .setPositiveButton(R.string.profile_select_main_game_dialog_title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showChannelSelectDialog(iv_game_1);
                                    dialog.dismiss();
                                }
                            }
                    ).create().show();
        } else {
            return true;
        }

        return false;
    }

    /**
     * Copies the trimmed name and description and the chosen channels into target, replacing the
     * contents of its channel list. Slots whose target_idx is 0 or less are skipped, so a user who
     * picks a game only in the third slot sends a one-item list.
     */
    private void setInputData(Team target) {
        target.team_name = et_name.getText().toString().trim();
        target.team_desc = et_desc.getText().toString().trim();
        target.team_channels.clear();

        for (SimpleImage channel : selectedChannels) {
            if (channel.target_idx > 0) {
                target.team_channels.add(channel);
            }
        }
    }

    /**
     * Form data is copied into team before validation, so isValid checks what the user actually
     * typed. The progress indicator shown here is dismissed in onEvent(TeamEditorEvent) when the
     * reply arrives; the event's tag records which kind of request it answers.
     */
    private void requestTeam() {
        setInputData(team);

        if (isValid()) {
            showProgress(0);
            TeamEditorEvent teamEditorEvent = new TeamEditorEvent();
            if (editorMode == MODE_CREATE) {
                teamEditorEvent.tag = TeamEditorEvent.TAG_CREATE;
                // Create requests also send the device's Android ID read from secure settings.
                String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                Requestor.createTeam(team, androidId, teamEditorEvent);

            } else if (editorMode == MODE_MODIFY) {
                teamEditorEvent.tag = TeamEditorEvent.TAG_MODIFY;
                Requestor.updateTeam(team, teamEditorEvent);

            }
        }
    }

    @Override
    protected void initViews() {
        // Sets the cover area's height from DisplayUtils.getWideHeight before any image is loaded
        // into it.
        int coverHeight = DisplayUtils.getWideHeight(this);
        RelativeLayout coverLayout = (RelativeLayout) findViewById(R.id.rl_cover);
        coverLayout.getLayoutParams().height = coverHeight;
        coverLayout.invalidate();

        // Placeholders go in before setupTeam runs, which then overwrites slots with the team's
        // own channels.
        for (int i = 0; i < selectedChannels.length; i++) {
            selectedChannels[i] = new SimpleImage(2);
        }

        // Modify mode without a parsed team cannot proceed, so the screen is closed; finish does
        // not return early, so the rest of this method still runs.
        if (editorMode == MODE_MODIFY && team == null) {
            finish();
        } else if (editorMode == MODE_CREATE) {
            setTitle(R.string.title_team_create);
            team = new Team();
            // A new team gets a fresh channel list so setInputData can clear and refill it.
            team.team_channels = new ArrayList<>();
        } else {
            setTitle(R.string.title_team_edit);
            setupTeam(team);
        }

        // A picked image is not used directly: its original file path goes to the crop screen as a
        // team cover, and the cropped file comes back as an ImageCropAction handled in onEvent.
        imagePickerHelper = new ImagePickerHelper(this, new ImageChooserListener() {
            @Override
            public void onImageChosen(ChosenImage result) {
                Intent intent = new Intent(TeamEditorActivity.this, ImageCropActivity.class);
                intent.putExtra("image_path", result.getFilePathOriginal());
                intent.putExtra("crop_type", ImageCropType.TEAM_COVER.name());
                intent.putExtra("result_file_name", "team_cover_image");
                startActivity(intent);

            }

            @Override
            public void onError(String reason) {
                // Posted to the UI thread so the toast is shown from there, whichever thread
                // reports the error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TeamEditorActivity.this, R.string.toast_image_pick_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        selectChannelListener = new ChannelSelectDialog.OnSelectChannelListener() {
            @Override
            public void onSelectChannel(Channel selectedChannel) {
                // Results are ignored while no dialog exists; the slot is chosen by comparing the
                // parsed tag with each game view's id.
                if (channelSelectDialog != null) {
                    // the dialog's tag holds the id of the game slot view that opened it
                    int id = Integer.parseInt(channelSelectDialog.getTag());
                    SimpleImage channel = new SimpleImage();
                    channel.target_idx = selectedChannel.channel_idx;
                    channel.image_url = selectedChannel.getThumb().image_url;

                    // For example, a tap on iv_game_2 makes the tag that view's id, so this chain
                    // reaches the second branch, stores the channel in slot 1 and shows its icon
                    // in iv_game_2.
                    if (id == iv_game_1.getId()) {
                        selectedChannels[0] = channel;
                        iv_game_1.loadImage(channel.image_url);
                    } else if (id == iv_game_2.getId()) {
                        selectedChannels[1] = channel;
                        iv_game_2.loadImage(channel.image_url);
                    } else if (id == iv_game_3.getId()) {
                        selectedChannels[2] = channel;
                        iv_game_3.loadImage(channel.image_url);
                    }
                }
            }
        };

        View.OnClickListener channelSelectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChannelSelectDialog(v);
            }
        };
        iv_game_1.setOnClickListener(channelSelectListener);
        iv_game_2.setOnClickListener(channelSelectListener);
        iv_game_3.setOnClickListener(channelSelectListener);

        // Makes the cursor visible again when the name field is tapped.
        et_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_name.setCursorVisible(true);
            }
        });

        // Keeps the keyboard closed when the screen opens, both through the window's input mode
        // and by hiding any keyboard already shown for the name field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
    }

    /**
     * Creates the dialog once with its title, button label and listener, then on every call passes
     * the ids currently held in the three slots as disabled ids and shows the dialog tagged with
     * the tapped view's id.
     */
    private void showChannelSelectDialog(View view) {
        if (channelSelectDialog == null) {
            channelSelectDialog = new ChannelSelectDialog();
            Bundle arguments = new Bundle();
            arguments.putString("title", getString(R.string.team_game_dialog_title));
            arguments.putString("ok_button", getString(R.string.action_register));
            channelSelectDialog.setArguments(arguments);
            channelSelectDialog.setOnSelectChannelListener(selectChannelListener);
        }

        long[] selectedChannelIds = new long[selectedChannels.length];
        for (int i = 0; i < selectedChannels.length; i++) {
            selectedChannelIds[i] = selectedChannels[i].target_idx;
        }
        channelSelectDialog.setDisabledIds(selectedChannelIds);
        // The tag is the tapped view's id as text; the select listener turns it back into a number
        // with Integer.parseInt.
        channelSelectDialog.show(getSupportFragmentManager(), String.valueOf(view.getId()));
    }

    /**
     * Fills the form from an existing team: the channel slots in list order, the cover with the
     * hint hidden, name, description, emblem and each game icon whose URL is non-empty. A null
     * target leaves the form as it is.
     */
    private void setupTeam(Team target) {
        if (target != null) {

            // selectedChannels has three slots, so this copy requires the team to hold at most
            // three channels.
            for (int i = 0; i < target.team_channels.size(); i++) {
                selectedChannels[i] = target.team_channels.get(i);
            }

            iv_cover.loadImage(target.main_image_url);
            iv_cover_set.setImageResource(R.drawable.btn_team_write_cover);
            tv_cover_hint.setVisibility(View.GONE);

            et_name.setText(target.team_name);
            et_desc.setText(target.team_desc);
            iv_emblem.loadImage(target.logo_image_url);

            if (!TextUtils.isEmpty(target.getChannelIconUrl(0))) {
                iv_game_1.loadImage(target.getChannelIconUrl(0));
            }
            if (!TextUtils.isEmpty(target.getChannelIconUrl(1))) {
                iv_game_2.loadImage(target.getChannelIconUrl(1));
            }
            if (!TextUtils.isEmpty(target.getChannelIconUrl(2))) {
                iv_game_3.loadImage(target.getChannelIconUrl(2));
            }
        }
    }

    @OnClick(R.id.iv_cover_set)
    void onClickCover() {
        // Opens the image picker; a chosen image continues through the crop flow set up in
        // initViews.
        imagePickerHelper.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker results go to the helper; if it was never created, a confirm notice with the
        // camera_crash text is shown instead.
        if(imagePickerHelper != null)
            imagePickerHelper.onActivityResult(requestCode, resultCode, data);
        else
            IntentUtils.showRsConfirm(this, getString(R.string.camera_crash));
    }

    /**
     * Acts only on crop results for a team cover that carry a non-empty path. On the UI thread it
     * takes the MIME type from the text after the last dot, for example "jpg" from "cover.jpg", or
     * the whole path when there is no dot. If that type is supported, the file is kept as
     * team.coverImage for upload and shown locally in place of the hint.
     */
    public void onEvent(ImageCropAction event) {
        if (event.imageType != null && event.imageType.isTeamCover()) {
            if (event.imagePath != null && !event.imagePath.isEmpty()) {
                final String path = event.imagePath;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf(".") + 1, path.length()));
                        final File file = new File(path);
                        RequestFile requestFile = new RequestFile(mimeType, file);
                        if (requestFile != null) {
                            if (ImageExceptionUtils.isSupportImage(TeamEditorActivity.this, requestFile.mimeType())) {
                                team.coverImage = requestFile;
                                Drawable background = BitmapDrawable.createFromPath(path);
                                iv_cover.setImageDrawable(background);
                                iv_cover_set.setImageResource(R.drawable.btn_team_write_cover);
                                tv_cover_hint.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(TeamEditorActivity.this, R.string.not_support_file, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles the reply to requestTeam after hiding the progress indicator. On success, create
     * mode reads the first element of the response data array as the new team and opens its detail
     * screen by team_idx; both modes then show a toast and close. A failure whose code is not
     * "2000" and that carries a message shows that message in a dialog; anything else, including
     * no response at all, gets a generic failure toast.
     */
    public void onEvent(TeamEditorEvent event) {
        dismissProgress();

        if (event.response != null && event.response.is_success()) {
            if (editorMode == MODE_CREATE) {
                JsonArray array = event.response.response_data.getAsJsonArray();
                Team mTeam = Team.gson().fromJson(array.get(0), Team.class);

                Intent intent = new Intent(this, TeamDetailActivity.class);
                intent.putExtra("team_idx", mTeam.team_idx);
                startActivity(intent);

                Toast.makeText(getApplicationContext(), R.string.team_create_msg, Toast.LENGTH_SHORT).show();
            } else if (editorMode == MODE_MODIFY) {
                Toast.makeText(getApplicationContext(), R.string.team_modify_msg, Toast.LENGTH_SHORT).show();
            }

            finish();

        } else if (event.response != null && !event.response.response_code.equals("2000")
                && !TextUtils.isEmpty(event.response.response_message)) {

            new GameDuckDialog.Builder(TeamEditorActivity.this)
                    .setTitle(R.string.label_notification)
                    .setMessage(event.response.response_message)
                    .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    ).create().show();

        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_request_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the emblem screen with the current choice: the team index in modify mode, then either
     * the preset index when no local file is chosen (logoImageFileIndex below 0) or the local file
     * index, plus any stored local emblem paths.
     */
    @OnClick(R.id.ll_emblem)
    void onClickEmblemLayout() {
        Intent intent = new Intent(this, EmblemSelectActivity.class);
        if (editorMode == MODE_MODIFY) {
            intent.putExtra("team_index", team.team_idx);
        }
        if (team.logoImageFileIndex < 0) {
            intent.putExtra("emblem_image_idx", team.logo_image_idx);
        } else {
            intent.putExtra("emblem_image_index", team.logoImageFileIndex);
        }

        if (!team.logoImageFiles.isEmpty()) {
            intent.putStringArrayListExtra("local_emblem_path_list", team.logoImageFiles);
        }

        startActivity(intent);
    }

    /**
     * Applies an emblem choice. A negative imageIndex means a preset: it sets logo_image_idx and
     * resets the file index to -1. Otherwise only the local file index is recorded and the preset
     * index is kept. For example, imageIndex 1 records file index 1 and decodes event.imagePath
     * from disk instead of loading it as a remote image.
     */
    public void onEvent(EmblemSelectAction event) {
        if (event.imageIndex < 0) {
            team.logo_image_idx = event.imageIdx;
            team.logoImageFileIndex = -1;
        } else {
            team.logoImageFileIndex = event.imageIndex;
        }

        if (event.localEmblemPathList != null) {
            team.logoImageFiles = event.localEmblemPathList;
        } else {
            // A null path list clears the stored paths instead of replacing the list object.
            team.logoImageFiles.clear();
        }

        if (team.logoImageFileIndex < 0) {
            iv_emblem.loadImage(event.imagePath);
        } else {
            try {
                Bitmap bm = BitmapFactory.decodeFile(event.imagePath);
                iv_emblem.setImageBitmap(bm);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Create mode always asks before discarding. Modify mode copies the form into team and
     * compares it with originalTeam; if they differ it offers to save or to leave without saving,
     * otherwise it goes back normally.
     */
    @Override
    public void onBackPressed() {
        if (editorMode == MODE_CREATE) {
            new GameDuckDialog.Builder(TeamEditorActivity.this)
                    .setTitle(R.string.title_team_create)
                    .setMessage(R.string.team_create_cancel_msg)
                    .setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TeamEditorActivity.this.finish();
                                    dialog.dismiss();
                                }
                            }
                    )
                    .setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    ).create().show();
        } else if (editorMode == MODE_MODIFY) {
            // team must hold the current form values before it is compared with originalTeam.
            setInputData(team);

            if (!originalTeam.equals(team)) {
                new GameDuckDialog.Builder(TeamEditorActivity.this)
                        .setTitle(R.string.title_team_edit)
                        .setMessage(R.string.team_modify_cancel_msg)
                        .setPositiveButton(R.string.action_save, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Saving from here runs full validation; if validation
                                        // fails, the screen stays open with the error shown.
                                        requestTeam();
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TeamEditorActivity.this.finish();
                                        dialog.dismiss();
                                    }
                                }
                        ).create().show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
