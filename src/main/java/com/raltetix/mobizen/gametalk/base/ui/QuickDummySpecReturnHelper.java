/*
 * Drives a quick-return effect for a RecyclerView: as the list scrolls, a header, a returning view
 * and an optional sub-header are moved by translationY so they slide away and come back. The
 * nested scroll listener adds up -dy into a scroll total and runs a state machine: on-screen,
 * off-screen, returning, plus two reset states used while a programmatic scroll or page reset
 * settles. Each step writes the applied translations, scroll total, lowest raw Y and a derived
 * action-bar alpha into the history entry at the current history index, so each page or tab keeps
 * its own position. Callers switch pages by setting the history index and calling setHistoryData,
 * which restores those values onto the views.
 */
package com.raltetix.mobizen.gametalk.base.ui;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.raltetix.mobizen.gametalk.util.MathUtils;

import java.util.ArrayList;

/**
 * Only the listener from getScrollListener drives movement, and it must be attached to a
 * RecyclerView before the reset and new-item methods run, because those methods read
 * mRecyclerView, which is set only on the first scroll callback.
 */
public class QuickDummySpecReturnHelper {

    public static final int	STATE_ONSCREEN  = 0;
    public static final int	STATE_OFFSCREEN = 1;
    public static final int	STATE_RETURNING = 2;
    /**
     * Never stored in state; it only reaches the translation listener through stateDetail while
     * the header is still partly visible during a return.
     */
    public static final int	STATE_RETURNING_DEEP = 3;
    public static final int	STATE_RESET = 4;
    public static final int STATE_RESET_PAGE = 5;

    /**
     * State reported to the translation listener, which may be STATE_RETURNING_DEEP; state keeps
     * the machine's real value.
     */
    private int             stateDetail     = STATE_ONSCREEN;
    private int             state           = STATE_ONSCREEN;
    /**
     * Lowest raw scroll value reached while off-screen; the returning translation is measured from
     * it, e.g. minRawY -500 and rawY -450 give a 50 px return.
     */
    private int             minRawY         = 0;

    private View            returningView;
    private TranslationListener translationListener;
    private RecyclerView    mRecyclerView;

    private int             returningViewHeight;

    /**
     * When false, the returning view's translation is held at no less than minus its own height
     * after each scroll step.
     */
    private boolean         disapperOnTop   = true;

    private int             mHeaderHeight = 0;
    private int             mSubHeaderHeight = 0;
    /**
     * Sum of header, returning view and sub-header heights, recomputed on every scroll callback,
     * so it stays 0 until the first one.
     */
    private int             mTotalHeaderHeight = 0;

    private View            mHeaderView;
    private View            mSubHeaderView;

    /**
     * Scratch values rewritten on each scroll step before being applied to the views.
     */
    float translationY=0, translationHeaderY = 0, translationSubHeaderY = 0;

    /**
     * Pixel offset added into the returning and header translations and into the target position
     * of the second list child during reset scrolls.
     */
    private int             mReturnViewOffset;

    /**
     * Only Gravity.TOP updates the scroll total and the state transitions; any other value leaves
     * the views where the switch would put them from an unchanging scroll total.
     */
    private int             gravity         = Gravity.TOP;

    /**
     * Defaults the gravity to Gravity.TOP.
     */
    public QuickDummySpecReturnHelper(View returningView, int returningViewHeight) {
        this(returningView, returningViewHeight, Gravity.TOP);
    }

    private QuickReturnScrollListener scrollListener = new QuickReturnScrollListener();


    public QuickDummySpecReturnHelper(View returningView, int returningViewHeight, int gravity) {
        this.returningView = returningView;
        this.returningViewHeight = returningViewHeight;
        this.gravity = gravity;
    }

  public void setReturnViewOffset(int returnViewOffset) {
    	this.mReturnViewOffset = returnViewOffset;
    }


    public void setDisapperOnTop(boolean disapperOnTop) {
        this.disapperOnTop = disapperOnTop;
    }


    public RecyclerView.OnScrollListener getScrollListener() {
        return this.scrollListener;
    }

    public void setHeaderView(View v, int height) {
        this.mHeaderView = v;
        this.mHeaderHeight = height;
    }
     public void setSubHeaderView(View v, int height){
        this.mSubHeaderView = v;
        this.mSubHeaderHeight = height;
    }

    public int getState() {
        return state;
    }

    /**
     * Set by readyNewItems and cleared by resetNewItems when the current tab is handled.
     */
    boolean mIsReadyNewItems = false;

    /**
     * Returns every view to 0 and rebuilds page_count blank history entries; it leaves the state
     * at STATE_RESET_PAGE so the next scroll callback only flips to STATE_RETURNING and moves
     * nothing.
     */
    public void resetLayoutPosition(int page_count){
        scrollListener.mScrolledY = 0;
        state   = STATE_ONSCREEN;
        minRawY = 0;

        if(mHeaderView != null) ViewCompat.setTranslationY(mHeaderView, 0);
        if(returningView != null) ViewCompat.setTranslationY(returningView, 0);
        if(mSubHeaderView != null) ViewCompat.setTranslationY(mSubHeaderView, 0);

        if(translationListener != null) translationListener.onTranslationY(STATE_ONSCREEN, 0, mRecyclerView);
        // Clearing before creating discards every page's saved position, not only the current one.
        clearHistoryData();
        createHistoryData(page_count);
        // resetScrolledY acts only for values above 0, so passing 0 leaves the listener unchanged.
        scrollListener.resetScrolledY(0);
        state = STATE_RESET_PAGE;
    }

    public void readyNewItems() {
        this.mIsReadyNewItems = true;
    }

    public boolean isReadyNewItems(){
        return this.mIsReadyNewItems;
    }


    /**
     * Distance last requested from smoothScrollBy by resetNewItems.
     */
    private int resetScrollPos = 0;

    /**
     * True only while returning, with the content top (scroll total plus header heights) above
     * offset plus returning height and the first attached child's top exactly at 0.
     */
    private boolean	isResetScrollMode() {
        boolean ret = false;
        if(state == STATE_RETURNING &&
                scrollListener.RECYCLER_TOPPOS() < mReturnViewOffset + returningViewHeight &&
                mRecyclerView.getChildAt(0).getTop() == 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * For the current tab, when new items are pending and the list is in reset-scroll mode, it
     * enters STATE_RESET and smooth-scrolls so child 1's top lands at offset plus returning
     * height; onScrolled then waits for that exact position before resuming. For another tab it
     * uses that tab's stored history instead of live state.
     */
    public void resetNewItems(RecyclerView recyclerView, int tab_index) {
        if(recyclerView != null) {
            if (tab_index == mHistoryIndex) {
                if (mIsReadyNewItems) {
                    if (isResetScrollMode()) {
                        state = STATE_RESET;
                        // E.g. child 1 top 400, offset 50, returning height 100 gives a scroll of
                        // 250.
                        resetScrollPos = recyclerView.getChildAt(1).getTop()
                                - (mReturnViewOffset + returningViewHeight);
                        recyclerView.smoothScrollBy(0, resetScrollPos);//x, y
                    }
                    mIsReadyNewItems = false;
                    // Small adapters with three items or fewer get a full data-set refresh after
                    // the flag is cleared.
                    if (recyclerView.getAdapter().getItemCount() <= 3) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            } else {
                if (quickReturnHistories != null) {
                    if (quickReturnHistories.size() > tab_index) {
                        QHeaderReturnViewHistory returnViewHistory = quickReturnHistories.get(tab_index);
                        // Only pages saved in a scrolled state (negative scroll total) are
                        // adjusted.
                        if (returnViewHistory.scrollY < 0) {
                            if(returnViewHistory.scrollY + mHeaderHeight < mReturnViewOffset + returningViewHeight &&
                                    recyclerView.getChildAt(0).getTop() == 0) {
                                // transTop is the translation that fully hides header and
                                // returning view; plus is how far the stored returning translation
                                // sits above it, e.g. header 200, height 100, offset 50 give -250,
                                // and a stored -100 gives plus 150.
                                int transTop = -mHeaderHeight;
                                transTop = transTop - returningViewHeight;
                                transTop = transTop + mReturnViewOffset;
                                int plus = 0;
                                if (transTop < returnViewHistory.transPosReturnView) {
                                    plus = Math.abs(transTop) - Math.abs((int) returnViewHistory.transPosReturnView);
                                }

                                // With plus 150 and child 1 top at 400, the list scrolls by 400 -
                                // 200 = 200.
                                resetScrollPos = recyclerView.getChildAt(1).getTop()
                                        - (mReturnViewOffset + plus);
                                recyclerView.smoothScrollBy(0, resetScrollPos);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts everything back on screen and zeroes the current page's history entry, so a later
     * setHistoryData for this page also restores the shown layout.
     */
    public void manualReturn() {
        scrollListener.mScrolledY = 0;

        state   = STATE_ONSCREEN;
        minRawY = 0;

        if(mHeaderView != null) ViewCompat.setTranslationY(mHeaderView, 0);
        if(returningView != null) ViewCompat.setTranslationY(returningView, 0);
        if(mSubHeaderView != null) ViewCompat.setTranslationY(mSubHeaderView, 0);

        if(translationListener != null) translationListener.onTranslationY(STATE_ONSCREEN, 0, mRecyclerView);
        scrollListener.resetScrolledY(0);

        if(quickReturnHistories != null && quickReturnHistories.size() > mHistoryIndex) {
            QHeaderReturnViewHistory returnViewHistory = quickReturnHistories.get(mHistoryIndex);
            returnViewHistory.state = STATE_ONSCREEN;
            returnViewHistory.scrollY = 0;
            returnViewHistory.minRawY = 0;
            returnViewHistory.transPosHeader = 0;
            returnViewHistory.transPosReturnView = 0;
            returnViewHistory.transPosSubHeader = 0;
        }
    }

    public void setTranslationListener(TranslationListener l) {
        this.translationListener = l;
    }

    /**
     * A header only takes part in the header-aware returning math when its height was set above 0.
     */
    private boolean isHeaderView() {
        boolean ret = false;
        if(mHeaderHeight > 0) ret = true;
        return ret;
    }

    ArrayList<QHeaderReturnViewHistory> quickReturnHistories = new ArrayList<>();
    /**
     * Replaces all entries with count default ones; with count 0 the list stays empty and the
     * per-scroll history writes guarded by size checks are skipped.
     */
    public void createHistoryData(int count) {
        quickReturnHistories.clear();
        for(int i=0; i<count; ++i) {
            QHeaderReturnViewHistory history = new QHeaderReturnViewHistory();
            quickReturnHistories.add(i, history);
        }
    }

    /**
     * Leaves the views, scroll total and history untouched.
     */
    public void initVariables() {
        state   = STATE_ONSCREEN;
        minRawY = 0;
    }

    public void clearHistoryData() {
        if(quickReturnHistories != null) {
            quickReturnHistories.clear();
        }
    }

    /**
     * Index of the history entry that scroll steps write into; it must be below the list size
     * whenever the list is not empty, or those writes throw.
     */
    private int mHistoryIndex = 0;

    public void setHistoryIndex(int index) {
        mHistoryIndex = index;
    }

    /**
     * Restores scroll total, state, lowest raw Y and all three translations from entry index, then
     * copies that entry into the current-index entry so later scrolling continues from it.
     */
    public void setHistoryData(int index) {
        if(quickReturnHistories != null) {
            if(quickReturnHistories.size() != 0) {
                scrollListener.mScrolledY   = quickReturnHistories.get(index).scrollY;
                state       = quickReturnHistories.get(index).state;
                minRawY     = quickReturnHistories.get(index).minRawY;

                if(mHeaderView != null) ViewCompat.setTranslationY(mHeaderView, quickReturnHistories.get(index).transPosHeader);
                if(returningView != null) ViewCompat.setTranslationY(returningView, quickReturnHistories.get(index).transPosReturnView);
                if(mSubHeaderView != null) ViewCompat.setTranslationY(mSubHeaderView, quickReturnHistories.get(index).transPosSubHeader);

                if (quickReturnHistories != null) {
                    if (quickReturnHistories.size() > mHistoryIndex) {
                        QHeaderReturnViewHistory returnViewHistory = quickReturnHistories.get(mHistoryIndex);
                        QHeaderReturnViewHistory historyCur = quickReturnHistories.get(index);
                        returnViewHistory.state                      = historyCur.state;
                        returnViewHistory.scrollY                    = historyCur.scrollY;
                        returnViewHistory.minRawY                    = historyCur.minRawY;
                        returnViewHistory.transPosHeader             = historyCur.transPosHeader;
                        returnViewHistory.transPosReturnView         = historyCur.transPosReturnView;
                        returnViewHistory.transPosSubHeader          = historyCur.transPosSubHeader;
                    }
                }
            }
        }

    }

    /**
     * Same restore as the index version, but from a detached entry such as one from
     * getHistoryCurrentData or getHistoryDefData.
     */
    public void setHistoryData(QHeaderReturnViewHistory historyCur) {
        scrollListener.mScrolledY   = historyCur.scrollY;
        state       = historyCur.state;
        minRawY     = historyCur.minRawY;

        if(mHeaderView != null) ViewCompat.setTranslationY(mHeaderView, historyCur.transPosHeader);
        if(returningView != null) ViewCompat.setTranslationY(returningView, historyCur.transPosReturnView);
        if(mSubHeaderView != null) ViewCompat.setTranslationY(mSubHeaderView, historyCur.transPosSubHeader);

        if(quickReturnHistories != null) {
            if(quickReturnHistories.size() > mHistoryIndex) {
                QHeaderReturnViewHistory returnViewHistory = quickReturnHistories.get(mHistoryIndex);
                returnViewHistory.state                      = historyCur.state;
                returnViewHistory.scrollY                    = historyCur.scrollY;
                returnViewHistory.minRawY                    = historyCur.minRawY;
                returnViewHistory.transPosHeader             = historyCur.transPosHeader;
                returnViewHistory.transPosReturnView         = historyCur.transPosReturnView;
                returnViewHistory.transPosSubHeader          = historyCur.transPosSubHeader;
            }
        }
    }

    /**
     * Returns a detached copy of the current entry that carries every field but actionBarAlpha,
     * which stays at 0.
     */
    public QHeaderReturnViewHistory getHistoryCurrentData(){
        QHeaderReturnViewHistory ret = new QHeaderReturnViewHistory();
        QHeaderReturnViewHistory curValue = quickReturnHistories.get(mHistoryIndex);
        ret.scrollY = curValue.scrollY;
        ret.state   = curValue.state;
        ret.minRawY = curValue.minRawY;
        ret.transPosHeader = curValue.transPosHeader;
        ret.transPosReturnView = curValue.transPosReturnView;
        ret.transPosSubHeader = curValue.transPosSubHeader;
        return ret;
    }

    /**
     * Blank entry matching the on-screen, unscrolled layout.
     */
    public QHeaderReturnViewHistory getHistoryDefData(){
        QHeaderReturnViewHistory historyTemp = new QHeaderReturnViewHistory();
        historyTemp.scrollY          = 0;
        historyTemp.state            = QuickDummySpecReturnHelper.STATE_ONSCREEN;
        historyTemp.minRawY          = 0;
        historyTemp.transPosHeader   = 0;
        historyTemp.transPosReturnView   = 0;
        historyTemp.transPosSubHeader  = 0;
        return historyTemp;
    }

    /**
     * Per-page snapshot of the scroll state and the three view translations, plus the alpha
     * computed on the last scroll step.
     */
    public class QHeaderReturnViewHistory {

        public int      state;
        public int      scrollY;
        public int      minRawY;
        public int      actionBarAlpha;
        public float    transPosHeader;
        public float    transPosReturnView;
        public float    transPosSubHeader;

        public QHeaderReturnViewHistory() {
            this.state   = STATE_ONSCREEN;
            this.scrollY = 0;
            this.minRawY = 0;
        }

        /**
         * Copies this entry's fields into the argument, not the other way round.
         */
        public void copy(QHeaderReturnViewHistory historyCopy){
            historyCopy.state = state;
            historyCopy.scrollY = scrollY;
            historyCopy.minRawY = minRawY;
            historyCopy.actionBarAlpha = actionBarAlpha;
            historyCopy.transPosHeader = transPosHeader;
            historyCopy.transPosReturnView = transPosReturnView;
            historyCopy.transPosSubHeader = transPosSubHeader;
        }
    }

    /**
     * Each COMPATTRANS helper applies a translation and records it in the current history entry
     * when the list is not empty.
     */
    private void COMPATTRANS_HEADERVIEW(float pos){
        ViewCompat.setTranslationY(mHeaderView, pos);
        if(quickReturnHistories.size() != 0) quickReturnHistories.get(mHistoryIndex).transPosHeader = pos;
    }
    private void COMPATTRANS_RETURNVIEW(float pos){
        // The returning view is never moved below its laid-out position, and the stored value gets
        // the same clamp.
        ViewCompat.setTranslationY(returningView, Math.min(0, pos));
        if(quickReturnHistories.size() != 0) quickReturnHistories.get(mHistoryIndex).transPosReturnView = Math.min(0, pos);
    }
    private void COMPATTRANS_SUBHEADERVIEW(float pos){
        ViewCompat.setTranslationY(mSubHeaderView, pos);
        if(quickReturnHistories.size() != 0) quickReturnHistories.get(mHistoryIndex).transPosSubHeader = pos;
    }

    /**
     * Alpha grows as the view moves up: full while returning, otherwise the scroll position over
     * the hidden distance, clamped to 0..1; e.g. height 100, header 200, offset 50 give 250, and
     * -125 yields 255 * 0.5 = 127.
     */
    protected int getActionBarAlpha(int state, float scrollPosition) {
        int minHeaderTranslation = returningViewHeight + mHeaderHeight - mReturnViewOffset;
        float ratio;
        if (state == STATE_RETURNING) {
            ratio = 1;
        } else {
            ratio = MathUtils.clamp(-scrollPosition / minHeaderTranslation, 0.0F, 1.0F);
        }
        return (int) (255 * ratio);
    }

    public class QuickReturnScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Running sum of -dy; it goes negative as content scrolls up and is at times resynced from
         * child tops.
         */
        private int mScrolledY;

        private RecyclerView rv;

        /**
         * Values of 0 or below are ignored; a positive value replays one scroll step of that size.
         */
        public void resetScrolledY(int y) {
            if(y > 0) {
                this.mScrolledY = y;
                onScrolled(this.rv, 0, y);
            }
        }

        // Top position of the list content below all header views.
        private int RECYCLER_TOPPOS() {
            return mScrolledY + mTotalHeaderHeight;
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // The super call runs before any state is read.
            super.onScrolled(rv, dx, dy);

            mTotalHeaderHeight = mHeaderHeight + returningViewHeight + mSubHeaderHeight;

            this.rv = rv;
            // The list is captured here because the reset methods need it outside the callback.
            mRecyclerView = rv;

            if(state == STATE_RESET) {
                // Stays in STATE_RESET, moving nothing, until child 1 sits exactly at offset plus
                // returning height, then takes the scroll total from child 0's real top.
                if(mReturnViewOffset + returningViewHeight == mRecyclerView.getChildAt(1).getTop()) {
                    mScrolledY = mRecyclerView.getChildAt(0).getTop();
                    state = STATE_RETURNING;
                }
            } else if(state == STATE_RESET_PAGE) {
                if(mRecyclerView != null) {
                    if(mRecyclerView.getChildAt(0).getTop() == 0) {
                    }
                    state = STATE_RETURNING;
                }
            } else {

                if(gravity == Gravity.TOP) {
                    this.mScrolledY -= dy;
                }

                if (returningView != null) {

                    translationY    = 0;
                    translationHeaderY = 0;
                    translationSubHeaderY = 0;

                    // rawY is taken before any resync below, so the whole step uses the pre-resync
                    // value even where mScrolledY is changed.
                    int rawY = mScrolledY;
                    if(quickReturnHistories.size() > 0) {
                        if (quickReturnHistories.size() > mHistoryIndex) {
                            // Saves the state as it was before this step's transitions.
                            quickReturnHistories.get(mHistoryIndex).state = state;
                        }
                    }
                    switch (state) {
                        case STATE_OFFSCREEN:
                            // Each case fires its callback on every scroll step spent in that
                            // state, not only when it is entered.
                            CALLBACKSTATE(STATE_OFFSCREEN);

                        stateDetail = state;

                        if(gravity == Gravity.TOP) {
                            // Tracks the lowest point; any move back down starts the return.
                            if (rawY <= minRawY) {
                                minRawY = rawY;
                            } else {
                                state = STATE_RETURNING;
                            }

                            if(isHeaderView()) {
                                COMPATTRANS_HEADERVIEW(rawY);
                                if(mSubHeaderHeight != 0) COMPATTRANS_SUBHEADERVIEW(rawY);
                            }
                        }

                        translationY = rawY;
                        break;

                        case STATE_ONSCREEN:
                            CALLBACKSTATE(STATE_ONSCREEN);
                        stateDetail = state;
                        if(gravity == Gravity.TOP) {
                            // Hides once the scroll passes all three heights, e.g. 100 + 200 + 0
                            // gives a limit of -300, so rawY -310 goes off-screen with minRawY
                            // -310.
                            if (rawY < -returningViewHeight - mHeaderHeight- mSubHeaderHeight) {
                                state = STATE_OFFSCREEN;
                                minRawY = rawY;
                            }

                            if(isHeaderView()) {
                                COMPATTRANS_HEADERVIEW(rawY);
                                if(mSubHeaderHeight != 0) COMPATTRANS_SUBHEADERVIEW(rawY);
                            }
                        }

                        translationY = rawY;
                        break;

                        case STATE_RETURNING:
                            CALLBACKSTATE(STATE_RETURNING);
                        stateDetail = state;
                        if(gravity == Gravity.TOP) {

                            // Without a header, e.g. minRawY -500, rawY -450, height 100 give 500
                            // - 450 - 100 = -50.
                            translationY = (Math.abs(minRawY) + rawY) - returningViewHeight;

                            if (translationY > 0) {
                                translationY = 0;
                                // Past full return the base follows the scroll, so reversing
                                // direction hides the view again at once.
                                minRawY = rawY - returningViewHeight;
                            }

                            if (rawY == 0) {
                                state = STATE_ONSCREEN;
                                translationY = 0;
                            }

                            if (translationY < -returningViewHeight) {
                                state = STATE_OFFSCREEN;
                                minRawY = rawY;
                            }

                            if(isHeaderView()) {

                                // With a header the translation is rebuilt from all heights, e.g.
                                // header 200, height 100, offset 50, minRawY -500, rawY -450 give
                                // -200 - 100 + 50 + 50 = -200.
                                translationY = -mHeaderHeight;
                                translationY -= returningViewHeight;
                                translationY += mReturnViewOffset;
                                translationY += (Math.abs(minRawY) + rawY);

                                // The cast needs a GridLayoutManager; while the first item shows
                                // and child 1 is below the offset, the scroll total is resynced to
                                // child 0's actual top so summed dy cannot drift.
                                if((((GridLayoutManager)(mRecyclerView.getLayoutManager()))).findFirstVisibleItemPosition() == 0
                                        && mRecyclerView.getChildAt(1) != null
                                        && mRecyclerView.getChildAt(1).getTop() > mReturnViewOffset){
                                    mScrolledY = mRecyclerView.getChildAt(0).getTop();
                                }

                                // While the header is still partly visible, the translations
                                // follow the content top; e.g. scroll total -100 and total height
                                // 300 give top 200, add_height 50, and a header translation of
                                // -200 + 50 + 50 = -100.
                                if(RECYCLER_TOPPOS() > mReturnViewOffset+returningViewHeight) {
                                    if(mRecyclerView.getChildAt(0) != null && mRecyclerView.getChildAt(0).getTop() == 0) {
                                        mScrolledY = 0;
                                    }

                                    // Rebasing minRawY here keeps the later returning math aligned
                                    // with the visible content top.
                                    minRawY = rawY - RECYCLER_TOPPOS();

                                    int add_height = RECYCLER_TOPPOS() - (mReturnViewOffset + returningViewHeight);

                                    translationY = translationY + add_height;
                                    if(translationY > 0) translationY = 0;

                                    translationHeaderY = -mHeaderHeight + mReturnViewOffset + add_height;
                                    if(translationHeaderY > 0) translationHeaderY = 0;

                                    COMPATTRANS_HEADERVIEW(translationHeaderY);


                                    if(mSubHeaderHeight != 0){
                                        if(mRecyclerView.getChildAt(0) != null && mRecyclerView.getChildAt(0).getTop() == 0) {
                                            mScrolledY = 0;
                                        }

                                        // E.g. header 200, return 100, sub-header 50, scroll total
                                        // -20 give top 330, so the sub-header sits at -50 + 30 =
                                        // -20.
                                        if(RECYCLER_TOPPOS() > mHeaderHeight + returningViewHeight) {
                                            translationSubHeaderY = -mSubHeaderHeight +
                                                    (RECYCLER_TOPPOS() - (mHeaderHeight + returningViewHeight));
                                            if (translationSubHeaderY > 0) translationSubHeaderY = 0;
                                            COMPATTRANS_SUBHEADERVIEW(translationSubHeaderY);
                                        }else {
                                            // Below that point the sub-header is pushed up by the
                                            // whole header height.
                                            COMPATTRANS_SUBHEADERVIEW(-mTotalHeaderHeight);
                                        }
                                    }

                                    stateDetail = STATE_RETURNING_DEEP;
                                    // Leaves the switch early so stateDetail keeps the deep value;
                                    // the shared code below still runs.
                                    break;
                                }else{
                                    stateDetail = state;
                                }
                            }
                        }
                        break;
                        default :
                            break;
                    }

                    if (disapperOnTop == false) {
                        translationY = Math.max(-returningViewHeight, translationY);
                    }

                    // The scroll total saved here includes any resync made during this step.
                    if(quickReturnHistories.size() > 0) {
                        quickReturnHistories.get(mHistoryIndex).minRawY = minRawY;
                        quickReturnHistories.get(mHistoryIndex).scrollY = this.mScrolledY;
                    }

                    if(quickReturnHistories.size() > 0) {
                        quickReturnHistories.get(mHistoryIndex).actionBarAlpha = getActionBarAlpha(state, translationY);
                    }

                    // The listener receives this same value before the helper's clamp at 0.
                    COMPATTRANS_RETURNVIEW(translationY);

                    if(translationListener != null) translationListener.onTranslationY(stateDetail, translationY, mRecyclerView);
                }
            }
        }
    }

    OnChangedState onChangedState;
    /**
     * Only the three main states map to callbacks; others fire nothing.
     */
    private void CALLBACKSTATE(int state) {
        if(onChangedState != null) {
            switch (state) {
                case STATE_ONSCREEN :
                    onChangedState.onOnScreen();
                    break;
                case STATE_OFFSCREEN :
                    onChangedState.onOffScreen();
                    break;
                case STATE_RETURNING :
                    onChangedState.onReturning();
                    break;
            }
        }
    }
    public void setOnChangedState(OnChangedState onChangedState) {
        this.onChangedState = onChangedState;
    }
    public interface OnChangedState {
       void onOnScreen();
       void onOffScreen();
       void onReturning();
    }


    public interface TranslationListener {
        /**
         * state is stateDetail and y the returning view's translation for that step.
         */
        void onTranslationY(int state,float y, RecyclerView recyclerView);
    }

    public int getMinRawY() {
        return minRawY;
    }
    /**
     * Reads the alpha saved by the last scroll step on that page; the index must be in range.
     */
    public int getActionBarAlpha(int index) {
        return quickReturnHistories.get(index).actionBarAlpha;
    }
    public int getRecyclerViewScrollY(int index) {
        return quickReturnHistories.get(index).scrollY;
    }
}
