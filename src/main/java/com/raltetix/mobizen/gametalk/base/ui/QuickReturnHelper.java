/*
 * Moves a returning view, plus an optional header and sub-header, with a RecyclerView's scroll so
 * they slide away as content scrolls and slide back once the user scrolls the other way. The
 * listener from getScrollListener must be added to the RecyclerView; its onScrolled keeps a
 * running scroll total and drives an on-screen, off-screen and returning state machine that sets
 * each view's translationY. Translations, state and scroll values are also written into the
 * history entry chosen by setHistoryIndex and can be restored with setHistoryData. State callbacks
 * go to OnChangedState and each translation to TranslationListener.
 */
package com.raltetix.mobizen.gametalk.base.ui;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.raltetix.mobizen.gametalk.util.MathUtils;

import java.util.ArrayList;

public class QuickReturnHelper {

    /**
     * Entry that every translation and scroll update writes to; while the history list is
     * non-empty it must be below its size, or those writes throw IndexOutOfBoundsException.
     */
    private int mHistoryIndex = 0;

    ArrayList<QHeaderReturnViewHistory> quickReturnHistories = new ArrayList<>();

    class QHeaderReturnViewHistory {
        int state = STATE_ONSCREEN;
        int scrollY = 0;
        int minRawY = 0;
        float transPosHeader;
        float transPosReturnView;
        int actionBarAlpha;
        float transPosSubHeader;
    }

    /**
     * 헤더뷰 높이
     */
    private int mHeaderHeight = 0;

    /**
     * 서브헤더뷰 높이
     */
    private int mSubHeaderHeight = 0;

    private int mTotalHeaderHeight;

    /**
     * 뷰 크기
     */
    private int returningViewHeight;

    /**
     * 최상단에 위치할 때 보일 height
     */
    private int mReturnViewOffset;

    /**
     * 인식시킬 초기 스크롤 상태
     */
    public static final int STATE_ONSCREEN = 0;

    /**
     * 인식시킬 오프 스크린 상태
     */
    public static final int STATE_OFFSCREEN = 1;

    /**
     * 인식시킬 리턴 중 상태
     */
    public static final int STATE_RETURNING = 2;

    public static final int STATE_RETURNING_DEEP = 3;

    private int state = STATE_ONSCREEN;

    /**
     * 실제 상태
     */
    private int stateDetail = STATE_ONSCREEN;

    /**
     * 스크롤 포지션 전체
     */
    private int minRawY = 0;

    /**
     * When false, the returning view's translation is clamped to no less than minus its height, so
     * under TOP gravity it parks just above its slot instead of following the list further up.
     */
    private boolean disapperOnTop = true;

    public void setReturnViewOffset(int returnViewOffset) {
        mReturnViewOffset = returnViewOffset;
    }

    public void setDisapperOnTop(boolean disapperOnTop) {
        this.disapperOnTop = disapperOnTop;
    }

    private RecyclerView mRecyclerView;
    private View mHeaderView;
    private View mSubHeaderView;
    private View returningView;
    private int gravity = Gravity.TOP;

    QuickReturnHelper.OnChangedState onChangedState;

    public QuickReturnHelper(View returningView, int returningViewHeight) {
        this(returningView, returningViewHeight, Gravity.TOP);
    }

    public QuickReturnHelper(View returningView, int returningViewHeight, int gravity) {
        this.returningView = returningView;
        this.returningViewHeight = returningViewHeight;
        this.gravity = gravity;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setHeaderView(View headerView, int height) {
        this.mHeaderView = headerView;
        this.mHeaderHeight = height;
    }

    public void setSubHeaderView(View headerView, int height) {
        this.mSubHeaderView = headerView;
        this.mSubHeaderHeight = height;
    }

    public int getState() {
        return state;
    }

    public void manualReturn() {
        manualReturn(0f);
    }

    /**
     * Moves the returning view to -resultY and reports that with the current state; 0 puts it
     * fully back and also zeroes the scroll total.
     */
    public void manualReturn(float resultY) {
        ViewCompat.setTranslationY(returningView, -resultY);

        if (translationListener != null) {
            translationListener.onTranslationY(state, -resultY, mRecyclerView);
        }

        if (resultY == 0) {
            scrollListener.mScrolledY = 0;
        }

        // resetScrolledY acts only on positive values, so only a negative resultY replays a
        // scroll.
        scrollListener.resetScrolledY(-(int) resultY);

    }

    public void setTranslationListener(TranslationListener translationListener) {
        this.translationListener = translationListener;
    }

    private boolean isHeaderView() {
        return mHeaderHeight > 0 ? true : false;
    }

    ;

    /**
     * 히스토리데이터 생성
     *
     * @param commentdatacount
     */
    public void createHistoryData(int commentdatacount) {
        // Replaces all history with commentdatacount fresh entries starting on screen with zero
        // scroll; 0 leaves the list empty, which turns every history write off.
        quickReturnHistories.clear();
        for (int i = 0; i < commentdatacount; i++)
            quickReturnHistories.add(i, new QHeaderReturnViewHistory());
    }

    public void initVariables() {
        state = STATE_ONSCREEN;
        minRawY = 0;
    }

    public void clearHistoryData() {
        if (quickReturnHistories != null) {
            quickReturnHistories.clear();
        }
    }

    public void setHistoryIndex(int index) {
        this.mHistoryIndex = index;
    }

    /**
     * Restores views and scroll values from entry pos without calling onScrolled or any listener;
     * the current index is unchanged, so later scrolls still write to the entry chosen by
     * setHistoryIndex.
     */
    public void setHistoryData(int pos) {
        this.state = quickReturnHistories.get(pos).state;
        this.minRawY = quickReturnHistories.get(pos).minRawY;
        if (mHeaderView != null)
            ViewCompat.setTranslationY(mHeaderView, quickReturnHistories.get(pos).transPosHeader);
        ViewCompat.setTranslationY(returningView, quickReturnHistories.get(pos).transPosReturnView);
        if (mSubHeaderView != null)
            ViewCompat.setTranslationY(mSubHeaderView, quickReturnHistories.get(pos).transPosSubHeader);

        scrollListener.mScrolledY = quickReturnHistories.get(pos).scrollY;
    }

    private void COMPATTRANS_HEADERVIEW(float translationY) {
        ViewCompat.setTranslationY(mHeaderView, translationY);
        if (quickReturnHistories.size() != 0) {
            quickReturnHistories.get(mHistoryIndex).transPosHeader = translationY;
        }
    }

    private void COMPATTRANS_RETURNVIEW(float translationY) {
        ViewCompat.setTranslationY(returningView, translationY);
        if (quickReturnHistories.size() != 0) {
            quickReturnHistories.get(mHistoryIndex).transPosReturnView = translationY;
        }
    }

    private void COMPATTRANS_SUBHEADERVIEW(float translationY) {
        ViewCompat.setTranslationY(mSubHeaderView, translationY);
        if (quickReturnHistories.size() != 0) {
            quickReturnHistories.get(mHistoryIndex).transPosSubHeader = translationY;
        }
    }

    protected int getActionBarAlpha(int state, float translationY) {
        final int minHeaderTranslation = returningViewHeight + mHeaderHeight - mReturnViewOffset;

        // Alpha rises from 0 to 255 as the views slide out: with a 50 px returning view, 100 px
        // header and offset 0 the range is 150, so translationY -75 gives ratio 0.5 and alpha 127;
        // the returning state is always 255.
        float ratio = state == STATE_RETURNING ? 1 : MathUtils.clamp(-translationY / minHeaderTranslation, 0.0f, 1.0f);
        return (int) (0xFF * ratio);
    }

    public int getMinRawY() {
        return minRawY;
    }

    public int getActionBarAlpha(int state) {
        return quickReturnHistories.get(mHistoryIndex).actionBarAlpha;
    }

    public class QuickReturnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Under TOP gravity this goes negative as content scrolls down (dy > 0), under BOTTOM
         * gravity positive; 0 is the starting position.
         */
        private int mScrolledY;
        private RecyclerView rv;

        /**
         * Sets the total and replays onScrolled with the value as dy through the last RecyclerView
         * seen; under TOP gravity that dy is subtracted again, so the total ends at 0.
         */
        public void resetScrolledY(int scrollY) {
            if (scrollY > 0) {
                mScrolledY = scrollY;
                onScrolled(rv, 0, scrollY);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            mTotalHeaderHeight = mHeaderHeight + returningViewHeight + mSubHeaderHeight;

            rv = recyclerView;
            mRecyclerView = rv;

            if (gravity == Gravity.BOTTOM) {
                mScrolledY = mScrolledY + dy;
            } else if (gravity == Gravity.TOP) {
                mScrolledY = mScrolledY - dy;
            }

            if (returningView == null) {
                return;
            }

            float translationY = 0;
            int rawY = mScrolledY;

            // Saves the state from before this event's transitions; the entry's scroll values and
            // alpha are updated after the switch.
            if (quickReturnHistories.size() > 0)
                quickReturnHistories.get(mHistoryIndex).state = state;

            switch (state) {
                case STATE_ONSCREEN:
                    CALLBACKSTATE(STATE_ONSCREEN);
                    stateDetail = state;

                    if (gravity == Gravity.BOTTOM) {
                        // With a 50 px view, a total of 51 turns it off screen.
                        if (rawY > returningViewHeight) {
                            state = STATE_OFFSCREEN;
                            minRawY = rawY;
                        }
                    } else if (gravity == Gravity.TOP) {
                        // Hides only after scrolling past the whole stack; with a 50 px view, 100
                        // px header and no sub-header this happens below -150, and until then the
                        // header follows the content 1:1.
                        if (rawY < -returningViewHeight - mHeaderHeight - mSubHeaderHeight) {
                            state = STATE_OFFSCREEN;
                            minRawY = rawY;
                        }

                        if (isHeaderView()) {
                            COMPATTRANS_HEADERVIEW(rawY);

                            if (mSubHeaderHeight != 0)
                                COMPATTRANS_SUBHEADERVIEW(rawY);
                        }
                    }
                    translationY = rawY;
                    break;

                case STATE_OFFSCREEN:
                    CALLBACKSTATE(STATE_OFFSCREEN);
                    stateDetail = state;

                    if (gravity == Gravity.BOTTOM) {
                        if (rawY < minRawY) {
                            state = STATE_RETURNING;
                        } else {
                            minRawY = rawY;
                        }
                    } else if (gravity == Gravity.TOP) {
                        if (rawY > minRawY) {
                            state = STATE_RETURNING;
                        } else {
                            minRawY = rawY;
                        }

                        if (isHeaderView()) {
                            COMPATTRANS_HEADERVIEW(rawY);

                            if (mSubHeaderHeight != 0)
                                COMPATTRANS_SUBHEADERVIEW(rawY);
                        }
                    }

                    translationY = rawY;
                    break;

                case STATE_RETURNING:
                    CALLBACKSTATE(STATE_RETURNING);

                    if (gravity == Gravity.BOTTOM) {
                        // Mirror of the TOP case with positive values pushing the view down:
                        // minRawY 300, height 50 and rawY 280 give 30, so 20 px show.
                        translationY = (rawY - minRawY) + returningViewHeight;

                        if (translationY < 0) {
                            translationY = 0;
                            minRawY = rawY + returningViewHeight;
                        }

                        if (rawY == 0) {
                            state = STATE_ONSCREEN;

                            translationY = 0;
                        }

                        if (translationY > returningViewHeight) {
                            state = STATE_OFFSCREEN;

                            minRawY = rawY;
                        }
                    } else if (gravity == Gravity.TOP) {
                        // Reveals as much as was scrolled back from minRawY: with minRawY -300, a
                        // 50 px view and rawY -280, translationY is 300 - 280 - 50 = -30, so 20 px
                        // are visible.
                        translationY = (Math.abs(minRawY) + rawY) - returningViewHeight;

                        // Fully shown: clamp at 0 and move the turning point to rawY minus the
                        // height, so the formula stays at 0 here and a later downward scroll
                        // starts hiding it at once.
                        if (translationY > 0) {
                            translationY = 0;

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

                        if (isHeaderView()) {
                            // With a header, the returning view instead starts mReturnViewOffset
                            // short of fully hidden behind the header and comes down by the
                            // distance scrolled back.
                            translationY = -mHeaderHeight - returningViewHeight + mReturnViewOffset;
                            translationY = translationY + (Math.abs(minRawY) + rawY);

                            // RECYCLER_TOPPOS is the scroll total plus the whole stack height;
                            // once it exceeds the offset plus the returning view height, the
                            // header is pulled down by the excess (gap), capped at 0, and
                            // stateDetail reports STATE_RETURNING_DEEP.
                            if ((RECYCLER_TOPPOS()) > (mReturnViewOffset + returningViewHeight)) {
                                minRawY = rawY - RECYCLER_TOPPOS();

                                int exduration = (mReturnViewOffset + returningViewHeight);

                                int gap = (RECYCLER_TOPPOS() - exduration);
                                translationY += gap;

                                if (translationY > 0)
                                    translationY = 0;

                                float translationHeaderY = -mHeaderHeight + mReturnViewOffset + gap;
                                if (translationHeaderY > 0)
                                    translationHeaderY = 0;

                                /**
                                 * 뷰 여부에 따라 내부 조정
                                 */
                                COMPATTRANS_HEADERVIEW(translationHeaderY);

                                if (mSubHeaderHeight != 0) {
                                    // The sub-header comes back only once the position also passes
                                    // header plus returning view; before that it stays a full
                                    // stack height above its slot.
                                    if ((RECYCLER_TOPPOS()) > (mHeaderHeight + returningViewHeight)) {
                                        float translationSubHeaderY = -mSubHeaderHeight + (RECYCLER_TOPPOS() - (mHeaderHeight + returningViewHeight));

                                        if (translationSubHeaderY > 0)
                                            translationSubHeaderY = 0;

                                        COMPATTRANS_SUBHEADERVIEW(translationSubHeaderY);
                                    } else {
                                        COMPATTRANS_SUBHEADERVIEW(-mTotalHeaderHeight);
                                    }
                                }

                                stateDetail = STATE_RETURNING_DEEP;
                            } else {
                                stateDetail = state;
                            }
                        }
                    }
                    break;
            }

            if (!disapperOnTop) {
                translationY = Math.max(-returningViewHeight, translationY);
            }

            if (quickReturnHistories.size() > 0) {
                quickReturnHistories.get(mHistoryIndex).minRawY = minRawY;
                quickReturnHistories.get(mHistoryIndex).scrollY = mScrolledY;
            }

            if (quickReturnHistories.size() > 0)
                quickReturnHistories.get(mHistoryIndex).actionBarAlpha = getActionBarAlpha(state, translationY);

            COMPATTRANS_RETURNVIEW(translationY);

            // Once the first child starts at least the returning view plus sub-header height down,
            // both views snap to 0 directly; this skips the history, and the listener still gets
            // the computed translationY.
            if ((mSubHeaderView != null) && (mRecyclerView != null) && (mRecyclerView.getChildAt(0) != null)) {
                if (mRecyclerView.getChildAt(0).getTop() >= (returningViewHeight + mSubHeaderHeight)) {
                    ViewCompat.setTranslationY(mSubHeaderView, 0);
                    ViewCompat.setTranslationY(returningView, 0);
                }
            }

            if (translationListener != null) {
                if (mRecyclerView != null) {
                    translationListener.onTranslationY(stateDetail, translationY, mRecyclerView);
                }
            }
        }

        private int RECYCLER_TOPPOS() {
            return (mScrolledY + mTotalHeaderHeight);
        }
    }

    public void setOnChangedState(QuickReturnHelper.OnChangedState onChangedState) {
        this.onChangedState = onChangedState;
    }

    public interface OnChangedState {
        void onOnScreen();

        void onOffScreen();

        void onReturning();
    }

    /**
     * Called at the start of each state's case on every scroll event, so callbacks repeat while a
     * state lasts rather than only on transitions; STATE_RETURNING_DEEP has no callback.
     */
    private void CALLBACKSTATE(int state) {
        if (onChangedState != null) {
            switch (state) {
                case STATE_ONSCREEN:
                    onChangedState.onOnScreen();
                    break;
                case STATE_OFFSCREEN:
                    onChangedState.onOffScreen();
                    break;
                case STATE_RETURNING:
                    onChangedState.onReturning();
                    break;
            }
        }
    }

    private TranslationListener translationListener;

    public interface TranslationListener {
        void onTranslationY(int state, float translationY, RecyclerView rv);
    }

    private QuickReturnScrollListener scrollListener = new QuickReturnScrollListener();
}
