/*
 * Shows and edits the header of a post being written: channel, page type, collection, title,
 * description, tags and an optional event opt-in row, all taken from one Post. bindItem copies the
 * Post into the views and installs listeners that write user edits back into that same Post
 * object, so the caller reads the results from the Post it passed in. Clicks and focus gains are
 * not acted on here; they are posted as action events on the default EventBus. setEventView runs
 * separately with an UploadPolicy, stores it, and shows the event row only while the event window
 * covers both the current time and the post's creation time.
 */
package com.raltetix.mobizen.gametalk.controller.post.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.event.action.PostChannelSelectAction;
import com.raltetix.mobizen.gametalk.event.action.PostCollectionSelectAction;
import com.raltetix.mobizen.gametalk.event.action.PostContentTextEditAction;
import com.raltetix.mobizen.gametalk.event.action.PostPageSelectAction;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Page;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.UploadPolicy;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import de.greenrobot.event.EventBus;

public class PostEditHeaderHolder extends BaseViewHolder<Post> {

    @InjectView(R.id.tv_channel_layout) @Optional
    LinearLayout tv_channel_layout;
    @InjectView(R.id.iv_thumb) RoundedImageView thumb;
    @InjectView(R.id.tv_channel) TextView tv_channel;
    @InjectView(R.id.tv_page_type) TextView tv_page_type;

    @InjectView(R.id.tv_coll) TextView tv_coll;

    @InjectView(R.id.et_title) EditText et_title;
    @InjectView(R.id.btn_clear_title) ImageButton btn_clear_title;
    @InjectView(R.id.et_desc) EditText et_desc;
    @InjectView(R.id.et_tag)
    TagEditText et_tag;


    @InjectView(R.id.layout_event) @Optional
    LinearLayout layout_event;
    @InjectView(R.id.event_chk)
    @Optional
    CheckBox event_chk;
    @InjectView(R.id.event_icon) @Optional
    ImageView event_icon;
    @InjectView(R.id.event_title) @Optional
    TextView event_title;


    private Post post;

    /**
     * Read only inside bindItem to show or hide tv_coll, so it must be set before binding to take
     * effect.
     */
    private boolean collection_selectable = true;
    /**
     * Becomes true on the first bind and never resets, because the title and description watchers
     * are added only once.
     */
    private boolean watchersAdded = false;
    /**
     * Set only by setEventView, and only when the policy carries an event; isHasUploadRules and
     * the event checkbox listener read it.
     */
    private UploadPolicy uploadPolicy;

    /**
     * Only the two-argument constructor sets this; setEventView passes it to Glide when loading
     * the event icon.
     */
    private PostEditActivity activity;



    public PostEditHeaderHolder(View itemView) {
        super(itemView);
    }

    public PostEditHeaderHolder(View itemView, PostEditActivity activity) {
        super(itemView);
        this.activity = activity;
    }

    public void setCollectionSelectable(boolean collection_selectable) {
        this.collection_selectable = collection_selectable;
    }

    /** 채널 / 페이지 타입 선택 버튼 enabled / disabled **/
    private void setEnabled(boolean enabled) {
        if(enabled){
            tv_channel.setTextColor(context.getResources().getColor(R.color.pyeongtaek));
            tv_page_type.setTextColor(context.getResources().getColor(R.color.pyeongtaek));
            tv_page_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_dropmenu, 0);
        } else {
            tv_channel.setTextColor(context.getResources().getColor(R.color.pyeongtaek_alpha));
            tv_page_type.setTextColor(context.getResources().getColor(R.color.pyeongtaek_alpha));
            tv_page_type.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
        }

        // The focusable flag doubles as the enabled state that onSelectChannel checks before
        // posting its event.
        tv_channel_layout.setEnabled(enabled);
        tv_channel_layout.setFocusable(enabled);

        tv_page_type.setEnabled(enabled);
        tv_page_type.setFocusable(enabled);
    }

    /**
     * Shared by the title and description fields; it posts an edit action only when a field gains
     * focus, not when it loses focus.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                EventBus.getDefault().post(new PostContentTextEditAction());
            }
        }
    };


    @Override
    public void bindItem(@NonNull final Post post) {
        // The watchers and the tag callback write through this field rather than through the
        // parameter, so after a rebind they update the new Post.
        this.post = post;

        et_title.setText(post.supply_name);
        thumb.setImage(post.getThumb(), context.getResources().getDrawable(R.drawable.btn_ico_favorite_etc));
        et_title.setSelection(et_title.getText().length());

        et_desc.setText(post.supply_desc);
        et_desc.setSelection(et_desc.getText().length());

        // An empty or null channel name falls back to the "my channel" label.
        tv_channel.setText(TextUtils.isEmpty(post.channel_name)? context.getString(R.string.label_my_channel) : post.channel_name);

        // When the title is already filled, the keyboard is hidden after 500 ms; the Handler is
        // tied to the looper of the thread that calls bindItem.
        if(et_title.getText().length() > 0) {
            Handler hideKeyboardHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    InputMethodManager imm= (InputMethodManager)context.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_title.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            };
            hideKeyboardHandler.sendEmptyMessageDelayed(0, 500);
        }


        et_tag.setOnChangedTagString(new TagEditText.OnChangedTagString() {
            @Override
            public void onChanged(String tags) {
                PostEditHeaderHolder.this.post.tag = tags;
            }
        });
        // post.tag must be non-null here; existing tags are encoded and shown as spans in the tag
        // field.
        if(post.tag.length() > 0){
            String encString = TagEditText.encodingTag(post.tag);
            et_tag.setSpannableString(encString, encString.length(), false);
            et_tag.setCursorVisible(true);
        }


        // A channel_idx of 0 hides the page type. When the channel has categories, the field shows
        // topic_name, or the first category if topic_name is empty, and an empty topic is filled
        // from that first category. For example, categories [A(3), B] with an empty topic give the
        // text "A", topic_idx 3, and a call to checkTopicName. If no branch matches, the
        // visibility is left as it was.
        if(post.channel_idx == 0){
            tv_page_type.setVisibility(View.GONE);
        } else if(post.channel_categories != null && post.channel_categories.size() > 0){
            tv_page_type.setVisibility(View.VISIBLE);
            tv_page_type.setText(TextUtils.isEmpty(post.topic_name) ? post.channel_categories.get(0).cate_name : post.topic_name);
            if(post.topic_name == null || post.topic_name.length() <= 0) {
                post.topic_idx = post.channel_categories.get(0).cate_idx;
                post.topic_name = post.channel_categories.get(0).cate_name;
                checkTopicName(post.channel_categories.get(0));
            }
        } else if(!TextUtils.isEmpty(post.topic_name)) {
            tv_page_type.setVisibility(View.VISIBLE);
            tv_page_type.setText(post.topic_name);
        }

        // Channel and page-type controls are re-enabled on every bind.
        setEnabled(true);

        String coll_name = context.getString(R.string.label_coll_select);

        // The collection label comes from the first coll_data page only when its coll_name is
        // non-empty; otherwise the "select collection" prompt stays.
        if( post.coll_data != null && !post.coll_data.isEmpty()) {
            Page page = post.coll_data.get(0);

            if(!TextUtils.isEmpty(page.coll_name)) {
                coll_name = page.coll_name;
            }
        }
        tv_coll.setText(coll_name);
        tv_coll.setVisibility(collection_selectable ? View.VISIBLE : View.GONE);

        // The watchers are added on the first bind only, so rebinds do not pile them up.
        if (!watchersAdded) {
            watchersAdded = true;
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the title has text; each change is copied
                // straight into supply_name.
                boolean has_text = s.length() > 0;

                btn_clear_title.setVisibility(has_text ? View.VISIBLE : View.INVISIBLE);
                PostEditHeaderHolder.this.post.supply_name = s.toString();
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
                PostEditHeaderHolder.this.post.supply_desc = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        }

        // After 100 ms the description is set again from the post passed to this call. This also
        // fires the description watcher, which writes the same text back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(et_desc != null) {
                    et_desc.setText(post.supply_desc);
                    et_desc.setSelected(true);
                }
            }
        }, 100);

        // setOnFocusChangeListener replaces any earlier listener, so setting these on every bind
        // does not stack them.
        et_title.setOnFocusChangeListener(focusChangeListener);
        et_desc.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Copies the chosen category into the post's topic fields. The post-kind checks then run in
     * order, and the first match wins. Every path assigns topic_type, so the category's type
     * copied above is replaced by one of five fixed strings.
     */
    private void checkTopicName(Channel.ChannelCategory topic) {
        if(topic != null) {
            post.topic = topic;
            post.topic_type = topic.channel_category_type;
            post.topic_name = topic.cate_name;
            post.topic_idx = topic.cate_idx;
        }

        if(post.isBuddyPost()) {
            post.topic_type = "FIND_FRIEND";
        } else if(post.isFileImagePost()) {
            post.topic_type = "FILE_IMAGE";
        } else if(post.isFileCompressPost()) {
            post.topic_type = "FILE_COMPRESSION";
        } else if(post.isFileScriptPost()) {
            post.topic_type = "FILE";
        } else {
            post.topic_type = "GENERAL";
        }
    }

    /**
     * Clearing fires the title watcher, which empties supply_name and hides the clear button;
     * focus then moves back to the title.
     */
    @OnClick(R.id.btn_clear_title) void onClearTitle() {
        et_title.setText(null);
        if(!et_title.hasFocus())
            et_title.requestFocus();
    }

    /**
     * When setEnabled(false) has made the channel row unfocusable, a centred warning toast is
     * shown instead of the selection event.
     */
    @OnClick(R.id.tv_channel_layout) void onSelectChannel() {
        if(tv_channel_layout.isFocusable()) {
            EventBus.getDefault().post(new PostChannelSelectAction());
        } else {
            Toast toast = Toast.makeText(context, R.string.toast_channel_warning, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }

    @OnClick(R.id.tv_page_type) void onSelectPageType() {
        EventBus.getDefault().post(new PostPageSelectAction());
    }

    @OnClick(R.id.tv_coll) void onSelectCollection() {
        EventBus.getDefault().post(new PostCollectionSelectAction());
    }



    /**
     * True only after setEventView has accepted a policy that has an event.
     */
    public boolean isHasUploadRules(){
        return this.uploadPolicy != null && this.uploadPolicy.event != null;
    }


    /**
     * Does nothing unless the policy, its event and the post are all non-null. Without
     * layout_event it only stores the policy and schedules the description reset. A create_date of
     * 0 is replaced with the current time, so a new post counts as created now for the date check.
     * The row stays GONE outside the window.
     */
    public void setEventView(UploadPolicy uploadPolicy, final Post post){

        if( uploadPolicy != null && uploadPolicy.event != null && post != null ){
            this.uploadPolicy = uploadPolicy;

           new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(et_desc != null) {
                        et_desc.setText(post.supply_desc);
                        et_desc.setSelected(true);
                    }
                }
           }, 100);


            if(layout_event != null){

                if(post.create_date == 0L){
                    post.create_date = System.currentTimeMillis();
                }

                int viewState = View.GONE;
                if(isAvailEventDate(uploadPolicy.event.start_date, uploadPolicy.event.end_date, post.create_date)){
                    viewState = View.VISIBLE;

                    if(event_icon != null && URLUtil.isNetworkUrl(uploadPolicy.event.image_url)){
                        Glide.with(activity).load(uploadPolicy.event.image_url).into(event_icon);
                    }

                    if(event_title != null && uploadPolicy.event.title != null){
                        event_title.setText(uploadPolicy.event.title);
                    }

                    if(event_chk != null){

                        // A post already tied to an event, meaning both ids are positive, is
                        // forced to checked before the checkbox is set from isEventChk.
                        if(post.evt_id > 0L && post.event_idx > 0L) {
                            event_chk.setChecked(true);
                            post.isEventChk = true;
                        }

                        event_chk.setChecked(post.isEventChk);
                        // Checking stores the event id in evt_id, and unchecking sets it to 0;
                        // isEventChk follows the box either way.
                        event_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                               post.isEventChk = isChecked;

                                if(PostEditHeaderHolder.this.uploadPolicy != null)
                                    post.evt_id = isChecked ? PostEditHeaderHolder.this.uploadPolicy.event.id : 0L;
                            }
                        });
                    }
                }


                layout_event.setVisibility(viewState);

            }

        }

    }


    /**
     * Both bounds are inclusive, and both the current time and the creation time must fall inside
     * them. For example, with start 1000, end 2000, now 1500 and created 900, the result is false.
     */
    public boolean isAvailEventDate(long eventStartDate, long eventEndDate, long post_create_date){

        long toDay = System.currentTimeMillis();
        return (eventStartDate <= toDay) && (toDay <= eventEndDate) &&
                (eventStartDate <= post_create_date) && (post_create_date <= eventEndDate);

    }



    /**
     * Returns false when the layout has no event checkbox.
     */
    public boolean isCheckedEvent(){
        return event_chk != null ? event_chk.isChecked() : false;
    }
    /**
     * isShown also requires every ancestor to be visible, so a VISIBLE row inside a hidden parent
     * still reports GONE.
     */
    public int getEventViewState(){

        int viewState = View.GONE;
        if(layout_event != null && layout_event.isShown())
            viewState = View.VISIBLE;

        return viewState;
    }




}
