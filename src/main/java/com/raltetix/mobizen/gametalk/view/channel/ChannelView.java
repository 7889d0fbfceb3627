/*
 * Large channel card showing a channel's cover, name and post/follower stats, plus a preview of
 * its best post with up to two thumbnails. bindChannel stores the channel and passes it on to
 * setStatText and bindBestPost. Two click paths then read the stored channel: a tap on the card
 * hands it to IntentUtils.toChannelDetail, and a tap on post_card_mini hands its best post to
 * IntentUtils.toPostView.
 */
package com.raltetix.mobizen.gametalk.view.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.util.StringUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;
import com.squareup.phrase.Phrase;

import java.util.List;

public class ChannelView extends LinearLayout implements View.OnClickListener {

    @InjectView(R.id.iv_channel_cover)
    AsyncImageView iv_channel_cover;
    @InjectView(R.id.tv_channel_title)
    TextView tv_channel_title;
    @InjectView(R.id.tv_channel_stat)
    TextView tv_channel_stat;
    @InjectView(R.id.tv_post_title)
    TextView tv_post_title;
    @InjectView(R.id.tv_author_nickname)
    TextView tv_author_nickname;
    @InjectView(R.id.post_images)
    LinearLayout post_images;
    @InjectView(R.id.tv_post_stat_like)
    TextView tv_post_stat_like;
    @InjectView(R.id.tv_post_stat_bookmark)
    TextView tv_post_stat_bookmark;
    @InjectView(R.id.tv_post_stat_comment)
    TextView tv_post_stat_comment;

    public ChannelView(Context context) {
        super(context);
        inflateXml();
    }

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateXml();
    }

    private Channel channel;

    private void inflateXml(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_channel_card_big, this, true);
        init();
    }

    /**
     * Runs when this view is inflated from XML; both constructors have already injected once
     * through inflateXml, so injection repeats over the same children.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init(){
        ButterKnife.inject(this);
    }

    public void bindChannel(Channel c){
        this.channel = c;
        if(channel != null){
            iv_channel_cover.setImage(c.getCover());
            tv_channel_title.setText(c.channel_name);
            setStatText(c);
            bindBestPost(c.best_post);

            // The card is clickable only while a channel is bound, because onClick passes the
            // stored channel on.
            setOnClickListener(this);


        }else{
            setOnClickListener(null);
        }

    }

    /**
     * p.user must be non-null whenever p is; a null post leaves every best-post view as an earlier
     * bind left it.
     */
    private void bindBestPost(Post p){
        if(p != null){
            tv_post_title.setText( p.supply_name == null ? "" : p.supply_name);
            tv_author_nickname.setText(p.user.nick_name);
            tv_post_stat_like.setText(StringUtils.getShortedNumber(p.like_count));
            tv_post_stat_bookmark.setText(StringUtils.getShortedNumber(p.bookmark_count));
            tv_post_stat_comment.setText(StringUtils.getShortedNumber(p.comment_count));

            //이미지개수 정하고..
            // 여기서 max 2개까지 보여주자
            post_images.removeAllViews();

            // Thumbnails from an earlier bind are cleared just above, so rebinding does not stack
            // them. At most two steps are previewed: step_data_count 5 takes items 0 and 1, a
            // count of 1 takes item 0, and 0 takes none. step_data must hold at least that many
            // items, or subList throws.
            List<PostContent> shortList = p.step_data.subList(0, Math.min(2, p.step_data_count));
            int dataSize = shortList.size();

            for(int i = 0; i<dataSize;i++){
                PostContent d = shortList.get(i);
                Image imageData = null;
                // type 2 is a video post: use its thumbnail
                if(d.type == 2){
                    imageData = new Image(d.video_file.thumbnail_url);
                }else{
                    // getStepSamllImage may return null; that step is then skipped, but its index
                    // still counts when the margins below are chosen.
                    imageData = d.getStepSamllImage();
                }

                if(imageData != null){
                    LayoutParams childParams = new LayoutParams(0,LayoutParams.MATCH_PARENT);
                    childParams.weight = 1;

                    int margin = DisplayUtils.dpToPx(getContext(), 11.0F);

                    // Margins follow the loop index. With two images the row reads 11dp, image,
                    // 22dp, image, 11dp, because the second image adds 11dp on each side; a single
                    // image gets only its 11dp left margin.
                    if(i == 0){
                        childParams.leftMargin = margin;

                    }
                    else if(i == 1){
                        childParams.rightMargin = margin;
                        childParams.leftMargin = margin;
                    }

                    AsyncImageView aiv = (AsyncImageView) LayoutInflater.from(getContext()).inflate(R.layout.layout_post_image_thumb, null);

                    post_images.addView(aiv, childParams);

                    aiv.setImage(imageData, getContext().getResources().getDrawable(R.drawable.img_thumbnail_default_2));
                }
            }



        }

    }

    /**
     * Phrase fills the {post_count} and {follower_count} keys of channel_stat with event_count and
     * follow_count. It fails if the pattern lacks a key passed to put or leaves a key unfilled.
     */
    private void setStatText(Channel c){
        CharSequence tv = Phrase.from(getContext(), R.string.channel_stat)
                .put("post_count", c.event_count)
                .put("follower_count", c.follow_count)
                .format();
        tv_channel_stat.setText(tv);
    }

    @Override
    public void onClick(View v) {
        IntentUtils.toChannelDetail(this.getContext(), channel);
    }

    /**
     * The injector binds this to post_card_mini; it does nothing until a channel with a best post
     * is bound.
     */
    @OnClick(R.id.post_card_mini)
    void onBestPostClick(){
        if(channel != null && channel.best_post != null)
            IntentUtils.toPostView(this.getContext(), channel.best_post);
    }
}
