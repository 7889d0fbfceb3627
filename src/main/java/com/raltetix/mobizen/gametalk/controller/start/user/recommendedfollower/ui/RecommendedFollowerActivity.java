/*
 * Plays an intro for finding friends and shows how many recommended followers were found. In
 * onCreate, three game images slide and a follower frame animation starts when the third slide
 * ends. A request for recommended followers is sent at the same time. The response is parsed off
 * the UI thread, kept in a static field, and drawn as digit images. The count row, the follow
 * checkbox and the Done menu item appear together. Action bar presses are posted on EventBus as
 * RecommendedActionBarEvent, and onButtonEvent carries out back and done once it is called with
 * them.
 */
package com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.QuickReturnHelper;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.data.RecommendedFollower;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.event.RecommendedActionBarEvent;
import com.raltetix.mobizen.gametalk.controller.start.user.recommendedfollower.event.RecommendedFollowerEvent;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.model.User;

import de.greenrobot.event.EventBus;

public class RecommendedFollowerActivity extends BaseActivity {

    /**
     * Static, so it outlives the activity instance. It stays null until the first successful
     * follower response, and getRecommendedFollower returns that null before then.
     */
    private static RecommendedFollower recommendedFollower;
    private ActionBar actionBar;
    /**
     * Written only by the checkbox click listener. It is never reset in onCreate, so a new launch
     * starts with the value left from the last one.
     */
    public static boolean isCheckedFollower = false;

    @InjectView(R.id.linear_animation_gameimage) LinearLayout linear_animation_gameimage;
    @InjectView(R.id.iv_animation_gameimage1) ImageView iv_animation_gameimage1;
    @InjectView(R.id.iv_animation_gameimage2) ImageView iv_animation_gameimage2;
    @InjectView(R.id.iv_animation_gameimage3) ImageView iv_animation_gameimage3;

    @InjectView(R.id.iv_animation_follower) ImageView iv_animation_follower;
    @InjectView(R.id.iv_animation_count1) ImageView iv_animation_count1;
    @InjectView(R.id.iv_animation_count2) ImageView iv_animation_count2;
    @InjectView(R.id.iv_animation_count3) ImageView iv_animation_count3;
    @InjectView(R.id.linear_animation_count) LinearLayout linear_animation_count;
    @InjectView(R.id.tv_animation_phrase) TextView tv_animation_phrase;

    @InjectView(R.id.linear_check_follow) LinearLayout linear_check_follow;
    @InjectView(R.id.chk_follow) CheckBox btn_check_follow;
    @InjectView(R.id.tv_check_follow) TextView tv_check_follow;

    Animation animationScale;
    private Animation animationImage1;
    private Animation animationImage2;
    private Animation animationImage3;
    // follower frame animation
    private AnimationDrawable frameAnimation;

    public static final String ADD_RECOMMENED_FOLLOWERS = "add_recommended_followers";
    public static final String ADD_RECOMMENED_GROUP_FOLLOWERS = "add_recommended_group_followers";
    public QuickReturnHelper quickReturnHelper;
    User me;
    private MenuItem menuDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        getIntent();
        // Hides the count and follow widgets and sends the follower request before the animations
        // start. The response can therefore arrive while the intro is still running. This and the
        // animation setup use the bound view fields, so the views must be bound once
        // super.onCreate returns.
        setUnVisible();

        // Loaded once here and played later by showFollowerCount on the whole digit row.
        animationScale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up_to_center);

        animationImage1 = AnimationUtils.loadAnimation(this, R.anim.move_left_image);
        animationImage1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                animationImage1.setFillAfter(true);
            }
        });
        iv_animation_gameimage1.startAnimation(animationImage1);

        animationImage2 = AnimationUtils.loadAnimation(this, R.anim.move_center_image);
        animationImage2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                animationImage2.setFillAfter(true);
            }
        });
        iv_animation_gameimage2.startAnimation(animationImage2);

        animationImage3 = AnimationUtils.loadAnimation(this, R.anim.move_right_image);
        animationImage3.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                // The end of the right-hand slide is the point where the intro switches stages. It
                // hides the game images, shows the phrase, and starts the follower frame
                // animation.
                animationImage3.setFillAfter(true);
                linear_animation_gameimage.setVisibility(View.GONE);
                iv_animation_gameimage1.setVisibility(View.GONE);
                iv_animation_gameimage2.setVisibility(View.GONE);
                iv_animation_gameimage3.setVisibility(View.GONE);
                tv_animation_phrase.setVisibility(View.VISIBLE);
                iv_animation_follower.setImageResource(R.drawable.frame_follower_animation_list);
                // The cast works only if frame_follower_animation_list is an animation-list
                // drawable; any other drawable raises ClassCastException.
                frameAnimation = (AnimationDrawable) iv_animation_follower.getDrawable();
                // With one-shot set, the frames play once and stop on the last frame instead of
                // looping.
                frameAnimation.setOneShot(true);
                frameAnimation.run();
            }
        });
        iv_animation_gameimage3.startAnimation(animationImage3);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_recommended_follower_choice);
    }

    @Override
    protected void initViews() {
        setTitle(R.string.find_friend);
        this.me = AccountHelper.getMe();
        loadContentFragment(RecommendedFollowersFragment.class, null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Done starts hidden and disabled. It only appears once setCountVisible or updateMenuDone
        // turns it on.
        getMenuInflater().inflate(R.menu.done, menu);
        menu.findItem(R.id.menu_done).setVisible(false);
        menu.findItem(R.id.menu_done).setEnabled(false);

        if(actionBar != null)
            actionBar.setTitle(getResources().getString(R.string.find_friend));
        // Assumes Done is the first menu item. setCountVisible and updateMenuDone dereference
        // menuDone, so they must run after this method.
        menuDone = menu.getItem(0);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called directly by the fragment rather than by EventBus. Home and back both fall through to
     * the platform back behaviour.
     */
    public void onButtonEvent(RecommendedActionBarEvent action) {
        switch (action.type) {
           // onBackPressed Event
            case RecommendedActionBarEvent.BUTTON_EVENT_HOME:
            case RecommendedActionBarEvent.BUTTON_EVENT_BACK:
                super.onBackPressed();
                break;

            case RecommendedActionBarEvent.BUTTON_EVENT_DONE:
                // Rebuilding the menu runs onCreateOptionsMenu again, which hides and disables
                // Done once more.
                invalidateOptionsMenu();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        // Home only posts an event and returns false, leaving listeners to react.
        switch(item.getItemId()) {
            case android.R.id.home:
                RecommendedActionBarEvent eventBack = new RecommendedActionBarEvent(RecommendedActionBarEvent.BUTTON_EVENT_HOME);
                EventBus.getDefault().post(eventBack);
                break;

            // There is no break here. After posting DONE, control falls into default, so the
            // superclass also handles the item and its result is returned.
            case R.id.menu_done:
                RecommendedActionBarEvent eventFollow = new RecommendedActionBarEvent(RecommendedActionBarEvent.BUTTON_EVENT_DONE);
                EventBus.getDefault().post(eventFollow);
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * Receives the reply to the request sent in setUnVisible. Failed or empty responses are
     * ignored, and the count widgets stay hidden.
     */
    public void onEvent(RecommendedFollowerEvent event) {
        if (event.response != null && event.response.is_success()) {
            processFollowersResponse(event);
        }
    }
    public static RecommendedFollower getRecommendedFollower() {
        return recommendedFollower;
    }

    /**
     * The JSON is parsed in doInBackground. onPostExecute runs on the UI thread, so the static
     * field and the views are touched there.
     */
    private void processFollowersResponse(final APIListEvent event) {
        if(event.response != null && event.response.is_success()) {

            new AsyncTask<Void, Void, RecommendedFollower>() {
                @Override
                protected RecommendedFollower doInBackground(Void... params) {
                    JsonElement jsonElement = event.response.response_data;
                    return RecommendedFollower.gson().fromJson(jsonElement, RecommendedFollower.class);
                }
                @Override
                protected void onPostExecute(RecommendedFollower object) {
                    super.onPostExecute(object);
                    recommendedFollower = object;
                    // The same size is passed twice, once as text and once as a number; a size of
                    // 42 is passed as "42" and 42.
                    showFollowerCount(Integer.toString(object.getSize()), object.getSize());
                }
            }.execute();
        }
    }

    private void setUnVisible() {
        linear_animation_count.setVisibility(View.INVISIBLE);
        tv_animation_phrase.setVisibility(View.INVISIBLE);
        RecommendedFollowerEvent eventFollow = new RecommendedFollowerEvent(true, ADD_RECOMMENED_FOLLOWERS);
        Requestor.getRecommendFollowers(eventFollow);
        linear_animation_count.setEnabled(false);
        linear_animation_count.setVisibility(View.INVISIBLE);
        iv_animation_count1.setEnabled(false);
        iv_animation_count1.setVisibility(View.INVISIBLE);
        iv_animation_count2.setEnabled(false);
        iv_animation_count2.setVisibility(View.INVISIBLE);
        iv_animation_count3.setEnabled(false);
        iv_animation_count3.setVisibility(View.INVISIBLE);

        linear_check_follow.setEnabled(false);
        linear_check_follow.setVisibility(View.INVISIBLE);
        btn_check_follow.setEnabled(false);
        btn_check_follow.setVisibility(View.INVISIBLE);
        tv_check_follow.setEnabled(false);
        tv_check_follow.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps the decimal string onto three digit slots. "7" sets slot 1 to 7. "42" sets slot 1 to 4
     * and slot 2 to 2. "100" sets slot 1 to 1, slot 2 to 0 and slot 3 to 0. Any other
     * count sets only slot 1 from its first character, so 250 shows just 2.
     */
    private void showFollowerCount(String count, int countInt) {
        // All three digit slots become visible even when fewer digits are set. For a count of 7,
        // slots 2 and 3 keep whatever image they already had.
        setCountVisible();

        String str = count.substring(0, 1);
        int num = Integer.parseInt(str);
        setNumberImage(num, iv_animation_count1);

        if(countInt > 9 && countInt < 100) {
            str = count.substring(1, 2);
            num = Integer.parseInt(str);
            setNumberImage(num, iv_animation_count2);
        } else if(countInt == 100) {
            str = count.substring(1, 2);
            num = Integer.parseInt(str);
            setNumberImage(num, iv_animation_count2);
            str = count.substring(2, count.length());
            num = Integer.parseInt(str);
            setNumberImage(num, iv_animation_count3);
        }

        linear_animation_count.startAnimation(animationScale);
        animationScale.setFillAfter(true);
    }

    private void setCountVisible() {
        linear_animation_count.setEnabled(true);
        linear_animation_count.setVisibility(View.VISIBLE);
        iv_animation_count1.setEnabled(true);
        iv_animation_count1.setVisibility(View.VISIBLE);
        iv_animation_count2.setEnabled(true);
        iv_animation_count2.setVisibility(View.VISIBLE);
        iv_animation_count3.setEnabled(true);
        iv_animation_count3.setVisibility(View.VISIBLE);

        linear_check_follow.setEnabled(true);
        linear_check_follow.setVisibility(View.VISIBLE);
        btn_check_follow.setEnabled(true);
        btn_check_follow.setVisibility(View.VISIBLE);
        tv_check_follow.setEnabled(true);
        tv_check_follow.setVisibility(View.VISIBLE);

        // The listener is replaced each time this runs. On every click it copies the box's checked
        // state into the static isCheckedFollower.
        btn_check_follow.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btn_check_follow.isChecked())
                    isCheckedFollower = true;
                else
                    isCheckedFollower = false;
            }
        });

        // This is the point where Done becomes usable, right after the count appears.
        menuDone.setEnabled(true);
        menuDone.setVisible(true);
    }

    /**
     * Called by the fragment when its list processing finishes. It changes only visibility, so
     * Done stays disabled until setCountVisible enables it.
     */
    public void updateMenuDone(boolean bVisivle) {
        menuDone.setVisible(bVisivle);
    }

    /**
     * Digits 0 to 9 select their own image. Any other value shows the 0 image.
     */
    private void setNumberImage(int num, ImageView image) {
        switch(num) {
            case 0:
                image.setImageResource(R.drawable.img_ani_login_findfollow_num0);
                break;
            case 1:
                image.setImageResource(R.drawable.img_ani_login_findfollow_num1);
                break;
            case 2:
                image.setImageResource(R.drawable.img_ani_login_findfollow_num2);
                break;
            case 3:
                image.setImageResource(R.drawable.img_ani_login_findfollow_num3);
                break;
            case 4:
                image.setImageResource(R.drawable.img_ani_login_findfollow_num4);
                break;
            case 5:
                image.setImageResource(R.drawable.img_ani_login_findfollow_num5);
                break;
            case 6:
                image.setImageResource(R.drawable.img_ani_login_findfollow_num6);
                break;
            case 7:
                image.setImageResource(R.drawable.img_ani_login_findfollow_num7);
                break;
            case 8:
                image.setImageResource(R.drawable.img_ani_login_findfollow_num8);
                break;
            case 9:
                image.setImageResource(R.drawable.img_ani_login_findfollow_num9);
                break;
            default:
                image.setImageResource(R.drawable.img_ani_login_findfollow_num0);
                break;
        }
    }
}
