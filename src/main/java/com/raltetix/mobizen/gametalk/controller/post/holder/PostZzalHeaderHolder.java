/*
 * Renders the header of the post editor from a Post: channel and page selectors, the collection
 * label, the title field and the main image frame. bindItem copies post fields into the views,
 * defaults the topic to the channel's first category when none is set, and sizes the image frame
 * from the step ratios. It also loads the first step image on a background thread and scales it to
 * the image view's width. Clicks become EventBus actions or an image-picker request on the owning
 * PostEditActivity. The holder writes back into the bound Post (topic fields, supply_name,
 * step_v_path), so the post shown is the same object being edited.
 */
package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.event.action.PostChannelSelectAction;
import com.raltetix.mobizen.gametalk.event.action.PostCollectionSelectAction;
import com.raltetix.mobizen.gametalk.event.action.PostContentTextEditAction;
import com.raltetix.mobizen.gametalk.event.action.PostPageSelectAction;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Page;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.util.EditTextLinesLimiter;
import com.raltetix.mobizen.gametalk.util.FileUtils;
import com.raltetix.mobizen.gametalk.util.MathUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class PostZzalHeaderHolder extends BaseViewHolder<Post> {
    @InjectView(R.id.iv_thumb)
    RoundedImageView thumb;
    @InjectView(R.id.tv_channel_layout)
    LinearLayout tv_channel_layout;
    @InjectView(R.id.tv_channel)
    TextView tv_channel;
    @InjectView(R.id.iv_select)
    ImageView iv_select;
    @InjectView(R.id.tv_page_type)
    TextView tv_page_type;
    @InjectView(R.id.tv_coll)
    TextView tv_coll;
    @InjectView(R.id.layout_zzal_image)
    FrameLayout layout_zzal_image;
    @InjectView(R.id.iv_zzal)
    AsyncImageView iv_zzal;
    @Optional
    @InjectView(R.id.iv_gif)
    ImageView iv_gif;
    @InjectView(R.id.btn_camera_image)
    ImageButton btn_camera_image;
    @InjectView(R.id.tv_hint)
    TextView tv_hint;
    @InjectView(R.id.et_title)
    EditText et_title;

    /**
     * Latest post passed to bindItem. The title watcher writes into it, and the background image
     * load compares against it to detect a rebind.
     */
    private Post post;
    private PostEditActivity activity;
    /**
     * Read only inside bindItem, so setCollectionSelectable has to be called before binding to
     * affect tv_coll.
     */
    private boolean collection_selectable = true;
    /**
     * Keeps the title watchers to one set per holder across repeated binds.
     */
    private boolean watchersAdded = false;

    public PostZzalHeaderHolder(View itemView, PostEditActivity activity) {
        super(itemView);
        this.activity = activity;
    }

    public void setCollectionSelectable(boolean collection_selectable) {
        this.collection_selectable = collection_selectable;
    }

    /**
     * Switches the channel and page selectors between active and dimmed styles. The focusable flag
     * set here is what the click handlers check to choose between posting an event and showing a
     * warning toast.
     */
    private void setEnabled(boolean enabled) {
        if (enabled) {
            tv_channel.setTextColor(context.getResources().getColor(R.color.pyeongtaek));
            tv_page_type.setTextColor(context.getResources().getColor(R.color.pyeongtaek));
            iv_select.setVisibility(View.VISIBLE);
            tv_page_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_dropmenu, 0);
        } else {
            tv_channel.setTextColor(context.getResources().getColor(R.color.pyeongtaek_alpha));
            tv_page_type.setTextColor(context.getResources().getColor(R.color.pyeongtaek_alpha));
            iv_select.setVisibility(View.GONE);
            tv_page_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        tv_channel_layout.setEnabled(enabled);
        tv_channel_layout.setFocusable(enabled);
        tv_page_type.setEnabled(enabled);
        tv_page_type.setFocusable(enabled);
    }

    @Override
    public void bindItem(@NonNull Post post) {
        // Stored first because the listeners attached below read this.post instead of the
        // parameter.
        this.post = post;
        et_title.setText(post.supply_name);
        thumb.setImage(post.getThumb(), context.getResources().getDrawable(R.drawable.btn_ico_favorite_etc));
        // Puts the cursor after the last character of the title just set.
        et_title.setSelection(et_title.getText().length());

        // An empty or null channel name falls back to the "my channel" label.
        tv_channel.setText(TextUtils.isEmpty(post.channel_name) ? context.getString(R.string.label_my_channel) : post.channel_name);

        // iv_gif is a replay overlay. Tapping it plays the GIF, hides the overlay, and shows it
        // again once getGifDuration milliseconds have passed.
        if (iv_gif != null) {
            iv_gif.setVisibility(View.GONE);
            iv_gif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_zzal.startGif();
                    iv_gif.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iv_gif.setVisibility(View.VISIBLE);
                        }
                    }, iv_zzal.getGifDuration());
                }
            });
        }

        // Finds the category whose name equals topic_name and copies its fields into the post. For
        // example, topic_name "News" matching a "News" category copies that category's index. If
        // several names match, each call overwrites the last.
        if (post.channel_categories.size() > 0 && post.topic_name != null && post.topic_name.length() > 0) {
            for (Channel.ChannelCategory cate : post.channel_categories) {
                if (post.topic_name.equals(cate.cate_name)) {
                    checkTopicName(cate);
                }
            }
        }

        // 내 담벼락인 경우 우측의 페이지 선택 Text를 숨김
        if (post.channel_idx == 0) {
            tv_page_type.setVisibility(View.GONE);
        } else if (post.channel_categories != null && post.channel_categories.size() > 0) {
            tv_page_type.setVisibility(View.VISIBLE);
            tv_page_type.setText(TextUtils.isEmpty(post.topic_name) ? post.channel_categories.get(0).cate_name : post.topic_name);

            if (post.topic_name == null || post.topic_name.length() <= 0) {
                //페이지 정보가 없어서 NULL인 경우
                post.topic_idx = post.channel_categories.get(0).cate_idx;
                post.topic_name = post.channel_categories.get(0).cate_name;
            }

        } else if (!TextUtils.isEmpty(post.topic_name)) {
            tv_page_type.setVisibility(View.VISIBLE);
            tv_page_type.setText(post.topic_name);
        }

        setEnabled(true);

        // Uses the first collection page's name if it has one, otherwise the default "select
        // collection" label.
        String coll_name = context.getString(R.string.label_coll_select);
        if (post.coll_data != null && !post.coll_data.isEmpty()) {
            Page page = post.coll_data.get(0);
            if(!TextUtils.isEmpty(page.coll_name)) {
                coll_name = page.coll_name;
            }
        }
        tv_coll.setText(coll_name);
        tv_coll.setVisibility(collection_selectable ? View.VISIBLE : View.GONE);

        // A prefilled title means the user is not typing yet, so the soft keyboard is hidden 500
        // ms later. The handler posts to the calling thread's looper.
        if (et_title.getText().length() > 0) {
            Handler hdlr = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            };
            hdlr.sendEmptyMessageDelayed(0, 500);
        }

        // Repeats the page-label rule. When the earlier branch already filled topic_name, this
        // shows it unchanged.
        if (post.channel_idx != 0 && post.channel_categories != null && post.channel_categories.size() > 0) {
            tv_page_type.setVisibility(View.VISIBLE);
            tv_page_type.setText(TextUtils.isEmpty(post.topic_name) ? post.channel_categories.get(0).cate_name : post.topic_name);

            if (post.topic_name == null || post.topic_name.length() <= 0) {
                //페이지 정보가 없어서 NULL인 경우
                post.topic_idx = post.channel_categories.get(0).cate_idx;
                post.topic_name = post.channel_categories.get(0).cate_name;
            }
        }

        // Only the first step is checked. When it exists but is not an image, the frame and button
        // are left as they are. The else branch handles a post with no steps.
        if (post.step_data.size() > 0) {
            if (post.step_data.get(0) != null && post.step_data.get(0).isImage()) {
                final PostContent item = post.step_data.get(0);
                // Kept in a field as well; the AsyncTask below works on its own local copy.
                image = item.getStepFullImage();
                btn_camera_image.setBackgroundResource(R.drawable.btn_img_write_bla_after);

                // For a GIF, the play overlay is shown at once; the GIF itself starts after the
                // load below.
                if (PostContentHolder.isGIF(image.image_url)) {
                    iv_gif.setVisibility(View.VISIBLE);
                }

                setContentMaxHeight(post, layout_zzal_image);

                image_path = image.image_url;
                // Final copies pin the image and post to this bind, so the task works with them
                // even if the holder is rebound before it finishes.
                final Image stepImage = image;
                final Post boundPost = post;
                new AsyncTask<Void, Void, Void>() {
                    private Bitmap bitmap = null;

                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            // get() blocks until Glide finishes, which is why this runs in
                            // doInBackground. On failure the exception is printed and bitmap stays
                            // null.
                            bitmap = Glide.with(context).load(stepImage.image_url).asBitmap().into(-1, -1).get();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Scales to the image view's width while keeping the aspect ratio. For
                        // example, an 800x600 bitmap with a 400 px wide view gives floor(600 × 400
                        // / 800) = 300 px height.
                        if (bitmap != null) {
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            int new_width = 0;
                            int new_height = 0;

                            new_width = iv_zzal.getWidth();
                            int ivHeight = iv_zzal.getHeight();

                            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            Display width = wm.getDefaultDisplay();

                            new_height = (int) Math.floor((double) bitmapHeight * ((double) new_width / (double) bitmapWidth));
                            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, new_width, new_height, true);
                            // The view is updated only if the holder still shows the post this
                            // load started for. A GIF plays through loadGif instead of showing the
                            // static bitmap.
                            boolean stillBound = PostZzalHeaderHolder.this.post == boundPost;
                            if (stillBound && PostContentHolder.isGIF(stepImage.image_url)) {
                                iv_zzal.loadGif(stepImage.image_url, 0, null);
                                iv_gif.setVisibility(View.VISIBLE);
                            } else if (stillBound) {
                                iv_zzal.setImageBitmap(scaleBitmap);
                            }
                            // When the step has a step_v_id, the scaled bitmap is written to a new
                            // cache file and its path is recorded on the step. This happens even
                            // if the holder has since been rebound.
                            if (item.step_v_id != null && item.step_v_id.length() > 0) {
                                File file = FileUtils.createImageFile(GameDuckApp.resources.getString(R.string.app_cache));
                                FileUtils.saveBitmap(scaleBitmap, file);
                                item.step_v_path = file.getAbsolutePath();
                            }
                        }
                    }
                }.execute();

            }
        } else {
            // With no steps, the frame gets a fixed 261 dp height and the empty-state camera
            // button.
            ViewGroup.LayoutParams paramsPager = layout_zzal_image.getLayoutParams();
            paramsPager.height = (int) MathUtils.dipToPixels(layout_zzal_image.getContext(), 261);
            layout_zzal_image.setLayoutParams(paramsPager);
            btn_camera_image.setBackgroundResource(R.drawable.btn_img_write_bla);
        }
        // Chooses between showing the image and showing the hint text.
        setVisible();

        // The title watchers are added on the first bind only, so rebinds do not pile them up.
        if (!watchersAdded) {
            watchersAdded = true;
        et_title.addTextChangedListener(new EditTextLinesLimiter(et_title, 3));
        et_title.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes into the field, not the bind parameter, so after a rebind edits go to the
                // current post.
                PostZzalHeaderHolder.this.post.supply_name = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        }

        // Set on every bind; it replaces the previous listener rather than adding another.
        et_title.setOnFocusChangeListener(focusChangeListener);
    }

    Bitmap bitmap = null;
    Bitmap scaleBitmap = null;
    /**
     * Both fields are set only when the first step is an image. Otherwise they keep the values
     * from an earlier bind; image_path starts as "".
     */
    Image image = null;
    String image_path = "";

    /**
     * Sets the layout height to the tallest step scaled to the layout width, capped at that width.
     * Width 1080 with a 600x400 image (ratio 0.667) gives 720; a YouTube step gives 1080 × 9/16 =
     * 607; the result is 720. If the layout is not yet measured (width 0), every fit is 0 and the
     * 260 dp fallback applies. A null post or one with no steps leaves the layout untouched.
     */
    public static void setContentMaxHeight(Post post, ViewGroup layout) {
        if (post == null || post.step_data.size() <= 0)
            return;

        // 레이아웃 넓이와 컨텐츠 비율로 높이를 계산
        int ret = ViewGroup.LayoutParams.MATCH_PARENT;


        WindowManager windowManager = (WindowManager) layout.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Uses the layout's own measured width rather than the display size.
        int mTotalScreenWidth = layout.getWidth();

        int count = 0;

        for (PostContent content : post.step_data) {
            float ratio = 0f;
            //트위터는 step_data 첫번째 항목만 높이계산
            if (post.is_twitter() && count > 0) {
                break;
            }
            count++;

            // Images and video steps use the small image's height/width ratio. If there is no
            // small image, or the step is another kind, the ratio stays 0.
            if (content.isImage() || content.isRsVideo()) {
                if (content.getStepSamllImage() != null) {

                    ratio = (float) content.getStepSamllImage().image_height / (float) content.getStepSamllImage().image_width;
                }
            } else if (content.isYouTubeVideo() == true) {
                ratio = (float) 9 / (float) 16;     // 16:9 16:9의 비율을 가진다.
            }

            int fitHeight = (int) ((float) mTotalScreenWidth * ratio);

            if (fitHeight > ret) {
                ret = fitHeight;
            }
        }

        // Capped so the frame is never taller than it is wide.
        if (ret > mTotalScreenWidth) {
            //최대 넓이까지만 제한
            ret = mTotalScreenWidth;
        }

        ViewGroup.LayoutParams paramsPager = layout.getLayoutParams();
        if (ret <= 0) {
            paramsPager.height = (int) MathUtils.dipToPixels(layout.getContext(), 260);
        } else {
            paramsPager.height = ret;
        }

        layout.setLayoutParams(paramsPager);
    }

    /**
     * Decided by the first step alone: an image shows iv_zzal, anything else shows the hint.
     */
    private void setVisible() {
        //사진이 있으면
        if (post.step_data != null && post.step_data.size() > 0 && post.step_data.get(0).isImage()) {
            iv_zzal.setVisibility(View.VISIBLE);
            tv_hint.setVisibility(View.GONE);
        }
        // 사진이 없으면
        else {
            iv_zzal.setVisibility(View.GONE);
            tv_hint.setVisibility(View.VISIBLE);
        }
    }


    // 이미지 선택 버튼 클릭
    @OnClick(R.id.btn_camera_image)
    void onClick() {
        // Starts the picker with the PICK_ZZAL code; the activity handles the result.
        activity.runImagePicker(PostEditActivity.PICK_ZZAL);
    }

    // 채널선택 클릭
    @OnClick(R.id.tv_channel_layout)
    void onSelectChannel() {
        // Focusability comes from setEnabled. A disabled selector shows a centred warning toast
        // instead of requesting a channel change.
        if (tv_channel_layout.isFocusable()) {
            EventBus.getDefault().post(new PostChannelSelectAction());
        } else {
            Toast toast = Toast.makeText(context, R.string.toast_channel_warning, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    // 선택된 카테고리와 글 종류에 따라 topic 정보를 설정
    private void checkTopicName(Channel.ChannelCategory channelCategory) {

        // Copies the category's fields when one is given. Every path then overwrites topic_type
        // according to the post kind, checked in order: buddy, zzal, file image, compressed,
        // script, and GENERAL otherwise. So the category's own type never survives.
        if (channelCategory != null) {
            post.topic = channelCategory;
            post.topic_type = channelCategory.channel_category_type;
            post.topic_name = channelCategory.cate_name;
            post.topic_idx = channelCategory.cate_idx;
        }
        //친구찾기
        if (post.isBuddyPost()) {
            post.topic_type = "FIND_FRIEND";
        }
        //짤방(gif)
        else if (post.isZzalPost()) {
            post.topic_type = "GIFS";
        }
        //이미지 파일
        else if (post.isFileImagePost()) {
            post.topic_type = "FILE_IMAGE";
        }
        //압축
        else if (post.isFileCompressPost()) {
            post.topic_type = "FILE_COMPRESSION";
        }
        //실행파일등에 대한
        else if (post.isFileScriptPost()) {
            post.topic_type = "FILE";
        }
        else {
            post.topic_type = "GENERAL";
        }
    }

    // 페이지선택 클릭
    @OnClick(R.id.tv_page_type)
    void onSelectPageType() {
        // Same rule as the channel selector, with a page-specific warning.
        if (tv_page_type.isFocusable()) {
            EventBus.getDefault().post(new PostPageSelectAction());
        } else {
            Toast toast = Toast.makeText(context, R.string.toast_page_warning, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    // 컬렉션선택 클릭
    @OnClick(R.id.tv_coll)
    void onSelectCollection() {
        // Unlike the other selectors, no enabled check is made here.
        EventBus.getDefault().post(new PostCollectionSelectAction());
    }


    /**
     * Reacts only when the title gains focus; losing focus posts nothing.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                EventBus.getDefault().post(new PostContentTextEditAction());
            }
        }
    };
}
