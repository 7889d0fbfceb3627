/*
 * Process-wide holder that builds all three logo variants once and forwards every IPIPView call to
 * the one currently chosen. selectPIPView picks the variant by number. setLogoViewChange should
 * then be called before the image, layout-params, animation and activation calls, because each
 * variant reads a view field that only its setLogoViewChange assigns.
 */
package com.raltetix.mobizen.gametalk.view.pipview;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltetix.mobizen.gametalk.view.pipview.camera.CameraView;
import com.raltetix.mobizen.gametalk.view.pipview.profile.NoneView;
import com.raltetix.mobizen.gametalk.view.pipview.profile.ProfileView;

public class PIPViewSelect implements IPIPView {
    private static PIPViewSelect pipViewSelect = null;

    private IPIPView cameraView;
    private IPIPView profileView;
    private IPIPView noneView;
    /**
     * Target of every forwarded call. It starts as noneView and is never null after construction,
     * because selectPIPView only assigns one of the three variants built in the constructor.
     */
    private IPIPView viewSelect;

    // 0: none, 1: camera, 2: profile
    private int type = 0;

    private PIPViewSelect(Context context) {
        cameraView = new CameraView(context);
        profileView = new ProfileView(context);
        noneView = new NoneView(context);

        viewSelect = noneView;
    }

    /**
     * Only the first call's context is used to build the variants; later calls return the same
     * object and ignore their argument.
     */
    public static PIPViewSelect getInstance(Context context) {
        if (pipViewSelect == null) {
            pipViewSelect = new PIPViewSelect(context);
        }

        return pipViewSelect;
    }

    /**
     * Stores selectType even when it is not 0, 1 or 2. In that case the previous variant stays
     * selected, so getPIPViewType can report a type that differs from the variant receiving calls.
     */
    public void selectPIPView(int selectType) {
        this.type = selectType;

        switch (selectType) {
            case 0:
                viewSelect = noneView;
                break;
            case 1:
                viewSelect = cameraView;
                break;
            case 2:
                viewSelect = profileView;
                break;
        }
    }

    @Override
    public void setLogoViewChange(@LayoutRes RelativeLayout logo) {
        if (viewSelect != null) {
            viewSelect.setLogoViewChange(logo);
        }
    }

    @Override
    public void setLogoDefaultImage(@DrawableRes int image) {
        if (viewSelect != null) {
            viewSelect.setLogoDefaultImage(image);
        }
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return viewSelect != null ? viewSelect.getLayoutParams() : null;
    }

    @Override
    public void clearAnimation() {
        if (viewSelect != null) {
            viewSelect.clearAnimation();
        }
    }

    @Override
    public void setLogoResActivate(boolean selected) {
        if (viewSelect != null) {
            viewSelect.setLogoResActivate(selected);
        }
    }

    public int getPIPViewType() {
        return type;
    }
}
