/*
 * Copies the views of the record settings layout into the matching fields of a
 * RecordSettingActivity, and reset sets each of those fields back to null. The first ten are
 * looked up as required views, while the recording-mode switch group is looked up as optional, so
 * a layout without those ids leaves those fields null.
 */
package com.raltetix.mobizen.gametalk.controller.more.record;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.raltetix.gameduck.R;

public class RecordSettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, RecordSettingActivity target, Object source) {
    View view;
    // Each required lookup passes a description naming the target field, which the lookup uses in
    // its error when the id is missing from the source.
    view = finder.findRequiredView(source, R.id.sv_content, "field 'sv_content'");
    // The cast requires the view with id sv_content to be a ScrollView in the layout; any other
    // type makes inject fail with a ClassCastException.
    target.sv_content = (ScrollView) view;

    view = finder.findRequiredView(source, R.id.quality_spinner, "field 'spinnerQuality'");
    target.spinnerQuality = (Spinner) view;

    view = finder.findRequiredView(source, R.id.pipStatus_spinner, "field 'spinnerPIPStatus'");
    target.spinnerPIPStatus = (Spinner) view;

    view = finder.findRequiredView(source, R.id.pipSize_spinner, "field 'spinnerPIPSize'");
    target.spinnerPIPSize = (Spinner) view;

    view = finder.findRequiredView(source, R.id.sw_sound, "field 'swSound'");
    target.swSound = (SwitchCompat) view;

    view = finder.findRequiredView(source, R.id.sw_gesture, "field 'swGesture'");
    target.swGesture = (SwitchCompat) view;

    view = finder.findRequiredView(source, R.id.rl_record_mobizen, "field 'rlRecordMobizen'");
    target.rlRecordMobizen = (RelativeLayout) view;

    view = finder.findRequiredView(source, R.id.tv_mobi_desc, "field 'tvMobiDesc'");
    target.tvMobiDesc = (TextView) view;

    view = finder.findRequiredView(source, R.id.ll_mobi_info, "field 'llMobiInfo'");
    target.llMobiInfo = (LinearLayout) view;

    view = finder.findRequiredView(source, R.id.btn_go_mobi, "field 'btnGoMobi'");
    target.btnGoMobi = (Button) view;

    // From here on findOptionalView may return null, and casting null succeeds, so the activity
    // has to null-check these fields, as it does with sw_rec_mobizen.
    view = finder.findOptionalView(source, R.id.flayout_rec_mobizen);
    target.flayout_rec_mobizen = (FrameLayout) view;

    view = finder.findOptionalView(source, R.id.llayout_rec_mobizen_body);
    target.llayout_rec_mobizen_body = (LinearLayout) view;

    view = finder.findOptionalView(source, R.id.flayout_rec_gameduck);
    target.flayout_rec_gameduck = (FrameLayout) view;

    view = finder.findOptionalView(source, R.id.llayout_record_options);
    target.llayout_record_options = (LinearLayout) view;

    view = finder.findOptionalView(source, R.id.sw_rec_gameduck);
    target.sw_rec_gameduck = (SwitchCompat) view;

    view = finder.findOptionalView(source, R.id.sw_rec_mobizen);
    target.sw_rec_mobizen = (SwitchCompat) view;

    view = finder.findOptionalView(source, R.id.iv_mobizen_install);
    target.iv_mobizen_install = (ImageView) view;

    view = finder.findOptionalView(source, R.id.tv_mobizen_run);
    target.tv_mobizen_run = (TextView) view;

  }

  /**
   * Nulls every field that inject set, so the target no longer holds references to the views.
   */
  public static void reset(RecordSettingActivity target) {
    target.sv_content = null;
    target.spinnerQuality = null;
    target.spinnerPIPStatus = null;
    target.spinnerPIPSize = null;
    target.swSound = null;
    target.swGesture = null;
    target.rlRecordMobizen = null;
    target.tvMobiDesc = null;
    target.llMobiInfo = null;
    target.btnGoMobi = null;
    target.flayout_rec_mobizen = null;
    target.llayout_rec_mobizen_body = null;
    target.flayout_rec_gameduck = null;
    target.llayout_record_options = null;
    target.sw_rec_gameduck = null;
    target.sw_rec_mobizen = null;
    target.iv_mobizen_install = null;
    target.tv_mobizen_run = null;
  }
}
