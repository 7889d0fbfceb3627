/*
 * Drives the floating live-broadcast window. On top of the base PIP window it adds a top bar with
 * like and viewer counts, a full-screen comment panel, an elapsed-time label, and a drop zone at
 * the bottom of the screen that closes the window when the tray is released over it. Touch events
 * flow from onTouchTray into actionDown, actionMove and actionCancel, which reveal the zone after
 * a 500 ms hold, swap its idle and active looks while dragging, and arm isEndLayoutCoodinate so
 * that the release closes the window. Counts arrive through a listener registered with
 * RsLiveRuntime, and comments are read from its static list. One instance is kept in a static
 * field, which stop clears.
 */
package com.raltetix.mobizen.gametalk.view.pip.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.live.RsLiveRuntime;
import com.raltetix.mobizen.gametalk.util.TimeUtils;
import com.raltetix.mobizen.gametalk.util.WindowUtils;
import com.raltetix.mobizen.gametalk.view.pip.PIPWindow;
import com.raltetix.mobizen.gametalk.view.pip.util.LayoutRect;

import java.util.ArrayList;

public class PIPLive extends PIPWindow {
    /**
     * Shared instance returned by getInstance; stop sets it back to null so the next call builds a
     * fresh window.
     */
    private static PIPLive pipLive = null;
    /**
     * Set only when the instance is first created, and used to build the comment list adapters;
     * later getInstance calls keep the first context.
     */
    private static Context mContext;
    private RelativeLayout mTopLayout;
    private TextView liveTimeView;
    private ImageView delayImageView;
    private RelativeLayout mHideHoleLayout;
    /**
     * Set true once the tray has been dragged into the drop zone and the zone's idle look has
     * faded out. actionCancel reads it to close the window on release, and leaving the zone or
     * pipRelease clears it.
     */
    boolean isEndLayoutCoodinate = false;
    private Animation hideHoleSlide;
    /**
     * Screen origin of the drop zone, captured by initHideHole and used by the hit test and the
     * centring maths.
     */
    private LayoutRect mHideHoleCoodinate;
    private RelativeLayout hideHoleEndLayout;
    private RelativeLayout hideHoleActiveLayout;
    private RelativeLayout mCommentLayout;

    TextView mTvLiveCommentCount;
    TextView mTvLiveLikeCount;
    TextView mTvLiveViewerCount;
    private TextView mTvLastCommentTime;

    ListView mCommentListView;

    /**
     * Fires 500 ms after touch down (message 0) to reveal the drop zone with a slide-up. A tap, a
     * release, pipRelease, or a tray ending inside the zone removes the pending message, so a
     * short touch never shows the zone.
     */
    private Handler showHideHoleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mHideHoleLayout.setVisibility(View.VISIBLE);
            hideHoleSlide = AnimationUtils.loadAnimation(context,R.anim.slide_up);
            hideHoleEndLayout.startAnimation(hideHoleSlide);
        }
    };

    private final Handler recordTimeHandler = new Handler(Looper.getMainLooper());

    /**
     * Refreshes the elapsed broadcast time twice a second and re-posts itself. start removes any
     * earlier copy before posting, so only one loop runs, and stop removes it to end the loop.
     */
    private Runnable videoRecordTime = new Runnable() {
        @Override
        public void run() {
            liveTimeView.setText(TimeUtils.getElapsedTime(getStartWhen(), false));

            recordTimeHandler.postDelayed(videoRecordTime, 500);
        }
    };

    private PIPLive(Context context, int mirrorStateID) {
        super(context, mirrorStateID);

        // Registers for count updates from the live runtime; the listener writes into count views
        // that only exist after createPIPLayout has run.
        RsLiveRuntime.getInstance().setOnEventResListener(new EventResListener());
    }

    /**
     * Returns the shared window and creates it on the first call; while an instance exists, the
     * context and mirror state passed on later calls are ignored.
     */
    public static PIPLive getInstance(Context context, int mirrorStateID) {
        if (pipLive == null) {
            mContext = context;
            pipLive = new PIPLive(context, mirrorStateID);
        }
        return pipLive;
    }

    /**
     * Adds the top bar holding the like and viewer counts as its own window, sized to its content
     * and pinned to the top centre of the screen.
     */
    @SuppressWarnings("deprecation")
    private void createTopLayout() {
        mTopLayout = (RelativeLayout) initView(R.layout.layout_widget_live_top,View.VISIBLE);

        WindowManager.LayoutParams topLayout = WindowUtils.createWindowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        windowManager.addView(mTopLayout, topLayout);
    }

    /**
     * Adds the windows in this order: top bar, hidden drop zone, base layout, then comment panel.
     * The views looked up in windowControlLayout are fetched only after super.createPIPLayout has
     * run. All three counts start at "0" until the runtime reports.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected void createPIPLayout(int mirrorStateID) {
        createTopLayout();

        mHideHoleLayout = (RelativeLayout) initView(R.layout.layout_widget_live_endhole,View.GONE);
        WindowManager.LayoutParams hideHoleLayoutParam = WindowUtils.createWindowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM);
        windowManager.addView(mHideHoleLayout, hideHoleLayoutParam);
        // Hidden right after being added, so the zone shows only when the hold timer fires or the
        // tray comes to rest inside it.
        mHideHoleLayout.setVisibility(View.GONE);
        mHideHoleCoodinate = new LayoutRect();

        super.createPIPLayout(mirrorStateID);

        mCommentLayout = (RelativeLayout) initView(R.layout.layout_widget_live_comment,View.GONE);
        WindowManager.LayoutParams commentLayoutParam = WindowUtils.createWindowLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        windowManager.addView(mCommentLayout,commentLayoutParam);

        mCommentListView = (ListView) mCommentLayout.findViewById(R.id.listviewTrans);
        // A null divider removes the lines between comment rows.
        mCommentListView.setDivider(null);

        ImageButton btnClose = (ImageButton) mCommentLayout.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentLayout.setVisibility(View.GONE);
            }
        });

        Button btnLoad = (Button) mCommentLayout.findViewById(R.id.btnLoad);
        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload rebuilds the list from the runtime's current comments; when that list is
                // null or empty, nothing changes.
                updateComment();
            }
        });

        mTvLastCommentTime = (TextView) mCommentLayout.findViewById(R.id.txtLastCommentTime);

        delayImageView = (ImageView) windowControlLayout.findViewById(R.id.bc_delay_image);
        liveTimeView = (TextView) windowControlLayout.findViewById(R.id.text_livetime);

        hideHoleActiveLayout = (RelativeLayout) mHideHoleLayout.findViewById(R.id.hole_active);
        hideHoleEndLayout = (RelativeLayout) mHideHoleLayout.findViewById(R.id.hole_endHole);

        // A rotating indicator stays visible until start hides it and clears its animation; the
        // linear interpolator keeps the rotation speed even.
        delayImageView.setVisibility(View.VISIBLE);
        Animation flowAnim = AnimationUtils.loadAnimation(context, R.anim.rec_rotate_out);
        flowAnim.setInterpolator(new LinearInterpolator());
        delayImageView.startAnimation(flowAnim);

        View viewComment = windowControlLayout.findViewById(R.id.layoutComment);
        viewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel fills it straight away from the comments the runtime already
                // holds.
                mCommentLayout.setVisibility(View.VISIBLE);

                updateComment();
            }
        });

        mTvLiveCommentCount = (TextView) windowControlLayout.findViewById(R.id.txtCommentCnt);

        mTvLiveLikeCount = (TextView) mTopLayout.findViewById(R.id.txtLikeCnt);
        mTvLiveViewerCount = (TextView) mTopLayout.findViewById(R.id.txtViewerCnt);


        mTvLiveCommentCount.setText("0");
        mTvLiveLikeCount.setText("0");
        mTvLiveViewerCount.setText("0");
    }

    /**
     * Each call builds a new adapter over the runtime's shared comment list and shows the
     * last-comment time. With a null or empty list, the previous rows and time stay on screen.
     */
    private void updateComment() {
        if( RsLiveRuntime.broadcast_comments_info != null && RsLiveRuntime.broadcast_comments_info.size() > 0 ) {
            ListViewAdapter adapter = new ListViewAdapter(mContext,RsLiveRuntime.broadcast_comments_info);
            mTvLastCommentTime.setText(RsLiveRuntime.broadcast_comment_lasttime);
            mCommentListView.setAdapter(adapter);

        }
    }

    /**
     * Binds each comment to a row that shows its nickname, text and creation time, reading items
     * straight from the list passed in.
     */
    class ListViewAdapter extends ArrayAdapter<RsLiveRuntime.CommentsInfo> {
        private final Context context;
        private final ArrayList<RsLiveRuntime.CommentsInfo> itemsArrayList;

        public ListViewAdapter(Context context, ArrayList<RsLiveRuntime.CommentsInfo> itemsArrayList) {
            super(context, R.layout.layout_widget_live_comment_sub, itemsArrayList);

            this.context = context;
            this.itemsArrayList = itemsArrayList;
        }

        /**
         * Inflates a fresh row for every position and ignores convertView, so no row views are
         * reused while scrolling.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 1. Create inflater
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 2. Get rowView from inflater
            View rowView = inflater.inflate(R.layout.layout_widget_live_comment_sub, parent, false);

            // 3. Get the text views from rowView
            TextView tvNickname = (TextView) rowView.findViewById(R.id.txtNickname);
            TextView tvComment = (TextView) rowView.findViewById(R.id.txtComment);
            TextView tvCommentTime = (TextView) rowView.findViewById(R.id.txtCommentTime);

            // 4. Set the text for textView
            RsLiveRuntime.CommentsInfo commentsInfo = itemsArrayList.get(position);
            tvNickname.setText(commentsInfo.nick_name);
            tvComment.setText(commentsInfo.comment_text);
            tvCommentTime.setText(commentsInfo.create_date);

            // 5. return rowView
            return rowView;
        }
    }

    /**
     * Scales the living-bar logo from its base dimensions by the factor for the requested size
     * type. For example, a scale of 1.5 turns a 100 px base width into 150 px, and the int cast
     * drops any fraction.
     */
    @Override
    public void setPIPSize(int type) {
        float scale = super.getPIPSize(type);

        android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
        params.width = (int) (context.getResources().getDimensionPixelSize(R.dimen.living_bar_width) * scale);
        params.height = (int) (context.getResources().getDimensionPixelSize(R.dimen.living_bar_height) * scale);
        windowControlLayout.updateViewLayout(logoLayout, params);
    }

    @Override
    public void setPIPState(int mirrorStateID) {
        super.setPIPState(mirrorStateID);
    }

    /**
     * Routes raw screen coordinates to the drag steps. Both UP and CANCEL end the drag through
     * actionCancel, and returning true keeps the rest of the gesture coming here.
     */
    @Override
    public boolean onTouchTray(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionDown(event.getRawX(), event.getRawY(), event.getEventTime());
                break;

            case MotionEvent.ACTION_MOVE:
                actionMove(event.getRawX(), event.getRawY(), event.getEventTime());
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                actionCancel(event.getRawX(), event.getRawY(), event.getEventTime());
                break;
        }
        return true;
    }

    /**
     * A tap hides the drop zone and drops the pending reveal, so tapping the tray never shows the
     * zone.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        super.onSingleTapUp(e);
        mHideHoleLayout.setVisibility(View.GONE);
        showHideHoleHandler.removeMessages(0);
        return true;
    }

    /**
     * Each press cancels any running slide, hides the zone and its active look, schedules the
     * reveal for 500 ms later, and re-reads the zone's screen position.
     */
    @Override
    protected boolean actionDown(float rawX, float rawY, long eventTime) {
        super.actionDown(rawX, rawY, eventTime);
        if (hideHoleSlide != null) {
            hideHoleSlide.cancel();
        }
        mHideHoleLayout.setVisibility(View.GONE);
        hideHoleActiveLayout.setVisibility(View.GONE);

        showHideHoleHandler.sendEmptyMessageDelayed(0, 500);

        initHideHole();
        return true;
    }

    @Override
    protected boolean actionMove(float rawX, float rawY, long eventTime) {
        // When the base class rejects the move, the drop zone is left untouched.
        if (!super.actionMove(rawX, rawY, eventTime)) return false;

        hideHoleEvent(rawX, rawY, true);

        return true;
    }

    /**
     * A release while armed closes the window and returns false. Otherwise the release cancels the
     * reveal, slides the zone out if it is showing, and starts the tray timer.
     */
    @Override
    protected boolean actionCancel(float rawX, float rawY, long eventTime) {
        if (isEndLayoutCoodinate) {
            pipRelease();
            pipViewCloseListener();
            return false;
        } else {
            showHideHoleHandler.removeMessages(0);
            if (mHideHoleLayout.getVisibility() != View.GONE) {
                if(hideHoleSlide != null) {
                    hideHoleSlide.cancel();
                }
                hideHoleSlide = AnimationUtils.loadAnimation(context, R.anim.slide_down);
                hideHoleEndLayout.startAnimation(hideHoleSlide);
                // The zone window is set GONE only when the slide-down ends, so the animation
                // stays visible while it runs.
                hideHoleSlide.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mHideHoleLayout.setVisibility(View.GONE);
                    }
                });
            }

            trayTimeTaskStart();
        }

        return true;
    }

    /**
     * Records the zone's on-screen origin and resets it to its idle look; getLocationOnScreen
     * fills index 0 with x and index 1 with y.
     */
    private void initHideHole() {
        int[] location = new int[2];

        mHideHoleLayout.getLocationOnScreen(location);

        mHideHoleCoodinate.x = location[0];
        mHideHoleCoodinate.y = location[1];
        hideHoleActiveLayout.setVisibility(View.GONE);
        hideHoleEndLayout.setVisibility(View.VISIBLE);
    }

    /**
     * x must lie strictly between the zone's left and right edges, while y only has to be below
     * the zone top less the status bar height, so any lower point counts. For example, with the
     * zone at x 400, width 200, y 1700 and a 60 px status bar, the point (500, 1650) is inside,
     * and (600, 1800) is not because 600 is not less than 600.
     */
    private boolean isInsideHideHole(float x, float y) {
        if (x > mHideHoleCoodinate.x && x < mHideHoleCoodinate.x + mHideHoleLayout.getWidth()
                && y > mHideHoleCoodinate.y - getStatusBarHeight()) {
            return true;
        }

        return false;
    }

    /**
     * Returns the top-left position that centres the logo in the zone. For example, a zone at x
     * 400 with width 200 and a logo 100 wide gives 400 + 100 - 50 = 450. y uses the zone top less
     * the status bar height, plus half the zone height, less half the logo height.
     */
    private LayoutRect getInHideHoleCenterRect() {
        LayoutRect rect = new LayoutRect();
        rect.x = (mHideHoleCoodinate.x + (mHideHoleLayout.getWidth() / 2)) - (logoLayout.getWidth() / 2);
        rect.y = (mHideHoleCoodinate.y - getStatusBarHeight()) + (mHideHoleLayout.getHeight() / 2) - (logoLayout.getHeight() / 2);

        return rect;
    }

    /**
     * Acts only while the zone is visible, swapping its idle and active looks as the finger enters
     * or leaves. logoMoveToCenter decides whether the end of the fade arms closing.
     */
    private void hideHoleEvent(float x, float y, final boolean logoMoveToCenter) {
        if (mHideHoleLayout.getVisibility() == View.VISIBLE) {
            final Animation show = AnimationUtils.loadAnimation(context,R.anim.fade_in);
            final Animation hide = AnimationUtils.loadAnimation(context, R.anim.fade_out);

            if (isInsideHideHole(x, y)) {
                // Checking the active look stops the fades from restarting on every move event
                // inside the zone.
                if (hideHoleEndLayout.getVisibility() == View.VISIBLE && hideHoleActiveLayout.getVisibility() != View.VISIBLE) {
                    hideHoleActiveLayout.setVisibility(View.VISIBLE);
                    hideHoleActiveLayout.startAnimation(show);

                    hideHoleEndLayout.startAnimation(hide);
                    hide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Arming waits for the fade-out to end, so a release during the fade
                            // does not close the window.
                            if (logoMoveToCenter) {
                                isEndLayoutCoodinate = true;
                                hideHoleEndLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            } else {
                // Leaving the hole once the active layout is shown restores the idle look and
                // clears the flag, so a later release does not close.
                if (hideHoleActiveLayout.getVisibility() == View.VISIBLE) {
                    hideHoleActiveLayout.clearAnimation();
                    hideHoleEndLayout.clearAnimation();
                    hideHoleActiveLayout.setVisibility(View.GONE);
                    hideHoleEndLayout.setVisibility(View.VISIBLE);
                    isEndLayoutCoodinate = false;
                }
            }
        }
    }

    @Override
    public void standByEvent() {
    }

    /**
     * Hides the waiting indicator and starts the elapsed-time loop from the broadcast's start
     * time.
     */
    @Override
    public void start() {
        super.start();

        delayImageView.setVisibility(View.GONE);
        delayImageView.clearAnimation();

        recordTimeHandler.removeCallbacks(videoRecordTime);
        recordTimeHandler.post(videoRecordTime);
    }

    /**
     * Hides the extra windows, stops the timer loop, and puts the idle label back. It also clears
     * the singleton, so getInstance builds a new window next time.
     */
    @Override
    public void stop() {
        super.stop();

        mHideHoleLayout.setVisibility(View.GONE);
        mTopLayout.setVisibility(View.GONE);
        recordTimeHandler.removeCallbacks(videoRecordTime);
        startRecordingAnimation(false);

        pipLive = null;
    }

    /**
     * Posts to the main looper so it can be called from any thread; with false, it resets the time
     * label to the widget's idle text.
     */
    private void startRecordingAnimation(final boolean isRecoding) {
        Handler timeHandler = new Handler(context.getMainLooper());
        timeHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isRecoding) {
                    Animation flowAnim = AnimationUtils.loadAnimation(context, R.anim.rec_rotate_out);
                    flowAnim.setInterpolator(new LinearInterpolator());
                } else {
                    liveTimeView.setText(context.getText(R.string.v2_record_widget));
                }
            }
        });
    }

    /**
     * Extends the base release: it cancels the pending reveal, hides the zone and the top bar, and
     * clears the arming flag so a later window does not close on its first release.
     */
    @Override
    protected void pipRelease() {
        super.pipRelease();
        showHideHoleHandler.removeMessages(0);
        mHideHoleLayout.setVisibility(View.GONE);
        mTopLayout.setVisibility(View.GONE);
        isEndLayoutCoodinate = false;
    }

    /**
     * Places the control window at its start position: the screen width less the
     * rec_widget_init_x_position inset, less the view width. For example, a 1080 px screen with a
     * 40 px inset and a 200 px view gives x 840.
     */
    @Override
    protected void setWindowControlLayoutPositionInit(boolean nowDisplay) {
        int finalX = context.getResources().getDisplayMetrics().widthPixels -
                context.getResources().getDimensionPixelSize(R.dimen.rec_widget_init_x_position) -
                pipView.getLayoutParams().width; // view width.

        int finalY = context.getResources().getDimensionPixelSize(R.dimen.rec_widget_init_y_position);
        setWindowControlLayoutPosition(finalX,finalY,nowDisplay);
    }

    /**
     * Once the base class picks the last tray position, a position inside the zone shows the
     * active look at once, without waiting for the reveal; otherwise the zone goes back to idle.
     */
    @Override
    protected LayoutRect setTrayAnimationTimerTask() {
        LayoutRect lastPosition = super.setTrayAnimationTimerTask();

        if (isInsideHideHole(lastPosition.x, lastPosition.y)) {
            showHideHoleHandler.removeMessages(0);
            mHideHoleLayout.setVisibility(View.VISIBLE);
            hideHoleActiveLayout.setVisibility(View.VISIBLE);
            hideHoleEndLayout.setVisibility(View.GONE);
        } else {
            initHideHole();
        }

        return lastPosition;
    }

    /**
     * Snaps a tray rect inside the zone to the zone's centre and returns it. A rect already at
     * that centre while the zone is visible closes the window and returns null, and a rect outside
     * the zone also returns null.
     */
    @Override
    protected LayoutRect cancelTrayAnimationTimerTask(LayoutRect rect) {
        if (isInsideHideHole(rect.x, rect.y)) {
            LayoutRect center = getInHideHoleCenterRect();

            if (rect.x == center.x && rect.y == center.y
                    && mHideHoleLayout.getVisibility() == View.VISIBLE) {
                pipRelease();
                pipViewCloseListener();
                return null;
            }

            rect.x = center.x;
            rect.y = center.y;

            if (mHideHoleLayout.getVisibility() != View.VISIBLE) {
                mHideHoleLayout.setVisibility(View.VISIBLE);
            }

            if (hideHoleActiveLayout.getVisibility() != View.VISIBLE) {
                hideHoleActiveLayout.setVisibility(View.VISIBLE);
                hideHoleEndLayout.setVisibility(View.GONE);
            }
        } else {
            return null;
        }

        return rect;
    }

    /**
     * Any event code other than the three handled is ignored; each case reads the latest count
     * from the runtime's static fields.
     */
    class EventResListener implements RsLiveRuntime.OnEventResListener {
        @Override
        public void onEvent(int event) {
            switch(event) {
                // comment count updated
                case 5 : {
                    mTvLiveCommentCount.setText(String.valueOf(RsLiveRuntime.broadcast_comment_count));
                }
                break;

                // like count updated
                case 6 : {
                    mTvLiveLikeCount.setText(String.valueOf(RsLiveRuntime.broadcast_like_count));
                }
                break;

                // viewer count updated
                case 7 : {
                    mTvLiveViewerCount.setText(String.valueOf(RsLiveRuntime.broadcast_viewer_count));
                }
                break;

            }
        }
    }

}
