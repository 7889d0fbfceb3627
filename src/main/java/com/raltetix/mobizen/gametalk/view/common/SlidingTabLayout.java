/*
 * Mirrors a ViewPager's pages as a horizontally scrolling row of tab views inside a TabStrip,
 * which paints the selection bar and the dividers itself. setViewPager registers
 * InternalViewPagerListener on the pager and builds the tabs through populateTabStrip and
 * createTabView. From then on, page scroll callbacks move the bar
 * (TabStrip.onViewPagerPageChanged), scroll the row (scrollToTab) and mark the selected tab
 * (updateSelectedTab), and each callback is also forwarded to the listener from
 * setOnPageChangeListener. Tab style, title colours, the touch listener and the last button are
 * fields read whenever tabs are built or restyled, so setting them before setViewPager puts them
 * on the first tabs.
 */
package com.raltetix.mobizen.gametalk.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip above a ViewPager: one tab per page, titled by the adapter's page titles (and
 * iconed by a TabIconizer adapter), a bar under the selected tab and dividers between tabs.
 * Tapping a tab selects its page. The strip scrolls to keep the selected tab in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * An adapter whose tabs show an icon (in the tab view with the icon id).
     */
    public interface TabIconizer {
        int getIconResId(int position);
    }

    /**
     * A height of 3 dp becomes 6 px at density 2.
     */
    private static final int INDICATOR_HEIGHT_DIPS = 3;
    /**
     * After auto-scrolling, a selected tab other than the first sits this far from the left edge,
     * so the tab before it stays partly in view.
     */
    private static final int TITLE_OFFSET_DIPS = 24;

    private final TabStrip tabStrip;
    private final int titleOffset;

    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private int tabViewIconId;
    private int tabViewNewId;
    private boolean distributeEvenly = true;
    private boolean autoScrollX = true;
    /**
     * The title colours are applied only once hasTitleColor is set, because 0 is also a real
     * colour (transparent) and cannot mean "unset".
     */
    private int titleColor = 0;
    private int titleSelectedColor = 0;
    private boolean hasTitleColor = false;

    private String lastButtonTitle;
    private OnClickListener lastButtonListener;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTouchListener tabTouchListener;
    /**
     * One instance is kept so that the same object can be removed from an old pager when a new one
     * is set.
     */
    private final InternalViewPagerListener internalListener = new InternalViewPagerListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // With fillViewport the strip stretches to the full width when the tabs are narrower, so
        // evenly weighted tabs fill the bar.
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Each tab's bar colour is colors[position % colors.length], so a single colour applies to
     * every tab.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Divider i uses colors[i % colors.length].
     */
    public void setDividerColors(int... colors) {
        tabStrip.dividerColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Title colours of the other tabs and of the selected tab.
     */
    public void setTitleColor(int color, int selectedColor) {
        titleColor = color;
        titleSelectedColor = selectedColor;
        hasTitleColor = true;
        // Before any pager is set, tab 0 counts as selected for colouring.
        updateSelectedTab(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Touches on the tabs are handed to this listener too.
     */
    public void setOnCusTouchListener(OnTouchListener listener) {
        // Tabs built later get the listener from createTabView; this loop covers the tabs that
        // already exist.
        tabTouchListener = listener;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(listener);
        }
    }

    /**
     * Whether the strip scrolls to follow the selected page.
     */
    public void setAutoScrollX(boolean autoScrollX) {
        this.autoScrollX = autoScrollX;
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        setCustomTabView(layoutResId, textViewId, true);
    }

    /**
     * @param distributeEvenly the tabs share the width equally rather than taking their own
     */
    public void setCustomTabView(int layoutResId, int textViewId, boolean distributeEvenly) {
        // This only takes effect when the tabs are next built by populateTabStrip.
        this.tabViewLayoutId = layoutResId;
        this.tabViewTextViewId = textViewId;
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Tabs with an icon view (filled by a TabIconizer adapter) and a "new" mark (see setIconNew).
     */
    public void setCustomTabView(int layoutResId, int textViewId, int iconViewId, int newViewId) {
        // This form always distributes the tabs evenly.
        setCustomTabView(layoutResId, textViewId, true);
        this.tabViewIconId = iconViewId;
        this.tabViewNewId = newViewId;
    }

    /**
     * Shows or hides the "new" mark of the tab at position.
     */
    public void setIconNew(boolean isNew, int position) {
        // getChildAt gives null for a position out of range, so such a call does nothing; a
        // rebuild of the tabs restores the mark's state from the layout.
        View tab = tabStrip.getChildAt(position);
        if (tab != null && tabViewNewId != 0) {
            View mark = tab.findViewById(tabViewNewId);
            if (mark != null) {
                mark.setVisibility(isNew ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * A button after the last tab that runs the listener instead of selecting a page.
     */
    public void setLastButton(String title, OnClickListener listener) {
        lastButtonTitle = title;
        lastButtonListener = listener;
        // Without a pager the button is added when setViewPager builds the tabs.
        if (viewPager != null) {
            populateTabStrip();
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the old pager stops its scrolling from driving this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalListener);
            populateTabStrip();
        }
    }

    private View createTabView(CharSequence title) {
        View tabView;
        TextView titleView;
        if (tabViewLayoutId != 0) {
            // Inflating against tabStrip without attaching gives the view LinearLayout params from
            // the layout's XML, which the weight code below reuses.
            tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            titleView = (TextView) tabView.findViewById(tabViewTextViewId);
        } else {
            titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, padding, padding, padding);
            tabView = titleView;
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        // Width 0 with weight 1 shares the strip's width equally: four tabs in a 1080 px strip
        // each get 270 px.
        if (distributeEvenly) {
            ViewGroup.LayoutParams params = tabView.getLayoutParams();
            LinearLayout.LayoutParams lp = params instanceof LinearLayout.LayoutParams
                    ? (LinearLayout.LayoutParams) params
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.width = 0;
            lp.weight = 1;
            tabView.setLayoutParams(lp);
        }
        tabView.setOnTouchListener(tabTouchListener);
        return tabView;
    }

    private void populateTabStrip() {
        // All old tab views are dropped, including the last button, so repopulating does not add
        // them twice.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // An empty strip is left when the pager has no adapter.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = createTabView(adapter.getPageTitle(i));
            if (adapter instanceof TabIconizer && tabViewIconId != 0) {
                ImageView icon = (ImageView) tabView.findViewById(tabViewIconId);
                if (icon != null) {
                    icon.setImageResource(((TabIconizer) adapter).getIconResId(i));
                }
            }
            // The index is copied into a final local so each tab's listener selects its own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        // The button is added after the page tabs, so its child index equals the page count.
        if (lastButtonListener != null) {
            View button = createTabView(lastButtonTitle);
            button.setOnClickListener(lastButtonListener);
            tabStrip.addView(button);
        }
        // The tabs start out matching the pager's current page.
        updateSelectedTab(viewPager.getCurrentItem());
    }

    private void updateSelectedTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            // setSelected lets selector drawables in a custom tab layout show the selected state.
            tab.setSelected(i == position);
            if (hasTitleColor) {
                // With no text view id the tab view itself is taken to be the title.
                TextView title = (TextView) (tabViewTextViewId != 0 ? tab.findViewById(tabViewTextViewId) : tab);
                if (title != null) {
                    title.setTextColor(i == position ? titleSelectedColor : titleColor);
                }
            }
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (!autoScrollX || selectedChild == null) {
            return;
        }
        // positionOffset is the drag distance in pixels into the next tab; tab 3 with left 600 at
        // density 2 and no drag scrolls to 600 - 48 = 552.
        int targetScrollX = selectedChild.getLeft() + positionOffset;
        // Only the very first tab at rest scrolls to 0 with no offset, so the row starts flush at
        // the left.
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= titleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Half-way to the next page over a 200 px tab gives 0.5 * 200 = 100 px, so the row
            // follows the finger.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The state is stored so that onPageSelected can tell a jump from a scroll that is
            // still running.
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While a drag or settle is running, onPageScrolled already moves the bar and the row,
            // so they are moved here only when no scroll is in progress.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            updateSelectedTab(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The row of tabs; draws the selected tab's bar and the dividers.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final Paint dividerPaint = new Paint();
        private final int indicatorHeight;
        int[] indicatorColors = {0xFF33B5E5};
        int[] dividerColors = {Color.TRANSPARENT};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw unless this flag is cleared, and then the bar and dividers
            // would never be painted.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            indicatorHeight = (int) (INDICATOR_HEIGHT_DIPS * density);
            // Dividers are at least one pixel wide: density 0.75 gives 1 px.
            dividerPaint.setStrokeWidth(Math.max(1, (int) density));
        }

        /**
         * position is the page at the left of a drag and positionOffset is the fraction, from 0 to
         * 1, moved toward the next page.
         */
        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int childCount = getChildCount();
            // This guard keeps a stale position from a page list that has since shrunk from
            // indexing past the tabs.
            if (childCount > 0 && selectedPosition < childCount) {
                View selected = getChildAt(selectedPosition);
                int left = selected.getLeft();
                int right = selected.getRight();
                if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                    View next = getChildAt(selectedPosition + 1);
                    // The bar blends between the two tabs: at offset 0.25 from a tab spanning
                    // 0-200 to one spanning 200-400, it spans 50-250.
                    left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                    right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
                }
                indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
                // The bar is drawn along the strip's bottom edge, indicatorHeight pixels tall.
                canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
            }
            // Each divider is inset by a quarter of the height at the top and the bottom: in a 48
            // px strip it runs from 12 to 36.
            int dividerHeightPadding = height / 4;
            // Dividers are drawn on the right edge of each child but the last, which includes the
            // edge before a last button.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                dividerPaint.setColor(dividerColors[i % dividerColors.length]);
                canvas.drawLine(child.getRight(), dividerHeightPadding, child.getRight(), height - dividerHeightPadding, dividerPaint);
            }
        }
    }
}
