/*
 * Binds one PostContent into a row of the post editor. bindItem picks between an open-graph link
 * card (title, description, URL and a cover image sized by its aspect ratio) and the regular
 * content area. In the content area, a video or image thumbnail has a tap menu whose choices are
 * posted on the EventBus as play, remove, cover, edit or frame-extraction actions. A thumbnail
 * bitmap comes from item.scaledBitmap or from a background decode bounded by 640x480, which is
 * then cached back on the item. Long presses, caught both by a manual touch timer and by the
 * standard long-click listener, post a reorder action for the row.
 */
package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.raltetix.core.base.multipleimagepicker.util.Utils;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.youtube.FullscreenPlayerActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.event.action.PostContentRemoveAction;
import com.raltetix.mobizen.gametalk.event.action.PostContentTextEditAction;
import com.raltetix.mobizen.gametalk.event.action.PostOrderEditAction;
import com.raltetix.mobizen.gametalk.event.api.PostFrameExtractionEvent;
import com.raltetix.mobizen.gametalk.event.api.PostVideoCoverEvent;
import com.raltetix.mobizen.gametalk.event.api.PostVideoEditEvent;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.util.BitmapLoadUtils;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.FileUtils;
import com.raltetix.mobizen.gametalk.util.MathUtils;
import com.raltetix.mobizen.gametalk.view.common.TextWatcherPairedEditText;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.utils.Log;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Holds one row; fields set in one bind stay on the instance and are read by listeners and the
 * background task after later binds.
 */
public class PostContentHolder extends BaseViewHolder<PostContent> {
	/**
	 * Glide target of the current link-card image, kept so the next bind can clear that request
	 * before starting a new one.
	 */
	SimpleTarget<Bitmap> ogImageTarget;

	/**
	 * Loads the "cover_small" step image as a Bitmap and shows it in one of two image views by
	 * shape: landscape images go into the full-width view and portrait or square ones into the
	 * fixed-width view, hiding the other view.
	 */
	private void loadCarViewBitmap(final PostContent item, final View itemView) {
		final ImageView img_ogimage = (ImageView) itemView.findViewById(R.id.img_ogimage);
		final ImageView img_ogimage_width = (ImageView) itemView.findViewById(R.id.img_ogimage_width);
		ogImageTarget = Glide.with(context).load(item.step_images.get("cover_small").image_url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
				int h = bitmap.getHeight();
				int w = bitmap.getWidth();
				if (w>h){
					// Width is the screen minus 22 dp. Example: a 1080 px screen with 22 dp as 66
					// px gives imageW 1014, and a 1200x600 bitmap gives ratio 0.5 and imageH 507.
					int imageW = DisplayUtils.getScreenWidth(context) - Utils.dpToPx(context,22);
					float imgPercent = h/(float)w;
					int imageH = (int)(imageW*imgPercent);
							// Only shrinks: a bitmap narrower than imageW keeps its pixels, but
							// the view height is still set to imageH. If scaling throws, the error
							// is dropped and the original bitmap is shown.
							if (w > imageW) {
								try {
									bitmap = Bitmap.createScaledBitmap(bitmap, imageW, imageH, true);
								} catch (Exception e) {
								}
							}
					img_ogimage.setVisibility(View.GONE);
					img_ogimage_width.setVisibility(View.VISIBLE);
					img_ogimage_width.getLayoutParams().height = imageH;
					img_ogimage_width.setImageBitmap(bitmap);
				}else {
					// Width is fixed at 101 dp and the height follows the ratio, capped at 120 dp.
					// Example: with 101 dp as 303 px, a 400x800 image gives 606 px, which the cap
					// cuts to 120 dp.
					int imageW = Utils.dpToPx(context, 101);
					float imgPercent = h / (float) w;
					int imageH = (int) (imageW * imgPercent);
					img_ogimage_width.setVisibility(View.GONE);
					img_ogimage.setVisibility(View.VISIBLE);
					if (imageH > DisplayUtils.dpToPx(context, 120)) {
						imageH = DisplayUtils.dpToPx(context, 120);
					}
					img_ogimage.getLayoutParams().height = imageH;
					img_ogimage.setImageBitmap(bitmap);
				}
			}
		});
	}
	/**
	 * Link-card views. They are optional, so they are null in layouts without the card.
	 */
	@Optional @InjectView(R.id.layout_opengraph) FrameLayout layout_opengraph;
	@Optional @InjectView(R.id.img_ogimage_width) ImageView img_ogimage_width;
	@Optional @InjectView(R.id.img_ogimage) ImageView img_ogimage;
	@Optional @InjectView(R.id.tv_ogtitle) TextView tv_ogtitle;
	@Optional @InjectView(R.id.tv_ogdesc) TextView tv_ogdesc;
	@Optional @InjectView(R.id.tv_ogurl) TextView tv_ogurl;

	public PostContentHolder(View itemView) {
		super(itemView);
	}

	public void setPostion(int position) {
		this.position = position;
	}

	/**
	 * iv_image is the only required view; the optional ones below may be null depending on the
	 * inflated layout.
	 */
	@InjectView(R.id.iv_image) AsyncImageView iv_image;
	@Optional @InjectView(R.id.tv_cover) TextView tv_cover;
	@Optional @InjectView(R.id.iv_play) ImageView iv_play;
	@Optional @InjectView(R.id.et_text) TextWatcherPairedEditText et_text;
	@Optional @InjectView(R.id.tv_cover_info) TextView tv_cover_info;
	@Optional @InjectView(R.id.iv_gif)	ImageView iv_gif;
	@Optional @InjectView(R.id.iv_menu)
	ImageView iv_menu;

	@Optional @InjectView(R.id.ll_post_content) LinearLayout ll_post_content;

	int position;

	/**
	 * Last bitmap decoded by the background task. It is also written to item.scaledBitmap, so a
	 * later bind of that item skips decoding.
	 */
	Bitmap scaleBitmap = null;
	/**
	 * Image chosen by the current bind. The background task compares it with the Image it loaded
	 * to tell whether the row was rebound in the meantime.
	 */
	Image image = null;

	/**
	 * Menu entries for the video tap dialog. Each bind rebuilds them, and the dialog reads the
	 * field when the tap happens.
	 */
	CharSequence[] items = null;
	String image_path = "";

	boolean isRotateDegree90 = false;

	/**
	 * Bounds passed to the sampled bitmap decodes of thumbnails.
	 */
	final int MAX_BITMAP_W = 640;
	final int MAX_BITMAP_H = 480;

	final int LONG_CLICK_TIME = 2000;
	/**
	 * Nonzero while a press is pending. Moving more than 5 dp, lifting, cancelling, or a
	 * long-click firing sets it to 0, which stops the delayed check from acting.
	 */
	long timeTouchDown = 0;
	float downX = 0;
	float downY = 0;

	/**
	 * Created on the constructing thread's looper; it schedules the delayed long-press check.
	 */
	Handler mHandler = new Handler();

	@Override
	public void bindItem(@NonNull final PostContent item) {
		// The card is used only when this layout has the card frame and the item is a URL card. It
		// hides the normal content, posts OpengraphAddAction and returns before any of the content
		// setup below.
		if (layout_opengraph != null && item.isUrlCardView()) {
			ll_post_content.setVisibility(View.GONE);
			if (layout_opengraph != null) {
				layout_opengraph.setVisibility(View.VISIBLE);
			}
			EventBus.getDefault().post(new PostEditActivity.OpengraphAddAction());
			// Clearing the earlier target keeps a previous item's image from landing in this
			// recycled row.
			if (ogImageTarget != null) {
				Glide.clear(ogImageTarget);
			}
			// Needs at least one step image and a non-empty "cover_small" URL; otherwise both card
			// image views are hidden and only the text is shown.
			if (item.step_images.size() > 0 && !TextUtils.isEmpty(item.step_images.get("cover_small").image_url)) {
				loadCarViewBitmap(item, itemView);
			} else {
				img_ogimage.setVisibility(View.GONE);
				img_ogimage_width.setVisibility(View.GONE);
			}
			tv_ogtitle.setText(item.step_name);
			tv_ogdesc.setText(item.step_desc);
			tv_ogurl.setText(item.open_graph_url);
			layout_opengraph.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the card offers a single delete entry. Choosing it hides the card
					// here and posts OpengraphDeleteAction.
					Dialog dialog = new AlertDialog.Builder(context)
							.setItems(new String[]{context.getString(R.string.action_delete)}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									layout_opengraph.setVisibility(View.GONE);
									EventBus.getDefault().post(new PostEditActivity.OpengraphDeleteAction());
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}
			});
			return;
		} else {
			if(layout_opengraph != null){
				layout_opengraph.setVisibility(View.GONE);
			}
			if (ll_post_content != null) {
				ll_post_content.setVisibility(View.VISIBLE);
			}
		}
		// RS videos and YouTube videos both count as video and share the play overlay and the menu
		// path below.
		boolean is_video = item.isRsVideo() || item.isYouTubeVideo();

		if (iv_play != null) {
			iv_play.setVisibility(is_video ? View.VISIBLE : View.GONE);
		}

		if (tv_cover != null) {
			tv_cover.setVisibility(View.GONE);
		}

		if (tv_cover_info != null){
			tv_cover_info.setVisibility(View.GONE);
		}
		// The menu icon forwards to iv_image's click listener, so it opens the same dialog.
		if(iv_menu != null){
			iv_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_image.performClick();
				}
			});
		}

		if(iv_gif != null){
			iv_gif.setVisibility(View.GONE);
			// Tapping the GIF badge starts playback, hides the badge for the GIF's duration, then
			// shows the badge again.
			iv_gif.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_image.startGif();
					iv_gif.setVisibility(View.GONE);
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							iv_gif.setVisibility(View.VISIBLE);
						}
					},iv_image.getGifDuration());
				}
			});
		}

		if (et_text != null) {
			et_text.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Writes the text back into item.step_name when the length changes or the text
					// differs from the stored name.
					if (count != before || !item.step_name.equals(s.toString())) {
						item.step_name = s.toString();
					}
				}
				@Override
				public void afterTextChanged(Editable s) {}
			});

			// Type 4 items and buddy images get no prefilled caption and no focus event. For other
			// items the cursor is placed after the prefilled text.
			if(item.type != 4 && !item.isBuddyImage()) {
				et_text.setText(item.step_name);
				et_text.setSelection(et_text.getText().length());
				et_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							EventBus.getDefault().post(new PostContentTextEditAction());
						}
					}
				});
			}
		}

		// The default is the full step image; the video branches below replace it with a
		// thumbnail.
		image = item.getStepFullImage();

		if (is_video) {
			if (item.isYouTubeVideo()) {
				// Youtube
				String format = Phrase.from(context, R.string.video_thumbnail_url)
						.put("id", item.step_v_id)
						.format().toString();
				// The YouTube thumbnail URL comes from the video_thumbnail_url string with the
				// video id filled in, and it is recorded as 480x360.
				image = new Image(format, 480, 360);

				// Play is offered only when a video id exists; otherwise the menu has just delete.
				if (item.step_v_id != null && item.step_v_id.length() > 0) {
					items = new CharSequence[]{
							context.getString(R.string.action_play),
							context.getString(R.string.action_delete)};
				} else {
					items = new CharSequence[]{
							context.getString(R.string.action_delete)};
				}
			} else {
				// Rsvideo
				if (tv_cover_info != null){
					tv_cover_info.setVisibility(View.VISIBLE);
				}
				// The RS thumbnail is the uploaded file's thumbnail when present, else the step
				// image.
				if(item.video_file != null && item.video_file.thumbnail_url != null) {
					image = new Image(item.video_file.thumbnail_url);
				} else {
					image = item.getStepImage();
				}

				// With a local path there are five entries, whose order matches switch cases 0 to
				// 4 below. Without a path the menu has only delete, and the cover info is hidden
				// again.
				if (item.step_v_path != null && item.step_v_path.length() > 0) {
					items = new CharSequence[]{
							context.getString(R.string.action_play),
							context.getString(R.string.action_delete),
							context.getString(R.string.label_video_cover_select),
							context.getString(R.string.label_video_edit),
							context.getString(R.string.tab_title_frame_extraction)};
				} else {
					if (tv_cover_info != null) {
						tv_cover_info.setVisibility(View.GONE);
					}
					items = new CharSequence[]{
							context.getString(R.string.action_delete)};
				}
			}

			iv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setItems(items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The five-way switch only applies when step_v_path is non-empty,
								// which matches the five-entry RS video menu. YouTube items with
								// a video id build a two-entry menu (play, delete), so indices 0
								// and 1 match. Otherwise, any choice removes the item.
								if ((item.step_v_path != null && item.step_v_path.length() > 0) || (item.isYouTubeVideo() && item.step_v_id != null && item.step_v_id.length() > 0)) {
									switch (which) {
										case 0:
											if (item == null) {
												Log.i("GTag-Record", "bindItem : item is null");
											} else {
												Intent intent = null;
												if (item.isRsVideo()) {
													intent = new Intent(Intent.ACTION_VIEW);
													Log.i("GTag-Record", "item.step_v_path : " + item.step_v_path);
													intent.setDataAndType(Uri.parse(item.step_v_path), "video/*");
												} else if (item.isYouTubeVideo()) {
													intent = new Intent(context, FullscreenPlayerActivity.class);
													intent.putExtra("video_id", item.step_v_id);
												}
												if (context.getPackageManager().resolveActivity(intent, 0) != null) {
													context.startActivity(intent);
												} else {
													Toast.makeText(context, R.string.toast_video_player_required, Toast.LENGTH_SHORT).show();
												}
											} break;
										case 1:
											EventBus.getDefault().post(new PostContentRemoveAction(item));
											break;
										// The cover, edit and frame-extraction cases are reachable
										// only from the five-entry RS menu.
										case 2:
											EventBus.getDefault().post(new PostVideoCoverEvent(item));
											break;
										case 3:
											EventBus.getDefault().post(new PostVideoEditEvent(item));
											break;
										case 4:
											EventBus.getDefault().post(new PostFrameExtractionEvent(item));
											break;
									}
								} else {
									EventBus.getDefault().post(new PostContentRemoveAction(item));
								}
							}
						}
					);
					builder.show();
				}
			});
		} else {
			// Both branches build the same single delete entry, so the only index is 0 and it
			// posts PostContentRemoveAction.
			iv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CharSequence[] items;
					if (item.isSticker()) {
						items = new CharSequence[]{
							context.getString(R.string.action_delete)};
					} else {
						items = new CharSequence[]{
							context.getString(R.string.action_delete)};
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setItems(items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case 0:
										if (item.isSticker()) {
											EventBus.getDefault().post(new PostContentRemoveAction(item));
										}
										else
											EventBus.getDefault().post(new PostContentRemoveAction(item));
										break;
									case 1:
										break;
								}
							}
						}
					);
					builder.show();
				}
			});

			// Manual long press: ACTION_DOWN records the time and position and schedules a check
			// after 1000 ms. If the press was not ended by moving over 5 dp, lifting or
			// cancelling, the check posts the reorder action. Returning false lets the click and
			// long-click listeners still receive the events.
			iv_image.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_MOVE:
							int offset = (int) MathUtils.dipToPixels(context, 5);
							if (Math.abs(downX - event.getX()) > offset || Math.abs(downY - event.getY()) > offset) {
								timeTouchDown = 0;
							}
							break;

						case MotionEvent.ACTION_DOWN:
							timeTouchDown = System.currentTimeMillis();
							downX = event.getX();
							downY = event.getY();
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (timeTouchDown > 0) {
										timeTouchDown = 0;
										procLongClick();
									}
								}
							}, 1000);
							break;

						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							timeTouchDown = 0;
							break;
					}
					return false;
				}
			});
		}

		// && binds tighter than ||. The image shows for an RS video with a step image, or for any
		// item with an image whose cover_yn is set and is not "Y"; otherwise the image and caption
		// are hidden.
		if (item.isRsVideo() && item.getStepImage() != null || (image != null && item != null && item.cover_yn != null && !item.cover_yn.equals("Y"))) {
			iv_image.setVisibility(View.VISIBLE);
			if (et_text != null) {
				et_text.setVisibility(View.VISIBLE);
			}
			image_path = image.image_url;

			if (item.scaledBitmap != null) {
				iv_image.setImageBitmap(item.scaledBitmap);

				// View height is bitmap height times screen width over bitmap width. Example:
				// 640x480 on a 1080 px screen gives scale 1.6875 and height 810.
				float scale = ((float) (DisplayUtils.getScreenWidth(context)) / item.scaledBitmap.getWidth());
				ViewGroup.LayoutParams params = iv_image.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = (int) (item.scaledBitmap.getHeight() * scale);


					// A GIF URL is played with loadGif and shows the badge; any other URL uses the
					// cached bitmap and hides the badge.
					if (isGIF(image.image_url)) {
						iv_image.loadGif(image.image_url, 0, null);
						if (iv_gif != null)
							iv_gif.setVisibility(View.VISIBLE);
					} else {
						iv_image.setImageBitmap(item.scaledBitmap);
						if (iv_gif != null)
							iv_gif.setVisibility(View.GONE);
					}

				iv_image.setLayoutParams(params);
			} else {
				// Clears a recycled row's old picture while the decode runs.
				iv_image.setImageResource(0);
				final Image loadImage = image;
				new AsyncTask<Void, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Void... params) {
						if (loadImage.image_url.contains("http://") || loadImage.image_url.contains("https://")) {
							return BitmapLoadUtils.decodeSampledBitmapFromUrl(loadImage.image_url, MAX_BITMAP_W, MAX_BITMAP_H);
						} else {
							return BitmapLoadUtils.decodeSampledBitmapFromDisk(FileUtils.getRealUriFilePath(loadImage.image_url), MAX_BITMAP_W, MAX_BITMAP_H);
						}
					}

					@Override
					protected void onPostExecute(Bitmap newScaledBitmap) {
						if (newScaledBitmap != null) {
							WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
							Display display = wm.getDefaultDisplay();

							// Cached on the item even if the row was rebound, so that item's next
							// bind takes the cached path.
							item.scaledBitmap = scaleBitmap = newScaledBitmap;

							// Reference check: the view is updated only if this holder still shows
							// the same Image object, so a stale result is not drawn over a newer
							// item.
							if (image == loadImage) {

							float scale = ((float) (display.getWidth()) / scaleBitmap.getWidth());
							ViewGroup.LayoutParams params = iv_image.getLayoutParams();
							params.width = ViewGroup.LayoutParams.MATCH_PARENT;
							params.height = (int) (scaleBitmap.getHeight() * scale);

							if (isGIF(image.image_url)) {
								iv_image.loadGif(image.image_url, 0, null);
								if (iv_gif != null)
									iv_gif.setVisibility(View.VISIBLE);
							} else {
								if (iv_gif != null)
									iv_gif.setVisibility(View.GONE);
								iv_image.setImageBitmap(scaleBitmap);
							}
							iv_image.setLayoutParams(params);
							}

							// A YouTube thumbnail is saved to a new cache file whose path becomes
							// step_v_path, so later taps on the video take the menu's switch path.
							if (item.isYouTubeVideo()) {
								File newFile = FileUtils.createImageFile(GameDuckApp.resources.getString(R.string.app_cache));
								FileUtils.saveBitmap(scaleBitmap, newFile);
								item.step_v_path = newFile.getAbsolutePath();
							}
						}
					}
				}.execute();
			}
		} else {
			iv_image.setVisibility(View.GONE);
			if (et_text != null) {
				et_text.setVisibility(View.GONE);
			}
		}

		iv_image.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Zeroing the timer keeps the 1000 ms check from posting a second reorder action
				// for the same press.
				timeTouchDown = 0;
				procLongClick();
				return false;
			}
		});
	}

	/**
	 * Returns a new bitmap of the same size and config as src, with a fixed red, underlined,
	 * anti-aliased text line of size 18 drawn at (20, 25). src is only read.
	 */
	public Bitmap insertWaterMark(Bitmap src) {
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setTextSize(18);
		paint.setAntiAlias(true);
		paint.setUnderlineText(true);
		canvas.drawText("alex leeldfjlsdkjlksdjflksjdklfjsdklfajlksdfjklsadfkjasdjkf", 20, 25, paint);
		return result;
	}

	/**
	 * True when the last three characters equal "gif" in any case. Null or names under three
	 * characters give false. Examples: "a.GIF" and "gif" give true, "a.gifv" gives false.
	 */
	public static boolean isGIF(String name) {
		boolean result = false;
		if (name == null)
			return result;

		if (name.length() < 3)
			return result;

		String pos_gif = name.substring(name.length() - 3, name.length());
		if (pos_gif.equalsIgnoreCase("gif"))
			result = true;

		return result;
	}

	/**
	 * Posts PostOrderEditAction carrying the adapter position from getPosition().
	 */
	private void procLongClick() {
		PostOrderEditAction postOrderEditEvent = new PostOrderEditAction(getPosition());
		EventBus.getDefault().post(postOrderEditEvent);
	}
}
