/*
 * Shows a buddy-finding Post in an editing header made of title, description, channel, page type,
 * collection, tags, a cover image and up to ten condition text rows. bindItem copies post fields
 * into the views, loads the first step's cover image on a background task and fills condition rows
 * from the post's buddy-text steps. Once per holder it also attaches text watchers that write
 * edits back into the post and its arrBuddyGuideItem slots, and typing into a condition row
 * reveals the row after it. Clicks on channel, page type and collection publish actions on the
 * default EventBus instead of acting locally, and gaining focus on title or description publishes
 * an edit action.
 */
package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.TagEditText;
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
import com.raltetix.mobizen.gametalk.util.FileUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * post is set only in bindItem. The accessors for guide items, the watchers and the click handlers
 * all read it, so they need a bound post first.
 */
public class PostFindBuddyHeaderHolder extends BaseViewHolder<Post> {

    ////////////////////////////////////////////////////////////////////////////////
    // View Holder
    ////////////////////////////////////////////////////////////////////////////////

    @InjectView(R.id.iv_thumb)
    RoundedImageView thumb;
    @InjectView(R.id.tv_channel)
    TextView tv_channel;
    @InjectView(R.id.iv_select)
    ImageView iv_select;
    @InjectView(R.id.tv_coll)
    TextView tv_coll;
    @InjectView(R.id.et_title)
    EditText et_title;
    @InjectView(R.id.img_buddy_cover)
    ImageView img_buddy_cover;
    @InjectView(R.id.img_find_friend)
    ImageView img_find_friend;
    @InjectView(R.id.btn_camera_image)
    ImageButton btn_camera_image;
    @InjectView(R.id.et_cover_text)
    EditText et_cover_text;
    @InjectView(R.id.et_desc)
    EditText et_desc;
    @InjectView(R.id.et_tag)
    TagEditText et_tag;
    @InjectView(R.id.tv_channel_layout)
    LinearLayout tv_channel_layout;

    /**
     * Condition rows in display order, each holding the matching condition text field. invisible()
     * hides rows three to ten when the holder is created.
     */
    @InjectView(R.id.first_condition_layout)
    LinearLayout first_condition_layout;
    @InjectView(R.id.second_condition_layout)
    LinearLayout second_condition_layout;
    @InjectView(R.id.third_condition_layout)
    LinearLayout third_condition_layout;
    @InjectView(R.id.forth_condition_layout)
    LinearLayout forth_condition_layout;
    @InjectView(R.id.fifth_condition_layout)
    LinearLayout fifth_condition_layout;
    @InjectView(R.id.sixth_condition_layout)
    LinearLayout sixth_condition_layout;
    @InjectView(R.id.seventh_condition_layout)
    LinearLayout seventh_condition_layout;
    @InjectView(R.id.eighth_condition_layout)
    LinearLayout eighth_condition_layout;
    @InjectView(R.id.nineth_condition_layout)
    LinearLayout nineth_condition_layout;
    @InjectView(R.id.tenth_condition_layout)
    LinearLayout tenth_condition_layout;

    /**
     * Condition text fields, where the field at position i (counting from 0) feeds slot i of
     * arrBuddyGuide and post.arrBuddyGuideItem.
     */
    @InjectView(R.id.first_condition_desc)
    EditText first_condition_desc;
    @InjectView(R.id.second_condition_desc)
    EditText second_condition_desc;
    @InjectView(R.id.third_condition_desc)
    EditText third_condition_desc;
    @InjectView(R.id.forth_condition_desc)
    EditText forth_condition_desc;
    @InjectView(R.id.fifth_condition_desc)
    EditText fifth_condition_desc;
    @InjectView(R.id.sixth_condition_desc)
    EditText sixth_condition_desc;
    @InjectView(R.id.seventh_condition_desc)
    EditText seventh_condition_desc;
    @InjectView(R.id.eighth_condition_desc)
    EditText eighth_condition_desc;
    @InjectView(R.id.nineth_condition_desc)
    EditText nineth_condition_desc;
    @InjectView(R.id.tenth_condition_desc)
    EditText tenth_condition_desc;

    @InjectView(R.id.tv_page_type)
    TextView tv_page_type;

    /**
     * Read only when bindItem shows or hides tv_coll, so a change takes effect on the next bind.
     */
    private boolean collection_selectable = true;

    // 친구찾기 관련 변수.
    private PostEditActivity activity;
    Bitmap bitmap = null;
    Bitmap scaleBitmap = null;
    /**
     * Set by bindItem to the cover step's full image and its URL, and overwritten by each later
     * bind that has a cover step.
     */
    Image image = null;
    String image_path = "";
    /**
     * Keeps the text watchers from piling up when the holder is rebound. They read post through
     * the holder, so after a rebind they write into the newly bound post.
     */
    private boolean watchersAdded = false;

    /**
     * Has to be called before bindItem to affect the collection label.
     */
    @SuppressWarnings("unused")
    public void setCollectionSelectable(boolean collection_selectable) {
        this.collection_selectable = collection_selectable;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Property 
    ////////////////////////////////////////////////////////////////////////////////

    private final int MAX_GUIDE = 10;

    /**
     * One condition slot. guide holds the row's text, and content links the slot to its step in
     * post.step_data once setDescription finds one. isNewGuide stays true until such a step is
     * linked.
     */
    public class BuddyGuideItem
    {
        public PostContent content = null;
        public String guide = "";

        public boolean isNewGuide()
        {
            return (content == null);
        }
    }

    /**
     * The activity is kept so the camera button can start its image picker. Rows three to ten
     * begin hidden.
     */
    public PostFindBuddyHeaderHolder(View itemView, PostEditActivity activity) {
        super(itemView);
        this.activity = activity;
        invisible();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Post Instance
    ////////////////////////////////////////////////////////////////////////////////

    Post post;


    ////////////////////////////////////////////////////////////////////////////////
    // Property
    ////////////////////////////////////////////////////////////////////////////////

    String[] arrBuddyGuide = new String[MAX_GUIDE];

    /**
     * Returns the array itself, not a copy. Slots whose row was never edited stay null.
     */
    public String[] getArrBuddyGuide() {
        return arrBuddyGuide;
    }

    /**
     * The array lives on the post, so its guides and step links survive when the same post is
     * bound again.
     */
    public BuddyGuideItem[] getArrBuddyGuideItem() {
        return post.arrBuddyGuideItem;
    }

    /**
     * Creates all ten slots only when the post has none, so a post that is rebound keeps its
     * existing slots. Each slot starts with an empty guide and no content.
     */
    private void assignArrayBuddyItem()
    {
        if(post.arrBuddyGuideItem == null)
        {
            post.arrBuddyGuideItem = new BuddyGuideItem[MAX_GUIDE];
            for(int i = 0; i < MAX_GUIDE; i++)
                post.arrBuddyGuideItem[i] = new BuddyGuideItem();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // View Control
    ////////////////////////////////////////////////////////////////////////////////

    private void setEnabled(boolean enabled) {
        // Enabled shows full-colour labels with the selector icon and drop-down arrow. Disabled
        // dims both labels and removes the icon and arrow.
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
        // The focusable state doubles as the flag that onSelectChannel and onSelectPageType test
        // to choose between publishing an action and showing a warning toast.
        tv_channel_layout.setEnabled(enabled);
        tv_channel_layout.setFocusable(enabled);
        tv_page_type.setEnabled(enabled);
        tv_page_type.setFocusable(enabled);
    }

    /**
     * Fills every view from the post and may change topic fields on the post itself. The step
     * order matters: slots are created before any condition row is touched.
     */
    @Override
    public void bindItem(@NonNull Post post) {
        // Stored first because every helper below and each watcher reads the holder's post.
        this.post = post;

        // Has to come before setDescription and the watchers, which both index
        // post.arrBuddyGuideItem.
        assignArrayBuddyItem();

        et_title.setText(post.supply_name);
        thumb.setImage(post.getThumb(), context.getResources().getDrawable(R.drawable.btn_ico_favorite_etc));
        // Moves the cursor to the end of the text just set. The description field below gets the
        // same treatment.
        et_title.setSelection(et_title.getText().length());
        et_desc.setText(post.supply_desc);
        et_desc.setSelection(et_desc.getText().length());
        // A null or empty channel name falls back to the my-channel label.
        tv_channel.setText(TextUtils.isEmpty(post.channel_name) ? context.getString(R.string.label_my_channel) : post.channel_name);

        // channel_categories must be non-null here, since size() is called on it directly. The
        // category whose name equals topic_name is copied into the post, and if several share that
        // name the last one wins.
        if ((post.channel_categories.size() > 0) && ((post.topic_name != null) && (post.topic_name.length() > 0))) {
            for (Channel.ChannelCategory cate : post.channel_categories) {
                if (post.topic_name.equals(cate.cate_name)) {
                    checkTopicName(cate);
                }
            }
        }

        // post channel
        if (post.channel_idx == 0) {
            tv_page_type.setVisibility(View.GONE);
        } else if ((post.channel_categories != null) && (post.channel_categories.size() > 0)) {
            tv_page_type.setVisibility(View.VISIBLE);
            tv_page_type.setText(TextUtils.isEmpty(post.topic_name) ? post.channel_categories.get(0).cate_name : post.topic_name);
            if ((post.topic_name == null) || (post.topic_name.length() <= 0)) {
                post.topic_idx = post.channel_categories.get(0).cate_idx;
                post.topic_name = post.channel_categories.get(0).cate_name;
            }
        } else if (!TextUtils.isEmpty(post.topic_name)) {
            tv_page_type.setVisibility(View.VISIBLE);
            tv_page_type.setText(post.topic_name);
        }
        // Every bind enables the channel and page selectors.
        setEnabled(true);

        // collection
        {
            // The label defaults to the select prompt. It uses the first page's coll_name only
            // when that name is non-empty.
            String coll_name = context.getString(R.string.label_coll_select);
            if (post.coll_data != null && !post.coll_data.isEmpty()) {
                Page page = post.coll_data.get(0);
                if (!TextUtils.isEmpty(page.coll_name)) {
                    coll_name = page.coll_name;
                }
            }
            tv_coll.setText(coll_name);
            tv_coll.setVisibility(collection_selectable ? View.VISIBLE : View.GONE);
        }


        // The Handler is created on the current thread's looper. When the title already holds
        // text, this hides the keyboard 500 ms after the bind.
        if (et_title.getText().length() > 0) {
            new Handler() {
                public void handleMessage(Message msg) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_title.getWindowToken(), 2);
                }
            }.sendEmptyMessageDelayed(0, 500);

        }

        // Replaced on each bind, so tag edits land in the post that is currently bound.
        et_tag.setOnChangedTagString(new TagEditText.OnChangedTagString() {
            @Override
            public void onChanged(String tags) {
                PostFindBuddyHeaderHolder.this.post.tag = tags;
            }
        });

        // post.tag must be non-null. The stored tags are encoded for display, and the cursor goes
        // to the end of the encoded string.
        if (post.tag.length() > 0) {
            String encString = TagEditText.encodingTag(post.tag);
            et_tag.setSpannableString(encString, encString.length(), false);
            et_tag.setCursorVisible(true);
        }

        // Runs after the tag setup. For a post with a channel and categories, it makes sure the
        // page selector is visible and that a topic is set.
        if ((post.channel_idx != 0) && ((post.channel_categories != null) && (post.channel_categories.size() > 0))) {
            tv_page_type.setVisibility(View.VISIBLE);
            tv_page_type.setText(TextUtils.isEmpty(post.topic_name) ? post.channel_categories.get(0).cate_name : post.topic_name);
            if ((post.topic_name == null) || (post.topic_name.length() <= 0)) {
                post.topic_idx = post.channel_categories.get(0).cate_idx;
                post.topic_name = post.channel_categories.get(0).cate_name;
            }
        }

        // step_data must be non-null. The first step decides the cover: cover_yn "Y" loads its
        // image, and anything else shows the placeholder and cover text with the cover cleared.
        if (post.step_data.size() > 0) {

            if (post.step_data.get(0).cover_yn != null && post.step_data.get(0).cover_yn.equals("Y")) {

                final PostContent item = post.step_data.get(0);
                // The placeholder and cover text are hidden while the image loads.
                img_find_friend.setVisibility(View.INVISIBLE);
                et_cover_text.setVisibility(View.INVISIBLE);
                image = item.getStepFullImage();
                image_path = image.image_url;
                // Loads the cover image and scales it to the width of the cover view. The task
                // keeps its own image and bitmap, as a later bind replaces the fields.
                final Image stepImage = image;
                // Captured so the result can be matched against whatever post is bound when
                // loading ends.
                final Post boundPost = post;
                new AsyncTask<Void, Void, Void>() {
                    // Shadows the holder's bitmap field, so each task keeps its own result.
                    private Bitmap bitmap = null;

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // get() blocks until the load ends, so it must stay off the main
                            // thread. On failure, bitmap stays null.
                            bitmap = Glide.with(PostFindBuddyHeaderHolder.this.context).load(stepImage.image_url).asBitmap().into(-1, -1).get();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Runs on the main thread after the load. Nothing happens if loading
                        // failed.
                        if (bitmap != null) {
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            int ivWidth = img_buddy_cover.getWidth();
                            int ivHeight = img_buddy_cover.getHeight();
                            int new_width = ivWidth;
                            // Keeps the aspect ratio at the cover view's width. A 1000x500 bitmap
                            // in a 400 px wide view gives 400 * 500 / 1000 = 200, so the bitmap
                            // becomes 400x200.
                            int new_height = (int) Math.floor((double) bitmapHeight * ((double) new_width / (double) bitmapWidth));
                            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, new_width, new_height, true);

                            // Only draws if the holder is still bound to the same post, so a late
                            // result cannot replace a newer bind's cover.
                            if (PostFindBuddyHeaderHolder.this.post == boundPost) {
                                img_buddy_cover.setImageBitmap(scaleBitmap);
                            }

                            // For a step that has a step_v_id, the scaled bitmap is written to a
                            // new cache file, and that file's path is stored on the step.
                            if (item.step_v_id != null && item.step_v_id.length() > 0) {
                                File file = FileUtils.createImageFile(GameDuckApp.resources.getString(R.string.app_cache));
                                FileUtils.saveBitmap(scaleBitmap, file);

                                item.step_v_path = file.getAbsolutePath();
                            }
                        }
                    }
                }.execute();
            } else {

                // No cover step: the placeholder is shown and any earlier bitmap is removed.
                img_find_friend.setVisibility(View.VISIBLE);
                et_cover_text.setVisibility(View.VISIBLE);
                img_buddy_cover.setImageBitmap(null);
            }


            // loop counts buddy-text steps only, so the n-th such step fills the n-th row wherever
            // it sits in step_data. Steps where isBuddyText is true at positions 1 and 3 fill rows
            // 0 and 1. At most ten fit, since setDescription indexes a ten-element array.
            int loop = 0;

            for (PostContent content : post.step_data) {
                if (content.isBuddyText()) 
                    setDescription(loop++, content.step_name);
            }

        } else {

            // No steps at all: the placeholder is shown and the cover is cleared.
            img_find_friend.setVisibility(View.VISIBLE);
            et_cover_text.setVisibility(View.VISIBLE);
            img_buddy_cover.setImageBitmap(null);

        }


        // These watchers are added after the condition rows are filled, so the first bind's
        // setDescription calls do not pass through them. Calls from later binds do.
        if (!watchersAdded) {
            watchersAdded = true;
        // Each keystroke writes the full title into supply_name, and the description watcher below
        // does the same for supply_desc.
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PostFindBuddyHeaderHolder.this.post.supply_name = s.toString();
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

                PostFindBuddyHeaderHolder.this.post.supply_desc = s.toString();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Each condition watcher stores row i's text in slot i and reveals row i+1. Here the first
        // field, index 0, opens the second row.
        first_condition_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doVisibleConditionItem(second_condition_layout, 0, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        second_condition_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doVisibleConditionItem(third_condition_layout, 1, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        third_condition_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                doVisibleConditionItem(forth_condition_layout, 2, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        forth_condition_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                doVisibleConditionItem(fifth_condition_layout, 3, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fifth_condition_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                doVisibleConditionItem(sixth_condition_layout, 4, s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sixth_condition_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doVisibleConditionItem(seventh_condition_layout, 5, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        seventh_condition_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                doVisibleConditionItem(eighth_condition_layout, 6, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        eighth_condition_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                doVisibleConditionItem(nineth_condition_layout, 7, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nineth_condition_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                doVisibleConditionItem(tenth_condition_layout, 8, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // There is no row after the tenth, so its own layout is passed. That layout is already
        // showing whenever the field can be typed into.
        tenth_condition_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                doVisibleConditionItem(tenth_condition_layout, 9, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        }

        // Assigned on every bind. Focus gained in either field publishes an edit action.
        et_title.setOnFocusChangeListener(focusChangeListener);
        et_desc.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Bound to the camera button. The chosen image is handled by the activity.
     */
    @OnClick(R.id.btn_camera_image)
    void onClick() {
        activity.runImagePicker();
    }

    /**
     * Stores the text in the holder's array and the post's slot, and copies it into the linked
     * step's step_name so the step stays in step with the row. It reveals conditionLayout only if
     * it was gone, never hides a row even when the text is cleared, and always returns false.
     * index must be 0 to 9.
     */
    private boolean doVisibleConditionItem(LinearLayout conditionLayout, int index, String buddyGuide) {

        arrBuddyGuide[index] = buddyGuide;
        post.arrBuddyGuideItem[index].guide = buddyGuide;

        if (post.arrBuddyGuideItem[index].content != null) {
            post.arrBuddyGuideItem[index].content.step_name = buddyGuide;
        }

        if (conditionLayout.getVisibility() == View.GONE) {
            conditionLayout.setVisibility(View.VISIBLE);
        }

        return false;
    }


    /**
     * Used only by invisible().
     */
    private void doGoneConditionItem(LinearLayout conditionLayout) {
        conditionLayout.setVisibility(View.GONE);
    }

    /**
     * Focusable is true only while setEnabled(true) is in effect. Otherwise a centred warning
     * toast is shown instead of publishing the action.
     */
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

    ///////////////////////////////////////////////////////////////////////////////////
    // Condition Item
    ///////////////////////////////////////////////////////////////////////////////////
    // 찾아요 버디 메인 변수 관련 함수부.

    private PostContent getContentGuide(int index)
    {
        // Returns the index-th step with isBuddyText true, counting from 0, or null when
        // step_data_count is 0 or there are fewer such steps. For example, index 1 with buddy-text
        // steps at positions 2 and 5 returns position 5. The gate uses step_data_count, not the
        // list size.
        if (post.step_data_count > 0)
        {
            int loop = 0;
            for (PostContent item : post.step_data) if (item.isBuddyText()){
                if (index == loop)
                    return item;
                else
                    loop++;
            }
        }
        return null;
    }

    /**
     * When watchers are attached, clearing each field fires its watcher, which writes "" into the
     * slots and may reveal the next row. Callers therefore hide rows afterwards.
     */
    final void conditionTextAllClear() {
        EditText[] editTexts = new EditText[]{
                first_condition_desc,
                second_condition_desc,
                third_condition_desc,
                forth_condition_desc,
                fifth_condition_desc,
                sixth_condition_desc,
                seventh_condition_desc,
                eighth_condition_desc,
                nineth_condition_desc,
                tenth_condition_desc
        };
        for (int i = 0; i < editTexts.length; i++) editTexts[i].setText("");
    }

    /**
     * index must be 0 to 9, matching the ten text fields. Entry i of linearLayouts is the row
     * after field i, so the last field has no entry.
     */
    private void setDescription(int index, String desc) {
        EditText[] editTexts = new EditText[]{
                first_condition_desc,
                second_condition_desc,
                third_condition_desc,
                forth_condition_desc,
                fifth_condition_desc,
                sixth_condition_desc,
                seventh_condition_desc,
                eighth_condition_desc,
                nineth_condition_desc,
                tenth_condition_desc
        };

        LinearLayout[] linearLayouts = new LinearLayout[]{
                second_condition_layout,
                third_condition_layout,
                forth_condition_layout,
                fifth_condition_layout,
                sixth_condition_layout,
                seventh_condition_layout,
                eighth_condition_layout,
                nineth_condition_layout,
                tenth_condition_layout
        };


        // The next row is shown only if the new text for this row is non-empty.
        if (index < linearLayouts.length) {
            // 첫번째 block은 제외하고 visible 시켜준다.
            if (linearLayouts[index].getVisibility() == View.GONE ||
                    linearLayouts[index].getVisibility() == View.INVISIBLE) {


                // Only a hidden row is changed: it becomes visible for non-empty text and stays
                // gone for empty text. A row already visible is left as it is, and index 9 skips
                // this step.
                if (TextUtils.isEmpty(desc))
                    linearLayouts[index].setVisibility(View.GONE);
                else
                    linearLayouts[index].setVisibility(View.VISIBLE);

            }
        }

        // With watchers attached, this also records desc in both slots through
        // doVisibleConditionItem.
        editTexts[index].setText(desc);

        PostContent content = getContentGuide(index);
        // Links the slot to its step only when one exists, so isNewGuide turns false for rows
        // loaded from step data.
        if (content != null) {
            post.arrBuddyGuideItem[index].content = getContentGuide(index);
            post.arrBuddyGuideItem[index].guide = desc;
        }
    }


    /**
     * Hides rows three to ten. The first two rows keep whatever visibility they had.
     */
    final void invisible() {
        LinearLayout[] linearLayouts = new LinearLayout[]{
                third_condition_layout,
                forth_condition_layout,
                fifth_condition_layout,
                sixth_condition_layout,
                seventh_condition_layout,
                eighth_condition_layout,
                nineth_condition_layout,
                tenth_condition_layout
        };


        for (int i = 0; i < linearLayouts.length; i++) {
            doGoneConditionItem(linearLayouts[i]);
        }
    }


    /**
     * Copies the category into the post, then always overwrites topic_type from the post's kind,
     * even when channelCategory is null. The checks run in order and the first match wins, so a
     * post that is both a buddy post and a file-image post gets FIND_FRIEND.
     */
    private void checkTopicName(Channel.ChannelCategory channelCategory) {
        if (channelCategory != null) {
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
        } else {
            post.topic_type = "GENERAL";
        }
    }

    /**
     * Follows the same focusable rule as onSelectChannel, with its own warning text.
     */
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
     * Publishes unconditionally. Whoever handles the action decides what the selection changes.
     */
    @OnClick(R.id.tv_coll)
    void onSelectCollection() {
        EventBus.getDefault().post(new PostCollectionSelectAction());
    }

    /**
     * Shared by the title and description fields. Losing focus publishes nothing.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                EventBus.getDefault().post(new PostContentTextEditAction());
            }
        }
    };

    /**
     * Closes the dialog without changing anything.
     */
    static class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * holder must be assigned before a click, since onClick reads it without a check. It empties
     * the post's title, description and steps and the matching views, hides rows three to ten, and
     * then asks for a new page type.
     */
    static class ClearAndSelectPageTypeListener implements DialogInterface.OnClickListener {
        PostFindBuddyHeaderHolder holder;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            holder.post.supply_name = "";
            holder.post.supply_desc = "";
            holder.post.step_data.clear();
            holder.img_buddy_cover.setImageBitmap(null);
            holder.img_buddy_cover.destroyDrawingCache();
            holder.et_title.setText("");
            holder.et_desc.setText("");
            holder.conditionTextAllClear();
            holder.invisible();
            EventBus.getDefault().post(new PostPageSelectAction());
            dialog.dismiss();
        }
    }

    /**
     * Publishes a channel selection request and then closes the dialog.
     */
    static class SelectChannelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            EventBus.getDefault().post(new PostChannelSelectAction());
            dialog.dismiss();
        }
    }
}
