/*
 * Shows a list of images full screen in a swipeable pager, starting at a given index, with a
 * "n/total" title and each image's comment. The image list comes from a JSON string in the
 * launching intent. Each page loads through Glide in one of three ways: a GIF as a looping
 * drawable, a very tall image as a downloaded file decoded at a reduced size, and any other image
 * as a bitmap. Tapping a photo toggles the top menu and comment, and isUIShown records which state
 * is showing. The download button saves the current image to a file, may stamp the uploader's
 * profile thumbnail on it, and then runs the media scanner and shows a toast.
 */
package com.raltetix.mobizen.gametalk.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.EdgeDetectViewPager;
import com.raltetix.mobizen.gametalk.controller.post.holder.PostContentHolder;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.util.BitmapLoadUtils;
import com.raltetix.mobizen.gametalk.util.FileUtils;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 이미지 풀스크린으로 보여주는 화면 입니다.
 * current_index로 전달받은 이미지 url 을 풀스크린으로 보고싶은 이미지만큼 보여줍니다.
 */
public class FullscreenImageViewer extends BaseActivity implements EdgeDetectViewPager.OnSwipeOutListener {

    /**
     * Used only as the pager's shared-element transition name in initViews, not as an intent extra
     * key.
     */
    public static final String EXTRA_IMAGE = "FullscreenImageViewer:image";
    /**
     * Key for the starting page, read from the intent and also written to the saved-state bundle.
     */
    public static final String EXTRA_INDEX = "index";
    /**
     * Boolean intent extra; when it is true, the download button is hidden.
     */
    public static final String EXTRA_SECURE = "secure";
    /**
     * String intent extra copied into WATER_MARK_TEXT; a User extra, when present, replaces that
     * value with the user's nick name.
     */
    public static final String EXTRA_WATERMARK_TEXT = "watermark_text";

    /**
     * Gives BaseActivity the string resource that names this screen.
     */
    @Override
    protected int getScreenNameResId() {
        return R.string.ga_screen_image_viewer;
    }

    @InjectView(R.id.pager)
    EdgeDetectViewPager pager;
    @InjectView(R.id.tv_comment)
    TextView tvComment;
    @InjectView(R.id.rl_top_menu)
    RelativeLayout mTopMenu;
    /**
     * Not injected; setContent looks it up by id, and it shows the 1-based "position/total" title.
     */
    TextView tvTitle;
    /**
     * Parsed in initViews. It stays null if the intent has no image JSON, and in that case the
     * activity finishes.
     */
    private List<Image> images;
    /**
     * Assigned only in onCreate. Page changes do not update it, so the saved value is the index
     * the viewer opened at.
     */
    private int current_index = 0;

    /**
     * 이미지 화면의 UI 가 보이는지 안보이는지 판단하는 변수
     */
    private boolean isUIShown = true;

    /**
     * 게임톡 보안 이미지 다운로드 불가 처리
     */
    private boolean isSecure = false;

    /**
     * 다운로드 이미지 프로필 + 워터마크 처리
     */
    private String WATER_MARK_TEXT = null;
    /**
     * Decoded from a JSON extra keyed by the User class name. When it is non-null, downloaded
     * non-GIF images get this user's profile thumbnail drawn on them.
     */
    private User imageOriginUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A restored bundle takes priority over the intent, so recreating the activity keeps the
        // saved page.
        if (savedInstanceState != null) {
            current_index = savedInstanceState.getInt(EXTRA_INDEX, 0);
        } else {
            current_index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        }
        isSecure = getIntent().getBooleanExtra(EXTRA_SECURE, false);
        if (getIntent().getStringExtra(EXTRA_WATERMARK_TEXT) != null) {
            WATER_MARK_TEXT = getIntent().getStringExtra(EXTRA_WATERMARK_TEXT);
        }
        // This check runs after the watermark-text extra, so the user's nick_name overrides that
        // extra whenever both are present.
        if (getIntent().getStringExtra(User.class.getName()) != null) {
            String jsonStringUser = getIntent().getStringExtra(User.class.getName());
            imageOriginUser = User.gson().fromJson(jsonStringUser, User.class);
            WATER_MARK_TEXT = imageOriginUser.nick_name;
        }
        // All extras are read into fields before super.onCreate runs.
        super.onCreate(savedInstanceState);
    }

    /**
     * 이미지 뷰어 화면 액션바 초기화
     */
    @Override
    protected void initActionBar() {
    }

    /**
     * 이미지 뷰어 화면 컨텐츠 입혀주기, Custom Layout 적용
     */
    @Override
    protected void setContent() {
        // The layout carries its own title, close and download buttons, which is why initActionBar
        // is empty.
        setContentView(R.layout.activity_image_fullscreen);
        tvTitle = (TextView) findViewById(R.id.actionbar_title);
        ImageButton tvClose = (ImageButton)findViewById(R.id.actionbar_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton tvDownload = (ImageButton)findViewById(R.id.actionbar_download);
        // INVISIBLE keeps the button's layout space, and an invisible view receives no taps, so
        // the attached listener cannot fire.
        if (isSecure) {
            tvDownload.setVisibility(View.INVISIBLE);
        }
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadBitmap();
            }
        });
    }

    /**
     * Entering and leaving both use the same platform fade-in and fade-out pair.
     */
    @Override
    protected void setInAnimation() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void setOutAnimation() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Stores current_index so that onCreate restores it ahead of the intent value.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_INDEX, current_index);
    }

    @Override
    protected void initViews() {
        // Gives the pager the transition name shared with the launching screen.
        ViewCompat.setTransitionName(pager, EXTRA_IMAGE);
        String jsonString = getIntent().getStringExtra(Image.class.getName());
        // With no image JSON there is nothing to show, so the activity closes right away.
        if (TextUtils.isEmpty(jsonString)) {
            finish();
        } else {
            // Leaves a 50 px gap between neighbouring pages while swiping.
            pager.setPageMargin(50);
            images = new ListModel<Image>(Image.class).fromString(jsonString);
            // If parsing yields null or an empty list, the pager gets no adapter and the screen
            // stays empty.
            if (images != null && images.size() > 0) {
                pager.setAdapter(new SamplePagerAdapter());
                // A negative index falls back to page 0, and ViewPager clamps an index past the
                // end. The false argument jumps to the page without a scroll animation.
                pager.setCurrentItem((current_index >= 0) ? current_index : 0, false);
                pager.setOnSwipeOutListener(this);
                setContent(current_index);

                // Keeps the title and comment in step with whichever page a swipe selects.
                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        setContent(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
        }
    }

    /**
     * 이미지 뷰어 화면 액션바 전환
     *
     * @param imgIndex
     */
    private void setContent(int imgIndex) {
        // Clamps to the last image; for example, index 7 with 5 images becomes 4 and shows "5/5".
        if (imgIndex > images.size() - 1) {
            imgIndex = images.size() - 1;
        }
        String title = (imgIndex + 1) + "/" + images.size();
        tvTitle.setText(title);

        tvComment.setText(images.get(imgIndex).image_comment);

        // An empty or null comment is always hidden. A non-empty comment is made visible only
        // while the UI is shown, so paging while the UI is hidden leaves it hidden.
        if (images.get(imgIndex).image_comment == null || images.get(imgIndex).image_comment.isEmpty()) {
            tvComment.setVisibility(View.INVISIBLE);
        } else {
            if (isUIShown) {
                tvComment.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Required by EdgeDetectViewPager.OnSwipeOutListener; swiping past either end does nothing.
     */
    @Override
    public void onSwipeOutAtStart() {
    }

    @Override
    public void onSwipeOutAtEnd() {

    }

    /**
     * Each animation starts before its view is made INVISIBLE so the slide-out still plays. The
     * comment animates only if it was on screen, but it is hidden either way.
     */
    private void hideUI() {
        isUIShown = false;
        mTopMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_up_800));
        if (tvComment.isShown())
            tvComment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom_800));
        mTopMenu.setVisibility(View.INVISIBLE);
        tvComment.setVisibility(View.INVISIBLE);
    }

    /**
     * Visibility is set before the animation so the slide-in is drawn. The comment comes back only
     * when it has text, which matches the rule in setContent.
     */
    private void showUI() {
        isUIShown = true;
        mTopMenu.setVisibility(View.VISIBLE);
        mTopMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top_800));

        if(!tvComment.getText().toString().isEmpty()) {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom_800));
        }
    }

    /**
     * 이미지 다운로드하기 액션
     */
    private void downloadBitmap() {
        // The URL is captured when the button is tapped, so the file is named after that image
        // even if the user swipes before the load finishes.
        final String imageUrl = images.get(pager.getCurrentItem()).image_url;
        // A GIF is fetched as raw bytes and written unchanged, so its animation survives and no
        // profile image is drawn on it.
        if (PostContentHolder.isGIF(images.get(pager.getCurrentItem()).image_url)) {
            Glide.with(this)
                    .load(images.get(pager.getCurrentItem()).image_url)
                    .asGif()
                    .toBytes()
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                            File file = FileUtils.createDownloadImageFile(imageUrl);
                            FileUtils.saveFile(resource,file);
                            imageFileScan(file.getAbsolutePath());
                        }
                    });
        } else {
            // Any other image is fetched again, skipping both the disk and memory caches, and
            // arrives as a bitmap.
            Glide.with(this)
                    .load(images.get(pager.getCurrentItem()).image_url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (imageOriginUser != null) {
                                final Image profileThumb = imageOriginUser.getProfileThumb();
                                final String PROFILE_URL = profileThumb == null ? null : profileThumb.image_url;
                                // The profile is loaded into a square one fifth of the image's
                                // shorter side; for example, a 1080x1920 image gives a 216x216
                                // box, and fitCenter keeps the thumbnail's aspect ratio.
                                final int MIN_ORIGIN = Math.min(resource.getWidth(), resource.getHeight());
                                final int WATER_MARK_WIDTH_HEIGHT = MIN_ORIGIN / 5;
                                Glide
                                        .with(FullscreenImageViewer.this)
                                        .load(PROFILE_URL)
                                        .asBitmap()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .override(WATER_MARK_WIDTH_HEIGHT, WATER_MARK_WIDTH_HEIGHT)
                                        .fitCenter()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap profile, GlideAnimation<? super Bitmap> glideAnimation) {
                                                // Draws onto the downloaded bitmap in place, then
                                                // saves that same bitmap.
                                                insertWaterMarkProfileImageAndText(resource, profile);
                                                createImageFileAndSave(resource, imageUrl);
                                            }

                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                // If the profile image cannot be loaded, the image
                                                // is still saved, just without it.
                                                createImageFileAndSave(resource, imageUrl);
                                            }
                                        });
                            } else {
                                createImageFileAndSave(resource, imageUrl);
                            }
                        }
                    });
        }
    }

    /**
     * scanFile is started from a new thread. The completion callback posts the toast to the UI
     * thread because that callback may arrive on another thread.
     */
    private void imageFileScan(@NonNull final String path) {
        new Thread() {
            @Override
            public void run() {
                MediaScannerConnection.scanFile(
                        FullscreenImageViewer.this,
                        new String[]{path},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), R.string.fullimageview_download_done, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
            }
        }.start();
    }

    /**
     * Shared by every bitmap save path: it writes the file named from the URL, then triggers the
     * scan and the toast.
     */
    private void createImageFileAndSave(Bitmap resource, String url) {
        File file = FileUtils.createDownloadImageFile(url);
        FileUtils.saveBitmap(resource, file);
        imageFileScan(file.getAbsolutePath());
    }

    /**
     * 다운로드 이미지에 워터마크 입혀 주기
     *
     * @param resource
     * @param profile
     */
    private void insertWaterMarkProfileImageAndText(Bitmap resource, Bitmap profile) {
        // Draws only when the shorter side is at least 480 px; smaller images are saved without
        // the profile. The profile goes 20 px from the left and bottom edges, at alpha 230 of 255.
        int WIDTH = resource.getWidth();
        int HEIGHT = resource.getHeight();
        if (Math.min(WIDTH, HEIGHT) >= 480) {
            Canvas canvas = new Canvas(resource);
            // For example, a 1920 px tall image with a 216 px profile puts the profile's top at
            // 1920 - 216 - 20 = 1684.
            final int TOP = resource.getHeight() - profile.getHeight() - 20;
            Paint alphaPaint = new Paint();
            alphaPaint.setAlpha(230);
            canvas.drawBitmap(profile, 20, TOP, alphaPaint);
        }
    }

    /**
     * Builds a new PhotoView for each page on demand and returns the view itself as the page key,
     * which is why isViewFromObject compares the two by identity.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            // The two -1 arguments are MATCH_PARENT, so the photo fills the page in both
            // directions.
            container.addView(photoView, -1, -1);
            // The GIF path caches the original download on disk. The listener returns false in
            // both callbacks, so Glide's default handling still runs. The -1 passed to
            // GlideDrawableImageViewTarget makes the GIF loop forever.
            if (PostContentHolder.isGIF(images.get(position).image_url)) {
                final Context context = container.getContext();
                final String URL = images.get(position).image_url;
                Glide
                        .with(context)
                        .load(URL)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GlideDrawable>() {
                                      @Override
                                      public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                          return false;
                                      }

                                      @Override
                                      public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                          return false;
                                      }
                                  }
                        )
                        .into(new GlideDrawableImageViewTarget(photoView, -1));
            } else {
                // When the model says the image is taller than 7200 px, it is downloaded to a file
                // and decoded with 640 and 480 as the requested size, and zoom is allowed up to
                // 5x. The request uses the application context, so it is not tied to the
                // activity's lifecycle.
                if (images.get(position).image_height > MAX_BITMAP_HEIGHT) {
                    photoView.setMaximumScale(5.0F);
                    Glide.with(container.getContext().getApplicationContext())
                            .load(images.get(position).image_url)
                            .downloadOnly(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(File src, GlideAnimation<? super File> glideAnimation) {
                                    Image image = images.get(position);
                                    Bitmap bitmap = BitmapLoadUtils.decodeSampledBitmapFromDisk(src.getAbsolutePath(), MAX_BITMAP_W, MAX_BITMAP_H);
                                    photoView.setImageBitmap(bitmap);
                                }
                            });
                } else {
                    // Ordinary images load as a full bitmap. mImageBitmap keeps whichever page's
                    // bitmap arrived last, which need not be the visible page.
                    Glide.with(container.getContext())
                            .load(images.get(position).image_url)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    try {
                                        mImageBitmap = resource;
                                        photoView.setImageBitmap(mImageBitmap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);

                                }
                            });
                }
            }

            // Each tap toggles between hideUI and showUI, based on isUIShown.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (isUIShown)
                        hideUI();
                    else
                        showUI();
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the PhotoView itself, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Written by the ordinary bitmap path each time a page's bitmap arrives.
     */
    Bitmap mImageBitmap;
    /**
     * Requested decode width and height for images that exceed MAX_BITMAP_HEIGHT.
     */
    final int MAX_BITMAP_W = 640;
    final int MAX_BITMAP_H = 480;
    /**
     * Threshold compared against Image.image_height; above it, a page uses the downloaded-file,
     * reduced-size decode path.
     */
    final int MAX_BITMAP_HEIGHT = 7200;
    private final int MIN = 480;

}
