/*
 * RecyclerView adapter for a user's YouTube list. It puts a spacer row of adjustable height and a
 * main header ahead of the YoutubePost items, then a footer or loading row when there are items,
 * or one empty-message row when the list is flagged empty. getItemCount and getItemViewType derive
 * that layout from the base class's flags and from whether the list is a single TYPE_EMPTY_ITEM
 * placeholder. onCreateViewHolder inflates a layout per type and initViewHolder picks the holder.
 * onBindViewHolder maps each position to the item two places back, after writing this adapter's
 * userIdx into the static user_idx that channel rows capture; video and guide rows share the
 * post_guide preference flag.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.youtube.FullscreenPlayerActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.event.api.YoutubeChannelAddCheckEvent;
import com.raltetix.mobizen.gametalk.model.YoutubePost;
import com.raltetix.mobizen.gametalk.storage.PreferenceStorageBoolean;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.channel.ChannelPager;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

import java.util.ArrayList;

public class UserYoutubeHeaderAdapter extends BaseArrayAdapter<YoutubePost, BaseViewHolder<YoutubePost>> {
    /**
     * Adapter-specific row types, used next to the base class's VIEW_TYPE_* values. The switch in
     * onCreateViewHolder uses both sets as case labels, so those values must stay distinct from
     * the base ones or the switch will not compile.
     */
    public static final int VIEW_TYPE_YOUTUBE = 1000;
    public static final int VIEW_TYPE_MAIN_HEADER_ITEM = 1001;
    public static final int VIEW_TYPE_EMPTY_ITEM = 1002;
    public static final int VIEW_TYPE_CHANNEL_LIST_ITEM = 1003;
    public static final int VIEW_TYPE_YOUTUBE_LIST_ITEM = 1004;
    public static final int VIEW_TYPE_YOUTUBE_FIRST_LIST_ITEM = 1005;
    public static final int VIEW_TYPE_YOUTUBE_EMPTY_LIST_ITEM = 1006;
    public static final int VIEW_TYPE_YOUTUBE_NOCOMMENT = 1007;
    /**
     * user_idx and popup are static, so every instance and every nested holder shares them.
     * Each adapter keeps its own userIdx and writes it back to user_idx before binding, and
     * holders keep the value they read at bind time.
     */
    static long user_idx;
    /**
     * This adapter's own user; onBindViewHolder copies it back into the shared static, and the
     * is_me checks read it.
     */
    private long userIdx;
    boolean isChannelPage = false;
    /**
     * Height in pixels of the spacer in the dummy header row.
     */
    int dummyHeight;
    /**
     * Spacer of the most recently created dummy header row; it is null until one is created, hence
     * the check in setDummyHeight.
     */
    View dummyView;
    RecyclerView recyclerView;
    static PopupWindow popup;
    String emptyString;

    /**
     * Sets the user both per instance and in the shared static, and clears the shared popup
     * reference left from any earlier adapter.
     */
    public UserYoutubeHeaderAdapter(ArrayList<YoutubePost> items, int dummyHeight, RecyclerView recyclerView, long user_idx) {
        super(items);
        this.dummyHeight = dummyHeight;
        this.recyclerView = recyclerView;
        this.userIdx = user_idx;
        UserYoutubeHeaderAdapter.user_idx = user_idx;
        UserYoutubeHeaderAdapter.popup = null;
    }

    /**
     * Affects later binds only. Bound rows keep the user_idx they captured until rebound, and an
     * existing main header keeps the is_me result taken when it was created.
     */
    public void setUserIdx(long user_idx) {
        this.userIdx = user_idx;
        UserYoutubeHeaderAdapter.user_idx = user_idx;
    }

    /**
     * Stores the height for spacers created later and resizes the current spacer at once if one
     * exists. LinearLayout params are used because the spacer sits in the header's LinearLayout.
     */
    public void setDummyHeight(final int dummyHeight) {
        this.dummyHeight = dummyHeight;
        if (dummyView != null) {
            this.dummyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dummyHeight));
            this.dummyView.invalidate();
        }
    }

    /**
     * Defaults to true, so the post guide shows until something stores false: the guide's own tap,
     * any add-post tap and PopupDismissListener all do.
     */
    public static boolean isPreferencePostGuidePopup() {
        return PreferenceStorageBoolean.getInstance().get("pref_youtube", "post_guide", true);
    }

    public static boolean setPreferencePostGuidePopup(final boolean value) {
        return PreferenceStorageBoolean.getInstance().put("pref_youtube", "post_guide", value);
    }

    /**
     * Read only when a VIEW_TYPE_NOCOMMENT row is created, so rows already created keep their
     * text.
     */
    public void setEmptyString(final String emptyString) {
        this.emptyString = emptyString;
    }

    public void setChannelPage(boolean isChannelPage) {
        this.isChannelPage = isChannelPage;
    }

    /**
     * True only for a list of exactly one TYPE_EMPTY_ITEM placeholder. The count test runs first,
     * so items.get(0) is never reached on an empty list.
     */
    private boolean isEditYoutubeChannel() {
        boolean ret = false;
        if (super.getItemCount() == 1 && items.get(0).type == YoutubePost.TYPE_EMPTY_ITEM) {
            ret = true;
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        // Any branch taken with items adds three rows (dummy header, main header, and a trailing
        // footer or loading row), so n items give n + 3 whatever the flags. An empty list flagged
        // empty gives 3 (dummy, main header, message), and an unflagged empty list gives 0.
        // Example: 5 items give 8 rows, with items at positions 2 to 6 and the trailing row at 7.
        int ret = super.getItemCount();
        if (is_last_reached && super.getItemCount() > 0) ret = super.getItemCount() + 3;
        else if (is_empty_items && super.getItemCount() == 0)
            ret = 3;
        else if (is_loading_items && super.getItemCount() > 0)
            ret = super.getItemCount() + 3;
        else if (super.getItemCount() > 0) ret = ret + 3;

        // The placeholder state overrides this with 1 + 2 = 3 rows: dummy header, main header and
        // the placeholder, with no trailing row.
        if (isEditYoutubeChannel()) {
            ret = super.getItemCount() + 2;
        }
        return ret;
    }

    @Override
    public int getItemViewType(final int position) {
        int viewType;

        // With items and the last page reached, the last row is the end footer; the placeholder
        // state is excluded because it has no trailing row.
        if (!isEditYoutubeChannel() && is_last_reached && super.getItemCount() > 0 && position == getItemCount() - 1) {
            viewType = VIEW_TYPE_FOOTER;
        } else if (position == 0) {
            viewType = VIEW_TYPE_DUMMY_HEADER;
        } else if (position == 1) {
            viewType = UserYoutubeHeaderAdapter.VIEW_TYPE_MAIN_HEADER_ITEM;
        } else if (!is_empty_items && !isEditYoutubeChannel() && position > 1 && position == getItemCount() - 1) {
            viewType = VIEW_TYPE_LOADING;
        } else if (is_empty_items && super.getItemCount() == 0 && !AccountHelper.is_me(userIdx)) {
            viewType = VIEW_TYPE_YOUTUBE_NOCOMMENT;
        } else if (is_empty_items && super.getItemCount() == 0) {
            viewType = VIEW_TYPE_NOCOMMENT;
        } else {
            // Any other position is an item row two places after its list index, e.g. position 4
            // reads items.get(2). isFrist is tested before type, so a first item gets the
            // first-item row whatever its type. An unmatched type falls back to the base mapping,
            // called with position - 1.
            YoutubePost item = items.get(position - 2);
            viewType = item.isFrist ? VIEW_TYPE_YOUTUBE_FIRST_LIST_ITEM : item.type == YoutubePost.TYPE_YOUTUBE_EMPTY_LIST_ITEM ? VIEW_TYPE_YOUTUBE_EMPTY_LIST_ITEM : item.type == YoutubePost.TYPE_CHANNEL_HEADER_ITEM ? VIEW_TYPE_CHANNEL_LIST_ITEM : item.type == YoutubePost.TYPE_EMPTY_ITEM ? VIEW_TYPE_EMPTY_ITEM : item.type == YoutubePost.TYPE_YOUTUBE_LIST_ITEM ? VIEW_TYPE_YOUTUBE_LIST_ITEM : super.getItemViewType(position - 1);
        }

        return viewType;
    }

    @Override
    public BaseViewHolder<YoutubePost> onCreateViewHolder(final ViewGroup viewGroup, final int type) {
        View view;
        switch (type) {
            case VIEW_TYPE_DUMMY_HEADER: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_dummy_header_channel, viewGroup, false);
                // The spacer is built in code so its height can follow dummyHeight. It replaces
                // any earlier dummyView reference, so setDummyHeight resizes only the latest dummy
                // header's spacer.
                LinearLayout myLayout = (LinearLayout) view.findViewById(R.id.layout_dummy);
                dummyView = new View(viewGroup.getContext());
                dummyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dummyHeight));
                myLayout.addView(dummyView);
            }
            break;
            case VIEW_TYPE_YOUTUBE_FIRST_LIST_ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_youtube_first_list_item_header, viewGroup, false);
                break;
            case VIEW_TYPE_EMPTY_ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_youtube_list_empty_item, viewGroup, false);
                break;
            case VIEW_TYPE_CHANNEL_LIST_ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_youtube_list_item_channel_header, viewGroup, false);
                break;
            case VIEW_TYPE_YOUTUBE_NOCOMMENT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_nocontent, viewGroup, false);
                ((TextView) view.findViewById(R.id.tv_empty)).setTextColor(viewGroup.getResources().getColor(R.color.black));
                ((TextView) view.findViewById(R.id.tv_empty)).setText(R.string.youtube_empty_channel);
                break;
            case VIEW_TYPE_FOOTER:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
                break;
            case VIEW_TYPE_NOCOMMENT: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_nocontent, viewGroup, false);
                TextView tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
                // Keeps the layout's own text when no custom string is set or tv_empty is absent.
                if (tvEmpty != null && !TextUtils.isEmpty(emptyString)) {
                    tvEmpty.setText(emptyString);
                }
            }
            break;
            case VIEW_TYPE_YOUTUBE_LIST_ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_youtube_list_item, viewGroup, false);
                break;
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
                break;
            case VIEW_TYPE_YOUTUBE_EMPTY_LIST_ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_youtube_empty_list_item, viewGroup, false);
                break;
            case VIEW_TYPE_MAIN_HEADER_ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_youtube_list_main_header, viewGroup, false);
                break;
            case VIEW_TYPE_SEARCH:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_search, viewGroup, false);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_youtube_list_item, viewGroup, false);
                break;
        }
        // Footer, loading, dummy header and other unlisted types get an ItemViewHolder from
        // initViewHolder, which onBindViewHolder never binds.
        return initViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder<YoutubePost> viewHolder, final int position) {
        // Restored on every bind because user_idx is static and another adapter may have
        // overwritten it. ChannelViewHolder and FirstItemViewHolder copy it inside bindItem below.
        UserYoutubeHeaderAdapter.user_idx = userIdx;
        switch (getItemViewType(position)) {
            // These rows carry no item data; the dummy header, loading and other unlisted types
            // are likewise left unbound.
            case VIEW_TYPE_NOCOMMENT:
            case VIEW_TYPE_FOOTER:
                break;
            case VIEW_TYPE_MAIN_HEADER_ITEM: {
                viewHolder.bindItem(null);
            }
            break;
            case VIEW_TYPE_EMPTY_ITEM:
            case VIEW_TYPE_YOUTUBE_FIRST_LIST_ITEM:
            case VIEW_TYPE_YOUTUBE_LIST_ITEM:
            case VIEW_TYPE_CHANNEL_LIST_ITEM:
                final int item_position = position - 2;
                final YoutubePost item = items.get(item_position);
                viewHolder.bindItem(item);
                break;
        }
    }

    @Override
    protected BaseViewHolder<YoutubePost> initViewHolder(final View view, final int type) {
        // The main header's mine flag is computed once here, at creation, not on each bind.
        return type == VIEW_TYPE_YOUTUBE_LIST_ITEM ? new ItemViewHolder(view) : type == VIEW_TYPE_YOUTUBE_FIRST_LIST_ITEM ? new FirstItemViewHolder(view) : type == VIEW_TYPE_YOUTUBE_EMPTY_LIST_ITEM ? new DummyViewHolder(view) : type == VIEW_TYPE_CHANNEL_LIST_ITEM ? new ChannelViewHolder(view) : type == VIEW_TYPE_MAIN_HEADER_ITEM ? new MainHeaderViewHolder(view, AccountHelper.is_me(userIdx)) : type == VIEW_TYPE_EMPTY_ITEM ? new EmptyViewHolder(view) : new ItemViewHolder(view);
    }

    /**
     * Row for the single TYPE_EMPTY_ITEM placeholder; its button sends a
     * YoutubeChannelAddCheckEvent through Requestor.
     */
    public static class EmptyViewHolder extends BaseViewHolder<YoutubePost> {
        private Context context;
        private View view;
        @InjectView(R.id.btn_add_channel)
        @Optional
        Button btn_add_channel;

        public EmptyViewHolder(final View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.view = itemView;
        }

        /**
         * item is ignored. The layout must contain btn_add_channel, because the field is optional
         * at injection but dereferenced here.
         */
        public void bindItem(final YoutubePost item) {

            btn_add_channel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCheckAddYoutubeChannel();
                }
            });
        }

        private void requestCheckAddYoutubeChannel() {
            YoutubeChannelAddCheckEvent event = new YoutubeChannelAddCheckEvent();
            event.tag = MyProfileActivity.class.getName();
            Requestor.checkAddYoutubeChannel(event);
        }
    }

    /**
     * Header row at position 1. Its settings entry opens the YouTube management screen and shows
     * only on the viewer's own profile.
     */
    public static class MainHeaderViewHolder extends BaseViewHolder<YoutubePost> {
        private Context context;
        private View view;

        private boolean mIsMine;
        @InjectView(R.id.ll_settings)
        @Optional
        LinearLayout ll_settings;

        public MainHeaderViewHolder(final View itemView, boolean isMine) {
            super(itemView);
            this.context = itemView.getContext();
            this.view = itemView;
            mIsMine = isMine;
        }

        public void bindItem(final YoutubePost item) {
            ll_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = IntentUtils.intentUserYoutubeManage(context);
                    context.startActivity(intent);
                }
            });
            if (mIsMine) {
                ll_settings.setVisibility(View.VISIBLE);
            } else {
                ll_settings.setVisibility(View.GONE);
            }
        }

    }

    /**
     * One linked channel. Tapping it opens that channel for the user_idx read at bind time.
     */
    public static class ChannelViewHolder extends BaseViewHolder<YoutubePost> {
        private Context context;
        private View view;
        @InjectView(R.id.iv_thumb)
        @Optional
        RoundedImageView iv_thumb;
        @InjectView(R.id.iv_arrow)
        @Optional
        ImageView iv_arrow;
        @InjectView(R.id.tv_channel_name_arrow)
        @Optional
        TextView tv_channel_name_arrow;


        public ChannelViewHolder(final View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.view = itemView;
        }

        /**
         * Here item.title is the channel name and item.id is the channel id. channelUserIdx copies
         * the static at bind time, so the click still opens this user's channel even if another
         * adapter changes user_idx later. SINGLE_TOP reuses a UserYoutubeActivity already on top
         * of the stack instead of stacking a second one.
         */
        public void bindItem(final YoutubePost item) {

            tv_channel_name_arrow.setText(item.title);
            final long channelUserIdx = user_idx;
            iv_thumb.setImageUrl(item.thumbnailMedium.url);

            this.view.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(context, UserYoutubeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("youtube_channelid", item.id);
                    intent.putExtra("user_idx", channelUserIdx);
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * Holder for VIEW_TYPE_YOUTUBE_EMPTY_LIST_ITEM rows. The inflated layout is shown as is, since
     * bindItem does nothing and onBindViewHolder has no case for this type.
     */
    public static class DummyViewHolder extends BaseViewHolder<YoutubePost> {
        public ChannelPager pager;

        public DummyViewHolder(final View itemView) {
            super(itemView);

        }

        @Override
        public void bindItem(@NonNull final YoutubePost obj) {

        }
    }

    /**
     * Video row that also shows its channel header (thumbnail and name) above the video. It is
     * chosen for items with isFrist set, and the isFristOfFirst item also carries the post guide.
     */
    public static class FirstItemViewHolder extends BaseViewHolder<YoutubePost> {
        private Context context;
        private View view;
        @InjectView(R.id.ll_header_channel)
        @Optional
        LinearLayout ll_header_channel;
        @InjectView(R.id.iv_thumb)
        @Optional
        RoundedImageView iv_thumb;
        @InjectView(R.id.iv_arrow)
        @Optional
        ImageView iv_arrow;
        @InjectView(R.id.tv_channel_name_arrow)
        @Optional
        TextView tv_channel_name_arrow;
        @InjectView(R.id.iv_post_cover)
        @Optional
        AsyncImageView iv_post_cover;
        @InjectView(R.id.iv_add_follow)
        @Optional
        ImageView iv_add_follow;
        @InjectView(R.id.tv_title)
        @Optional
        TextView tv_title;
        @InjectView(R.id.tv_published_date)
        @Optional
        TextView tv_published_date;
        @InjectView(R.id.tv_view_count)
        @Optional
        TextView tv_view_count;
        @InjectView(R.id.iv_add_post)
        @Optional
        ImageView iv_add_post;
        @InjectView(R.id.layout_youtube_guide)
        @Optional
        LinearLayout layout_youtube_guide;

        public FirstItemViewHolder(final View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.view = itemView;
        }

        public void bindItem(final YoutubePost item) {

            // Set on every bind, both ways, because a recycled holder may still show the guide
            // from an earlier item. The guide shows only on the isFristOfFirst item while the
            // stored flag is still true.
            layout_youtube_guide.setVisibility(item.isFristOfFirst && isPreferencePostGuidePopup() ? View.VISIBLE : View.GONE);
            layout_youtube_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the view and storing false together keep the guide hidden on this row
                    // and on every later bind.
                    layout_youtube_guide.setVisibility(View.GONE);
                    setPreferencePostGuidePopup(false);
                }
            });
            tv_channel_name_arrow.setText(item.channel_name);
            // Copied at bind time so the click keeps this user even if the static user_idx changes
            // later.
            final long channelUserIdx = user_idx;

            iv_thumb.setImageUrl(item.thumb_url);

            ll_header_channel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(context, UserYoutubeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Unlike ChannelViewHolder, the channel id comes from channel_id, because
                    // item.id here is the video id.
                    intent.putExtra("youtube_channelid", item.channel_id);
                    intent.putExtra("user_idx", channelUserIdx);
                    context.startActivity(intent);
                }
            });
            iv_post_cover.loadImage(item.thumbnailMedium.url);

            iv_post_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(context, FullscreenPlayerActivity.class);
                    intent.putExtra("video_id", item.id);
                    // Launches the player only if some activity resolves the intent, so
                    // startActivity never throws ActivityNotFoundException when none does.
                    if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                        context.startActivity(intent);
                    }
                }
            });

            tv_title.setText(item.title);
            String publishedDate = StringUtils.timeAgoFormat(item.publishedDate);
            //replace . in the end
            if(publishedDate.length() > 1 && '.' == publishedDate.charAt(publishedDate.length()-1)){
                publishedDate = publishedDate.substring(0,publishedDate.length()-1);
            }
            tv_published_date.setText(publishedDate);
            // The count is printed as a long, so counts above 2,147,483,647 print as stored.
            tv_view_count.setText(String.valueOf(item.viewCount));
            if (getPosition() == 3) {
            }

            if (iv_add_post != null) {
                iv_add_post.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Tapping add-post also retires the guide before opening the post editor,
                        // which is prefilled with the video's id, title, description and channel
                        // name.
                        layout_youtube_guide.setVisibility(View.GONE);
                        setPreferencePostGuidePopup(false);
                        Intent intent = new Intent(context, PostEditActivity.class);
                        intent.putExtra("youtube_id", item.id);
                        intent.putExtra("youtube_title", item.title);
                        intent.putExtra("youtube_desc", item.description);
                        intent.putExtra("youtube_channel", item.channel_name);
                        context.startActivity(intent);

                    }
                });
            }
        }
    }

    /**
     * Plain video row with cover, title, time-ago date and view count, plus tap-to-play and an
     * add-post shortcut. It is also the fallback holder for types initViewHolder does not list.
     */
    public static class ItemViewHolder extends BaseViewHolder<YoutubePost> {
        private Context context;
        private View view;
        @InjectView(R.id.iv_post_cover)
        @Optional
        AsyncImageView iv_post_cover;
        @InjectView(R.id.iv_add_follow)
        @Optional
        ImageView iv_add_follow;
        @InjectView(R.id.tv_title)
        @Optional
        TextView tv_title;
        @InjectView(R.id.tv_published_date)
        @Optional
        TextView tv_published_date;
        @InjectView(R.id.tv_view_count)
        @Optional
        TextView tv_view_count;
        @InjectView(R.id.iv_add_post)
        @Optional
        ImageView iv_add_post;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.view = itemView;
        }

        public void bindItem(final YoutubePost item) {

            iv_post_cover.loadImage(item.thumbnailMedium.url);

            iv_post_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(context, FullscreenPlayerActivity.class);
                    intent.putExtra("video_id", item.id);
                    if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                        context.startActivity(intent);
                    }
                }
            });


            tv_title.setText(item.title);
            String publishedDate = StringUtils.timeAgoFormat(item.publishedDate);
            //replace . in the end
            if(publishedDate.length() > 1 && '.' == publishedDate.charAt(publishedDate.length()-1)){
                publishedDate = publishedDate.substring(0,publishedDate.length()-1);
            }
            tv_published_date.setText(publishedDate);
            tv_view_count.setText(String.valueOf(item.viewCount));
            if (getPosition() == 3) {
            }

            if (iv_add_post != null) {
                iv_add_post.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Stores false so FirstItemViewHolder rows stop showing the post guide;
                        // this row has no guide view of its own to hide.
                        setPreferencePostGuidePopup(false);
                        Intent intent = new Intent(context, PostEditActivity.class);
                        intent.putExtra("youtube_id", item.id);
                        intent.putExtra("youtube_title", item.title);
                        intent.putExtra("youtube_desc", item.description);
                        intent.putExtra("youtube_channel", item.channel_name);
                        context.startActivity(intent);

                    }
                });
            }
        }

    }
}
