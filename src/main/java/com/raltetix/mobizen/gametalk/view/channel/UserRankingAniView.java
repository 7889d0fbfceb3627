/*
 * Shows up to three ranked user avatars for a channel, taken from a window of user_ranking_images
 * that starts at startIndex. Each filled slot gets its image, a one-based rank label and a tap
 * handler. The handler passes the user_idx found in user_rankings at the same index to
 * IntentUtils.toUserProfile, so the two lists must line up. Slots fill in order and stop at the
 * first index past the end of the image list.
 */
package com.raltetix.mobizen.gametalk.view.channel;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.view.image.RoundedImageView;

public class UserRankingAniView extends LinearLayout implements ChannelBindable {

    public UserRankingAniView(Context context) {
        super(context);
        inflateXml();
    }

    @InjectView(R.id.iv_userlank1)
    RoundedImageView iv_userlank1;
    @InjectView(R.id.iv_userlank2)
    RoundedImageView iv_userlank2;
    @InjectView(R.id.iv_userlank3)
    RoundedImageView iv_userlank3;
    @InjectView(R.id.tv_ranking1)
    TextView tv_ranking1;
    @InjectView(R.id.tv_ranking2)
    TextView tv_ranking2;
    @InjectView(R.id.tv_ranking3)
    TextView tv_ranking3;


    private void inflateXml(){
        this.setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_userrank, this, true);
        ButterKnife.inject(this);
    }

    /**
     * Zero-based offset into user_ranking_images. bindChannel advances a local copy as each slot
     * fills, so this keeps the starting offset across binds.
     */
    int startIndex = 0;

    /**
     * Use this constructor to show a later window of the ranking, for example startIndex 3 for
     * ranks 4 to 6; the one-argument constructor starts at rank 1.
     */
    public UserRankingAniView(Context context, int startIndex){
        super(context);
        inflateXml();
        this.startIndex = startIndex;
    }



    @Override
    public void bindChannel(final Channel c) {
        if(c != null) {
            int startIndex = this.startIndex;
            // 이미지가 홀수로 올 수도 있음.
            tv_ranking2.setVisibility(INVISIBLE);
            // Labels 2 and 3 start hidden and reappear only when their slot fills; label 1 is
            // never hidden here. INVISIBLE rather than GONE keeps their space in the layout.
            tv_ranking3.setVisibility(INVISIBLE);

            // user_ranking_images must be non-null. Example: startIndex 3 with 5 images puts image
            // 3 in slot 1 with label "4" (startIndex + 1 + "" adds before concatenating) and image
            // 4 in slot 2 with label "5". Slot 3 stays unlabelled.
            if(c.user_ranking_images.size() > startIndex) {
                iv_userlank1.setImageUrl(c.user_ranking_images.get(startIndex));
                tv_ranking1.setText(startIndex + 1 + "");
                // index1 fixes the current offset for the anonymous listener, because startIndex
                // keeps changing and the listener only reads the index later, on tap.
                final int index1 = startIndex;
                iv_userlank1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.toUserProfile(UserRankingAniView.this.getContext(), c.user_rankings.get(index1).user_idx);
                    }
                });


                startIndex++;
                if(c.user_ranking_images.size() > startIndex) {
                    iv_userlank2.setImageUrl(c.user_ranking_images.get(startIndex));
                    tv_ranking2.setVisibility(VISIBLE);
                    tv_ranking2.setText(startIndex + 1 + "");
                    final int index2 = startIndex;
                    iv_userlank2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.toUserProfile(UserRankingAniView.this.getContext(), c.user_rankings.get(index2).user_idx);
                        }
                    });


                    startIndex++;
                    if(c.user_ranking_images.size() > startIndex) {
                        iv_userlank3.setImageUrl(c.user_ranking_images.get(startIndex));
                        tv_ranking3.setVisibility(VISIBLE);
                        tv_ranking3.setText(startIndex + 1 + "");
                        final int index3 = startIndex;
                        iv_userlank3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentUtils.toUserProfile(UserRankingAniView.this.getContext(), c.user_rankings.get(index3).user_idx);
                            }
                        });



                        if (c.user_rankings != null && c.user_rankings.size() > 0) {

                        }
                    }
                }
            }
        }
    }
}
