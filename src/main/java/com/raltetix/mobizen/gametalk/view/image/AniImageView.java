/*
 * Starts the drawable's animation when the view is made visible and stops it for any other
 * visibility, if the drawable is Animatable.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose animated drawable (a loading animation) runs while it is shown.
 */
public class AniImageView extends ImageView {

    public AniImageView(Context context) {
        super(context);
    }

    public AniImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only setVisibility drives the animation here; a drawable set while the view is already
        // visible is not started by this class.
        if (getDrawable() instanceof Animatable) {
            if (visibility == VISIBLE) {
                ((Animatable) getDrawable()).start();
            } else {
                ((Animatable) getDrawable()).stop();
            }
        }
    }
}
