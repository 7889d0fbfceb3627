/*
 * Fills a post card for a newly created team: the supplied name, the author's team logo and team
 * name, up to three game channel images, and a cover image whose caption comes from the first
 * step. Views are bound as optional fields, so setBodyView checks each one for null and skips any
 * view the current layout lacks. The header and footer steps are empty here, so all of the card's
 * content comes from setBodyView.
 */
package com.raltetix.mobizen.gametalk.post;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.Post;
import com.raltetix.mobizen.gametalk.model.PostContent;
import com.raltetix.mobizen.gametalk.model.SimpleImage;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

/**
 * 팀 생성한 나의 정보 표시.
 */
public class PostCardTeamCreate extends BasePostCard {
    @InjectView(R.id.tv_team_create)
    @Optional
    TextView tv_team_create;

    @InjectView(R.id.tv_team_name_ex)
    @Optional
    TextView tv_team_name_ex;

    @InjectView(R.id.tv_desc)
    @Optional
    TextView tv_desc;

    @InjectView(R.id.iv_team_emblem)
    @Optional
    AsyncImageView iv_team_emblem;

    @InjectView(R.id.iv_cover)
    @Optional
    AsyncImageView iv_cover;

    @InjectView(R.id.iv_game_1)
    @Optional
    AsyncImageView iv_game_1;

    @InjectView(R.id.iv_game_2)
    @Optional
    AsyncImageView iv_game_2;

    @InjectView(R.id.iv_game_3)
    @Optional
    AsyncImageView iv_game_3;

    public PostCardTeamCreate(Context context) {
        super(context);
    }

    public PostCardTeamCreate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCardTeamCreate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PostCardTeamCreate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PostCardTeamCreate(final Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public PostCardTeamCreate(final Context context,
                              int layoutResId,
                              RecyclerView rv) {
        super(context, layoutResId, rv);
    }

    public PostCardTeamCreate(final Context context,
                              int layoutResId,
                              RecyclerView rv,
                              SwipyRefreshLayout srl) {
        super(context, layoutResId, rv, srl);
    }

    public PostCardTeamCreate(final Context context,
                              int layoutResId,
                              RecyclerView rv,
                              SwipeRefreshLayout srl) {
        super(context, layoutResId, rv, srl);
    }

    /**
     * Empty override, so this card sets no header content of its own.
     */
    @Override
    protected void setHeaderView() {

    }

    @Override
    protected void setFooterView() {

    }

    @Override
    protected void setBodyView(final Post post) {
        // A null post leaves every view as it was.
        if (post == null)
            return;

        if (layout_post_card != null) {
            layout_post_card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is read when the click happens; if there is none, the click does
                    // nothing.
                    if (post.user != null)
                        IntentUtils.toTeamDetail(context, post.user.my_team_idx);
                }
            });
        }

        if (tv_team_create != null) {
            tv_team_create.setText(post.supply_name);
        }

        if (iv_team_emblem != null) {
            iv_team_emblem.loadImage(post.user == null ? null : post.user.my_team_logo);
        }

        if (tv_team_name_ex != null) {
            tv_team_name_ex.setVisibility(VISIBLE);
            tv_team_name_ex.setText(post.user == null ? null : post.user.my_team_name);
        }

        // The game images are reset only when all three views exist and there is at least one
        // channel; otherwise their visibility stays as it was.
        if (post.team_channels != null && post.team_channels.size() > 0 && iv_game_1 != null && iv_game_2 != null && iv_game_3 != null) {
            iv_game_1.setVisibility(GONE);
            iv_game_2.setVisibility(GONE);
            iv_game_3.setVisibility(GONE);

            // The views are filled in reverse, so the first channel goes into iv_game_3. With two
            // channels, iv_game_3 and iv_game_2 are shown and iv_game_1 stays GONE.
            AsyncImageView[] iv_games = {iv_game_3, iv_game_2, iv_game_1};

            for (int i = 0; i < post.team_channels.size() && i < iv_games.length; i++) {
                final SimpleImage teamChannel = post.team_channels.get(i);
                // Sets the image type on the shared channel model before the click handler below
                // calls toTarget on it.
                teamChannel.image_type = 2;

                // A channel with a null or empty URL keeps its slot GONE and gets no click
                // handler.
                if (teamChannel.image_url != null && teamChannel.image_url.length() > 0) {
                    iv_games[i].loadImage(teamChannel.image_url);
                    iv_games[i].setVisibility(VISIBLE);
                    iv_games[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            teamChannel.toTarget(context);
                        }
                    });
                }
            }
        }

        if (iv_cover != null) {
            // 0.5625 is 9/16, the height ratio given to the cover.
            iv_cover.setHeightRatio(0.5625F);

            iv_cover.setDefaultImage(postTheme.img_buddy_cover);

            if (post.step_data_count > 0) {
                // Relies on step_data holding at least step_data_count items.
                PostContent coverContent = post.step_data.get(0);

                if (tv_desc != null) {
                    // The step description is shown when it is non-empty; otherwise the step name
                    // is shown.
                    tv_desc.setText((coverContent.step_desc != null && coverContent.step_desc.length() > 0) ? coverContent.step_desc : coverContent.step_name);

                    tv_desc.setVisibility(VISIBLE);
                }

                Image coverImage = coverContent.getStepFullImage();

                // When the first step has no full image, a null URL is passed along with the
                // theme's cover, the same pair used when there are no steps.
                iv_cover.loadImage(coverImage != null ? coverImage.image_url : null, postTheme.img_buddy_cover);
            } else {
                iv_cover.loadImage(null, postTheme.img_buddy_cover);
            }
        }
    }
}
