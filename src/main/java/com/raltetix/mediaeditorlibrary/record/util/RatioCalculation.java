/*
 * Sets the merge image scale factors in MediaEditorData from the chosen ratio type, the encoder
 * size and the rotation. Keep-original shrinks one axis below 1 and enlargement grows one axis
 * above 1, picking the axis by comparing the data's orientation with the encoder's.
 */
package com.raltetix.mediaeditorlibrary.record.util;

import com.raltetix.mediaeditorlibrary.util.MediaEditorData;
import com.raltetix.mediaeditorlibrary.util.system.ScreenHelper;

public class RatioCalculation {
	private static RatioCalculation calc = null;

	public static final int TYPE_BASIC = 0; // 0
	public static final int TYPE_KEEP_ORIGINAL = 1; // 1
	public static final int TYPE_ENLARGEMENT = 2; // 2

	/**
	 * Lazily created shared instance; the class keeps no per-instance state.
	 */
	public static RatioCalculation getInstance() {
		if (calc == null)
			calc = new RatioCalculation();

		return calc;
	}

	/**
	 * Any other imageRatioType leaves imageScaleX and imageScaleY unchanged.
	 */
	public void setMergeRatioCalculation(MediaEditorData data, int encWidth, int encHeight, int rotation) {
		switch (data.imageRatioType) {
			case TYPE_BASIC :
				data.imageScaleX = 1f;
				data.imageScaleY = 1f;
				break;
			case TYPE_KEEP_ORIGINAL :
				setOriginalSize(data, encWidth, encHeight, ScreenHelper.getRotation(rotation));
				break;
			case TYPE_ENLARGEMENT :
				setEnlargementSize(data, encWidth, encHeight);
				break;
		}
	}

	private void setOriginalSize(MediaEditorData mediaEditorData, int encWidth, int encHeight, boolean isWidth) {
		float wRatio = 1f;
		float hRatio = 1f;

		// Example: data 1920x1080, encoder 1280x720, isWidth false gives wRatio = 1 - 720/1280 =
		// 0.4375 while hRatio stays 1.
		if (mediaEditorData.width > mediaEditorData.height) {
			if (encWidth > encHeight) {
				if (!isWidth)
					wRatio = wRatio - getWidthSize(encWidth, encHeight); // 남
			} else {
				if (isWidth)
					wRatio = wRatio - getHeightSize(encWidth, encHeight); // 남
			}
		} else {
			if (encWidth > encHeight) {
				if (isWidth)
					hRatio = hRatio - getWidthSize(encWidth, encHeight); // 남
			} else {
				if (!isWidth)
					hRatio = hRatio - getHeightSize(encWidth, encHeight); // 남
			}
		}

		mediaEditorData.imageScaleX = wRatio;
		mediaEditorData.imageScaleY = hRatio;
	}

	/**
	 * The cast applies to the numerator before dividing, so this is float division; a zero width
	 * gives infinity or NaN instead of an ArithmeticException.
	 */
	private float getWidthSize(int width, int height) { // 작은 쪽이랑 비교해서
		// 줄어드는 크기
		return (float) height / width;
	}

	private float getHeightSize(int width, int height) { // 작은 쪽이랑 비교해서
		// 줄어드는 크기
		return (float) width / height;
	}

	private void setEnlargementSize(MediaEditorData mediaEditorData, int encWidth, int encHeight) {
		float wRatio = 1f;
		float hRatio = 1f;

		// Each branch adds the encoder's long side over its short side, so the added amount is at
		// least 1; for example, portrait data with a 1280x720 encoder gives wRatio = 1 + 1280/720
		// ≈ 2.78 and hRatio = 1.
		if (mediaEditorData.width > mediaEditorData.height) {
			if (encWidth > encHeight) {
				hRatio += (float) encWidth / encHeight;
			} else {
				hRatio += (float) encHeight / encWidth;
			}
		} else {
			if (encWidth > encHeight) {
				wRatio += (float) encWidth / encHeight;
			} else {
				wRatio += (float) encHeight / encWidth;
			}
		}

		mediaEditorData.imageScaleX = wRatio;
		mediaEditorData.imageScaleY = hRatio;

	}

}
