/*
 * Fades the action bar of a scrolling post screen as a quick-return header moves. initActionBar
 * makes a theme-coloured background and a title span, and starts both at alpha 0. The helper made
 * in initViews reports header moves to onTranslationY, which turns the distance into an alpha from
 * 0 to 255 for setTitleAlpha. initViews must run before getScrollListener, since the helper is
 * null until then.
 */
package com.raltetix.mobizen.gametalk.base;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.media.R;
import com.raltetix.mobizen.gametalk.base.ui.AlphaForegroundColorSpan;
import com.raltetix.mobizen.gametalk.base.ui.QuickDummySpecReturnHelper;
import com.raltetix.mobizen.gametalk.util.MathUtils;

public abstract class ParallaxPostContentsActivity extends BasePostVideoContentsActivity implements RecyclerScrollListenable, QuickDummySpecReturnHelper.TranslationListener {


    protected QuickDummySpecReturnHelper quickReturnHelper;
    private ColorDrawable actionBarBackground;
    private AlphaForegroundColorSpan alphaForegroundColorSpan;
    private SpannableString title;

    @Override
    protected void initActionBar() {
        // Index 0 is colorPrimary and index 1 is actionMenuTextColor, in this array's order; an
        // undefined attribute yields 0.
        TypedArray array = getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimary, R.attr.actionMenuTextColor});
        int color = array.getColor(0, 0);
        int color2 = array.getColor(1, 0);
        actionBarBackground = new ColorDrawable(color);
        alphaForegroundColorSpan = new AlphaForegroundColorSpan(color2);
        array.recycle();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        // This replaces the span made from actionMenuTextColor, so the title that setTitleAlpha
        // fades is drawn in the white resource colour.
        alphaForegroundColorSpan = new AlphaForegroundColorSpan(getResources().getColor(android.R.color.white));

        setTitleAlpha(0);
        actionBar.setBackgroundDrawable(actionBarBackground);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (!TextUtils.isEmpty(title)) {
            // An empty or null title leaves the previous span title in place for setTitleAlpha.
            this.title = new SpannableString(title);
        }
    }

    public SpannableString getSpanTitle() {
        return title;
    }

    protected int getTitleAlpha() {
        return actionBarBackground.getAlpha();
    }

    protected void setTitleAlpha(final int alpha) {
        actionBarBackground.setAlpha(alpha);
        // The two alphas move in opposite directions: 0 gives a transparent background and span
        // alpha 256, while 255 gives an opaque background and span alpha 1.
        alphaForegroundColorSpan.setAlpha(256 - alpha);

        if (!TextUtils.isEmpty(title)) {
            title.setSpan(alphaForegroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void initViews() {
        super.initViews();
        quickReturnHelper = new QuickDummySpecReturnHelper(getQuickReturnView(), getQuickReturnHeight());
        quickReturnHelper.setTranslationListener(this);
        isGlobalYoutubeFragment = true;
    }

    @Override
    public RecyclerView.OnScrollListener getScrollListener() {
        return quickReturnHelper.getScrollListener();
    }

    @Override
    public void onTranslationY(int dragState, float deltaY, RecyclerView recyclerView) {
        int minHeaderTranslation = getMinHeaderTranslation();
        // With a minimum of 300 and deltaY -150 the ratio is 0.5, so alpha is 127 after the cast
        // truncates 127.5; deltaY -450 clamps to 255 and a positive deltaY clamps to 0.
        float alphaFloat = MathUtils.clamp(-deltaY / minHeaderTranslation, 0, 1);

        int alpha = (int) (255 * alphaFloat);
        setTitleAlpha(alpha);
    }


    public void onContentScrolled(RecyclerView recyclerView, float deltaX, float deltaY) {

    }

    protected void procSuperTranslation(int dragState, float deltaY, RecyclerView recyclerView) {
        float alphaFloat = 1;
        int minHeaderTranslation = getMinHeaderTranslation();
        // While the list is settling the alpha stays 1, so a fling leaves the background fully
        // opaque.
        if (dragState != RecyclerView.SCROLL_STATE_SETTLING) {
            alphaFloat = MathUtils.clamp(-deltaY / minHeaderTranslation, 0, 1);
        }

        int alpha = (int) (255 * alphaFloat);
        setTitleAlpha(alpha);
    }

    protected abstract int getMinHeaderTranslation();

    protected abstract View getQuickReturnView();

    protected abstract int getQuickReturnHeight();

}
