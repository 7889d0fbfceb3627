/*
 * Base activity that sets the action bar background's alpha from the scroll offset and gives the
 * title's color span the complementary value. initViews builds a QuickDummySpecReturnHelper from
 * the subclass's view and height and registers this activity as its translation listener.
 * getScrollListener then hands out that helper's scroll listener. Each onTranslationY turns the
 * reported y into an alpha through getMinHeaderTranslation and passes it to setTitleAlpha.
 * initActionBar must run before any setTitleAlpha call, because it creates the drawable and span
 * that setTitleAlpha uses.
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

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.media.R;
import com.raltetix.mobizen.gametalk.base.ui.AlphaForegroundColorSpan;
import com.raltetix.mobizen.gametalk.base.ui.QuickDummySpecReturnHelper;
import com.raltetix.mobizen.gametalk.util.MathUtils;

public abstract class ParallaxActivity extends BaseActivity implements RecyclerScrollListenable, QuickDummySpecReturnHelper.TranslationListener {

    private ColorDrawable actionBarBackground;
    private AlphaForegroundColorSpan alphaForegroundColorSpan;
    private SpannableString title;

    protected QuickDummySpecReturnHelper quickReturnHelper;

    @Override
    protected void initActionBar() {
        // getColor falls back to 0 for any attribute the theme does not define.
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[] { R.attr.colorPrimary, R.attr.actionMenuTextColor });
        int colorPrimary = typedArray.getColor(0, 0);
        int actionMenuTextColor = typedArray.getColor(1, 0);

        actionBarBackground = new ColorDrawable(colorPrimary);
        alphaForegroundColorSpan = new AlphaForegroundColorSpan(actionMenuTextColor);

        typedArray.recycle();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);
        alphaForegroundColorSpan = new AlphaForegroundColorSpan(getResources().getColor(android.R.color.white));
        // Starts with background alpha 0, and the span gets 256 from the formula in setTitleAlpha.
        setTitleAlpha(0);

        actionBar.setBackgroundDrawable(actionBarBackground);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // A null or empty title keeps the previously stored title, so setTitleAlpha goes on
        // styling the last non-empty one.
        if(!TextUtils.isEmpty(title)) {
            this.title = new SpannableString(title);
        }
    }

    /**
     * The alpha is tracked only in the background drawable, so this reads it back from there.
     */
    protected int getTitleAlpha() {
        return actionBarBackground.getAlpha();
    }

    protected void setTitleAlpha(int titleAlpha) {
        actionBarBackground.setAlpha(titleAlpha);

        // The span gets the complement of the background alpha: titleAlpha 0 gives 256, and 255
        // gives 1.
        alphaForegroundColorSpan.setAlpha(256 - titleAlpha);

        if(!TextUtils.isEmpty(title)) {
            // Setting the same span object again over the full text moves it rather than adding a
            // copy. The updated text is then pushed to the action bar.
            title.setSpan(alphaForegroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The helper exists only after this runs, so calling getScrollListener earlier would throw
        // NullPointerException.
        quickReturnHelper = new QuickDummySpecReturnHelper(getQuickReturnView(), getQuickReturnHeight());
        quickReturnHelper.setTranslationListener(this);
    }

    @Override
    public RecyclerView.OnScrollListener getScrollListener() {
        return quickReturnHelper.getScrollListener();
    }

    protected abstract View getQuickReturnView();
    protected abstract int getQuickReturnHeight();

    /**
     * onTranslationY
     * @param state
     * @param y 실제 위치 값
     * @param rv
     */
    @Override
    public void onTranslationY(int state, float y, RecyclerView rv) {
        // Example: with min 200 and y -100 the quotient is 0.5, which lies inside the bounds given
        // to clamp, so bgAlpha becomes 127.
        int min = getMinHeaderTranslation();
        float ratio = MathUtils.clamp(-y / min, 0.0f, 1.0f);

        int bgAlpha = (int) (ratio * 255);
        setTitleAlpha(bgAlpha);
    }

    /**
     * super sub Fragment에 대한 처리
     * @param state
     * @param y
     * @param rv
     */
    protected void procSuperTranslation(int state, float y, RecyclerView rv){
        int min = getMinHeaderTranslation();

        float ratio;
        // State 2 forces the full ratio, so bgAlpha becomes 255 whatever y is.
        if(state == 2) {
            ratio = 1.0f;
        } else {
            ratio = MathUtils.clamp(-y / min, 0.0f, 1.0f);
        }

        int bgAlpha = (int) (ratio * 255);
        setTitleAlpha(bgAlpha);
    }

    protected abstract int getMinHeaderTranslation();

    /**
     * Intentionally empty. Title alpha reacts only to translation callbacks, not to raw scroll
     * deltas.
     */
    public void onContentScrolled(RecyclerView rv, float dx, float dy) {
        // Nothing
    }
}
