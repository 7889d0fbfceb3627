/*
 * Runs the sign-up step that suggests users and groups to follow. It plays a loading animation,
 * fetches a recommended-user list, shows how many users were found, and on the done menu item
 * sends the chosen users and checked groups in one follow request. The recommended-user response
 * and a 3800 ms timer race each other, so the shared fields recommendUserSize and isRunAnimation
 * decide which of the two reveals the count. Group choices come from the FollowFindSignFragment
 * loaded into the screen. A successful follow request updates the stored account and moves to
 * MainActivity.
 */
package com.raltetix.mobizen.gametalk.controller.follow.sign;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.controller.start.game.GameFollowsList;
import com.raltetix.mobizen.gametalk.event.api.FollowRecommendUserEvent;
import com.raltetix.mobizen.gametalk.event.api.GameChoiceChangeDirtyEvent;
import com.raltetix.mobizen.gametalk.event.api.RecommendUserFollowEvent;
import com.raltetix.mobizen.gametalk.model.User;

import de.greenrobot.event.EventBus;

public class FollowFindSignActivity extends BaseActivity {

  /**
   * Indexed by a single decimal digit, so each entry is the image for one of the digits 0 to 9 and
   * any index must stay within 0..9.
   */
  private static final int[] numberImage = {
                                                 R.drawable.img_ani_login_findfollow_num0
                                               , R.drawable.img_ani_login_findfollow_num1
                                               , R.drawable.img_ani_login_findfollow_num2
                                               , R.drawable.img_ani_login_findfollow_num3
                                               , R.drawable.img_ani_login_findfollow_num4
                                               , R.drawable.img_ani_login_findfollow_num5
                                               , R.drawable.img_ani_login_findfollow_num6
                                               , R.drawable.img_ani_login_findfollow_num7
                                               , R.drawable.img_ani_login_findfollow_num8
                                               , R.drawable.img_ani_login_findfollow_num9
                                           };

  ImageView img_folling_anim;
  LinearLayout layout_follow_count;
  RelativeLayout layout_game;

  Animation anim_toLeft;
  Animation anim_toRight;
  Animation anim_opaque;

  Animation anim_scale;

  ImageView img_number_1;
  ImageView img_number_2;
  ImageView img_number_3;

  @Override
  public void onCreate(Bundle onSavedInstanceState) {
    super.onCreate(onSavedInstanceState);
  }

  @Override protected void onResume() {
    super.onResume();
    GameDuckTracker.getInstance().screen(R.string.ga_screen_register_friendfind);
  }

  @Override
  public void setContent() {
    setContentView(R.layout.activity_sign_follow_find);
  }

  @Override
  public void initViews() {
    loadContentFragment(FollowFindSignFragment.class, null);

    initControl();
    startAnimation();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // The done item exists only once recommendUserSize has been set from a successful response,
    // since it starts at -1. showFollowCount calls supportInvalidateOptionsMenu, so this runs
    // again and adds the item.
    if(recommendUserSize >= 0) {
      getMenuInflater().inflate(R.menu.done, menu);
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if(item.getItemId() == R.id.menu_done) {
      requestFollowGroupUser();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() {
    super.onPause();
    // Posts the dirty event only when the shared GameFollowsList flags a change, so listeners
    // reload only in that case.
    if(GameFollowsList.getInstance().isDirty) {
      GameChoiceChangeDirtyEvent event = new GameChoiceChangeDirtyEvent("");
      EventBus.getDefault().post(event);
    }
  }

  /**
   * Draws the count with up to three digit images; negatives become 0 and anything of 100 or more
   * is shown as 100. For 47, img_number_1 is hidden, img_number_2 shows 4 (47 / 10) and
   * img_number_3 shows 7 (47 % 10).
   */
  private void setFollowNumber(int number) {

    if (number < 0) {
      number = 0;
    }

    if (number >= 100) {
      img_number_1.setImageResource(numberImage[1]);
      img_number_2.setImageResource(numberImage[0]);
      img_number_3.setImageResource(numberImage[0]);
    } else if (number >= 10) {
      img_number_1.setVisibility(View.GONE);
      img_number_2.setImageResource(numberImage[number / 10]);
      img_number_3.setImageResource(numberImage[number % 10]);
    } else {
      img_number_1.setVisibility(View.GONE);
      img_number_2.setVisibility(View.GONE);
      img_number_3.setImageResource(numberImage[number]);
    }
  }

  private void initControl() {

    layout_game = (RelativeLayout) findViewById(R.id.layout_game);
    img_folling_anim = (ImageView) findViewById(R.id.img_following_anim);
    layout_follow_count = (LinearLayout) findViewById(R.id.layout_follow_count);
    anim_toLeft = AnimationUtils.loadAnimation(this, R.anim.trans_toleft);
    anim_toRight = AnimationUtils.loadAnimation(this, R.anim.trans_toright);
    anim_opaque = AnimationUtils.loadAnimation(this, R.anim.trans_opaque);
    anim_scale = AnimationUtils.loadAnimation(this, R.anim.scale_expand);
    // Both start hidden; startAnimation reveals the animation image and showFollowCount reveals
    // the count.
    img_folling_anim.setVisibility(View.INVISIBLE);
    layout_follow_count.setVisibility(View.INVISIBLE);

    img_number_1 = (ImageView) findViewById(R.id.img_number_1);
    img_number_2 = (ImageView) findViewById(R.id.img_number_2);
    img_number_3 = (ImageView) findViewById(R.id.img_number_3);
  }

  private void startAnimation() {
    // Set before the request goes out, so a response arriving during the animation only stores its
    // values and leaves the reveal to the timer below.
    isRunAnimation = true;
    layout_game.setVisibility(View.INVISIBLE);

    img_folling_anim.setVisibility(View.VISIBLE);
    img_folling_anim.setBackgroundResource(R.drawable.imgs_following);
    AnimationDrawable imgsAnim = (AnimationDrawable) img_folling_anim.getBackground();
    imgsAnim.start();

    // After 3800 ms the count is shown only if the response has already arrived. Otherwise onEvent
    // shows it when the response comes, because the flag is cleared here.
    layout_follow_count.postDelayed(new Runnable() {
      @Override
      public void run() {

        if (recommendUserSize >= 0) {
          showFollowCount();
        }
        isRunAnimation = false;
      }
    }, 3800);

    requestRecommendUser();
  }

  /**
   * -1 means no successful recommended-user response yet; the menu and the timer both test for >=
   * 0.
   */
  private int recommendUserSize = -1;
  private void requestRecommendUser() {
    RecommendUserFollowEvent event = new RecommendUserFollowEvent();
    Requestor.getRecommendFollowers(event);
  }

  private boolean isRunAnimation = false;
  private String recommendUsers;
  public void onEvent(RecommendUserFollowEvent event) {
    // On a missing or failed response the size stays -1, so neither the count nor the done item
    // ever appears.
    if ((event.response == null) || (!event.response.is_success())) {
      return;
    }

    JsonObject jsonObject = event.response.response_data.getAsJsonObject();
    // The "user_idx" value is kept as one string and sent unchanged as the user list in
    // requestFollowGroupUser.
    recommendUsers = jsonObject.get("user_idx").getAsString();
    recommendUserSize = jsonObject.get("size").getAsInt();

    if (isRunAnimation) {
      return;
    }

    showFollowCount();
  }

  private void showFollowCount() {
    setFollowNumber(recommendUserSize);
    layout_follow_count.setVisibility(View.VISIBLE);
    layout_follow_count.startAnimation(anim_scale);
    supportInvalidateOptionsMenu();
    TextView tv_find = (TextView) findViewById(R.id.tv_find_follow);
    tv_find.setText(R.string.signup_find_follow);
  }

  private void requestFollowGroupUser() {
    showProgress(-1);

    FollowRecommendUserEvent event = new FollowRecommendUserEvent();
    CheckBox checkBox = (CheckBox) findViewById(R.id.chk_agree);
    // Unchecking the agree box sends an empty user list, so only the groups are followed.
    String checkedUsers = checkBox.isChecked() ? recommendUsers : "";
    String group_idx = "";
    // 체크된 그룹 id 값을 가져온다.

    FragmentManager fragmentManager = getSupportFragmentManager();
    // Looks up the fragment by its class-name tag. If it is absent, the group list stays empty and
    // group_check_count keeps its default.
    Fragment fragment = fragmentManager.findFragmentByTag(FollowFindSignFragment.class.getName());
    if (fragment != null ) {
      group_idx = ((FollowFindSignFragment) fragment).getCheckGroup();
      event.group_check_count = ((FollowFindSignFragment) fragment).getCheckGroupCount();
    }


    Requestor.followGroupUser("J3", checkedUsers, group_idx, event);
  }

  public void onEvent(FollowRecommendUserEvent event) {
    // Dismissed before the success check so the progress shown in requestFollowGroupUser also
    // closes on failure, leaving the user on this screen to try again.
    dismissProgress();

    if ((event.response == null) || (!event.response.is_success())) {
      return;
    }

    CheckBox checkBox = (CheckBox) findViewById(R.id.chk_agree);
    GameDuckTracker.getInstance().event(getString(R.string.ga_screen_register_friendfind), getString(R.string.ga_action_follow_auto_count), String.valueOf(recommendUserSize));
    GameDuckTracker.getInstance().event(R.string.ga_screen_register_friendfind, R.string.ga_action_follow_auto, checkBox.isChecked() ? R.string.ga_action_check : R.string.ga_action_uncheck);

    User me = AccountHelper.getMe();
    // Stores the same status value that was sent with the follow request on the saved account,
    // before reporting sign-up and leaving.
    me.status = "J3";
    AccountHelper.putMe(me);
    Bundle bundle = new Bundle();
    bundle.putString("sign_up_method", me.provider_id);
    bundle.putString("location", me.country_code);
    FBAnalytics.getInstance().logEvent("sign_up", bundle);
    moveToMain();
  }

  public void moveToMain() {

    Intent intent = new Intent(this, MainActivity.class);

    // CLEAR_TOP together with supportFinishAfterTransition keeps this screen out of the back stack
    // once the main screen opens.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    startActivity(intent);
    supportFinishAfterTransition();
  }
}
