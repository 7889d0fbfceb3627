/*
 * Shows a four-page swipeable introduction, then sends the user on to login or to the main screen.
 * initViews gathers the four dot images, attaches the inner page adapter and listens for page
 * changes, so mViewPager must already be bound when it runs. The adapter builds each page from
 * per-position text, image, bubble and background lookups. The first page also places the dot bar
 * against a placeholder inside it. On the last page the dots give way to the start button, whose
 * handler records that the intro was shown and picks the next screen from the stored account
 * index.
 */
package com.raltetix.mobizen.gametalk.controller.start;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.main.MainActivity;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorageBoolean;

@Deprecated
public class IntroActivity extends BaseActivity {

    /**
     * Ids of the four indicator dots, in page order. initViews resolves them into mDot by the same
     * index, so the two arrays must stay the same length.
     */
    private int[] mDotIds = {
            R.id.iv_dot0,
            R.id.iv_dot1,
            R.id.iv_dot2,
            R.id.iv_dot3,
    };

    @InjectView(R.id.vp_intro)
    ViewPager mViewPager;

    @InjectView(R.id.fl_dot_layout)
    FrameLayout mDotLayout;
    /**
     * Indicator dot views indexed by page. They are filled in initViews and repainted on each page
     * selection.
     */
    private ImageView[] mDot;
    private IntroAdapter mIntroAdapter;

    /**
     * Adapter for the fixed set of pages. Every page's content comes from the position-keyed
     * lookups below, so changing the page count means changing getCount, each switch, getIntroBG
     * and mDotIds together.
     */
    private class IntroAdapter extends PagerAdapter {
        private Context mContext;
        private LayoutInflater mLayoutInflater;

        private IntroAdapter(Context context) {
            this.mContext = context;
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Positions 0 to 3 are the only values the lookups and onPageSelected handle
            // explicitly.
            return 4;
        }

        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(View container, int position) {
            // Inflated without a parent so it can be added to the pager by hand just before
            // returning.
            final View view = mLayoutInflater.inflate(R.layout.layout_intro_content, null, false);
            ((TextView) view.findViewById(R.id.tv_title)).setText(getTitle(position));
            ((TextView) view.findViewById(R.id.tv_content)).setText(getContent(position));
            ((TextView) view.findViewById(R.id.tv_say)).setText(getSay(position));
            view.findViewById(R.id.fl_say).setBackgroundResource(getIntroSayImage(position));
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_intro_img);
            imageView.setImageResource(getIntroImage(position));
            // The cast needs every image chosen by getIntroImage to be an AnimationDrawable, or a
            // ClassCastException is thrown here. The animation starts as soon as the page is
            // built.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
            view.setBackgroundColor(getIntroBG(position));

            // Only the first page positions the dot bar. Posting defers the measurement until the
            // view has been attached and laid out, when window coordinates are meaningful.
            if (position == 0) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] pos = new int[2];
                        int[] selfPos = new int[2];
                        view.findViewById(R.id.fl_dummy).getLocationInWindow(pos);
                        mDotLayout.getLocationInWindow(selfPos);
                        // Sets the bar's y within its parent to the placeholder's window y minus
                        // the bar's window y. For example, a placeholder at 900 and a bar at 1200
                        // give setY(-300). The bar is shown only after this placement.
                        mDotLayout.setY(pos[1]-selfPos[1]);
                        mDotLayout.setVisibility(View.VISIBLE);
                    }
                });
            }

            ((ViewPager) container).addView(view);
            // The inflated view itself is the page key, which is why isViewFromObject compares by
            // identity.
            return view;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Out-of-range positions fall back to the first title. getContent and getSay follow the
         * same pattern.
         */
        private String getTitle(int pos) {
            int id = R.string.intro_title_01;
            switch (pos) {
                case 0:
                    id = R.string.intro_title_01;
                    break;
                case 1:
                    id = R.string.intro_title_02;
                    break;
                case 2:
                    id = R.string.intro_title_03;
                    break;
                case 3:
                    id = R.string.intro_title_04;
                    break;
            }
            return mContext.getString(id);
        }

        private String getContent(int pos) {
            int id = R.string.intro_content_01;
            switch (pos) {
                case 0:
                    id = R.string.intro_content_01;
                    break;
                case 1:
                    id = R.string.intro_content_02;
                    break;
                case 2:
                    id = R.string.intro_content_03;
                    break;
                case 3:
                    id = R.string.intro_content_04;
                    break;
            }
            return mContext.getString(id);
        }

        private String getSay(int pos) {
            int id = R.string.intro_say_01;
            switch (pos) {
                case 0:
                    id = R.string.intro_say_01;
                    break;
                case 1:
                    id = R.string.intro_say_02;
                    break;
                case 2:
                    id = R.string.intro_say_03;
                    break;
                case 3:
                    id = R.string.intro_say_04;
                    break;
            }
            return mContext.getString(id);
        }

        /**
         * Picture for each page. instantiateItem casts what this returns to an AnimationDrawable.
         */
        private int getIntroImage(int pos) {
            int id = R.drawable.img_introp01;
            switch (pos) {
                case 0:
                    id = R.drawable.img_intro_01_ani;
                    break;
                case 1:
                    id = R.drawable.img_intro_02_ani;
                    break;
                case 2:
                    id = R.drawable.img_intro_03_ani;
                    break;
                case 3:
                    id = R.drawable.img_intro_04_ani;
                    break;
            }
            return id;
        }

        /**
         * Position 0 keeps the initial bubble through its empty case.
         */
        private int getIntroSayImage(int pos) {
            int id = R.drawable.img_pop_intro01;
            switch (pos) {
                case 0:
                    break;
                case 1:
                    id = R.drawable.img_pop_intro02;
                    break;
                case 2:
                    id = R.drawable.img_pop_intro03;
                    break;
                case 3:
                    id = R.drawable.img_pop_intro04;
                    break;
            }
            return id;
        }
    }

    /**
     * Reports the intro screen to the tracker each time the activity comes to the front.
     */
    @Override
    protected void onResume() {
        GameDuckTracker.getInstance().screen(R.string.ga_screen_intro);
        super.onResume();
    }

    /**
     * Overridden with an empty body, so no action bar setup runs for this screen.
     */
    @Override
    protected void initActionBar() {
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_intro);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Sized four to match mDotIds, which the loop reads by the same index.
        mDot = new ImageView[4];
        for (int i = 0; i < mDot.length; ++i) {
            mDot[i] = (ImageView) findViewById(mDotIds[i]);
        }

        mIntroAdapter = new IntroAdapter(this);
        mViewPager.setAdapter(mIntroAdapter);
        // A limit of 5 exceeds the four pages, so once built every page stays instantiated,
        // keeping its started animation and the first page's dot placement.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 3 is the last page, where the dots are hidden and the start button
                // shown. Any other position shows the dots and highlights the one whose index
                // equals the position.
                if (position == 3) {
                    findViewById(R.id.ll_dot).setVisibility(View.INVISIBLE);
                    findViewById(R.id.btn_intro_start).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_dot).setVisibility(View.VISIBLE);
                    findViewById(R.id.btn_intro_start).setVisibility(View.INVISIBLE);

                    for (int i = 0; i < mDot.length; ++i) {
                        if (position == i) {
                            mDot[i].setImageResource(R.drawable.img_dot_selected);
                        } else {
                            mDot[i].setImageResource(R.drawable.img_dot);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Opaque ARGB background color per page. Unknown positions keep the first page's color.
     */
    private int getIntroBG(int pos) {
        int id = 0xFFED4B3B; // 237, 75, 59
        switch (pos) {
            case 0:
                break;
            case 1:
                id = 0xFF56ABDF; // 86, 171, 223
                break;
            case 2:
                id = 0xFFB269B9; // 178, 105, 185
                break;
            case 3:
                id = 0xFF87B640; // 135, 182, 64
                break;
        }
        return id;
    }


    /**
     * Stores the intro-shown flag before leaving. A negative account index from AccountHelper
     * sends the user to login, and zero or above goes to the main screen.
     */
    @OnClick(R.id.btn_intro_start)
    void onAppStart() {
        PreferenceStorageBoolean.getInstance().put("pref_intro", "intro_show", true);
        if (AccountHelper.getMyIdx() < 0) {
            moveToLogin();
        } else {
            moveToMain();
        }
    }

    /**
     * finish removes the intro from the back stack, so pressing back from the next screen does not
     * come back here.
     */
    private void moveToLogin() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Same flags and finish as moveToLogin, aimed at the main screen instead.
     */
    private void moveToMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
