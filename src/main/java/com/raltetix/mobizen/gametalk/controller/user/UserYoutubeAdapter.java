/*
 * Adapts a list of YoutubePost entries into RecyclerView rows for a user's YouTube page.
 * getItemCount adds at most one status row (no-content, footer or loading) after the items, unless
 * the list is a single entry followed by the empty-list placeholder. getItemViewType maps
 * positions and item types to view types, onCreateViewHolder inflates a layout per type, and
 * initViewHolder picks the holder class. onBindViewHolder fills only video, first-item and channel
 * header rows; their holders set images and text, and taps open a fullscreen player or the post
 * editor.
 */
package com.raltetix.mobizen.gametalk.controller.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.youtube.FullscreenPlayerActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.model.YoutubePost;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

import java.util.ArrayList;

public class UserYoutubeAdapter extends BaseArrayAdapter<YoutubePost, BaseViewHolder<YoutubePost>> {


    RecyclerView recyclerView;

    public static final int VIEW_TYPE_YOUTUBE = 1000;

    public static final int VIEW_TYPE_CHANNEL_LIST_ITEM = 1003;
    public static final int VIEW_TYPE_YOUTUBE_LIST_ITEM = 1004;
    public static final int VIEW_TYPE_YOUTUBE_FIRST_LIST_ITEM = 1005;
    public static final int VIEW_TYPE_YOUTUBE_EMPTYLIST_ITEM = 1006;

    /**
     * Overwritten in each initViewHolder call with the context of the most recently inflated view.
     */
    Context context;
    boolean isChannelPage = false;
    /**
     * When non-empty, replaces the text of tv_empty in a newly created no-content row.
     */
    String emptyString;

    public UserYoutubeAdapter(ArrayList<YoutubePost> items, int dummyHeight, RecyclerView recyclerView) {
        super(items);
        this.recyclerView = recyclerView;
    }

    /**
     * True only when the base list has exactly two entries and the second is the empty-list
     * placeholder, as in [first item, placeholder].
     */
    private boolean isEmptyYoutubePosts() {
        if (super.getItemCount() == 2) {
            if (items.get(1).type == YoutubePost.TYPE_YOUTUBE_EMPTY_LIST_ITEM) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // Only one status row is added, tested in this order: no-content when flagged empty with
        // zero items, else footer once the last page is reached, else loading. With 5 items and
        // is_last_reached set, the count is 6.
        int count = super.getItemCount();
        if (this.is_empty_items && super.getItemCount() == 0) {
            count += 1;
        } else if (this.is_last_reached && super.getItemCount() > 0) {
            count += 1;
        } else if (this.is_loading_items && super.getItemCount() > 0) {
            count += 1;
        }

        // In the placeholder case the count falls back to the two real entries, so no footer or
        // loading row follows them.
        if (isEmptyYoutubePosts()) {
            count = super.getItemCount();
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters: no-content wins on an empty list, the footer claims the last row only
        // outside the placeholder case because no extra row exists there, and loading takes the
        // last row otherwise. Earlier positions map by item.
        if (this.is_empty_items && super.getItemCount() == 0) {
            return VIEW_TYPE_NOCOMMENT;
        } else if (!isEmptyYoutubePosts() && this.is_last_reached && super.getItemCount() > 0
                && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        } else if (this.is_loading_items && position == getItemCount() - 1) {
            return VIEW_TYPE_LOADING;
        } else {
            // Check list type
            YoutubePost item = items.get(position);
            // isFrist is checked before type, so a flagged item always gets the first-item layout;
            // types matched by none of these fall back to the base adapter's view type.
            return item.isFrist
                    ? VIEW_TYPE_YOUTUBE_FIRST_LIST_ITEM
                    : item.type == YoutubePost.TYPE_YOUTUBE_EMPTY_LIST_ITEM
                    ? VIEW_TYPE_YOUTUBE_EMPTYLIST_ITEM
                    : item.type == YoutubePost.TYPE_CHANNEL_HEADER_ITEM
                    ? VIEW_TYPE_CHANNEL_LIST_ITEM
                    : item.type == YoutubePost.TYPE_YOUTUBE_LIST_ITEM
                    ? VIEW_TYPE_YOUTUBE_LIST_ITEM
                    : super.getItemViewType(position);
        }
    }

    @Override
    public BaseViewHolder<YoutubePost> onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view;
        // Types not listed here, VIEW_TYPE_YOUTUBE_LIST_ITEM included, use the plain video item
        // layout.
        switch (type) {
            case VIEW_TYPE_CHANNEL_LIST_ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_youtube_list_item_channel, viewGroup, false);
                break;
            case VIEW_TYPE_YOUTUBE_FIRST_LIST_ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_youtube_first_list_item, viewGroup, false);
                break;
            case VIEW_TYPE_YOUTUBE_EMPTYLIST_ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_youtube_empty_center_list_item, viewGroup, false);
                break;
            case VIEW_TYPE_FOOTER:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
                break;
            case VIEW_TYPE_NOCOMMENT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_nocontent, viewGroup, false);
                TextView tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
                // The text is set only when the row is created, so a recycled no-content row keeps
                // the text it was created with.
                if (tvEmpty != null && !TextUtils.isEmpty(emptyString)) tvEmpty.setText(emptyString);
                break;
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
                break;
            case VIEW_TYPE_SEARCH:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_search, viewGroup, false);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_youtube_list_item, viewGroup, false);
                break;
        }

        return initViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<YoutubePost> viewHolder, int position) {
        // Only video, channel header and first-item rows are bound; status and placeholder rows
        // stay as inflated.
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_YOUTUBE_LIST_ITEM:
            case VIEW_TYPE_CHANNEL_LIST_ITEM:
            case VIEW_TYPE_YOUTUBE_FIRST_LIST_ITEM:
                YoutubePost item = items.get(position);
                viewHolder.bindItem(item);
                break;
            default:
                break;
        }
    }

    @Override
    protected BaseViewHolder<YoutubePost> initViewHolder(View view, int type) {
        context = view.getContext();
        // Every type except the channel and first-item types gets an ItemViewHolder, status and
        // placeholder rows included, and onBindViewHolder never binds those rows.
        return type == VIEW_TYPE_YOUTUBE_LIST_ITEM
                ? new ItemViewHolder(view)
                : type == VIEW_TYPE_CHANNEL_LIST_ITEM ? new ChannelViewHolder(view)
                : type == VIEW_TYPE_YOUTUBE_FIRST_LIST_ITEM ? new FirstItemViewHolder(view) : new ItemViewHolder(view);
    }

    public static class ItemViewHolder extends BaseViewHolder<YoutubePost> {
        private Context context;
        private View view;

        /**
         * All views are optional, so a field is null when the layout lacks its id. bindItem
         * touches every one except iv_add_post without a null check, so those views must exist in
         * the layout.
         */
        @Optional
        @InjectView(R.id.iv_post_cover)
        AsyncImageView iv_post_cover;

        @Optional
        @InjectView(R.id.iv_add_follow)
        ImageView iv_add_follow;

        @Optional
        @InjectView(R.id.tv_title)
        TextView tv_title;

        @Optional
        @InjectView(R.id.tv_published_date)
        TextView tv_published_date;

        @Optional
        @InjectView(R.id.tv_view_count)
        TextView tv_view_count;

        @Optional
        @InjectView(R.id.iv_add_post)
        ImageView iv_add_post;

        public ItemViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            view = itemView;
        }

        @Override
        public void bindItem(final YoutubePost item) {

            // thumbnailMedium must be set, since its url is loaded into the cover.
            iv_post_cover.loadImage(item.thumbnailMedium.url);

            iv_post_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the cover plays the video by its id. The activity starts only if the
                    // intent resolves; otherwise the tap does nothing.
                    Intent intent = new Intent(context, FullscreenPlayerActivity.class);
                    intent.putExtra("video_id", item.id);

                    if (context.getPackageManager().resolveActivity(intent, 0) != null) { // Is there any app?
                        context.startActivity(intent);
                    }
                }
            });

            tv_title.setText(item.title);

            String publishedDate = StringUtils.timeAgoFormat(item.publishedDate);
            // One trailing period is dropped, so "3 days ago." becomes "3 days ago". A lone "." is
            // kept because the length must exceed 1.
            if (publishedDate.length() > 1 && '.' == publishedDate.charAt(publishedDate.length() - 1)) {
                publishedDate = publishedDate.substring(0, publishedDate.length() - 1);
            }
            tv_published_date.setText(publishedDate);
            // The view count is shown as a plain number, for example 12345 with no digit grouping.
            tv_view_count.setText(String.valueOf(item.viewCount));

            // The add-post button is the only view tested for null. When present, it opens
            // PostEditActivity prefilled with the video's id, title, description and channel name.
            if (iv_add_post != null) {
                iv_add_post.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
     * Binds like ItemViewHolder but also shows the channel name above the video; it is used for
     * items whose isFrist flag is set.
     */
    public static class FirstItemViewHolder extends BaseViewHolder<YoutubePost> {

        @Optional
        @InjectView(R.id.tv_channel_name)
        TextView tv_channel_name;

        @Optional
        @InjectView(R.id.iv_post_cover)
        AsyncImageView iv_post_cover;

        @Optional
        @InjectView(R.id.iv_add_follow)
        ImageView iv_add_follow;

        @Optional
        @InjectView(R.id.tv_title)
        TextView tv_title;

        @Optional
        @InjectView(R.id.tv_published_date)
        TextView tv_published_date;

        @Optional
        @InjectView(R.id.tv_view_count)
        TextView tv_view_count;

        @Optional
        @InjectView(R.id.iv_add_post)
        ImageView iv_add_post;

        private Context context;
        private View view;

        public FirstItemViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            view = itemView;
        }

        @Override
        public void bindItem(final YoutubePost item) {

            // The channel name view and the cover are dereferenced without a null check, so the
            // first-item layout must contain both.
            tv_channel_name.setText(item.channel_name);
            iv_post_cover.loadImage(item.thumbnailMedium.url);

            iv_post_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullscreenPlayerActivity.class);
                    intent.putExtra("video_id", item.id);

                    if (context.getPackageManager().resolveActivity(intent, 0) != null) { // Is there any app?
                        context.startActivity(intent);
                    }
                }
            });

            tv_title.setText(item.title);

            String publishedDate = StringUtils.timeAgoFormat(item.publishedDate);
            if (publishedDate.length() > 1 && '.' == publishedDate.charAt(publishedDate.length() - 1)) {
                publishedDate = publishedDate.substring(0, publishedDate.length() - 1);
            }
            tv_published_date.setText(publishedDate);
            tv_view_count.setText(String.valueOf(item.viewCount));

            if (iv_add_post != null) {
                iv_add_post.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
     * Shows only a heading for a channel header item.
     */
    public static class ChannelViewHolder extends BaseViewHolder<YoutubePost> {
        private Context context;
        private View view;

        @Optional
        @InjectView(R.id.tv_channel_name)
        TextView tv_channel_name;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            view = itemView;
        }

        @Override
        public void bindItem(final YoutubePost item) {
            // The heading comes from the item's title, not from channel_name.
            tv_channel_name.setText(item.title);
        }
    }
}
