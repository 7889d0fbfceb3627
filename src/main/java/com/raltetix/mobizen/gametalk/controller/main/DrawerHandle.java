/*
 * Adds a draggable tab, inflated from a layout resource, to the root view of a DrawerLayout and
 * keeps it on the drawer's edge. The tab's touches are shifted and replayed into the DrawerLayout,
 * so dragging the tab drags the drawer. Its first click reveals the tucked tab, and later clicks
 * toggle the drawer. As the DrawerLayout's listener it moves the tab with the slide offset, tracks
 * a closed, open or sliding state, and forwards every callback to an optional OnDrawerListener. A
 * Handler re-tucks the tab after a delay, but only if the state is still closed when the delay
 * ends.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.util.MathUtils;

public class DrawerHandle implements DrawerLayout.DrawerListener {
    public static final String TAG = "DrawerHandle";
    /**
     * Created with the constructing thread's looper, so instances must be built on a thread that
     * has one, normally the UI thread.
     */
    Handler mHandler = new Handler();
    private DrawerLayout mDrawerLayout;
    private ViewGroup mRootView;
    private View mDrawer;
    private View mHandle;
    /**
     * Drawer gravity resolved to an absolute value by getDrawerViewGravity; it is also used as the
     * handle's layout gravity in the root view.
     */
    private int mGravity;
    OnDrawerListener mDrawerListener;
    private Point mScreenDimensions = new Point();
    private WindowManager mWM;
    private Display mDisplay;
    private float mVerticalOffset;
    private View.OnClickListener mHandleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    float motionX = 0;
    /**
     * Holds one of the three STATE_HANDLE constants below and is set only by the drawer callbacks;
     * setReadyHandle checks it before re-tucking.
     */
    int handleState = 0;
    final int STATE_HANDLE_CLOSE = 0;
    final int STATE_HANDLE_OPEN = 1;
    final int STATE_HANDLE_SLIDE = 2;
    /**
     * True while the tab sits at its tucked 20dp offset; the next click then only reveals the tab
     * instead of toggling the drawer.
     */
    boolean isReadyHandle = false;

    private DrawerHandle(DrawerLayout drawerLayout, View drawer, int handle, float vOffset) {
        mDrawer = drawer;
        mGravity = getDrawerViewGravity(mDrawer);

        mDrawerLayout = drawerLayout;
        mRootView = (ViewGroup) mDrawerLayout.getRootView();

        // Define handle
        LayoutInflater vi = (LayoutInflater) mDrawerLayout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the root without attaching still gives mHandle layout params, which
        // the addView below reads for its width and height.
        mHandle = vi.inflate(handle, mRootView, false);

        mWM = (WindowManager) mDrawerLayout.getContext().getSystemService(
                Context.WINDOW_SERVICE);

        mDisplay = mWM.getDefaultDisplay();

        final View handleView = mHandle.findViewById(R.id.view_handle);
        TranslateAnimation anim = new TranslateAnimation(0, MathUtils.dipToPixels(mDrawerLayout.getContext(), 20), 0, 0);
        anim.setDuration(2000);
        anim.setFillAfter(false);

        // Tucks the whole handle 20dp along X; the click handler, setReadyHandle and onDrawerSlide
        // later overwrite this translation.
        mHandle.setTranslationX(MathUtils.dipToPixels(mDrawerLayout.getContext(), 20));
        handleView.setAnimation(anim);
        isReadyHandle = true;

        handleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a tap on a tucked tab sets translation 0 and schedules re-tucking in
                // 3000ms; a second tap within that window opens or closes the drawer.
                if (isReadyHandle) {
                    isReadyHandle = false;
                    mHandle.setTranslationX(0);
                    setReadyHandle(3000);
                } else {
                    if (!mDrawerLayout.isDrawerOpen(mGravity)) {
                        mDrawerLayout.openDrawer(mGravity);
                    } else {
                        mDrawerLayout.closeDrawer(mGravity);
                    }
                }
            }
        });

        handleView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Works on a copy because its location is rewritten below, while the original's
                // getX is still read in the switch.
                MotionEvent event2 = MotionEvent.obtain(event);
                event2.setEdgeFlags(MotionEvent.EDGE_TOP | MotionEvent.EDGE_BOTTOM | MotionEvent.EDGE_LEFT | MotionEvent.EDGE_RIGHT);

                float x = event.getRawX();

                int widthMath = 0;

                // Moves the touch half a handle width toward the drawer's side: with a left
                // drawer, an 80px-wide handle and raw x 100, the DrawerLayout sees x 60.
                if (mGravity == Gravity.LEFT || mGravity == Gravity.START) {
                    widthMath = -mHandle.getWidth() / 2;
                } else {
                    widthMath = mHandle.getWidth() / 2;
                }

                event2.setLocation(x + widthMath, event.getRawY());
                // Feeding the shifted screen coordinates into the DrawerLayout lets a drag on the
                // tab pull the drawer.
                mDrawerLayout.onTouchEvent(event2);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        motionX = event.getX();

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        int upX = (int) (event.getX() - motionX);

                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still
                // receives taps.
                return false;
            }
        });

        // FrameLayout params with the drawer's gravity pin the handle to the same side of the root
        // view.
        mRootView.addView(mHandle, new FrameLayout.LayoutParams(
                mHandle.getLayoutParams().width,
                mHandle.getLayoutParams().height, mGravity));

        setVerticalOffset(vOffset);

        // Registers this object as the layout's drawer listener; other code should subscribe
        // through setOnDrawerListener instead.
        mDrawerLayout.setDrawerListener(this);
    }

    private int getDrawerViewGravity(View drawerView) {
        // Resolves START or END against the drawer's layout direction, so mGravity can be compared
        // with LEFT and RIGHT.
        final int gravity = ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity;
        return GravityCompat.getAbsoluteGravity(gravity,
                ViewCompat.getLayoutDirection(drawerView));
    }

    private float getTranslation(float slideOffset) {
        // A left drawer pushes the handle right by the visible drawer width, and a right drawer
        // pushes it left: a 600px drawer at offset 0.5 gives 300 or -300.
        if (mGravity == Gravity.LEFT || mGravity == Gravity.START) {
            return mDrawer.getWidth() * slideOffset;
        } else {
            return -slideOffset * mDrawer.getWidth();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void updateScreenDimensions() {
        // getSize exists from API 13; older platforms fall back to the Display width and height
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mDisplay.getSize(mScreenDimensions);
        } else {
            mScreenDimensions.x = mDisplay.getWidth();
            mScreenDimensions.y = mDisplay.getHeight();
        }
    }

    public static DrawerHandle attach(View drawer, int handle, float vOffset) {
        // Only a direct child is accepted, because its parent is used as the DrawerLayout.
        if (!(drawer.getParent() instanceof DrawerLayout)) {
            throw new IllegalArgumentException(
                    "Argument drawer must be direct child of a DrawerLayout");
        }

        return new DrawerHandle((DrawerLayout) drawer.getParent(), drawer,
                handle, vOffset);
    }

    public View getHandleLayout() {
        return mHandle;
    }

    /**
     * Places the handle at vertical offset 0, the top of the screen.
     */
    public static DrawerHandle attach(View drawer, int handle) {
        return attach(drawer, handle, 0.0f);
    }

    private void setReadyHandle(int delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when the drawer is open or sliding by the time the delay ends, so an
                // open drawer keeps the handle at the drawer's edge.
                if (handleState == STATE_HANDLE_CLOSE) {
                    mHandle.setTranslationX(MathUtils.dipToPixels(mDrawerLayout.getContext(), 20));
                    isReadyHandle = true;
                }
            }

        }, delayTime);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        handleState = STATE_HANDLE_CLOSE;
        // Re-tucks the handle one second after the drawer finishes closing.
        setReadyHandle(1000);

        if (mDrawerListener != null) {
            mDrawerListener.onDrawerClosed(drawerView);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        handleState = STATE_HANDLE_OPEN;

        if (mDrawerListener != null) {
            mDrawerListener.onDrawerOpened(drawerView);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Any movement cancels the tucked state, since the translation below replaces the 20dp
        // offset.
        isReadyHandle = false;
        handleState = STATE_HANDLE_SLIDE;

        float trans = getTranslation(slideOffset);
        mHandle.setTranslationX(trans);

        if (mDrawerListener != null) {
            mDrawerListener.onDrawerSlide(drawerView, slideOffset);
        }
    }

    @Override
    public void onDrawerStateChanged(int state) {
        if (mDrawerListener != null) {
            mDrawerListener.onDrawerStateChanged(state);
        }
    }

    /**
     * Return handle layout
     */
    public View getView() {
        return mHandle;
    }

    /**
     * Returns the drawer view this handle is attached to
     *
     * @return the attached drawer view
     */
    public View getDrawer() {
        return mDrawer;
    }

    /**
     * Vertical offset determines the relation between the Drawer Handle y coordinate
     * and the actual screen height: the handle's y is set to offset times the screen height.
     *
     * @param offset new vertical offset for drawer handle
     */
    public void setVerticalOffset(float offset) {
        updateScreenDimensions();
        mVerticalOffset = offset;
        // Y is measured in the root view: offset 0.25 on a 1920px-tall screen puts the handle's
        // top at 480.
        mHandle.setY(mVerticalOffset * mScreenDimensions.y);
    }

    /**
     * Set drawer listener
     *
     * @param drawerListener OnDrawerListener
     */
    public void setOnDrawerListener(OnDrawerListener drawerListener) {
        mDrawerListener = drawerListener;
    }

    /**
     * Interface definition for a callback to be invoked when a drawer's state changes.
     */
    public interface OnDrawerListener {
        void onDrawerClosed(View drawerView);

        void onDrawerOpened(View drawerView);

        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerStateChanged(int newState);
    }
}
