/*
 * Wraps the watermark file as a BitmapDrawable and turns the WaterMarkInfo placement into what a
 * window layout takes: Gravity flags plus x and y offsets from the anchored edges. WindowView
 * reads these three values to place its overlay.
 */
package com.raltetix.android.media.draw;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;

import com.raltetix.android.media.config.Configuration;

/**
 * The watermark image file, with the screen corner and margins that WaterMarkInfo gives it.
 */
public class WaterMarkDrawable extends BitmapDrawable {

	private Configuration.WaterMarkInfo waterMarkInfo = null;

	public WaterMarkDrawable(Context context, Configuration.WaterMarkInfo waterMarkInfo) {
		super(context.getResources(), waterMarkInfo.waterMarkFilePath);
		this.waterMarkInfo = waterMarkInfo;
	}

	/**
	 * WaterMarkInfo's gravity bits as android.view.Gravity.
	 */
	public int getGravity() {
		// Each set WaterMarkInfo flag adds its Gravity counterpart, so flags combine: top plus
		// right gives Gravity.TOP | Gravity.RIGHT, and no flags gives 0, the default placement.
		int gravity = 0;
		int info = waterMarkInfo.gravity;
		if ((info & Configuration.WaterMarkInfo.GRAVITY_TOP) != 0) gravity |= Gravity.TOP;
		if ((info & Configuration.WaterMarkInfo.GRAVITY_BOTTOM) != 0) gravity |= Gravity.BOTTOM;
		if ((info & Configuration.WaterMarkInfo.GRAVITY_LEFT) != 0) gravity |= Gravity.LEFT;
		if ((info & Configuration.WaterMarkInfo.GRAVITY_RIGHT) != 0) gravity |= Gravity.RIGHT;
		if ((info & Configuration.WaterMarkInfo.GRAVITY_HCENTER) != 0) gravity |= Gravity.CENTER_HORIZONTAL;
		if ((info & Configuration.WaterMarkInfo.GRAVITY_VCENTER) != 0) gravity |= Gravity.CENTER_VERTICAL;
		return gravity;
	}

	/**
	 * The horizontal margin from the anchored side: the right margin when anchored right.
	 */
	public int getMarginX() {
		return (waterMarkInfo.gravity & Configuration.WaterMarkInfo.GRAVITY_RIGHT) != 0 ? waterMarkInfo.marginRight : waterMarkInfo.marginLeft;
	}

	public int getMarginY() {
		// Mirrors getMarginX: marginBottom when GRAVITY_BOTTOM is set, otherwise marginTop, also
		// for vertical centering or no vertical flag at all.
		return (waterMarkInfo.gravity & Configuration.WaterMarkInfo.GRAVITY_BOTTOM) != 0 ? waterMarkInfo.marginBottom : waterMarkInfo.marginTop;
	}
}
