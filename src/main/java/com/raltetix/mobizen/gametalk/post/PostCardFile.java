/*
 * Renders the body of a post card for file-sharing posts. setBodyView picks a cover from the first
 * step's image and fills up to two attachment rows through bindFileShareContent. In detail mode it
 * also adds the linked description and the step content. Each attachment row either copies a text
 * value to the clipboard or hands a URL to the system DownloadManager. For skin posts in detail
 * mode, the cover bitmap is fetched off the UI thread and, if SkinViewer accepts it, shown as a
 * SkinViewer in layout_coverimg with a 360 toggle button. Detaching from the window removes that
 * viewer and sets isNeedLoadSkinFile, so the next attach rebuilds it from the saved coverImage.
 */
package com.raltetix.mobizen.gametalk.post;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.raltetix.core.base.ui.swipetolayout.SwipeToLoadLayout;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.minecraft.SkinViewer;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.util.RsLinkify;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PostCardFile extends BasePostCard {

	/**
	 * Optional, but when it is absent setBodyView returns at once and binds nothing else in the
	 * body.
	 */
	@InjectView(R.id.iv_cover)
	@Optional
	AsyncImageView iv_cover;

	@InjectView(R.id.tv_title)
	TextView tv_title;

	@InjectView(R.id.ll_file_content)
	@Optional
	LinearLayout ll_file_content;

	@InjectView(R.id.v_under_line)
	@Optional
	View v_under_line;

	@InjectView(R.id.layout_coverimg)
	@Optional
	FrameLayout layout_coverimg;

	@InjectView(R.id.iv_arrow)
	@Optional
	ImageView iv_arrow;

	@InjectView(R.id.img_skin_360)
	@Optional
	ImageView img_skin_360;

	@InjectView(R.id.tv_desc)
	@Optional
	TextView tv_desc;

	/**
	 * Each constructor only forwards its arguments to the matching BasePostCard constructor;
	 * recyclerView and the refresh layouts used later are inherited fields.
	 */
	public PostCardFile(Context context) {
		super(context);
	}

	public PostCardFile(Context context, int feedType) {
		super(context, feedType);
	}

	public PostCardFile(Context context, int feedType, RecyclerView recyclerView) {
		super(context, feedType, recyclerView);
	}

	public PostCardFile(Context context, int feedType, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
		super(context, feedType, recyclerView, swipeRefreshLayout);
	}

	public PostCardFile(Context context, int feedType, RecyclerView recyclerView, SwipyRefreshLayout swipyRefreshLayout) {
		super(context, feedType, recyclerView, swipyRefreshLayout);
	}

	public PostCardFile(Context context, int feedType, RecyclerView recyclerView, SwipeToLoadLayout swipeRefreshLayout) {
		super(context, feedType, recyclerView, swipeRefreshLayout);
	}


	public PostCardFile(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PostCardFile(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PostCardFile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * The SkinViewer currently added to layout_coverimg, or null before one is built or after
	 * detach removes it.
	 */
	private SkinViewer minSkinView = null;
	/**
	 * Blocks a second cover load while set; mHandler clears it 1200 ms after a load starts, so
	 * repeated binds within that window start only one AsyncTask.
	 */
	private boolean isLoadMinSkinViewer = false;
	private Handler mHandler = new Handler();
	/**
	 * Binds in a fixed order: cover, attachment rows, title, underline colour, then the
	 * detail-only description and content, and finally setTagValue.
	 */
	@Override
	protected void setBodyView(final Post post) {

		if (iv_cover == null) {
			return;
		}

		// 0.5625 is 9/16; detail covers that have an image and an img_skin_360 view switch to 0.75
		// (3/4) below.
		iv_cover.setHeightRatio(0.5625f);
		iv_cover.setDefaultImage(getFileShareCoverImageId());

		Image coverImage = null;
		// Only the first step is considered, and only when it is a buddy image; otherwise
		// coverImage stays null and the default drawable on the theme cover colour is shown.
		if (post.step_data_count > 0) {
			PostContent coverContent = post.step_data.get(0);
			if (coverContent.isBuddyImage()) {
				coverImage = coverContent.getStepSamllImage();
			} 
		}
		// Kept in the field so onAttachedToWindow can reload the skin after a detach.
		this.coverImage = coverImage;

		// Hidden first, so a reused card shows the button only when the detail branch below makes
		// it visible again.
		if (img_skin_360 != null) {
			img_skin_360.setVisibility(View.GONE);
		}
		if (coverImage == null) {
			iv_cover.setImageResource(getFileShareCoverImageId()); 
			iv_cover.setBackgroundColor(postTheme.themaColorCover);
		} else {
			// In detail mode the bitmap goes through loadBitmapExcutor instead of setImage; for
			// skin posts it becomes a SkinViewer, and for other posts it is set on iv_cover
			// directly.
			if (isDetail()) {
				if (!isLoadMinSkinViewer) {
					isLoadMinSkinViewer = true;
					loadBitmapExcutor(iv_cover, coverImage);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isLoadMinSkinViewer = false;
						}
					}, 1200);
				}

				if (img_skin_360 != null) {
					iv_cover.setHeightRatio(0.75f);
					img_skin_360.setVisibility(View.VISIBLE);
					if (minSkinView != null) {
						// When getControl360() is true the off drawable is shown, otherwise the on
						// drawable; before any viewer exists the on drawable is used.
						img_skin_360.setImageResource(minSkinView.getControl360() ? R.drawable.btn_skin_360view_off : R.drawable.btn_skin_360view_on);
					}  else {
						img_skin_360.setImageResource(R.drawable.btn_skin_360view_on);
					}
				}

			} else {
				iv_cover.setImage(coverImage, getFileShareCoverImageId());
			}

		}

		//ll_file_content 를 가지고 있는 layout normal 과 detail 외에 file관련 피드에서는 ll_file_content를 삭제 처리함. 
		if (ll_file_content != null ) {
			bindFileShareContent();
		}

		setTitleView(tv_title);

		v_under_line.setBackgroundColor(postTheme.themaColorMain);
		if (isDetail()) {
			findViewById(R.id.iv_arrow).setVisibility(View.GONE);

			// The text is set even when hidden, so an empty supply_desc also clears text left from
			// an earlier bind.
			tv_desc.setVisibility(TextUtils.isEmpty(post.supply_desc) ? View.GONE : View.VISIBLE);
			tv_desc.setText(post.supply_desc);
			RsLinkify.addLinks(tv_desc);
			// A touch is mapped to a character offset; a ClickableSpan there consumes both DOWN
			// and UP but fires onClick only on UP. Other touches, including MOVE, return false.
			tv_desc.setMovementMethod(new LinkMovementMethod() {
				@Override
				public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
					int action = event.getAction();

					if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
						int x = (int) event.getX();
						int y = (int) event.getY();

						// For example, a tap at x=50 with 16 px total left padding and scrollX 0
						// lands at layout x=34.
						x -= widget.getTotalPaddingLeft();
						y -= widget.getTotalPaddingTop();

						x += widget.getScrollX();
						y += widget.getScrollY();

						Layout layout = widget.getLayout();
						int line = layout.getLineForVertical(y);
						int off = layout.getOffsetForHorizontal(line, x);

						ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

						if (link.length != 0) {
							if (action == MotionEvent.ACTION_UP) {
								link[0].onClick(widget);
							}
							return true;
						}
						Selection.removeSelection(buffer);
					}
					return false;
				}
			});

			bindContent(post.step_data);
		}

		setTagValue();
	}

	/**
	 * Checked in order skin, script, compressed; a post of any other kind gives 0, so no default
	 * drawable is set.
	 */
	private int getFileShareCoverImageId () {
		return post.isFileSkinPost() ? R.drawable.img_attach_common_cover_default : post.isFileScriptPost() ? R.drawable.img_attach_script_cover_default : post.isFileCompressPost() ? R.drawable.img_attach_map_cover_default : 0;
	}
	/**
	 * Walks step_data in order, putting the first file-share or buddy-text step in
	 * ic_file_content_01 and the second in ic_file_content_02. Other steps are skipped, and the
	 * loop stops at two. A null step_data leaves both rows unchanged.
	 */
	public void bindFileShareContent () {

		View fileView01 = findViewById(R.id.ic_file_content_01);
		View fileView02  = findViewById(R.id.ic_file_content_02);

		int count = 0;
		if (post.step_data != null) {
			for (final PostContent postContent : post.step_data) {

				if (postContent.isFileShare() || postContent.isBuddyText()) {
					View view = count == 0 ? fileView01 : fileView02;
					TextView tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
					ImageView iv_download = (ImageView) view.findViewById(R.id.iv_download);

					// A buddy-text step, or a file-share step without attached_file, shows
					// step_name and copies it on tap. The value sits in the button tag, so the
					// listener reads what was bound to that row.
					if (!postContent.isFileShare() || postContent.attached_file == null) {
						((TextView)view.findViewById(R.id.tv_file_type)).setText(R.string.post_file_type_seed_number);
						tv_file_name.setText(postContent.step_name);
						iv_download.setTag(postContent.step_name);
						iv_download.setImageResource(R.drawable.s_btn_post_attach_copy);
						iv_download.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String text = (String) v.getTag();
								ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
								// "GameDuck" is only the clip label; the copied text is the tag
								// value.
								ClipData clip = ClipData.newPlainText("GameDuck", text);
								clipboard.setPrimaryClip(clip);
								Toast.makeText(context, R.string.toast_copy_text, Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						((TextView)view.findViewById(R.id.tv_file_type)).setText(R.string.post_file_type_file);
						tv_file_name.setText(postContent.attached_file.file_name);
						iv_download.setTag(postContent.attached_file.file_url);
						iv_download.setImageResource(R.drawable.s_btn_post_attach_download);

						iv_download.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String url = (String) v.getTag();
								// The URL comes from the tag, but the file name comes from the
								// captured postContent.
								download(url, postContent.attached_file.file_name);
							}
						});
					}
					count++;
				}

				if (count == 2) {
					//파일 2개이상 일때도 있음.
					break;
				}
			}

			// With one row its v_line divider is hidden; with two, the first row's divider is
			// shown to separate them.
			if (count == 0) {
				fileView01.setVisibility(View.GONE);
				fileView02.setVisibility(View.GONE);
			} else if (count == 1) {
				fileView01.setVisibility(View.VISIBLE);
				fileView02.setVisibility(View.GONE);
				fileView01.findViewById(R.id.v_line).setVisibility(View.GONE);
			} else if (count > 1) {
				fileView01.setVisibility(View.VISIBLE);
				fileView02.setVisibility(View.VISIBLE);
				fileView01.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
			}


		}
	}

	/**
	 * Saves into the public Downloads directory, under the base name of filename or else the base
	 * name of the URL's last path segment.
	 */
	private void download(String url, String filename) {
		/***
		 * Use the Android download manager to download the file.
		 */

		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri downloadUri = Uri.parse(url);
		DownloadManager.Request request = null;

		List<String> urlSegment = downloadUri.getPathSegments();
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		path.mkdirs();
		// 다운로드한 파일 저장에 사용할 이름
		String saveFileName = getFileBaseName(urlSegment.get(urlSegment.size() - 1));
		String requestedFileName = getFileBaseName(filename);
		if (requestedFileName != null && !TextUtils.isEmpty(requestedFileName)) {
			saveFileName = requestedFileName;
		}

		request = new DownloadManager.Request(downloadUri);
		request.setTitle(saveFileName);
		request.setDescription(Environment.DIRECTORY_DOWNLOADS + File.separator + saveFileName);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, saveFileName);
		// The system service runs the transfer; the toast appears at enqueue time, not on
		// completion.
		dm.enqueue(request);
		Toast.makeText(context, R.string.toast_start_download, Toast.LENGTH_SHORT).show();
	}

	/**
	 * File.getName drops any directory part, so "a/b/c.zip" gives "c.zip". "." and ".." become "",
	 * which download treats as no name and falls back.
	 */
	private static String getFileBaseName(String name) {
		if (name == null) {
			return null;
		}
		String baseName = new File(name).getName();
		if (".".equals(baseName) || "..".equals(baseName)) {
			return "";
		}
		return baseName;
	}

	/**
	 * Set on detach after the viewer is removed and cleared when a load starts; onAttachedToWindow
	 * reloads only while it is true.
	 */
	boolean isNeedLoadSkinFile = false;
	private void loadBitmapExcutor(final ImageView imageView, final Image image) {

		isNeedLoadSkinFile = false;
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;
				try {
					// get() blocks this background thread until Glide finishes; a failed or
					// interrupted load is logged and yields null, which onPostExecute ignores.
					bitmap = (image == null || image.image_url == null) ? null : Glide.with(context).load(image.image_url).asBitmap().into(-1, -1).get();

				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// Runs on the UI thread. A skin bitmap must pass SkinViewer.isValidBitmap(bitmap,
				// 5), otherwise nothing changes. A non-skin bitmap goes straight onto imageView
				// and hides the 360 button.
				if (bitmap != null) {
					if (post.isFileSkinPost()) {
						if (layout_coverimg != null && SkinViewer.isValidBitmap(bitmap, 5)) {

							// The old viewer is removed first, so layout_coverimg holds at most
							// one SkinViewer from this card.
							if (minSkinView != null) {
								layout_coverimg.removeView(minSkinView);
							}
							// swipyRefreshLayout is passed when present, otherwise
							// swipeRefreshLayout.
							if (swipyRefreshLayout != null) {
								minSkinView = new SkinViewer(context, bitmap, recyclerView, swipyRefreshLayout, postTheme.themaMineSkinColor, (int) post.event_idx);
							} else {
								minSkinView = new SkinViewer(context, bitmap, recyclerView, swipeRefreshLayout, postTheme.themaMineSkinColor, (int) post.event_idx);
							}
							layout_coverimg.addView(minSkinView);
							if (img_skin_360 != null) {
								// Keeps the button drawn above the viewer that was just added.
								img_skin_360.bringToFront();
								img_skin_360.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (minSkinView != null) {
											// Flips the control and updates the drawable with the
											// same rule setBodyView uses.
											minSkinView.setControl360(!minSkinView.getControl360());
											img_skin_360.setImageResource(minSkinView.getControl360() ? R.drawable.btn_skin_360view_off : R.drawable.btn_skin_360view_on);

										}
									}
								});
							}
						}

					} else {
						imageView.setImageBitmap(bitmap);
						if (img_skin_360 != null) {
							img_skin_360.setVisibility(View.GONE);
						}
					}
				}

			}
		}.execute();
	}

	/**
	 * The last cover chosen by setBodyView, or null when the first step is not a buddy image.
	 */
	Image coverImage;

	@Override
	protected void onAttachedToWindow() {
		// Reloads only after a detach has torn down the viewer and nothing has been rebuilt since.
		if (isDetail()  && isNeedLoadSkinFile  && minSkinView == null && coverImage != null && post.isFileSkinPost()) {
			loadBitmapExcutor(iv_cover, coverImage);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {

		// The viewer is torn down only when layout_coverimg has more than one child;
		// isNeedLoadSkinFile then asks the next attach to rebuild it.
		if (post != null && post.isFileSkinPost() && layout_coverimg != null&& minSkinView != null && layout_coverimg.getChildCount() > 1) {
			layout_coverimg.removeView(minSkinView);
			isNeedLoadSkinFile = true;
			minSkinView = null;
		}

		if(iv_cover != null)iv_cover.freeGlide();
		super.onDetachedFromWindow();
	}

	public void removeSkinView() {
	}
}
