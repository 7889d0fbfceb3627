/*
 * Binds a Post under edit to the header of a post-edit list: channel, page type, collection,
 * title, description, tags, cover image and attached file. bindItem copies post fields into views
 * and may fill topic fields on the post. It loads the first step's cover image in the background
 * and installs watchers that write edits back to the bound post. Clicks either call the
 * PostEditActivity directly or post action events on the default EventBus for other code to
 * handle. The holder keeps the bound post, any SkinViewer it added to the cover layout, and
 * isAttachDeleteMode for callers to read.
 */
package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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
import com.raltetix.core.base.ui.TagEditText;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.event.action.PostAttachFileAction;
import com.raltetix.mobizen.gametalk.event.action.PostChannelSelectAction;
import com.raltetix.mobizen.gametalk.event.action.PostCollectionSelectAction;
import com.raltetix.mobizen.gametalk.event.action.PostContentTextEditAction;
import com.raltetix.mobizen.gametalk.event.action.PostPageSelectAction;
import com.raltetix.mobizen.gametalk.minecraft.SkinViewer;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Page;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.util.FileUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class PostFileHeaderHolder extends BaseViewHolder<Post> {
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
    @InjectView(R.id.et_title)
    EditText et_title;
    @InjectView(R.id.img_cover)
    AsyncImageView img_cover;
    @InjectView(R.id.img_find_friend)
    ImageView img_find_friend;
    @InjectView(R.id.et_cover_text)
    EditText et_cover_text;
    @InjectView(R.id.btn_camera_image)
    ImageButton btn_camera_image;
    @InjectView(R.id.et_desc)
    EditText et_desc;
    @InjectView(R.id.et_tag)
    TagEditText et_tag;

    @Optional
    @InjectView(R.id.layout_mime_seed)
    LinearLayout layout_mime_seed;
    @Optional
    @InjectView(R.id.tv_file_title)
    TextView tv_file_title;
    @Optional
    @InjectView(R.id.tv_file_name)
    TextView tv_file_name;
    /**
     * The event carries no payload; whether the file button currently means attach or delete is
     * recorded only in isAttachDeleteMode, which bindItem sets.
     */
    @OnClick(R.id.ib_file)
    void onFileAttach() {
        EventBus.getDefault().post(new PostAttachFileAction());
    }

    /**
     * Starts the activity's image picker with the PICK_FILE_COVER request code; this holder has no
     * code that receives the picked image.
     */
    @OnClick(R.id.btn_camera_image)
    void onClick() {
        activity.runImagePicker(PostEditActivity.PICK_FILE_COVER);
    }


    @InjectView(R.id.ib_file)
    @Optional
    ImageButton ib_file;
    @InjectView(R.id.tv_mime_seed)
    @Optional
    EditText tv_mime_seed;
    /**
     * Set by each bindItem call; the text watchers, the tag listener and
     * ClearAndSelectPageTypeListener all write through this field, so they act on the post bound
     * last.
     */
    Post post;
    @InjectView(R.id.buddy_cover_image_layout)
    @Optional
    FrameLayout buddy_cover_image_layout;
    /**
     * Set only when a skin post's cover bitmap passes SkinViewer.isValidBitmap; bindItem removes
     * it from layout_coverimg on a later bind.
     */
    public SkinViewer minSkinView;
    Bitmap bitmap = null;
    Bitmap scaleBitmap = null;
    /**
     * Set by bindItem to the first step's full image when that step is marked as the cover;
     * image_path holds its URL.
     */
    Image image = null;
    String image_path = "";
    /**
     * Read on every bind to show or hide tv_coll, so a change takes effect at the next bindItem
     * call.
     */
    private boolean collection_selectable = true;
    private boolean watchersAdded = false;

    public void setCollectionSelectable(boolean collection_selectable) {
        this.collection_selectable = collection_selectable;
    }

    /**
     * True while the bound post has a content file and ib_file shows the delete icon; bindItem
     * resets it to false when there is none.
     */
    boolean isAttachDeleteMode = false;
    private Handler mHandler = new Handler();
    @InjectView(R.id.layout_coverimg)
    @Optional
    FrameLayout layout_coverimg;

    /***
     * 가이드 콘텐츠 동작 처리
     */
    public class FileSeedItem {
        /***
         * 내용에 따른 content object null 이면 작성한 가이드 추가 해야한다.
         */
        public PostContent content = null;
        /***
         * content 내용에 대한 입력으로 상태가 유동적으로 변경된다.
         */
        public String seed = "";

        /**
         * Stays true until setSeedId stores a matched text step; bindItem does that when the post
         * has a file-text step.
         */
        public boolean isNewGuide() {
            return content == null;
        }
    }


    public SkinViewer getMinSkinViewer() {
        return minSkinView;
    }

    private PostEditActivity activity;
    @InjectView(R.id.view_dummy_padding)
    @Optional
    View view_dummy_padding;


    public boolean isAttachDeleteMode() {
        return isAttachDeleteMode;
    }

    /**
     * Null-checked because tv_mime_seed is optional. Once the seed watcher is installed, clearing
     * the text also sets the bound post's fileSeedItem.seed to an empty string.
     */
    public void clearSeedField() {
        if (tv_mime_seed != null) {
            tv_mime_seed.setText("");
        }
    }

    /**
     * With this constructor, recyclerView stays null, and any SkinViewer created during a bind
     * receives null for it.
     */
    public PostFileHeaderHolder(View itemView, PostEditActivity activity) {
        super(itemView);
        this.activity = activity;
    }

    public PostFileHeaderHolder(View itemView, PostEditActivity activity, RecyclerView recyclerView) {
        this(itemView, activity);
        this.recyclerView = recyclerView;
    }

    /**
     * assignFileSeedItem has to run first, because setSeedId and the seed watcher dereference
     * post.fileSeedItem. layout_mime_seed, tv_file_title, tv_file_name, tv_mime_seed and
     * layout_coverimg are used here without null checks, so the layout must contain them.
     * post.channel_categories, post.tag and post.step_data must be non-null.
     */
    @Override
    public void bindItem(@NonNull final Post post) {
        this.post = post;
        assignFileSeedItem();

        // The old viewer is removed only when layout_coverimg has more than one child; otherwise
        // minSkinView is left as it is.
        if (minSkinView != null) {
            if (layout_coverimg.getChildCount() > 1) {
                layout_coverimg.removeView(minSkinView);
                minSkinView = null;
            }
        }

        // Only compressed-file posts show the seed input, while script and skin posts hide it. Any
        // other post type keeps whatever visibility an earlier bind left.
        if (post.isFileCompressPost()) {
            layout_mime_seed.setVisibility(View.VISIBLE);

        } else if (post.isFileScriptPost()) {
            layout_mime_seed.setVisibility(View.GONE);

        } else if (post.isFileSkinPost()) {
            layout_mime_seed.setVisibility(View.GONE);

        }

        if (post.getContentFile() != null) {
            tv_file_title.setText(context.getResources().getText(R.string.post_file_attachfile));
            tv_file_name.setVisibility(View.VISIBLE);
            tv_file_name.setText(post.getContentFile().attached_file.file_name);
            ib_file.setImageResource(R.drawable.btn_post_delete);
            isAttachDeleteMode = true;
        } else {
            tv_file_title.setText(context.getResources().getText(R.string.post_file_attachfile_yet));
            tv_file_name.setText("");

            // The hint row appears only when the topic has a hint, and its text is formatted with
            // topic.extension.
            if (post.topic != null && post.topic.hint != null) {
                tv_file_name.setVisibility(View.VISIBLE);
                tv_file_name.setHint(String.format(context.getString(R.string.post_file_extension_hint), post.topic.extension));
            } else {
                tv_file_name.setVisibility(View.GONE);
            }

            ib_file.setImageResource(R.drawable.btn_post_attach);
            isAttachDeleteMode = false;
        }

        img_cover.setHeightRatio(0.75f);
        et_title.setText(post.supply_name);
        thumb.setImage(post.getThumb(), context.getResources().getDrawable(R.drawable.btn_ico_favorite_etc));
        // The cursor goes to the end of the restored text so further typing appends.
        et_title.setSelection(et_title.getText().length());
        et_desc.setText(post.supply_desc);
        et_desc.setSelection(et_desc.getText().length());
        // A null or empty channel name falls back to the my-channel label.
        tv_channel.setText(TextUtils.isEmpty(post.channel_name) ? context.getString(R.string.label_my_channel) : post.channel_name);

        // When a topic name is already stored, each category whose cate_name equals it is applied
        // through checkTopicName; with duplicate names, the last match wins.
        if (post.channel_categories.size() > 0) {
            if (post.topic_name != null && post.topic_name.length() > 0) {
                for (Channel.ChannelCategory cate : post.channel_categories) {
                    if (post.topic_name.equals(cate.cate_name)) {
                        checkTopicName(cate);
                    }
                }
            }
        }


        if (post.topic != null && post.topic.hint != null) {
            tv_mime_seed.setHint(post.topic.hint);
        }
        // 페이지 형태
        if (post.channel_idx == 0) {
            // A post with channel_idx 0 has no page type to choose. With categories present, the
            // stored topic name is shown, or else the first category. A missing topic is defaulted
            // on the post: for categories [A idx 3, B idx 7] and no topic_name, "A" is shown and
            // topic_idx becomes 3. post.topic and topic_type are not set by this step.
            tv_page_type.setVisibility(View.GONE);
        } else {
            if (post.channel_categories != null && post.channel_categories.size() > 0) {
                tv_page_type.setVisibility(View.VISIBLE);
                tv_page_type.setText(TextUtils.isEmpty(post.topic_name) ? post.channel_categories.get(0).cate_name : post.topic_name);
                // topic name, id 설정
                if (post.topic_name == null || post.topic_name.length() <= 0) {
                    post.topic_idx = post.channel_categories.get(0).cate_idx;
                    post.topic_name = post.channel_categories.get(0).cate_name;
                }
            } else {
                if (!TextUtils.isEmpty(post.topic_name)) {
                    tv_page_type.setVisibility(View.VISIBLE);
                    tv_page_type.setText(post.topic_name);
                }
            }
        }

        // This is the only call shown, and it passes true, so after binding the channel and
        // page-type controls are focusable and their click handlers post events.
        setEnabled(true);
        // 매긴 정보 text 표시 설정
        String coll_name = context.getString(R.string.label_coll_select);
        if (post.coll_data != null && !post.coll_data.isEmpty()) {
            Page page = post.coll_data.get(0);
            if (!TextUtils.isEmpty(page.coll_name))
                coll_name = page.coll_name;
        }
        tv_coll.setText(coll_name);

        tv_coll.setVisibility((collection_selectable) ? View.VISIBLE : View.GONE);

        // 타이틀이 있으면 잠시 후 키보드 숨김
        if (et_title.getText().length() > 0) {
            // The anonymous Handler uses the looper of the thread calling bindItem; et_title's
            // window token is read when the message runs 500 ms later, not now.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }.sendEmptyMessageDelayed(0, 500);
        }


        // Replaced on each bind; the listener writes the tag string to whichever post is bound
        // when the tags change.
        et_tag.setOnChangedTagString(new TagEditText.OnChangedTagString() {
            @Override
            public void onChanged(String tags) {
                PostFileHeaderHolder.this.post.tag = tags;
            }
        });

        if (post.tag.length() > 0) {
            // Stored tags are re-encoded for the TagEditText, and the encoded length is passed so
            // the cursor position is at their end.
            String encString = TagEditText.encodingTag(post.tag);
            et_tag.setSpannableString(encString, encString.length(), false);
            et_tag.setCursorVisible(true);
        }

        // 페이지 형태
        if (post.channel_idx != 0) {
            if (post.channel_categories != null && post.channel_categories.size() > 0) {
                tv_page_type.setVisibility(View.VISIBLE);
                tv_page_type.setText(TextUtils.isEmpty(post.topic_name)
                        ? post.channel_categories.get(0).cate_name : post.topic_name);
                // topic name, id 설정
                if (post.topic_name == null || post.topic_name.length() <= 0) {
                    post.topic_idx = post.channel_categories.get(0).cate_idx;
                    post.topic_name = post.channel_categories.get(0).cate_name;
                }
            }
        }

        // Skin posts show the dummy padding and the skin cover placeholder; all other posts get
        // the map placeholder and hide the padding.
        if (post.isFileSkinPost()) {
            if (view_dummy_padding != null) {
                view_dummy_padding.setVisibility(View.VISIBLE);
            }
            img_find_friend.setBackgroundResource(R.drawable.img_mkskin_write_coverimage);

        } else {
            if (view_dummy_padding != null) {
                view_dummy_padding.setVisibility(View.GONE);
            }
            img_find_friend.setBackgroundResource(R.drawable.img_attach_write_map_coverimage);

        }


        // A cover exists only when the first step has cover_yn "Y". In that case the placeholder
        // and cover text become INVISIBLE, which keeps their space while the image loads.
        // Otherwise the cover bitmap is cleared, so a recycled holder does not show an earlier
        // post's image.
        if (post.step_data.size() > 0) {
            if (post.step_data.get(0).cover_yn != null && post.step_data.get(0).cover_yn.equals("Y")) {
                final PostContent item = post.step_data.get(0);

                img_find_friend.setVisibility(View.INVISIBLE);
                et_cover_text.setVisibility(View.INVISIBLE);


                // getStepFullImage must return a non-null image for a cover step.
                image = item.getStepFullImage();
                image_path = image.image_url;


                // The image is loaded off the main thread. The task keeps its own image and bitmap,
                // as a later bind replaces the fields, so after a failed load onPostExecute does
                // nothing.
                final Image stepImage = image;
                new AsyncTask<Void, Void, Void>() {
                    private Bitmap bitmap = null;

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // 사이즈 수정한다.뷰의 크기에 따라서 bitmap 사이즈를 변경해서 보여준다.
                            bitmap = Glide.with(context).load(stepImage.image_url).asBitmap().into(-1, -1).get();
                        } catch (ExecutionException e) {
                            // On either exception, bitmap stays null and onPostExecute skips all
                            // work.
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void o) {
                        if (bitmap != null) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();

                            int new_width, new_height;
                            new_width = img_cover.getWidth();
                            int ivHeight = img_cover.getHeight();

                            // The height is scaled by the same factor as the width to fit the
                            // cover's width. For a 64x32 bitmap and a 640-pixel-wide cover,
                            // new_height = floor(32 × 640 / 64) = 320.
                            new_height = (int) Math.floor((double) (height) * ((double) new_width / (double) (width)));
                            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, new_width, new_height, true);
                            // If the holder was rebound to another post while loading, neither the
                            // skin viewer nor the cover image is applied. Skin bitmaps that pass
                            // isValidBitmap are shown through a SkinViewer built from the unscaled
                            // bitmap. Any other bitmap sets the scaled copy on img_cover.
                            boolean stillBound = PostFileHeaderHolder.this.post == post;
                            if (stillBound && post.isFileSkinPost() && SkinViewer.isValidBitmap(bitmap, 5)) {
                                minSkinView = new SkinViewer(activity, bitmap, recyclerView);
                                layout_coverimg.addView(minSkinView);
                            } else if (stillBound) {
                                img_cover.setImageBitmap(scaleBitmap);
                            }
                            // A step with a non-empty step_v_id gets the scaled bitmap saved to a
                            // new file in the app cache, and step_v_path records that file. This
                            // happens whether or not the holder is still bound to this post.
                            if (item.step_v_id != null && !item.step_v_id.equals("") && item.step_v_id.length() > 0) {
                                File imageFile = FileUtils.createImageFile(GameDuckApp.resources.getString(R.string.app_cache));
                                FileUtils.saveBitmap(scaleBitmap, imageFile);
                                item.step_v_path = imageFile.getAbsolutePath();
                            }


                        }
                    }
                }.execute();

            } else {
                img_find_friend.setVisibility(View.VISIBLE);
                et_cover_text.setVisibility((post.isFileSkinPost()) ? View.INVISIBLE : View.VISIBLE);

                img_cover.setImageBitmap(null);
            }


        } else {
            img_find_friend.setVisibility(View.VISIBLE);
            et_cover_text.setVisibility((post.isFileSkinPost()) ? View.INVISIBLE : View.VISIBLE);

            img_cover.setImageBitmap(null);

        }


        if (post.isFileSkinPost()) {
            btn_camera_image.setVisibility(View.INVISIBLE);
        } else {
            btn_camera_image.setVisibility(View.VISIBLE);
        }

        // Only the first file-text step is used: setSeedId records it in fileSeedItem and fills
        // the seed field. Without such a step, fileSeedItem keeps its earlier content.
        for (PostContent item : post.step_data) {
            if (item.isFileText()) {
                setSeedId(item, item.step_name);
                break;
            }
        }

        // The watchers are added on the first bind only. They write through
        // PostFileHeaderHolder.this.post, so they update the post bound most recently.
        if (!watchersAdded) {
            watchersAdded = true;
        tv_mime_seed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PostFileHeaderHolder.this.post.fileSeedItem.seed = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PostFileHeaderHolder.this.post.supply_name = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PostFileHeaderHolder.this.post.supply_desc = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        }

        // The same shared listener is set on both fields at every bind.
        et_title.setOnFocusChangeListener(focusChangeListener);
        et_desc.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Posts PostContentTextEditAction each time the title or description gains focus; losing focus
     * sends nothing.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) EventBus.getDefault().post(new PostContentTextEditAction());
        }
    };

    /**
     * The enabled state is carried by focusability: onSelectChannel and onSelectPageType check
     * isFocusable. A disabled control therefore shows a warning toast instead of posting its
     * select event.
     */
    private void setEnabled(boolean enable) {
        if (enable) {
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
        tv_channel_layout.setEnabled(enable);
        tv_channel_layout.setFocusable(enable);
        tv_page_type.setEnabled(enable);
        tv_page_type.setFocusable(enable);
    }

    @OnClick(R.id.tv_channel_layout)
    void onSelectChannel() {
        if (tv_channel_layout.isFocusable()) {
            EventBus.getDefault().post(new PostChannelSelectAction());
        } else {
            Toast toast = Toast.makeText(context, R.string.toast_channel_warning, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @OnClick(R.id.tv_page_type)
    void onSelectPageType() {
        if (tv_page_type.isFocusable()) {
            EventBus.getDefault().post(new PostPageSelectAction());
        } else {
            Toast toast = Toast.makeText(context, R.string.toast_page_warning, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Unlike the channel and page-type handlers, this one has no focusability gate; it can only be
     * clicked while collection_selectable keeps tv_coll visible.
     */
    @OnClick(R.id.tv_coll)
    void onSelectCollection() {
        EventBus.getDefault().post(new PostCollectionSelectAction());
    }

    /***
     * get seed item contain content, seed
     */
    public FileSeedItem getFileSeedItem() {
        // Needs a prior bindItem, because post is null until then.
        return post.fileSeedItem;
    }

    /***
     * create new FileSeedItem instance
     */
    private void assignFileSeedItem() {
        // An existing FileSeedItem is kept, so seed text typed earlier survives a rebind of the
        // same post.
        if (post != null) {
            if (post.fileSeedItem == null) {
                post.fileSeedItem = new FileSeedItem();
            }
        }
    }

    /***
     * 가이드 아이디 설정
     */
    private void setSeedId(PostContent content, String seed) {
        // The seed is always stored in fileSeedItem, but the field's text is only replaced when
        // the seed is non-empty. An empty step_name therefore leaves earlier text in tv_mime_seed.
        // While the seed watcher is installed, setText writes the same value back into
        // fileSeedItem.seed.
        if (content != null) {
            post.fileSeedItem.content = content;
            post.fileSeedItem.seed = seed;
            if (seed != null && seed.length() > 0) {
                tv_mime_seed.setText(seed);
            }
        }
    }


    /***
     * 페이지(채널)선택해주는 매소드
     */
    private void checkTopicName(Channel.ChannelCategory channelCategory) {
        // topic, topic_name and topic_idx come from the category. Every path below then replaces
        // topic_type with a value derived from the post's kind, checked in the order buddy, image,
        // compression, script, skin, with GENERAL as the fallback. The first matching check wins,
        // and a null category changes only topic_type.
        if (channelCategory != null) {
            // topic name, id 설정
            post.topic = channelCategory;
            post.topic_type = channelCategory.channel_category_type;
            post.topic_name = channelCategory.cate_name;
            post.topic_idx = channelCategory.cate_idx;
        }

        if (post.isBuddyPost()) {
            post.topic_type = "FIND_FRIEND";
        } else if (post.isFileImagePost()) {
            post.topic_type = "FILE_IMAGE";
        } else if (post.isFileCompressPost()) {
            post.topic_type = "FILE_COMPRESSION";
        } else if (post.isFileScriptPost()) {
            post.topic_type = "FILE";
        } else if (post.isFileSkinPost()) {
            post.topic_type = "FILE_SKIN";
        } else {
            post.topic_type = "GENERAL";
        }
    }

    /**
     * Passed to each SkinViewer; null when the two-argument constructor was used.
     */
    RecyclerView recyclerView;

    static class DismissWithoutEventListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog,
                            final int which) {

            dialog.dismiss();
        }
    }

    /**
     * holder must be assigned before the dialog button fires. The listener empties the post's
     * title, description and steps, clears the cover and text fields, and only then asks for a new
     * page selection. Clearing et_title and et_desc also fires their watchers, which store the
     * same empty strings.
     */
    static class ClearAndSelectPageTypeListener implements DialogInterface.OnClickListener {
        PostFileHeaderHolder holder;

        @Override
        public void onClick(final DialogInterface dialog,
                            final int which) {
            holder.post.supply_name = "";
            holder.post.supply_desc = "";
            holder.post.step_data.clear();
            holder.img_cover.setImageBitmap(null);
            holder.img_cover.destroyDrawingCache();
            holder.et_title.setText("");
            holder.et_desc.setText("");

            EventBus.getDefault().post(new PostPageSelectAction());
            dialog.dismiss();
        }
    }

    static class DismissKeepingPostListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog,
                            final int which) {

            dialog.dismiss();
        }
    }

    /**
     * Holds no holder reference and needs none; it only posts the channel-select event and
     * dismisses the dialog.
     */
    static class SelectChannelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog,
                            final int which) {
            EventBus.getDefault().post(new PostChannelSelectAction());
            dialog.dismiss();
        }
    }
}
