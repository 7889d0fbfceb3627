/*
 * Shows a list of Channel items as cards in a RecyclerView, plus one trailing row that is either
 * an end footer or a loading indicator. Each row's card is picked from the layout the adapter was
 * built with and from the channel's channel_type string. getItemViewType decides the type,
 * onCreateViewHolder inflates a layout for the biz-style and footer types and passes the rest to
 * the base adapter, and initViewHolder maps types to the inner holder classes. Each holder fills
 * its views from a Channel; tapping a card records an analytics event and posts a
 * ChannelSelectAction on the default EventBus, and follow buttons send follow or unfollow requests
 * through Requestor.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.util.TextRenderDrawable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.event.action.ChannelSelectAction;
import com.raltetix.mobizen.gametalk.event.api.ChannelFollowEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.squareup.phrase.Phrase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ChannelCardAdapter extends BaseArrayAdapter<Channel, RecyclerView.ViewHolder> {

    /**
     * Row types. FOLLOW, BEST, NEW and NONE come from the constructor's layout, the rest from a
     * channel's channel_type; getItemViewType returns them beside the inherited VIEW_TYPE_FOOTER
     * and VIEW_TYPE_LOADING.
     */
    public static final int VIEW_TYPE_NONE          = 1000;
    public static final int VIEW_TYPE_FOLLOW        = 2000;
    public static final int VIEW_TYPE_BEST          = 3000;
    public static final int VIEW_TYPE_NEW           = 4000;
    public static final int VIEW_TYPE_BIZ           = 5000;
    public static final int VIEW_TYPE_COMMUNITY     = 6000;
    public static final int VIEW_TYPE_SYSTEM        = 7000;
    public static final int VIEW_TYPE_USER          = 8000;
    public static final int VIEW_TYPE_CURATION      = 9000;


    /**
     * Fallback type for any row whose channel_type matches none of the checked strings, such as
     * GAME. The constructor always overwrites the initial value.
     */
    private int viewType = VIEW_TYPE_FOLLOW;

    /**
     * Translates the layout id into the adapter-wide type. An unknown layout gives VIEW_TYPE_NONE,
     * which initViewHolder turns into a plain ChannelCardViewHolder.
     */
    public ChannelCardAdapter(ArrayList<Channel> items, int layoutId) {
        super(items, layoutId);

        switch (layoutId) {
            case R.layout.view_channel_card_follow:
                viewType = VIEW_TYPE_FOLLOW;
                break;
            case R.layout.view_channel_card_best:
                viewType = VIEW_TYPE_BEST;
                break;
            case R.layout.view_channel_home_list:
                viewType = VIEW_TYPE_NEW;
                break;
            default:
                viewType = VIEW_TYPE_NONE;
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one trailing row. Once is_last_reached is set the footer is always added, even to
        // an empty list; before that a loading row is added only when there are at least two
        // items. With 5 items and more to come the count is 6; with 1 item it stays 1.
        int count = super.getItemCount();
        if( is_last_reached && count >= 0 ) {
            count++;
        }
        else if( count > 1 ) {
            count++;
        }

        return count;
    }
    @Override
    public int getItemViewType(int position) {
        // The last position is the footer once the end is reached. Otherwise it is the loading
        // row, but only from position 2 up, which matches getItemCount adding that row only for
        // two or more items: with 2 items the count is 3 and position 2 is the loading row.
        if( is_last_reached && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;   // last reached footer
        }
        else if( position > 1 && position == getItemCount() -1 ) {
            return VIEW_TYPE_LOADING;  // loading footer
        }
        else if ( items.size() > 0 && items.get(position).channel_type.equals("SPONSOR") )  {
            return VIEW_TYPE_BIZ;
        }
        else if ( items.size() > 0 && items.get(position).channel_type.equals("COMMUNITY") )  {
            return VIEW_TYPE_COMMUNITY;
        }
        else if ( items.size() > 0 && items.get(position).channel_type.equals("SYSTEM") )  {
            return VIEW_TYPE_SYSTEM;
        }
        else if ( items.size() > 0 && items.get(position).channel_type.equals("USER") )  {
            return VIEW_TYPE_USER;
        }
        else if ( items.size() > 0 && items.get(position).channel_type.equals("CURATION") )  {
            return VIEW_TYPE_CURATION;
        }
        // Any other channel_type keeps the card chosen from the constructor's layout.
        return viewType;
    }

    /**
     * Pairs each type with a holder. SPONSOR, SYSTEM and CURATION rows share
     * BizChannelCardViewHolder, and FOLLOW, COMMUNITY and USER rows share
     * FollowChannelCardViewHolder; the type is passed in so each holder can decide whether to show
     * its follow button.
     */
    @Override
    protected RecyclerView.ViewHolder initViewHolder(View view, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case VIEW_TYPE_NONE:
                viewHolder = new ChannelCardViewHolder(view);
                break;
            case VIEW_TYPE_FOLLOW:
                viewHolder = new FollowChannelCardViewHolder(view, viewType);
                break;
            case VIEW_TYPE_BEST:
                viewHolder = new BestChannelCardViewHolder(view);
                break;
            case VIEW_TYPE_NEW:
                viewHolder = new NewChannelCardViewHolder(view);
                break;
            case VIEW_TYPE_BIZ:
                viewHolder = new BizChannelCardViewHolder(view, viewType);
                break;
            case VIEW_TYPE_SYSTEM:
            case VIEW_TYPE_CURATION:
                viewHolder = new BizChannelCardViewHolder(view, viewType);
                break;
            case VIEW_TYPE_COMMUNITY:
            case VIEW_TYPE_USER:
                viewHolder = new FollowChannelCardViewHolder(view, viewType);
                break;
            default:
                viewHolder = new ChannelCardViewHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * The biz-style types always inflate view_channel_card_biz, whatever layout the adapter was
     * built with, because BizChannelCardViewHolder finds its views by id inside it. The footer and
     * loading rows get placeholder holders, and every other type goes to the base adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        View view;
        switch (viewType) {
            case VIEW_TYPE_BIZ:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_channel_card_biz, parent, false);
                viewHolder = initViewHolder(view, viewType);
                break;
            case VIEW_TYPE_SYSTEM:
            case VIEW_TYPE_CURATION:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_channel_card_biz, parent, false);
                viewHolder = initViewHolder(view, viewType);
                break;
            case VIEW_TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_post_last, parent, false);
                viewHolder = new DummyViewHolder(view);
                break;
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_post_loading, parent, false);
                viewHolder = new DummyViewHolder(view);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }



    /**
     * Re-reads the type from the position rather than from the holder. The footer and loading rows
     * have no Channel behind them, so only item rows reach the base binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_FOOTER:
            case VIEW_TYPE_LOADING:
                break;
            default:
                super.onBindViewHolder(viewHolder, position);
                break;
        }
    }

    /**
     * Maps channel_type to an analytics category string. A type outside the six listed leaves the
     * category empty, but the event is still sent. Each holder's onClick calls this, which the
     * inner classes can do because they are non-static.
     */
    private void ga_tracker_community(Context context, Channel channel) {
        String ga_category="";
        if( channel.channel_type.equals("COMMUNITY") )  {
            ga_category = context.getString(R.string.ga_category_channel);
        }
        else if( channel.channel_type.equals("USER") )  {
            ga_category = context.getString(R.string.ga_category_user_channel);
        }
        else if( channel.channel_type.equals("SPONSOR") )  {
            ga_category = context.getString(R.string.ga_category_biz_channel);
        }
        else if( channel.channel_type.equals("CURATION") )  {
            ga_category = context.getString(R.string.ga_category_curation_channel);
        }
        else if( channel.channel_type.equals("GAME") )  {
            ga_category = context.getString(R.string.ga_category_normal_channel);
        }
        else if( channel.channel_type.equals("SYSTEM") )  {
            ga_category = context.getString(R.string.ga_category_system_channel);
        }
        // The action text carries the channel index. The value is 1 when the user already follows
        // the channel and 0 otherwise.
        GameDuckTracker.getInstance().event(ga_category, context.getString(R.string.ga_action_channel_index, Long.valueOf(channel.channel_idx)), getCreatedScreenName(), channel.is_following()?1L:0L);
    }




    /**
     * Card for the new-channel list: thumbnail, name, description and a new badge, with no ranking
     * or follow controls. It does not extend ChannelCardViewHolder, so its views come from its own
     * injector.
     */
    public class NewChannelCardViewHolder extends BaseViewHolder<Channel> implements View.OnClickListener {

        protected Channel channel;

        @InjectView(R.id.iv_channel)
        AsyncImageView iv_channel;

        @InjectView(R.id.tv_channel_name)
        TextView tv_channel_name;
        @InjectView(R.id.tv_channel_desc)
        TextView tv_channel_desc;
        @InjectView(R.id.iv_new)
        ImageView iv_new;


        public NewChannelCardViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        public void bindItem(Channel item) {
            channel = item;

            iv_channel.setImage(channel.getThumb());

            tv_channel_name.setText(channel.channel_name);
            tv_channel_desc.setText(channel.channel_desc);

            // The badge shows only when StringUtils.isNewChannel accepts the channel's
            // create_date. It is hidden otherwise, so a recycled holder does not keep an earlier
            // item's badge.
            if( StringUtils.isNewChannel(channel.create_date)) {
                iv_new.setVisibility(View.VISIBLE);
            }
            else {
                iv_new.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(this);
        }

        /**
         * Uses the channel stored by the last bindItem call, so the tap refers to the item
         * currently shown.
         */
        @Override
        public void onClick(View v) {
            ga_tracker_community(context, channel);
            ChannelSelectAction action = new ChannelSelectAction();
            action.channel = channel;
            EventBus.getDefault().post(action);
        }
    }


    /**
     * Best-channel card: the base card plus a description and a follow button. The button is
     * offered for any channel not yet followed, rather than only for the community channel that
     * the base class checks.
     */
    public class BestChannelCardViewHolder extends ChannelCardViewHolder {

        @InjectView(R.id.tv_channel_desc)
        TextView tv_channel_desc;
        @InjectView(R.id.iv_add_follow)
        ImageView iv_add_follow;

        public BestChannelCardViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(Channel item) {
            // The base bind runs first. Its own iv_add_follow field is bound to the same view, so
            // the visibility and click listener set below replace whatever the base set.
            super.bindItem(item);
            tv_channel_desc.setText(channel.channel_desc);

            // Visibility comes from is_following(), while the click decides between follow and
            // unfollow from follow_yn.
            iv_add_follow.setVisibility(channel.is_following()?View.GONE:View.VISIBLE);
            iv_add_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelFollowEvent event = new ChannelFollowEvent();
                    // The event is tagged with the channel index as a string and records the
                    // requested state as Y or N; the request then goes out with it.
                    event.tag = String.valueOf(channel.channel_idx);
                    if (StringUtils.getStringToBoolean(channel.follow_yn)) {  // 팔로잉 상태
                        event.reqFollow = "N";
                        Requestor.unfollowChannel(channel.channel_idx, event);
                    } else {
                        event.reqFollow = "Y";
                        Requestor.followChannel(channel.channel_idx, event);
                    }
                }
            });
        }
    }


    /**
     * Card for followed, community and user channels: the base card plus a row of tappable tag
     * images. COMMUNITY and USER types also get a follow button, which hides itself once tapped.
     */
    public class FollowChannelCardViewHolder extends ChannelCardViewHolder {

        /**
         * View type given by initViewHolder: FOLLOW, COMMUNITY or USER.
         */
        int type;

        public FollowChannelCardViewHolder(View itemView, int viewType) {
            super(itemView);
            type = viewType;
        }

        /**
         * Hides the base class's channel field. bindItem sets both, and the follow click and
         * setTagValue read this one.
         */
        Channel channel;
        @InjectView(R.id.tv_tag)
        TextView tv_tag;
        @InjectView(R.id.iv_add_follow)
        ImageView iv_add_follow;

        /**
         * Separator between tags in channel.tag.
         */
        final String TOKEN_TAG = ",";

        @Override
        public void bindItem(Channel item) {
            channel = item;

            // Runs after channel is set here and before the follow button logic, so the base
            // class's handling of the shared iv_add_follow view is overridden below.
            super.bindItem(item);
            if (type == VIEW_TYPE_COMMUNITY || type == VIEW_TYPE_USER) {
                iv_add_follow.setVisibility(channel.is_following()?View.GONE:View.VISIBLE);
                iv_add_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelFollowEvent event = new ChannelFollowEvent();
                        event.tag = String.valueOf(channel.channel_idx);
                        if (StringUtils.getStringToBoolean(channel.follow_yn)) {  // 팔로잉 상태
                            event.reqFollow = "N";
                            Requestor.unfollowChannel(channel.channel_idx, event);
                        } else {
                            event.reqFollow = "Y";
                            Requestor.followChannel(channel.channel_idx, event);
                        }

                        // The button is hidden right after the request is sent, without waiting
                        // for the response.
                        iv_add_follow.setVisibility(View.GONE);
                    }
                });
            }
            else {
                iv_add_follow.setVisibility(View.GONE);
            }

            // LinkMovementMethod lets the ClickableSpans set in setTagValue receive taps; without
            // it, tapping a tag would not open the channel.
            tv_tag.setMovementMethod(LinkMovementMethod.getInstance());
            setTagValue(channel);
        }

        /**
         * Turns the comma-separated tag string into one line of tag images, each a link to the
         * channel, and cuts the line before the first tag that would push the total width past the
         * budget. A null or empty tag string hides the view.
         */
        private void setTagValue(final Channel channel) {
            String tagString = channel.tag;
            if  (( tagString == null ) || ( tagString.isEmpty() ) )
            {
                tv_tag.setText("");
                tv_tag.setVisibility(View.GONE);
                return;
            }

            // First pass: builds parallel lists of each tag and its start offset in the original
            // string.
            ArrayList<String> strNickNameList = new ArrayList<String>();        // store tokenized results in an array
            ArrayList<Integer> indexNickNameList = new ArrayList<Integer>(); // Index Array
            String userToken;
            int fromIndex = 0;
            StringTokenizer stringtokenizer = new StringTokenizer(tagString, TOKEN_TAG);        // TOKEN_TAG를 기준으로 Token해서 태그명과 위치를 저장한다.
            while (stringtokenizer.hasMoreTokens()) {
                userToken = stringtokenizer.nextToken();
                strNickNameList.add(userToken);
                // The search starts after the previous tag, so a repeated tag, or one that also
                // appears inside an earlier tag, gets its own position. In "ab,b", for
                // example, the span for b lands at 3.
                int tokenIndex = tagString.indexOf(userToken, fromIndex);
                indexNickNameList.add(tokenIndex);
                fromIndex = tokenIndex + userToken.length();
            }
            // The width budget is the screen width less 22dp.
            int displayW = DisplayUtils.getScreenWidth(context)-DisplayUtils.dpToPx(context,22.0F);
            int totalW = 0;
            int cutindex = -1;
            // Each comma becomes a space, one character for one, so the offsets found above still
            // point at each tag.
            tagString = tagString.replace(TOKEN_TAG," ");
            SpannableStringBuilder builder = new SpannableStringBuilder(tagString);
            for (int i = 0; i < strNickNameList.size(); i++) {
                int searchindex = indexNickNameList.get(i);
                if (searchindex != -1) {
                    String tag = strNickNameList.get(i);
                    TextRenderDrawable drawable = TextRenderDrawable.getTagImageForChannelHome(context, BaseActivity.customTypeface, "#"+tag);
                    // Each tag's text is covered by an image of the tag drawn with a leading #,
                    // and the same range gets a click span that opens the channel detail. The
                    // spaces between tags stay as plain text.
                    builder.setSpan(new ImageSpan(drawable),searchindex, searchindex + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ClickableSpan clickSpan = new ClickableSpan() {    //tag Click Event
                        @Override
                        public void onClick(View view) {
                            IntentUtils.toChannelDetail(context, channel, null);
                        }
                    };
                    builder.setSpan(clickSpan,searchindex, searchindex + tag.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Only image widths are summed, not the spaces. When the sum passes the
                    // budget, the line is cut at the start of the tag that overflowed, so that tag
                    // and all after it are dropped. For "a,bb,c" with widths 100, 150 and 200 and
                    // a budget of 300, the sum reaches 450 at c, the cut falls at 5 and "a bb " is
                    // shown.
                    totalW += drawable.getWidth();
                    if (totalW > displayW) {
                        cutindex = searchindex;
                        break;
                    }
                }
            }
            // With no overflow, the whole text is shown.
            if (cutindex == -1) cutindex = builder.length();
            tv_tag.setText(builder.subSequence(0, cutindex));
            tv_tag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Card for SPONSOR, SYSTEM and CURATION channels, inflated from view_channel_card_biz, showing
     * cover, thumbnail, name and description. It finds its views with findViewById on every bind
     * instead of through field injection.
     */
    public class BizChannelCardViewHolder extends BaseViewHolder<Channel> implements View.OnClickListener {

        Channel channel;
        View itemView;


        int type;

        public BizChannelCardViewHolder(View itemView, int viewType) {
            super(itemView);
            this.itemView = itemView;
            type = viewType;
        }

        @Override
        public void bindItem(@NonNull Channel item) {
            channel = item;

            // Each id must exist in the inflated layout, or the calls below fail on a null view.
            TextView tv_channelname = (TextView) itemView.findViewById(R.id.tv_channelname);
            TextView tv_channeldesc = (TextView) itemView.findViewById(R.id.tv_channeldesc);
            AsyncImageView iv_channel = (AsyncImageView) itemView.findViewById(R.id.iv_channel);
            AsyncImageView iv_thumb = (AsyncImageView) itemView.findViewById(R.id.iv_thumb);
            final ImageView iv_add_follow = (ImageView) itemView.findViewById(R.id.iv_add_follow);
            // Only SPONSOR rows get a follow button; SYSTEM and CURATION rows always hide it.
            if (type == VIEW_TYPE_BIZ) {
                iv_add_follow.setVisibility(channel.is_following() ? View.GONE : View.VISIBLE);
                iv_add_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelFollowEvent event = new ChannelFollowEvent();
                        event.tag = String.valueOf(channel.channel_idx);
                        if (StringUtils.getStringToBoolean(channel.follow_yn)) {  // 팔로잉 상태
                            event.reqFollow = "N";
                            Requestor.unfollowChannel(channel.channel_idx, event);
                        } else {
                            event.reqFollow = "Y";
                            Requestor.followChannel(channel.channel_idx, event);
                        }

                        iv_add_follow.setVisibility(View.GONE);
                    }
                });
            } else {
                iv_add_follow.setVisibility(View.GONE);
            }
            tv_channelname.setText(channel.channel_name);
            tv_channeldesc.setText(channel.channel_desc);

            // Unlike the base card, the cover goes to iv_channel and the thumbnail to a separate
            // iv_thumb.
            iv_channel.setImage(channel.getCover());
            iv_thumb.setImage(channel.getThumb());

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ga_tracker_community(context, channel);
            ChannelSelectAction action = new ChannelSelectAction();
            action.channel = channel;
            // This action also carries the view type, which the other holders do not set.
            action.type = type;
            EventBus.getDefault().post(action);
        }
    }



    /**
     * Badge drawables for ranks 1 to 9, read at index ranking - 1. ChannelCardViewHolder shows a
     * badge only for rankings in that range, so rank 3 uses index 2.
     */
    private final int[] RANK_IMAGE = {
            R.drawable.img_icon_game_rank_1,
            R.drawable.img_icon_game_rank_2,
            R.drawable.img_icon_game_rank_3,
            R.drawable.img_icon_game_rank_4,
            R.drawable.img_icon_game_rank_5,
            R.drawable.img_icon_game_rank_6,
            R.drawable.img_icon_game_rank_7,
            R.drawable.img_icon_game_rank_8,
            R.drawable.img_icon_game_rank_9
    };

    /**
     * Base card used for the follow, best and default layouts: cover image, name, follower count,
     * a ranking badge and the change in ranking. The follow button appears only for the community
     * channel whose name matches channel_name_for_all.
     */
    public class ChannelCardViewHolder extends BaseViewHolder<Channel> implements View.OnClickListener {

        protected Channel channel;
        /**
         * Starts at 0 for each new holder, so the constructor always computes it.
         */
        protected int layoutHeight = 0;

        @InjectView(R.id.iv_channel)
        AsyncImageView iv_channel;

        @InjectView(R.id.iv_ranking)
        ImageView      iv_ranking;
        @InjectView(R.id.tv_channel_name)
        TextView  tv_channel_name;
        @InjectView(R.id.tv_channel_follow)
        TextView  tv_channel_follow;
        @InjectView(R.id.ll_ranking_change)
        LinearLayout ll_ranking_change;
        @InjectView(R.id.iv_ranking_change)
        ImageView iv_ranking_change;
        @InjectView(R.id.tv_ranking_change)
        TextView  tv_ranking_change;

        @InjectView(R.id.iv_add_follow)
        ImageView  iv_add_follow;


        public ChannelCardViewHolder(View itemView) {
            super(itemView);

            // The height is 0.6 of the screen width in pixels, so a screen 1080 pixels wide gives
            // 648. The inflated view must already have layout params for the assignment below.
            if (layoutHeight == 0) {
                // 화면 가로 폭 대비 일정 비율로 높이를 잡기 위해
                int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
                layoutHeight = (int) (displayWidth * 0.6);
            }

            itemView.getLayoutParams().height = layoutHeight;
            itemView.invalidate();
        }

        @Override
        public void bindItem(Channel item) {
            channel = item;

            iv_channel.setImage(channel.getCover());

            tv_channel_name.setText(channel.channel_name);
            // The follower text comes from the user_stat_follower string with its follower_count
            // placeholder filled in.
            tv_channel_follow.setText(
                    Phrase.from(context, R.string.user_stat_follower)
                    .put("follower_count", channel.follow_count)
                    .format());
            // Only the community channel named by channel_name_for_all gets a follow button here,
            // and every other channel hides it. Subclasses may set the same view again after this.
            if (channel.channel_name.equals(context.getString(R.string.channel_name_for_all)) && channel.channel_type.equals("COMMUNITY")){
                iv_add_follow.setVisibility(channel.is_following()?View.GONE:View.VISIBLE);
                iv_add_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChannelFollowEvent event = new ChannelFollowEvent();
                        event.tag = String.valueOf(channel.channel_idx);
                        if(StringUtils.getStringToBoolean(channel.follow_yn)){  // 팔로잉 상태
                            event.reqFollow = "N";
                            Requestor.unfollowChannel(channel.channel_idx, event);
                        }
                        else{
                            event.reqFollow = "Y";
                            Requestor.followChannel(channel.channel_idx, event);
                        }

                        iv_add_follow.setVisibility(View.GONE);
                    }
                });
            }
            else {
                iv_add_follow.setVisibility(View.GONE);
            }

            // Rankings 1 to 9 index RANK_IMAGE. Zero, negatives and 10 or more hide the badge, so
            // the array is never read out of range.
            if( channel.ranking > 0 && channel.ranking < 10 ) {
                iv_ranking.setImageResource(RANK_IMAGE[channel.ranking-1]);
                iv_ranking.setVisibility(View.VISIBLE);
            }
            else {
                iv_ranking.setVisibility(View.GONE);
            }

            // With no change the block becomes INVISIBLE rather than GONE, so it still takes its
            // space in the layout.
            if( channel.rise == 0 ) {
                ll_ranking_change.setVisibility(View.INVISIBLE);
            }
            else {
                if( channel.rise > 0 ) {
                    iv_ranking_change.setImageResource(R.drawable.img_icon_game_fluctuation_up);
                }
                else if( channel.rise < 0 ) {
                    iv_ranking_change.setImageResource(R.drawable.img_icon_game_fluctuation_down);
                }
                ll_ranking_change.setVisibility(View.VISIBLE);
                // The arrow shows the direction, so the number is the magnitude: a rise of -3
                // shows the down icon and 3.
                tv_ranking_change.setText(""+Math.abs(channel.rise));
            }


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ga_tracker_community(context, channel);
            ChannelSelectAction action = new ChannelSelectAction();
            action.channel = channel;
            EventBus.getDefault().post(action);
        }
    }

}
