/*
 * Contract for one picture-in-picture logo variant: setLogoViewChange finds and shows that
 * variant's view inside the given layout, and the other methods then act on the view it found.
 */
package com.raltetix.mobizen.gametalk.view.pipview;

import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public interface IPIPView {
    void setLogoViewChange(@LayoutRes RelativeLayout parentsLayout);

    void setLogoDefaultImage(@DrawableRes int image);

    ViewGroup.LayoutParams getLayoutParams();

    void clearAnimation();

    void setLogoResActivate(boolean selected);
}
