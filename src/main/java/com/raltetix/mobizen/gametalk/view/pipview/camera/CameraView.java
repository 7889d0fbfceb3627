/*
 * Camera variant of the logo: it shows the GL camera surface found in the given layout and hides
 * the plain and profile logo images. getLayoutParams and clearAnimation act on that surface, so
 * setLogoViewChange must run first; the default-image and activation calls do nothing here.
 */
package com.raltetix.mobizen.gametalk.view.pipview.camera;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.view.pipview.IPIPView;
import com.raltetix.mobizen.gametalk.view.pipview.camera.surface.CameraSurfaceView;

public class CameraView implements IPIPView {
	private CameraSurfaceView cameraSurfaceView;

	public CameraView(Context context){
	}

	@Override
	public void setLogoViewChange(@LayoutRes RelativeLayout parentsLayout) {
		// The layout must contain a CameraSurfaceView with this id, and the reference is kept for
		// the later calls.
		cameraSurfaceView = (CameraSurfaceView) parentsLayout
				.findViewById(R.id.camera_surface_view);
		cameraSurfaceView.setVisibility(View.VISIBLE);

		parentsLayout.findViewById(R.id.logo_profile_image).setVisibility(
				View.GONE);
		parentsLayout.findViewById(R.id.logo_image)
				.setVisibility(View.GONE);
	}

    @Override
    public void setLogoDefaultImage(@DrawableRes int image) {

	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return cameraSurfaceView.getLayoutParams();
	}

	@Override
	public void clearAnimation() {
		cameraSurfaceView.clearAnimation();
	}

	@Override
	public void setLogoResActivate(boolean selected) {

	}
}
