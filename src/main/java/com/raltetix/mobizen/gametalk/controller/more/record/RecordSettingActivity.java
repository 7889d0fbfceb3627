/*
 * Settings screen for recording: it loads the record options of the application's recorder service
 * into spinners and switches, and writes each change the user makes straight back to those
 * options. On devices picked by version checks, EngineCommand.isSupportDevice4249 or the build
 * brand, it hides the option list and offers to launch or install the package named by
 * MobiRecordConstants.getMobizenAppName(), checking the install again when the screen resumes.
 * Where the layout has the sw_rec_mobizen and sw_rec_gameduck pair, the two switches act as a
 * single choice that is saved in RecordPreference and decides which panels are visible.
 */
package com.raltetix.mobizen.gametalk.controller.more.record;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.gameduck.R;
import com.raltetix.media.IRSMediaService;
import com.raltetix.media.engine.IEngineInstall;
import com.raltetix.media.recorder.IRecorderService;
import com.raltetix.mobizen.gametalk.base.BaseRecActivity;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.engine.EngineCommand;
import com.raltetix.mobizen.gametalk.controller.mobizen.MobiRecordConstants;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.utils.Version;

public class RecordSettingActivity extends BaseRecActivity {

    /**
     * Holds the regular option list; initViews hides it on devices that get the install/launch
     * panel instead.
     */
    @InjectView(R.id.sv_content)
    ScrollView sv_content;

    @InjectView(R.id.quality_spinner)
    Spinner spinnerQuality;

    @InjectView(R.id.pipStatus_spinner)
    Spinner spinnerPIPStatus;

    @InjectView(R.id.pipSize_spinner)
    Spinner spinnerPIPSize;

    @InjectView(R.id.sw_sound)
    SwitchCompat swSound;
    @InjectView(R.id.sw_gesture)
    SwitchCompat swGesture;
    @InjectView(R.id.rl_record_mobizen)
    RelativeLayout rlRecordMobizen;
    @InjectView(R.id.tv_mobi_desc)
    TextView tvMobiDesc;
    @InjectView(R.id.ll_mobi_info)
    LinearLayout llMobiInfo;
    @InjectView(R.id.btn_go_mobi)
    Button btnGoMobi;

    /**
     * Optional views exist only in some layouts and are null when missing; initViews treats a
     * non-null sw_rec_mobizen as the sign that the whole group exists.
     */
    @Optional
    @InjectView(R.id.flayout_rec_mobizen)
    FrameLayout flayout_rec_mobizen;
    @Optional
    @InjectView(R.id.llayout_rec_mobizen_body)
    LinearLayout llayout_rec_mobizen_body;
    @Optional
    @InjectView(R.id.flayout_rec_gameduck)
    FrameLayout flayout_rec_gameduck;
    @Optional
    @InjectView(R.id.llayout_record_options)
    LinearLayout llayout_record_options;
    @Optional
    @InjectView(R.id.sw_rec_gameduck)
    SwitchCompat sw_rec_gameduck;
    @Optional
    @InjectView(R.id.sw_rec_mobizen)
    SwitchCompat sw_rec_mobizen;
    @Optional
    @InjectView(R.id.iv_mobizen_install)
    ImageView iv_mobizen_install;
    @Optional
    @InjectView(R.id.tv_mobizen_run)
    TextView tv_mobizen_run;

    /**
     * Starts true, is set false in initViews when no launch intent is found, and is set true again
     * by checkMobizen once one is found.
     */
    private boolean isInstallMobizen = true;
    /**
     * Set when btnGoMobi opened the store page, so the next onResume checks the install again;
     * checkMobizen clears it.
     */
    private boolean checkMobizen = false;
    /**
     * Launch intent of the package when it is installed, otherwise a store intent for it; stays
     * null unless initViews takes its device branch.
     */
    private Intent mobizenIntent = null;

    private IRecorderService recordService;

    protected IEngineInstall engineInstall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context must implement IRSMediaService or this cast throws; each option
        // below is read from and written to this service's record option object.
        recordService = ((IRSMediaService) getApplicationContext())
                .getRecoderService();
        setQualitySpinner(recordService.getRecordOption().getRecordQuality());
        setPIPStatusSpinner(recordService.getRecordOption().getPIPState());
        setPIPSizeSpinner(recordService.getRecordOption().getPIPSize());
        setTouch(recordService.getRecordOption().getShowTouch());

        // setTouch and setAudio run before the switch listeners are attached, so loading the
        // stored values fires no listener; they also write the same values back to the option.
        setAudio(recordService.getRecordOption().isUseAudio());

        // Toggling calls setTouch, and its setChecked with the state the switch already has does
        // not fire the listener again, so no loop arises.
        swGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setTouch(isChecked);
            }
        });

        swSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                setAudio(isChecked);
            }
        });

        engineInstall = ((IRSMediaService) getApplicationContext()).getEngineService();
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_setting_record);
    }

    /**
     * The selected position is stored directly as the quality value, so the order of
     * video_quality_entries must match the option values; picking the third entry stores 2.
     */
    private AdapterView.OnItemSelectedListener qualitySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int position, long id) {
            recordService.getRecordOption().setRecordQuality(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    private boolean isReocordMobizen(){
        return RecordPreference.getInstance().getRecordMobizen();
    }

    /**
     * Opens the store details page of the package through a market URI in a new task; used when
     * the switch is turned on while the package is missing, and by iv_mobizen_install.
     */
    private void installMobizen() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + MobiRecordConstants.getMobizenAppName()));
        startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The install/launch panel appears only when both Version checks return false and either
        // isSupportDevice4249 is set or Build.BRAND matches the brand literal, ignoring case.
        if (!Version.prevJellyBeanMR1() && !Version.hasLollipop() && (EngineCommand.isSupportDevice4249 || "samsung".equalsIgnoreCase(Build.BRAND))) {
            String packagename = MobiRecordConstants.getMobizenAppName();
            isInstallMobizen = true;
            // A null launch intent means the package is not installed, so the button falls back to
            // a store intent and the labels ask for an install.
            mobizenIntent = getPackageManager().getLaunchIntentForPackage(packagename);
            if (mobizenIntent == null) {
                mobizenIntent = new Intent(Intent.ACTION_VIEW);
                mobizenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mobizenIntent.setData(Uri.parse("market://details?id=" + packagename));
                isInstallMobizen = false;
            }

            rlRecordMobizen.setVisibility(View.VISIBLE);
            tvMobiDesc.setText(isInstallMobizen ? R.string.setting_record_mobi_label_installed : R.string.setting_record_mobi_label_need_install);
            llMobiInfo.setVisibility(isInstallMobizen ? View.GONE : View.VISIBLE);
            btnGoMobi.setText(isInstallMobizen ? R.string.setting_record_mobi_button_go_mobizen : R.string.setting_record_mobi_button_install);
            btnGoMobi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mobizenIntent != null) {
                        startActivity(mobizenIntent);

                        // 설치 화면으로 이동한 경우 복귀 시 설치 여부를 다시 확인
                        if (!isInstallMobizen) {
                            checkMobizen = true;
                        }
                    }


                }
            });

            // The regular option list is hidden here, leaving the panel set up above in its place.
            sv_content.setVisibility(View.GONE);
        }

        // The saved choice is applied before the listeners below are attached, so restoring it
        // shows no toast and opens no store page.
        if (null != sw_rec_mobizen) {
            if (isReocordMobizen()) {
                setRecordMobizen();
            } else {
                setRecordGameDuck();
            }
        }
        // The rest of the group is used here without its own null check, so a layout that holds
        // sw_rec_mobizen must also hold the other optional views.
        if (null != sw_rec_mobizen) {
            sw_rec_mobizen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Example: turning this switch on shows a toast, opens the store if the
                    // package is missing, then calls setRecordMobizen, which unchecks
                    // sw_rec_gameduck; that switch's listener calls setRecordMobizen once more,
                    // and this second call changes no switch, so it stops there.
                    if (isChecked) {
                        Toast.makeText(RecordSettingActivity.this, getString(R.string.toast_record_mobizen), Toast.LENGTH_LONG).show();

                        boolean isExist = IntentUtils.isExistPackage(RecordSettingActivity.this, MobiRecordConstants.getMobizenAppName());
                        if (!isExist) {
                            installMobizen();
                        }
                        setRecordMobizen();
                    } else {
                        setRecordGameDuck();
                    }

                }
            });
            // Mirror of the listener above: checking this switch picks the setRecordGameDuck mode
            // and unchecking it picks the other, so the pair always ends with exactly one switch
            // on.
            sw_rec_gameduck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Toast.makeText(RecordSettingActivity.this, getString(R.string.toast_record_gameduck), Toast.LENGTH_LONG).show();
                        setRecordGameDuck();
                    } else {
                        setRecordMobizen();
                    }
                }
            });

            iv_mobizen_install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installMobizen();
                }
            });

            tv_mobizen_run.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.runApplication(RecordSettingActivity.this, MobiRecordConstants.getMobizenAppName());
                }
            });
        }

    }

    /**
     * Selects the sw_rec_mobizen mode: sets the switch pair, shows the install icon or the run
     * text depending on whether the package exists, saves true in RecordPreference and hides
     * llayout_record_options.
     */
    private void setRecordMobizen(){
        sw_rec_mobizen.setChecked(true);
        sw_rec_gameduck.setChecked(false);

        String mobizenPackagename = MobiRecordConstants.getMobizenAppName();
        if (IntentUtils.isExistPackage(RecordSettingActivity.this, mobizenPackagename)) {
            iv_mobizen_install.setVisibility(View.GONE);
            tv_mobizen_run.setVisibility(View.VISIBLE);
        } else {
            iv_mobizen_install.setVisibility(View.VISIBLE);
            tv_mobizen_run.setVisibility(View.GONE);
        }

        RecordPreference.getInstance().putRecordMobizen(true);
        flayout_rec_mobizen.setVisibility(View.VISIBLE);
        llayout_rec_mobizen_body.setVisibility(View.VISIBLE);
        flayout_rec_gameduck.setVisibility(View.VISIBLE);
        llayout_record_options.setVisibility(View.GONE);
    }

    /**
     * Same as setRecordMobizen, except that sw_rec_gameduck is the checked switch, false is saved,
     * and llayout_record_options stays visible so the recording options can still be changed.
     */
    private void setRecordGameDuck(){
        sw_rec_mobizen.setChecked(false);
        sw_rec_gameduck.setChecked(true);

        String mobizenPackagename = MobiRecordConstants.getMobizenAppName();
        if (IntentUtils.isExistPackage(RecordSettingActivity.this, mobizenPackagename)) {
            iv_mobizen_install.setVisibility(View.GONE);
            tv_mobizen_run.setVisibility(View.VISIBLE);
        } else {
            iv_mobizen_install.setVisibility(View.VISIBLE);
            tv_mobizen_run.setVisibility(View.GONE);
        }

        RecordPreference.getInstance().putRecordMobizen(false);
        flayout_rec_mobizen.setVisibility(View.VISIBLE);
        llayout_rec_mobizen_body.setVisibility(View.VISIBLE);
        flayout_rec_gameduck.setVisibility(View.VISIBLE);
        llayout_record_options.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Checks again only after btnGoMobi sent the user to the store while the package was
        // missing; otherwise resuming leaves the labels as initViews set them.
        if (checkMobizen && !isInstallMobizen) {
            checkMobizen();
        }

        GameDuckTracker.getInstance().screen(R.string.ga_screen_more_setting_record);
    }


    private void checkMobizen() {
        // Looks up a launch intent for a fixed package name; when one is found, the button
        // switches from the store intent to launching the app.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.raltetix.mobizen.sec");

        if (intent != null) {
            mobizenIntent = intent;
            isInstallMobizen = true;
        }


        // The labels are refreshed either way, so if the app is still missing they keep the
        // install wording.
        tvMobiDesc.setText(isInstallMobizen ? R.string.setting_record_mobi_label_installed : R.string.setting_record_mobi_label_need_install);
        llMobiInfo.setVisibility(isInstallMobizen ? View.GONE : View.VISIBLE);
        btnGoMobi.setText(isInstallMobizen ? R.string.setting_record_mobi_button_go_mobizen : R.string.setting_record_mobi_button_install);

        // Cleared even when the app is still missing, so a later resume checks again only after
        // the button is pressed again.
        checkMobizen = false;
    }

    private void setQualitySpinner(int quality) {

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.video_quality_entries,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerQuality.setAdapter(adapter);
        spinnerQuality.setOnItemSelectedListener(qualitySelectedListener);
        // The listener is attached before the selection is set, so when the spinner reports this
        // initial position it stores the value just read, and the option stays unchanged.
        spinnerQuality.setSelection(quality);

    }

    private void setPIPStatusSpinner(int pipStatus) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.pip_status_entries,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPIPStatus.setAdapter(adapter);
        spinnerPIPStatus
                .setOnItemSelectedListener(pipStatusSelectedListener);
        spinnerPIPStatus.setSelection(pipStatus);
    }

    private void setPIPSizeSpinner(int pipSize) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.pip_size_entries,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPIPSize.setAdapter(adapter);
        spinnerPIPSize
                .setOnItemSelectedListener(pipSizeSelectedListener);
        spinnerPIPSize.setSelection(pipSize);
    }

    /**
     * Keeps the switch and the record option in step; called both to load the stored value and
     * from the switch's own listener.
     */
    private void setTouch(boolean isTouch) {
        swGesture.setChecked(isTouch);
        recordService.getRecordOption().setShowTouch(isTouch);
    }

    private void setAudio(boolean isAudio) {
        swSound.setChecked(isAudio);
        recordService.getRecordOption().setUseAudio(isAudio);
    }



    private AdapterView.OnItemSelectedListener pipStatusSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int position, long id) {
            // The position is saved as the PIP state, so the order of pip_status_entries defines
            // the stored values; the first entry stores 0.
            recordService.getRecordOption().setPIPState(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener pipSizeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int position, long id) {
            // In the same way, the position in pip_size_entries becomes the PIP size.
            recordService.getRecordOption().setPIPSize(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to BaseRecActivity; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }


}
