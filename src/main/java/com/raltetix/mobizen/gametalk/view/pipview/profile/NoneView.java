/*
 * Plain-image variant of the logo: it shows and activates the ImageView found in the given layout
 * and hides the profile image and the camera surface. Every other method acts on that ImageView,
 * so setLogoViewChange must run before any of them.
 */
package com.raltetix.mobizen.gametalk.view.pipview.profile;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.pipview.IPIPView;

public class NoneView implements IPIPView {
	private ImageView imageView;

	public NoneView(Context context){
	}

	@Override
	public void setLogoViewChange(@LayoutRes RelativeLayout parentsLayout) {
		imageView = (ImageView) parentsLayout.findViewById(R.id.logo_image);
		imageView.setActivated(true);
		imageView.setVisibility(View.VISIBLE);

		parentsLayout.findViewById(R.id.logo_profile_image).setVisibility(
				View.GONE);
		parentsLayout.findViewById(R.id.camera_surface_view).setVisibility(
				View.GONE);
	}

    @Override
    public void setLogoDefaultImage(@DrawableRes int image) {
		imageView.setImageResource(image);
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return imageView.getLayoutParams();
	}

	@Override
	public void clearAnimation() {
		imageView.clearAnimation();
	}

	@Override
	public void setLogoResActivate(boolean selected) {
		// setLogoViewChange turns activation on each time this variant is shown; this call can
		// switch it off again.
		imageView.setActivated(selected);
	}
}
