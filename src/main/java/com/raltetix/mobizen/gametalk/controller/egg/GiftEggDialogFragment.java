/*
 * Lets the user choose how many eggs to gift, between minCount and maxCount, with minus and plus
 * buttons and a seek bar, shows an image for the chosen amount and reports the choice through
 * OnGiftEggListener. On view creation the views are injected, the limits and first image come from
 * the gift list in AccountHelper, and the egg balance is requested; onEvent receives the reply,
 * shows the balance and enables confirm. After setup, count changes only through increaseEgg and
 * decreaseEgg, which keep the buttons, label and image in step.
 */
package com.raltetix.mobizen.gametalk.controller.egg;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.dialog.EggEnoughDialog;
import com.raltetix.mobizen.gametalk.event.api.EggTotalAmount;
import com.raltetix.mobizen.gametalk.model.UserGiftList;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.FileUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.utils.Version;

import de.greenrobot.event.EventBus;

import java.io.File;

public class GiftEggDialogFragment extends DialogFragment {

	/**
	 * Fallback limits: setDefaultCount uses all three, and the maximum also replaces a zero
	 * max_gift_amount_at_once; ten image levels matches the ten built-in drawables in
	 * setDefaultGiftImage.
	 */
	public static final long DEFAULT_MAX_GIFT_EGG_COUNT_100 = 100L;
	public static final long DEFAULT_MIN_GIFT_EGG_COUNT_1 = 1L;
	public static final long DEFAULT_ITEM_GIFT_EGG_COUNT_10 = 10L;

	@InjectView(R.id.btn_confirm) @Optional Button btn_confirm;
	@InjectView(R.id.btn_minus) @Optional ImageView btn_minus;
	@InjectView(R.id.btn_plus) @Optional ImageView btn_plus;

	@InjectView(R.id.sb_count) @Optional SeekBar sb_count;

	@InjectView(R.id.tv_egg_count) @Optional TextView tv_egg_count;
	@InjectView(R.id.tv_gift_egg_count) @Optional TextView tv_gift_egg_count;
	@InjectView(R.id.iv_egggift) @Optional ImageView iv_egggift;

	protected Activity activity;
	private OnGiftEggListener giftEggListener = null;
	/**
	 * The chosen amount; it starts at minCount, and the button and seek bar paths keep it within
	 * minCount to maxCount.
	 */
	private long count = 1;
	private long maxCount = DEFAULT_MAX_GIFT_EGG_COUNT_100;
	private long minCount = DEFAULT_MIN_GIFT_EGG_COUNT_1;
	private long itemCount = DEFAULT_ITEM_GIFT_EGG_COUNT_10;
	/**
	 * Set by initCountAndImage before the first image is drawn; makes setGiftImage use downloaded
	 * gift images instead of the built-in drawables.
	 */
	private boolean isAvailableDownloadImage = false;
	/**
	 * True only while the user drags the seek bar, so progress set by code in increaseEgg or
	 * decreaseEgg is not fed back as a new count.
	 */
	private boolean isStartTrackingTouch = false;
	private UserGiftList userGiftList;

	public GiftEggDialogFragment() {
	}


	public void setOnGiftEggListener(OnGiftEggListener presentEggListener) {
		this.giftEggListener = presentEggListener;
	}

	public interface OnGiftEggListener {
		void onGiftEgg(long gift_count);

		void onCancel();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Registered here and unregistered in onDetach, so onEvent receives replies only while the
		// fragment is attached.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.Theme_GameTalk_Dialog);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setCanceledOnTouchOutside(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gift_egg_dialog, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must come before initViews, which uses the buttons, seek bar and image view
		// straight away.
		ButterKnife.inject(this, view);

		initViews();

		EggTotalAmount eggTotalAmount = new EggTotalAmount();
		// The tag marks the request as this fragment's, so onEvent can pick out its own reply with
		// isMine.
		eggTotalAmount.tag = GiftEggDialogFragment.class.getName();
		Requestor.getUserEggTotalAmount(eggTotalAmount);
	}


	/**
	 * Only a successful, non-null response tagged for this class is used; its egg_amount becomes
	 * AccountHelper.my_egg_count, which onClickConfirm later checks against count.
	 */
	public void onEvent(EggTotalAmount eggTotalAmount) {

		if (eggTotalAmount.response != null
				&& eggTotalAmount.response.response_data != null
				&& !eggTotalAmount.response.response_data.isJsonNull()
				&& eggTotalAmount.isSuccess()
				&& eggTotalAmount.isMine(GiftEggDialogFragment.class.getName())) {
			long my_egg_amount = eggTotalAmount.response.response_data.getAsJsonObject().get("egg_amount").getAsLong();
			AccountHelper.my_egg_count = my_egg_amount;

			setMyEggCount();
			btn_confirm.setEnabled(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (getDialog() != null) {
			int width;
			int height;
			// Before Lollipop the width loses 23 dp on each side; if dpToPx returns 69, a
			// 1080-pixel screen gives 942. From Lollipop on it takes the full screen width.
			if (!Version.hasLollipop()) {
				width = DisplayUtils.getScreenWidth(activity) - (DisplayUtils.dpToPx(activity, 23.0F) * 2);
				height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				width = DisplayUtils.getScreenWidth(activity);
				height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			getDialog().getWindow().setLayout(width, height);
		}
	}

	private void initViews() {
		btn_plus.setEnabled(true);
		btn_minus.setEnabled(false);

		this.userGiftList = AccountHelper.getUserGiftList();
		initCountAndImage(this.userGiftList);

		btn_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decreaseEgg(-1);
			}
		});


		btn_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				increaseEgg(-1);
			}
		});

		sb_count.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progres, boolean fromUser) {

				// Progress is applied only during a drag; the new count is compared with count to
				// choose the direction, and an equal value changes nothing.
				if (isStartTrackingTouch) {
					long newCount = getNewCount(progres);

					if (newCount > count) {
						increaseEgg(newCount);
					} else if (newCount < count) {
						decreaseEgg(newCount);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (!isStartTrackingTouch) {
					isStartTrackingTouch = true;
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (isStartTrackingTouch) {
					isStartTrackingTouch = false;
				}
			}
		});

	}


	/**
	 * Maps seek bar progress, a percent, to a count: progress 0 gives minCount, otherwise maxCount
	 * * progress / 100 clamped into range. With maxCount 50, progress 1 gives 0, raised to 1.
	 */
	private long getNewCount(int progress) {
		long newCount = minCount;

		if (progress > 0) {

			newCount = maxCount * progress / 100;

			if (newCount < minCount) {
				newCount = minCount;
			} else if (newCount > maxCount) {
				newCount = maxCount;
			}
		}

		return newCount;
	}


	/**
	 * The reverse of getNewCount: a count above maxCount is capped and a negative one becomes 1,
	 * then it is scaled to a percent, so count 25 with maxCount 50 gives 50.
	 */
	private int getSeekbarPercent(long count) {
		if (count < 0) {
			count = 1;
		} else if (count > maxCount) {
			count = maxCount;
		}

		return (int) (100 * count / maxCount);
	}


	/**
	 * A directCount of -1 steps down by one; any other value is taken as the new count.
	 */
	private void decreaseEgg(long directCount) {
		if (count > minCount) {

			// Only a button step moves the seek bar; during a drag the seek bar already shows its
			// own position.
			if (directCount == -1) {
				count = count - 1;
				sb_count.setProgress(getSeekbarPercent(count));
			} else {
				count = directCount;
			}

			setGiftCountAndImage();

			btn_plus.setEnabled(true);
			// Plus is re-enabled after any decrease; minus is disabled once count reaches
			// minCount, and at that limit a further call only disables minus.
			if (count == minCount) {
				btn_minus.setEnabled(false);
			}
		} else {
			btn_minus.setEnabled(false);
		}
	}

	private void setGiftCountAndImage() {
		tv_gift_egg_count.setText(" " + String.valueOf(count));
		setGiftImage(this.userGiftList, count);
	}

	/**
	 * A directCount of -1 steps up by one; any other value is taken as the new count.
	 */
	private void increaseEgg(long directCount) {
		// At the upper limit a call only disables plus; below it, the same step or target rules as
		// decreaseEgg apply.
		if (count < maxCount) {

			if (directCount == -1) {
				count = count + 1;
				sb_count.setProgress(getSeekbarPercent(count));
			} else {
				count = directCount;
			}

			setGiftCountAndImage();

			btn_minus.setEnabled(true);
			if (count == maxCount) {
				btn_plus.setEnabled(false);
			}
		} else {
			btn_plus.setEnabled(false);
		}
	}

	/**
	 * Uses the gift list's limits when its images can be used, otherwise the defaults, then shows
	 * the image for minCount; isAvailableDownloadImage must be set before setGiftImage, which
	 * reads it.
	 */
	private void initCountAndImage(UserGiftList data) {

		if (data != null) {
			boolean isDownloadImage = data.isAvailableDownloadImage(getContext());
			if (isDownloadImage) {
				setCountFromDownloadImage(data);
			} else {
				setDefaultCount();
			}

			this.isAvailableDownloadImage = isDownloadImage;
		} else {
			setDefaultCount();
			this.isAvailableDownloadImage = false;
		}

		setGiftImage(data, minCount);
	}

	/**
	 * A zero max_gift_amount_at_once falls back to 100, and itemCount becomes the length of
	 * arrGiftEggCount, so the range is split into that many image levels.
	 */
	private void setCountFromDownloadImage(UserGiftList data) {
		if (data != null) {
			if (data.max_gift_amount_at_once == 0) {
				maxCount = DEFAULT_MAX_GIFT_EGG_COUNT_100;
			} else {
				maxCount = data.max_gift_amount_at_once;
			}

			minCount = DEFAULT_MIN_GIFT_EGG_COUNT_1;
			itemCount = data.arrGiftEggCount.length;
			count = minCount;
		} else {
			setDefaultCount();
		}
	}

	private void setDefaultCount() {
		maxCount = DEFAULT_MAX_GIFT_EGG_COUNT_100;
		minCount = DEFAULT_MIN_GIFT_EGG_COUNT_1;
		itemCount = DEFAULT_ITEM_GIFT_EGG_COUNT_10;
		count = minCount;
	}

	private void setMyEggCount() {
		tv_egg_count.setText(StringUtils.getCommaFormatedNumber(AccountHelper.my_egg_count));
	}

	/**
	 * With downloaded images, the entry whose gift_amount equals getLevel plus one is decoded from
	 * its downloaded file; if none matches, the image stays as it was. With maxCount 100 and
	 * itemCount 10, count 15 gives level 1 and picks gift_amount 2.
	 */
	private void setGiftImage(UserGiftList data, long count) {
		if (this.isAvailableDownloadImage) {

			for (UserGiftList.GiftList giftItem : data.egg_gift_list) {
				long level = getLevel(count) + 1;

				if (giftItem.gift_amount == level) {
					File file = FileUtils.createDownloadSameImageFile(getContext(), giftItem.gift_image_url);
					String filePathString = file.getPath();
					Bitmap bitmap = BitmapFactory.decodeFile(filePathString);
					iv_egggift.setImageBitmap(bitmap);
				}
			}
		} else {
			setDefaultGiftImage(count);
		}
	}

	/**
	 * Levels 0 to 8 pick drawables 01 to 09; any higher level shows drawable 10.
	 */
	private void setDefaultGiftImage(long count) {
		long level = getLevel(count);

		if (level == 0) {
			iv_egggift.setImageResource(R.drawable.img_egggift_emoticon_01);
		} else if (level == 1) {
			iv_egggift.setImageResource(R.drawable.img_egggift_emoticon_02);
		} else if (level == 2) {
			iv_egggift.setImageResource(R.drawable.img_egggift_emoticon_03);
		} else if (level == 3) {
			iv_egggift.setImageResource(R.drawable.img_egggift_emoticon_04);
		} else if (level == 4) {
			iv_egggift.setImageResource(R.drawable.img_egggift_emoticon_05);
		} else if (level == 5) {
			iv_egggift.setImageResource(R.drawable.img_egggift_emoticon_06);
		} else if (level == 6) {
			iv_egggift.setImageResource(R.drawable.img_egggift_emoticon_07);
		} else if (level == 7) {
			iv_egggift.setImageResource(R.drawable.img_egggift_emoticon_08);
		} else if (level == 8) {
			iv_egggift.setImageResource(R.drawable.img_egggift_emoticon_09);
		} else {
			iv_egggift.setImageResource(R.drawable.img_egggift_emoticon_10);
		}
	}

	/**
	 * Zero-based image level for the count; an exact multiple of the step stays on the lower level.
	 */
	private long getLevel(long count) {

		long level = 0;
		// A zero count, a zero maxCount or a zero itemCount gives level 0.
		if (count != 0 && maxCount != 0 && itemCount != 0) {
			// The step is maxCount / itemCount, in integer division, and at least 1. With 100 and 10
			// the step is 10: count 10 gives 1, lowered to 0; count 11 gives 1; count 100 gives 9.
			long step = Math.max(1L, maxCount / itemCount);
			level = count / step;

			if ((count % step) == 0 && level > 0) {
				level = level - 1;
			}
		}
		return level;
	}

	@OnClick(R.id.btn_cancel)
	void onClickCancel() {
		dismiss();

		if (this.giftEggListener != null) {
			giftEggListener.onCancel();
		}
	}

	@OnClick(R.id.btn_confirm)
	void onClickConfirm() {
		// The gift goes ahead only if the balance last stored in AccountHelper covers count;
		// otherwise the out-of-eggs dialog is shown, no listener is called, and closing that
		// dialog also dismisses this one.
		if (AccountHelper.my_egg_count >= count) {
			dismiss();
			if (this.giftEggListener != null) {
				giftEggListener.onGiftEgg(count);
			}
		} else {
			showEggEnouhDialog();
		}
	}

	private void showEggEnouhDialog() {
		EggEnoughDialog eggEnoughDialog = new EggEnoughDialog(getContext());
		eggEnoughDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dismiss();
			}
		});
		eggEnoughDialog.show();
	}

}
