/*
 * Profile variant of the logo: it shows and activates a circular image view found in the given
 * layout and hides the plain logo and the camera surface. It then passes that view the profile
 * thumbnail of the user returned by AccountHelper.getMe. The stored context is used only to
 * resolve the default drawable. The other methods act on the circular view and need
 * setLogoViewChange to have run first.
 */
package com.raltetix.mobizen.gametalk.view.pipview.profile;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.view.image.CircleAsyncImageView;
import com.raltetix.mobizen.gametalk.view.pipview.IPIPView;

public class ProfileView implements IPIPView {
	private Context context;
	private CircleAsyncImageView circleAsyncImageView;

	public ProfileView(Context context){
		this.context = context;
	}

	@Override
	public void setLogoViewChange(@LayoutRes RelativeLayout parentsLayout) {
		circleAsyncImageView = (CircleAsyncImageView) parentsLayout
				.findViewById(R.id.logo_profile_image);
		circleAsyncImageView.setActivated(true);
		circleAsyncImageView.setVisibility(View.VISIBLE);

		parentsLayout.findViewById(R.id.logo_image).setVisibility(
				View.GONE);
		parentsLayout.findViewById(R.id.camera_surface_view).setVisibility(
				View.GONE);

		User me = AccountHelper.getMe();
		// When getMe returns null, no thumbnail is set on the view.
		if(me != null){
			circleAsyncImageView.setImage(me.getProfileThumb());
		}
	}

    @Override
    public void setLogoDefaultImage(@DrawableRes int image) {
		// Passes the view a Drawable resolved from the resource id through the stored context.
		circleAsyncImageView
				.setDefaultImage(context.getResources().getDrawable(image));
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return circleAsyncImageView.getLayoutParams();
	}

	@Override
	public void clearAnimation() {
		circleAsyncImageView.clearAnimation();
	}

	@Override
	public void setLogoResActivate(boolean selected) {
		circleAsyncImageView.setActivated(selected);
	}
}
