/*
 * Draws a strip of video frames behind a SeekBar and overlays two draggable trim handles that
 * bound a selected range, dimming the frames outside it and marking split points. Once the first
 * pre-draw pass has given the view its size, a LimitDrawable is built to own the handles, the
 * frame bitmap and the split markers. Touch events go to it first and fall back to normal SeekBar
 * handling when it declines them. A background task decodes frames and hands each one to the
 * LimitDrawable, which tiles it into the frame bitmap under a lock shared with drawing and
 * detaching. Handle moves keep progress inside the range and report it to an
 * OnSelectedPresentationListener.
 */
package com.raltetix.mobizen.gametalk.videoeditor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.raltetix.android.media.player.MediaFileInfo;
import com.raltetix.gameduck.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The progress scale is treated as a duration in microseconds: getMax() serves as the clip length
 * for split markers and for the time-to-pixel conversion of the minimum selection.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ThumbnailSeekBar extends SeekBar implements SplitTimeHandler.OnSplitListener {
    /**
     * Holds the listener callers pass through the overridden setOnSeekBarChangeListener; the
     * SeekBar itself holds privateOnSeekBarChangeListener, which forwards here.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = null;
    /**
     * Guards limitDrawable, frameLoadTask and the frame bitmap's canvas between the UI thread
     * (drawing, detaching, starting loads) and the load task's thread, which writes frames through
     * onBitmap.
     */
    private ReentrantLock reentrantLock = null;
    private LimitDrawable limitDrawable = null;
    private IFrameLoadTask frameLoadTask = null;
    /**
     * Thickness of the SeekBar track; it is added to the minimum handle gap and subtracted from
     * the frame bitmap width to get the track width in pixels.
     */
    private int seekBarWidth = 0;
    /**
     * Kept so that LimitDrawable.init can apply it when the drawable is built after layout.
     */
    private int minSelectedTimeSec = 0;

    private OnSelectedPresentationListener onSelectedPresentationListener = null;
    /**
     * Both values are per-mille of the frame bitmap width, 0 at the left end and 1000 at the
     * right; setHistoryTrim and handle drags set them.
     */
    float mPercentPosX; //history trim의 start position 퍼센트
    float mPercentPosY; //history trim의 end position 퍼센트

    /**
     * Every constructor ends in init(), which wires the listeners and defers building the
     * LimitDrawable until the first pre-draw, when the width is known.
     */
    public ThumbnailSeekBar(Context context) {
        super(context);
        init();
    }

    public ThumbnailSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThumbnailSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThumbnailSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Restores a saved trim from per-mille positions; it needs limitDrawable and its frame bitmap,
     * which exist only after the first pre-draw pass. A full range (posX 0, posY 1000) returns
     * early, leaving handles and colors as they are; any narrowed side switches on the selected
     * colors.
     */
    public void setHistoryTrim(float posX, float posY)
    {
        mPercentPosX = posX;
        mPercentPosY = posY;

        if( posX > 0 || posY < 1000 )
            limitDrawable.setSelected(true);
        else
            return;

        float xPixelPosition;
        float yPixelPosition;

        if( posX > 0 )
        {
            // The left handle's edge is that fraction of the bitmap width; for example, 250 on a
            // 960-pixel bitmap gives 240.
            xPixelPosition = limitDrawable.thumbnailBitmap.getWidth() * (posX/1000);
            limitDrawable.leftIndicator.setPosition((int)xPixelPosition);
        }
        if( posY < 1000 )
        {
            // The handle's own width is added back, the inverse of how drags compute mPercentPosY:
            // with a 960-pixel bitmap and 20-pixel handles, 1000 gives 980, the right handle's
            // starting edge.
            yPixelPosition = limitDrawable.thumbnailBitmap.getWidth() * (posY/1000) + limitDrawable.rightIndicator.indicatorBitmap.getWidth();
            limitDrawable.rightIndicator.setPosition((int)yPixelPosition);
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reentrantLock.lock();
        if(frameLoadTask != null) {
            // doInBackground checks isCancelled before each frame and then stops with -1.
            frameLoadTask.cancel(true);
            frameLoadTask = null;
        }
        if(limitDrawable != null) {
            limitDrawable.release();
            limitDrawable = null;
        }
        reentrantLock.unlock();
        // This goes through the override, so only the external listener is dropped; the private
        // forwarder stays on the SeekBar.
        setOnSeekBarChangeListener(null);
    }

    public LimitDrawable getLimitDrawable() {
        return limitDrawable;
    }

    /**
     * Before the drawable exists, the value is only stored, and init applies it when it builds the
     * handles.
     */
    public void setMinSelectedTime(int sec) {
        minSelectedTimeSec = sec;
        if(limitDrawable != null) {
            limitDrawable.setMinSelectedSpace(minSelectedTimeSec);
        }
    }

    @Override
    public void onSplit(long splitTimeUs) {
        if(limitDrawable != null) {
            if(limitDrawable.splitDrawable != null)
                limitDrawable.splitDrawable.add(splitTimeUs);
            if(limitDrawable.isEnabled())
                limitDrawable.setEnabled(false);
        }
    }

    @Override
    public void onRemoved(long splitTimeUs) {
        if(limitDrawable != null) {
            if(limitDrawable.splitDrawable != null)
                limitDrawable.splitDrawable.remove(splitTimeUs);
        }
    }

    @Override
    public void onEmpty() {
        if(limitDrawable != null) {
            if(limitDrawable.splitDrawable != null)
                limitDrawable.splitDrawable.clear();
            if(!limitDrawable.isEnabled()) {
                limitDrawable.setEnabled(true);
            }
        }
    }

    public void setOnSelectedPresentationListener(OnSelectedPresentationListener listener) {
        onSelectedPresentationListener = listener;
    }
    
    /**
     * Start and end are progress values on the getMax() scale from convertSeekPosition; the two
     * floats are the per-mille handle positions.
     */
    public interface OnSelectedPresentationListener {
        void onChange(long startPresentationTimeUs, long endPresentationTimeUs, float startPresentationPercentPosX, float endPresentationPercentPosY);
    }

    /**
     * Owns the handles, the frame bitmap, the split markers and slow seeking. It is built in
     * onPreDraw because every size it computes comes from getWidth() and getHeight().
     */
    class LimitDrawable implements OnTouchListener, OnThumbnailListener {
        /**
         * Extra pixels on each side of a handle that still count as touching it on ACTION_DOWN.
         */
        private int SELECT_EXTRA_SPACE = 0;

        private Paint limitedRectPaint = null;
        private Paint limitedRectStrockPaint = null;
        private Paint backgroundRectStrockPaint = null;

        private Indicator leftIndicator = null;
        private Indicator rightIndicator = null;

        private boolean enabled;
        private boolean isSelected = false;
        private Bitmap thumbnailBitmap = null;
        private SplitDrawable splitDrawable = null;
        private Canvas thumbnailBackgroundCanvas = null;
        private Rect backgroundRect = null;
        private int thumbnailStrock = 0;
        private Paint trimTargetRectPaint = null;
        private SlowSeeking slowSeeking = null;

        /**
         * Places both handles at the view's edges, then sets horizontal padding so the SeekBar
         * track runs between them, and sizes the frame bitmap to that gap. With a 1000-pixel view,
         * 20-pixel handles and a 10-pixel track, the padding is 25, the right handle sits at 980,
         * and the bitmap is 980 - 25 + 5 = 960 pixels wide, drawn from x 20. If the width or
         * height comes out as zero, none of the bitmap, markers, background or slow seeking is
         * created, and draw does nothing.
         */
        public void init(OnIndicatorListener indicatorListener) {
            SELECT_EXTRA_SPACE = (int) getResources().getDimension(R.dimen.seek_bar_selected_extra_space);

            int thumnailHeight = (int) getResources().getDimension(R.dimen.seek_bar_thumbnail_height);
            thumbnailStrock = (int) getResources().getDimension(R.dimen.seek_bar_thumbnail_limit_strock);
            int thumbnailBackgroundStrock = (int) getResources().getDimension(R.dimen.seek_bar_thumbnail_limit_background_strock);
            limitedRectPaint = new Paint();

            limitedRectStrockPaint = new Paint();
            limitedRectStrockPaint.setStrokeWidth(thumbnailStrock);

            backgroundRectStrockPaint = new Paint();
            backgroundRectStrockPaint.setColor(0xff292929);

            setSelected(false);
            enabled = true;

            // Converts the minimum time to pixels and adds the track thickness: 3 s of a
            // 30,000,000 max on a 900-pixel track gives 90 + 10 = 100. The product is taken in
            // int, so sec must stay at or below 2147. The padding read here is the padding from
            // before the setPadding call below.
            int selectedSpace = seekBarWidth + convertSeekPosition(minSelectedTimeSec * 1000000, getMax(), getWidth() - getPaddingLeft() - getPaddingRight());
            leftIndicator = new Indicator(Indicator.TYPE_LEFT);
            // A ratio of 2 makes each handle half as wide as the thumbnail height.
            leftIndicator.init(0, createScaleBitmap(R.drawable.btn_movedit_trim_left, thumnailHeight, 2), selectedSpace);
            leftIndicator.setIndicatorListener(indicatorListener);

            Bitmap rightIndicatorBitmap = createScaleBitmap(R.drawable.btn_movedit_trim_right, thumnailHeight, 2);
            rightIndicator = new Indicator(Indicator.TYPE_RIGHT);
            rightIndicator.init(getWidth() - rightIndicatorBitmap.getWidth(), rightIndicatorBitmap, selectedSpace);
            rightIndicator.setIndicatorListener(indicatorListener);

            // Each handle holds the other's live Rect, so a drag is bounded by the opposite
            // handle's current position.
            leftIndicator.setLimitedRect(rightIndicator.rect);
            rightIndicator.setLimitedRect(leftIndicator.rect);

            int offsetValue = rightIndicatorBitmap.getWidth() + seekBarWidth / 2;
            setPadding(offsetValue, 0, offsetValue, 0);

            int width = (rightIndicator.rect.left - offsetValue) + seekBarWidth / 2;
            int height = rightIndicator.rect.bottom;
            if(width > 0 && height > 0) {
                thumbnailBitmap = Bitmap.createBitmap(rightIndicator.rect.left - offsetValue + seekBarWidth / 2, rightIndicator.rect.bottom, Bitmap.Config.ARGB_8888);
                thumbnailBackgroundCanvas = new Canvas(thumbnailBitmap);

                long durationUs = getMax();
                // Split markers are laid out inside the frame strip, inset by the stroke width on
                // both sides.
                int backgroundStartX = getPaddingLeft() - seekBarWidth / 2 + thumbnailStrock;
                int backgroundStartY = leftIndicator.rect.top;
                int backgroundWidth = thumbnailBitmap.getWidth() - thumbnailStrock * 2;
                int itemWidth = thumbnailStrock * 3;
                int itemHeight = thumnailHeight;
                splitDrawable = new SplitDrawable(durationUs, backgroundStartX, backgroundStartY, backgroundWidth, thumnailHeight, itemWidth, itemHeight);

                // backgroundRect spans the inner edges of the two handles, grown by the background
                // stroke, and is filled dark behind the frames.
                int strokStartX = leftIndicator.rect.right - thumbnailBackgroundStrock;
                int strokStartY = leftIndicator.rect.top - thumbnailBackgroundStrock;
                int strokEndX = rightIndicator.rect.left + thumbnailBackgroundStrock;
                int strokEndY = rightIndicator.rect.bottom + thumbnailBackgroundStrock;

                backgroundRect = new Rect(strokStartX, strokStartY, strokEndX, strokEndY);

                trimTargetRectPaint = new Paint();
                trimTargetRectPaint.setColor(getResources().getColor(R.color.thumbnail_seek_bar_trim_dim));

                slowSeeking = new SlowSeeking();
            }
        }

        /**
         * Called under the lock from onDetachedFromWindow. Nulling the canvas makes later onBitmap
         * calls skip drawing.
         */
        public void release() {
            if(rightIndicator != null) {
                rightIndicator.release();
                rightIndicator = null;
            }
            if(leftIndicator != null) {
                leftIndicator.release();
                leftIndicator = null;
            }
            if(thumbnailBitmap != null) {
                thumbnailBitmap.recycle();
                thumbnailBitmap = null;
            }
            if(splitDrawable != null) {
                splitDrawable.release();
                splitDrawable = null;
            }
            slowSeeking = null;
            thumbnailBackgroundCanvas = null;
        }

        /**
         * By now init has set the padding to the handle offset, so the pixel width used here is
         * the track width.
         */
        public void setMinSelectedSpace(int sec) {
            int selectedSpace = seekBarWidth + convertSeekPosition(sec * 1000000, getMax(), getWidth() - getPaddingLeft() - getPaddingRight());
            leftIndicator.setMinSelectedSpace(selectedSpace);
            rightIndicator.setMinSelectedSpace(selectedSpace);
        }

        /**
         * Only changes paint colors; the caller has to trigger a redraw.
         */
        private void setSelected(boolean selected) {
            isSelected = selected;
            if(!isSelected) {
                limitedRectPaint.setColor(getResources().getColor(R.color.thumbnail_seek_bar_strock));
                limitedRectStrockPaint.setColor(getResources().getColor(R.color.thumbnail_seek_bar_strock));
            } else {
                limitedRectPaint.setColor(getResources().getColor(R.color.thumbnail_seek_bar_strock_selected));
                limitedRectStrockPaint.setColor(getResources().getColor(R.color.thumbnail_seek_bar_strock_selected));
            }
        }

        /**
         * The width is the height divided by ratio, so a height of 40 with ratio 2 gives 20. The
         * decoded source is recycled once it has been scaled.
         */
        private Bitmap createScaleBitmap(int resourceID, int newHeight, float ratio) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceID);
            int newWidth = (int) (newHeight/ratio);
            Bitmap newBimap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            bitmap.recycle();
            return newBimap;
        }

        /**
         * The drawing order matters: the dark background, then the frames, the top and bottom
         * border lines, the dim overlays outside the selection, the split markers, and finally the
         * handles on top. The SeekBar's own track and thumb are drawn after this, in onDraw.
         */
        public void draw(Canvas canvas) {
            if(backgroundRect != null && backgroundRectStrockPaint != null) {
                //draw bitmap strock
                canvas.drawRect(backgroundRect, backgroundRectStrockPaint);

                //draw thumbnail bitmap
                canvas.drawBitmap(thumbnailBitmap, getPaddingLeft() - seekBarWidth/2, leftIndicator.rect.top, null);

                //draw limited rect
                {
                    // Each line is offset by half the stroke, so it sits just outside the handles'
                    // top and bottom edges.
                    canvas.drawLine(leftIndicator.rect.left, leftIndicator.rect.top - thumbnailStrock/2, rightIndicator.rect.right, rightIndicator.rect.top - thumbnailStrock/2, limitedRectStrockPaint);
                    canvas.drawLine(leftIndicator.rect.left, leftIndicator.rect.bottom + thumbnailStrock/2, rightIndicator.rect.right, rightIndicator.rect.bottom + thumbnailStrock/2, limitedRectStrockPaint);
                }

                //draw trim target rect
                canvas.drawRect(new Rect(backgroundRect.left, backgroundRect.top, leftIndicator.rect.left, leftIndicator.rect.bottom), trimTargetRectPaint);
                canvas.drawRect(new Rect(rightIndicator.rect.right, rightIndicator.rect.top, backgroundRect.right, backgroundRect.bottom), trimTargetRectPaint);

                if(splitDrawable != null)
                    splitDrawable.onDraw(canvas);
                leftIndicator.draw(canvas);
                rightIndicator.draw(canvas);
            }
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * The enabled state is shown through the selected colors. postInvalidate lets callers on
         * any thread request the redraw.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            if(!enabled)
                setSelected(false);
            else
                setSelected(true);
            postInvalidate();
        }

        /**
         * Bridges handle gestures to the SeekBar listeners: a down starts tracking, an up or
         * cancel stops it, and moves report nothing.
         */
        private void notifyIndicatorTouch(MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                privateOnSeekBarChangeListener.onStartTrackingTouch(ThumbnailSeekBar.this);
            } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                privateOnSeekBarChangeListener.onStopTrackingTouch(ThumbnailSeekBar.this);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(leftIndicator.onTouch(v, event)
                    || rightIndicator.onTouch(v, event)) {
                notifyIndicatorTouch(event);
                setSelected(true);
                // Touch events arrive on the UI thread, so invalidate is enough here.
                invalidate();
                return true;
            } else if(event.getX() < leftIndicator.rect.right+seekBarWidth / 2 &&
                    slowSeeking != null && !slowSeeking.isAlive()) {
                notifyIndicatorTouch(event);
                Point point = leftIndicator.getPosition();
                int seekValue = convertSeekPosition(point.x, point.y, getMax());
                setProgress(seekValue);
                return true;
            } else if(event.getX() > rightIndicator.rect.left-seekBarWidth &&
                    slowSeeking != null && !slowSeeking.isAlive()) {
                notifyIndicatorTouch(event);
                Point point = rightIndicator.getPosition();
                int seekValue = convertSeekPosition(point.x, point.y, getMax());
                setProgress(seekValue);
                return true;
            } else if(slowSeeking != null && slowSeeking.seeking(event)) {
                notifyIndicatorTouch(event);
                return true;
            }
            return false;
        }

        @Override
        public void onBitmap(Bitmap bitmap) {
            reentrantLock.lock();
            try {
            if(thumbnailBackgroundCanvas != null) {
                if(bitmap != null) {
                    thumbnailBackgroundCanvas.drawBitmap(bitmap, 0, 0, null);
                    thumbnailBackgroundCanvas.translate(bitmap.getWidth(), 0);
                    bitmap.recycle();
                    postInvalidate();
                }
            }
            } finally {
                reentrantLock.unlock();
            }
        }

        /**
         * A draggable trim handle whose rect is both its hit area and its drawn area; type selects
         * which limit and which position formula apply.
         */
        class Indicator implements OnTouchListener {
            public static final int TYPE_LEFT = 0;
            public static final int TYPE_RIGHT = 1;

            private Bitmap indicatorBitmap = null;
            private Rect rect = null;
            private Rect limitedRect;
            private boolean isPressed = false;
            private OnIndicatorListener indicatorListener;
            private int minSelectedSpace = 0;
            private int type = TYPE_LEFT;

            public Indicator(int type) {
                this.type = type;
            }

            /**
             * Centers the handle vertically in the view and puts its left edge at left.
             */
            public void init(int left, Bitmap bitmap, int selectedSpace) {
                indicatorBitmap = bitmap;
                int startY = (getHeight() - indicatorBitmap.getHeight()) / 2;
                rect = new Rect(left, startY, bitmap.getWidth() + left, startY + bitmap.getHeight());
                minSelectedSpace = selectedSpace;
            }

            public void release() {
                if(indicatorBitmap != null) {
                    indicatorBitmap.recycle();
                    indicatorBitmap = null;
                }
            }

            public void setMinSelectedSpace(int space) {
                minSelectedSpace = space;
            }
            
            /**
             * Moves the handle horizontally and keeps its width; unlike a drag, it applies no
             * clamping or limit.
             */
            public void setPosition(int position)
            {
                rect.left = position;
                rect.right = rect.left + indicatorBitmap.getWidth();
            }

            public void draw(Canvas canvas) {
                canvas.drawRect(rect, limitedRectPaint);
                canvas.drawBitmap(indicatorBitmap, rect.left, rect.top, null);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() >= rect.left - SELECT_EXTRA_SPACE &&
                            event.getX() <= rect.right + SELECT_EXTRA_SPACE) {
                        isPressed = true;
                        if(indicatorListener != null)
                            indicatorListener.pressed(type);
                    } else {
                        isPressed = false;
                        if(indicatorListener != null)
                            indicatorListener.released(type);
                    }
                } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
                    // report the pressed state of this gesture, then reset it
                    try {
                        // The return value is read before finally runs, so the caller sees the
                        // pressed state from before the reset.
                        return isPressed;
                    } finally {
                        isPressed = false;
                        if(indicatorListener != null)
                            indicatorListener.released(type);
                    }
                } else {
                    if (isPressed) {
                        // The left handle stops where its right edge meets the right handle's left
                        // edge minus the gap, and is clamped to 0. With the right handle at 500,
                        // 20-pixel handles and a 100-pixel gap, any finger x above 380 puts the
                        // handle at 380.
                        if(limitedRect != null && type == TYPE_LEFT &&
                                event.getX() + indicatorBitmap.getWidth() > limitedRect.left - minSelectedSpace) {
                            rect.left = limitedRect.left - indicatorBitmap.getWidth() - minSelectedSpace;
                            if(rect.left < 0)
                                rect.left = 0;
                            rect.right = rect.left + indicatorBitmap.getWidth();
                        } else if(limitedRect != null && type == TYPE_RIGHT &&
                                event.getX() < limitedRect.right + minSelectedSpace) {
                            // The right handle stops at the left handle's right edge plus the gap,
                            // and is clamped to the view width.
                            rect.left = limitedRect.right + minSelectedSpace;
                            rect.right = rect.left + indicatorBitmap.getWidth();
                            if (rect.right > getWidth()) {
                                rect.right = getWidth();
                                rect.left = rect.right - indicatorBitmap.getWidth();
                            }
                        } else if(event.getX() < 0) {
                            rect.left = 0;
                            rect.right = rect.left + indicatorBitmap.getWidth();
                        } else if(event.getX() > getWidth() - indicatorBitmap.getWidth()) {
                            rect.left = getWidth() - indicatorBitmap.getWidth();
                            rect.right = rect.left + indicatorBitmap.getWidth();
                        } else {
                            // Otherwise the handle's left edge follows the finger; the two
                            // branches above keep it inside the view.
                            rect.left = (int) (event.getX());
                            rect.right = rect.left + indicatorBitmap.getWidth();
                        }
                        //Add mPercentPosX, Y
                        {
                            // Both per-mille values are recomputed from the current rects on every
                            // move, whichever handle moved; they invert setHistoryTrim's formulas.
                            mPercentPosX = (float) limitDrawable.leftIndicator.getPosition().x / (float) limitDrawable.thumbnailBitmap.getWidth() * 1000;
                            mPercentPosY = (float) (limitDrawable.rightIndicator.rect.left - limitDrawable.rightIndicator.indicatorBitmap.getWidth()) / (float) limitDrawable.thumbnailBitmap.getWidth() * 1000;
                        }
                        // moved receives the same pair that getPosition returns: the position in
                        // track pixels and the track width. The right handle at 980, with 20-pixel
                        // handles and a 10-pixel track, gives 950 of 950, the end of the range.
                        if(indicatorListener != null) {
                            if(type == TYPE_LEFT)
                                indicatorListener.moved(type, rect.left, thumbnailBitmap.getWidth() - seekBarWidth);
                            else if(type == TYPE_RIGHT)
                                indicatorListener.moved(type, rect.left - indicatorBitmap.getWidth() - seekBarWidth, thumbnailBitmap.getWidth() - seekBarWidth);
                        }
                    }
                }
                return isPressed;
            }

            public void setLimitedRect(Rect r) {
                limitedRect = r;
            }

            public void setIndicatorListener(OnIndicatorListener listener) {
                indicatorListener = listener;
            }

            /**
             * x is in track pixels and y is the track width, ready for convertSeekPosition(x, y,
             * getMax()). The right handle's edge is shifted back by its own width and the track
             * thickness. Any other type yields (0, 0).
             */
            public Point getPosition() {
                if(type == TYPE_LEFT)
                    return new Point(rect.left, thumbnailBitmap.getWidth() - seekBarWidth);
                else if(type == TYPE_RIGHT)
                    return new Point(rect.left - indicatorBitmap.getWidth() - seekBarWidth, thumbnailBitmap.getWidth() - seekBarWidth);
                return new Point();
            }
        }

        /**
         * Draws a marker bitmap at each split time. The list is guarded by this object's monitor,
         * so changes from the split callbacks and the iteration in onDraw do not interleave.
         */
        class SplitDrawable {
            private long durationUs = 0;
            private List<Long> splitTimeUsList = null;
            private Bitmap splitBitmap = null;
            private final int backgroundStartX;
            private final int backgroundStartY;
            private final int backgroundWidth;

            public SplitDrawable(long durationUs,
                                 int backgroundStartX, int backgroundStartY, int backgroundWidth, int backgroundHeight,
                                 int itemWidth, int itemHeight) {
                this.durationUs = durationUs;
                this.backgroundStartX = backgroundStartX;
                this.backgroundStartY = backgroundStartY;
                this.backgroundWidth = backgroundWidth;
                this.backgroundHeight = backgroundHeight;
                this.itemWidth = itemWidth;
                this.itemHeight = itemHeight;

                splitTimeUsList = new ArrayList<Long>();

                // One marker bitmap is prepared here and reused for every split point.
                splitBitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888);
                drawSplitBar(splitBitmap, itemWidth, itemHeight);
            }

            /**
             * Builds the marker: a rect filled in the border color, with a white dashed vertical
             * line down its center that is a third of its width thick.
             */
            private void drawSplitBar(Bitmap bitmap, int itemWidth, int itemHeight) {
                // background
                Canvas canvas = new Canvas(bitmap);
                Paint backgroundPaint = new Paint();
                backgroundPaint.setColor(getResources().getColor(R.color.thumbnail_seek_bar_strock));
                canvas.drawRect(0, 0, itemWidth, itemHeight, backgroundPaint);

                //line
                Paint linePadint = new Paint();
                linePadint.setColor(0xFFFFFFFF);
                linePadint.setStrokeWidth(itemWidth / 3);
                linePadint.setPathEffect(new DashPathEffect(new float[] {10f, 4f}, 1));
                canvas.drawLine(itemWidth / 2, 0, itemWidth / 2, itemHeight, linePadint);
            }

            private final int backgroundHeight;
            private final int itemWidth;
            private final int itemHeight;

            /**
             * Duplicate times are ignored, and a redraw is posted only when the list changes.
             */
            public synchronized void add(long timeUs) {
                if(splitTimeUsList != null) {
                    if(!splitTimeUsList.contains(timeUs)) {
                        if (splitTimeUsList.add(timeUs))
                            postInvalidate();
                    }
                }
            }

            /**
             * The long argument boxes to Long, so List.remove(Object) removes by value rather than
             * by index.
             */
            public synchronized void remove(long timeUs) {
                if(splitTimeUsList != null) {
                    if(splitTimeUsList.remove(timeUs))
                        postInvalidate();
                }
            }

            /**
             * Posts a redraw even when the list was already empty.
             */
            public synchronized void clear() {
                if(splitTimeUsList != null) {
                    splitTimeUsList.clear();
                }
                postInvalidate();
            }

            public synchronized void release() {
                if(splitTimeUsList != null) {
                    splitTimeUsList.clear();
                }
                if(splitBitmap != null) {
                    splitBitmap.recycle();
                    splitBitmap = null;
                }
            }

            /**
             * Each marker is centered on its time's x: 15,000,000 of 30,000,000 over 900 pixels
             * lands 450 pixels past backgroundStartX.
             */
            public synchronized void onDraw(Canvas canvas) {
                if(splitTimeUsList != null) {
                    if(splitBitmap != null) {
                        Iterator<Long> iterator = splitTimeUsList.iterator();
                        while(iterator.hasNext()) {
                            long current = iterator.next();
                            int x = computePosition(current, durationUs, backgroundWidth);
                            canvas.drawBitmap(splitBitmap, backgroundStartX + x - itemWidth / 2, backgroundStartY, null);
                        }
                    }
                }
            }

            /**
             * Takes the float ratio of time to duration, scales it to width and truncates.
             */
            private int computePosition(long timeUs, long durationUs, int width) {
                return (int)((((float)timeUs / (float)durationUs) * width));
            }
        }

        /**
         * Gives fine-grained seeking when the finger is dragged above the view: the higher the
         * finger, the smaller the effect each horizontal move has on progress. The view's screen
         * rect is captured once, when LimitDrawable.init runs.
         */
        class SlowSeeking {
            private float beforeEventX = 0;
            private Rect globalRect = null;

            public SlowSeeking() {
                globalRect = new Rect();
                getGlobalVisibleRect(globalRect);
            }

            public boolean seeking(MotionEvent event) {
                if(event.getY() < 0) {
                    // With the view's top at screen y 800, a finger 200 pixels above the view
                    // gives a ratio of (800 - 200) / 800 = 0.75.
                    float ratio = (globalRect.top - (Math.abs(event.getY()))) / globalRect.top;
                    int eventX = 0;
                    // The first event of a drag only records x, so its delta is 0.
                    if(beforeEventX != 0)
                        eventX = (int) (event.getX() - beforeEventX);
                    beforeEventX = event.getX();

                    // Converts the pixel delta to progress units over the frame bitmap width, then
                    // scales it by ratio: 96 pixels on a 960-pixel bitmap with max 30,000,000
                    // gives 3,000,000, or 2,250,000 at ratio 0.75.
                    int ratioX = (int)((float) convertSeekPosition(eventX, thumbnailBitmap.getWidth(), getMax()) * ratio);
                    int seekbarPosition = getProgress();
                    int seekbarPositionAddedValue = seekbarPosition + ratioX;
                    Point leftPoint = leftIndicator.getPosition();
                    int start = convertSeekPosition(leftPoint.x, leftPoint.y, getMax());
                    Point rightPoint = rightIndicator.getPosition();
                    int end = convertSeekPosition(rightPoint.x, rightPoint.y, getMax());
                    // The new progress is clamped to the current trim range.
                    if(seekbarPositionAddedValue < start) {
                        setProgress(start);
                    } else if(seekbarPositionAddedValue > end) {
                        setProgress(end);
                    } else {
                        setProgress(seekbarPositionAddedValue);
                    }
                    return true;
                } else {
                    // Leaving the area above the view ends the slow seek, so the next drag up
                    // there starts again with a zero delta.
                    beforeEventX = 0;
                }
                return false;
            }

            /**
             * True during a drag above the view. An x of exactly 0 also reads as idle, because 0
             * marks that there is no previous event.
             */
            public boolean isAlive() {
                return beforeEventX != 0;
            }
        }
    }

    /**
     * type is Indicator.TYPE_LEFT or TYPE_RIGHT; moved receives the pair that getPosition returns.
     */
    interface OnIndicatorListener {
        void pressed(int type);
        void released(int type);
        void moved(int type, int xpos, int width);
    }

    
    /************************
    SeekBar
    **********************/
    OnSeekBarChangeListener privateOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Each callback forwards to the external listener when one is set, so handle-driven
        // tracking from notifyIndicatorTouch and normal SeekBar changes reach callers the same
        // way.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(onSeekBarChangeListener != null) {
                onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if(onSeekBarChangeListener != null) {
                onSeekBarChangeListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(onSeekBarChangeListener != null) {
                onSeekBarChangeListener.onStopTrackingTouch(seekBar);
            }
        }
    };

    /**
     * The private listener goes to the superclass first, so the overridden setter never replaces
     * it. The LimitDrawable waits for the first pre-draw because the view has no size before
     * layout.
     */
    private void init() {
        super.setOnSeekBarChangeListener(privateOnSeekBarChangeListener);

        seekBarWidth = (int) getResources().getDimension(R.dimen.seek_bar_width);

        reentrantLock = new ReentrantLock();
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first so that the drawable is built only once.
                getViewTreeObserver().removeOnPreDrawListener(this);
                limitDrawable = new LimitDrawable();
                limitDrawable.init(new OnIndicatorListener() {
                    @Override
                    public void pressed(int type) {
                    }

                    @Override
                    public void released(int type) {
                    }

                    @Override
                    public void moved(int type, int xpos, int width) {
                        // A left handle that passes the progress pushes it forward, and a right
                        // handle that passes it pulls it back, which keeps the playhead inside the
                        // range.
                        if(type == LimitDrawable.Indicator.TYPE_LEFT) {
                            long seekValue = convertSeekPosition(xpos, width, getMax());
                            int progress = getProgress();
                            if (progress < seekValue)
                                setProgress((int) seekValue);
                        } else if(type == LimitDrawable.Indicator.TYPE_RIGHT) {
                            long seekValue = convertSeekPosition(xpos, width, getMax());
                            int progress = getProgress();
                            if(progress > seekValue) {
                                setProgress((int) seekValue);
                            }
                        }
                        // The reported start and end are read from both handles each time, not
                        // only from the handle that moved.
                        if(onSelectedPresentationListener != null) {
                            Point leftPoint = limitDrawable.leftIndicator.getPosition();
                            Point rightPoint = limitDrawable.rightIndicator.getPosition();
                            int leftPosition = convertSeekPosition(leftPoint.x, leftPoint.y, getMax());
                            int rightPosition = convertSeekPosition(rightPoint.x, rightPoint.y, getMax());
                            onSelectedPresentationListener.onChange(leftPosition, rightPosition,
                                    mPercentPosX, mPercentPosY
                                    );
                        }
                    }
                });
                // Returning false cancels this drawing pass, so the next pass draws with the new
                // padding and the LimitDrawable.
                return false;
            }
        });

        // Until the LimitDrawable exists, or whenever it declines, the touch falls through to the
        // SeekBar's own handling.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (limitDrawable != null) {
                    if (limitDrawable.onTouch(v, event))
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        onSeekBarChangeListener = listener;
    }

    /**
     * Scales xpos by maxSeek/width and truncates. It is used in both directions: pixels to
     * progress (track pixels over track width, times getMax()) and time to pixels (microseconds
     * over getMax(), times track width). 475 of 950 pixels with max 30,000,000 gives 15,000,000.
     */
    private int convertSeekPosition(int xpos, int width, float maxSeek) {
        int value = 0;
        float ratio = (float)xpos / width;
        value = (int)(maxSeek * ratio);
        return value;
    }

    /**
     * Starts a frame load on the thread pool and stores it in frameLoadTask, which
     * onDetachedFromWindow cancels. Frames go to the limitDrawable current at call time; if that
     * is null, every decoded frame is recycled without being drawn.
     */
    public void drawThumbnails(MediaFileInfo mediaFileInfo, float videoRation) {
        reentrantLock.lock();
        LoadTaskParams params = new LoadTaskParams();
        params.mediaFileInfo = mediaFileInfo;
        params.videoRation = videoRation;
        params.thumbnailListener = limitDrawable;
        frameLoadTask = new IFrameLoadTask();
        frameLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        reentrantLock.unlock();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        reentrantLock.lock();
        int count = canvas.save();
        if(limitDrawable != null)
            limitDrawable.draw(canvas);
        canvas.restoreToCount(count);
        reentrantLock.unlock();
        super.onDraw(canvas);
    }

    interface OnThumbnailListener {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * Decodes evenly spaced frames on a worker thread and passes each one on, scaled to thumbnail
     * size, as soon as it is ready.
     */
    class IFrameLoadTask extends AsyncTask<LoadTaskParams, Integer, Integer> {
        int thumnailHeight = 0;
        int width = 0;

        @Override
        protected void onCancelled(Integer integer) {
            super.onCancelled(integer);
        }

        @Override
        protected void onPreExecute() {
            thumnailHeight = (int) getResources().getDimension(R.dimen.seek_bar_thumbnail_height);
            width = getWidth() - (getPaddingLeft() + getPaddingRight());
        }

        @Override
        protected Integer doInBackground(LoadTaskParams... params) {
            int result = 0;
            LoadTaskParams loadTaskParams = params[0];
            MediaFileInfo mediaFileInfo = loadTaskParams.mediaFileInfo;
            long durationUs = mediaFileInfo.getDurationUs();
            float videoRatio = loadTaskParams.videoRation;
            // Divides the height by videoRation and rounds down to an even number: a height of 60
            // with a ratio of 0.75 gives 80.
            int thumbnailWidth = (int)(thumnailHeight / videoRatio);
            thumbnailWidth = (thumbnailWidth / 2 * 2);
            // A 950-pixel track holds 11 thumbnails, and a 30,000,000 µs clip then gives a
            // 3,000,000 µs interval. The loop runs i from 0 to thumbnailCount inclusive, so 12
            // frames are requested, at 0 through 33,000,000.
            int thumbnailCount = width / thumbnailWidth;
            long drawInterval = durationUs / (thumbnailCount -1);
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
            Bitmap bitmap = null;
            Bitmap resizeBitmap = null;
            mediaMetadataRetriever.setDataSource(mediaFileInfo.getFileName());
            for (int i = 0; i <= thumbnailCount; i++) {
                // Cancellation is checked before each frame, so cancel stops the task between
                // decodes.
                if (isCancelled()) {
                    result = -1;
                    break;
                }
                int index = i;
                long time = drawInterval * (index);

                // A null frame is skipped and leaves no gap, because onBitmap only moves the
                // canvas for frames it draws.
                bitmap = mediaMetadataRetriever.getFrameAtTime(time);
                if (bitmap != null) {
                    resizeBitmap = Bitmap.createScaledBitmap(bitmap, thumbnailWidth, thumnailHeight, false);
                    // Ownership of the scaled bitmap passes to the listener, which recycles it;
                    // without a listener it is recycled here.
                    if (loadTaskParams.thumbnailListener != null) {
                        loadTaskParams.thumbnailListener.onBitmap(resizeBitmap);
                    } else {
                        resizeBitmap.recycle();
                    }
                    bitmap.recycle();
                }
            }
            } finally {
                // The retriever is released whether the loop finishes, breaks on cancel or throws.
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * Holds the inputs for one load: the media file, the frame receiver, and the height-to-width
     * ratio used to size the thumbnails.
     */
    class LoadTaskParams {
        private MediaFileInfo mediaFileInfo = null;
        private OnThumbnailListener thumbnailListener = null;
        private float videoRation = 0;
    }
}
