/*
 * Drives the team main screen's RecyclerView. Position 0 shows the user's team or a create-team
 * prompt, position 1 a grid of new teams, position 2 a ranking grid, position 3 a recommend
 * header, and later positions one recommended team each, with a footer or loading row possibly
 * added at the end. Positions 0 to 2 are bound from the myTeam, newTeam and rankTeam fields, while
 * later rows go to the base adapter. Grid cells in every section are filled by setupTeamGridItem,
 * which themes them by a TeamListEvent type and, on click, logs an analytics event and opens team
 * detail.
 */
package com.raltetix.mobizen.gametalk.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.raltetix.core.base.ui.BaseArrayAdapter;
import com.raltetix.core.base.ui.BaseViewHolder;
import com.raltetix.core.base.ui.ItemBindable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.ui.DummyViewHolder;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.team.message.TeamMessageActivity;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TeamMainAdapter extends BaseArrayAdapter<Team, RecyclerView.ViewHolder> {
    /**
     * Row view types returned by getItemViewType and matched in onCreateViewHolder alongside the
     * inherited footer and loading types; TYPE_TEAM_RECOMMEND has no case there and falls through
     * to the base adapter.
     */
    public static final int TYPE_TEAM_MYTEAM = 101;

    public static final int TYPE_TEAM_NO_MYTEAM = 102;

    public static final int TYPE_TEAM_NEW = 103;

    public static final int TYPE_TEAM_RANKING = 104;

    public static final int TYPE_TEAM_RECOMMEND_HEADER = 105;

    public static final int TYPE_TEAM_RECOMMEND = 106;


    /**
     * Data for positions 0, 1 and 2. The setters swap references without notifying the adapter, so
     * a change shows only after the adapter is notified. myTeam must be non-null whenever view
     * types are computed, and its team_idx of -1 selects the no-team layout.
     */
    private Team myTeam;
    private ArrayList<Team> newTeam;
    private ArrayList<Team> rankTeam;

    /**
     * Passed to DisplayUtils.getWideHeight to size grid cover images; stays 0 until
     * setGridItemWidth is called.
     */
    private int gridItemWidth = 0;

    /**
     * arrayList and layoutResId go to the base adapter, which handles rows from position 3 on; the
     * three team arguments feed positions 0 to 2.
     */
    public TeamMainAdapter(Team myTeam, ArrayList<Team> newTeam, ArrayList<Team> rankTeam, ArrayList arrayList, int layoutResId) {
        super(arrayList, layoutResId);
        this.myTeam = myTeam;
        this.newTeam = newTeam;
        this.rankTeam = rankTeam;
    }

    public void setMyTeam(Team myTeam) {
        this.myTeam = myTeam;
    }

    public void setNewTeam(ArrayList<Team> newTeam) {
        this.newTeam = newTeam;
    }

    public void setRankTeam(ArrayList<Team> rankTeam) {
        this.rankTeam = rankTeam;
    }

    public void setGridItemWidth(int width) {
        this.gridItemWidth = width;
    }

    /**
     * Adds one trailing row to the base count. Once is_last_reached is set, that row is a footer,
     * even for an empty list, since count >= 0 always holds. Otherwise it is a loading row, but
     * only when the base count exceeds 1. Example: a base count of 8 that is not last reached
     * gives 9 rows, and position 8 becomes the loading row; a base count of 1 stays 1.
     */
    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        if (is_last_reached && count >= 0) {
            count = count + 1;
        } else if (count > 1) {
            count = count + 1;
        }

        return count;
    }

    /**
     * The trailing row is checked first. With is_last_reached the last position is the footer;
     * otherwise the last position, from 2 on, is the loading row. Other positions map 0 to my-team
     * or no-team, 1 to new, 2 to ranking, 3 to recommend header and the rest to recommend.
     * Example: with 3 rows and not last reached, position 2 is loading rather than ranking.
     */
    @Override
    public int getItemViewType(int position) {
        return is_last_reached && position == getItemCount() - 1 ? VIEW_TYPE_FOOTER : (position > 1 && position == getItemCount() - 1) ? VIEW_TYPE_LOADING : position == 0 ? (myTeam.team_idx == -1 ? TYPE_TEAM_NO_MYTEAM : TYPE_TEAM_MYTEAM) : position == 1 ? TYPE_TEAM_NEW : position == 2 ? TYPE_TEAM_RANKING : position == 3 ? TYPE_TEAM_RECOMMEND_HEADER : TYPE_TEAM_RECOMMEND;
    }

    /**
     * Both my-team view types use MyTeamHolder over different layouts, which is why its injected
     * fields are optional. Footer and loading rows get a DummyViewHolder with no bound data.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        View v;
        switch (i) {
            case TYPE_TEAM_MYTEAM:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_team_my_team_main, viewGroup, false);
                holder = new MyTeamHolder(v);
                break;
            case TYPE_TEAM_NO_MYTEAM:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_team_no_team_main, viewGroup, false);
                holder = new MyTeamHolder(v);
                break;
            case TYPE_TEAM_RANKING:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_team_main_ranking, viewGroup, false);
                holder = new TeamMainRankingHolder(v);
                break;
            case TYPE_TEAM_NEW:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_team_main_new, viewGroup, false);
                holder = new TeamMainNewHolder(v);
                break;
            case TYPE_TEAM_RECOMMEND_HEADER:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_team_main_recommend_header, viewGroup, false);
                holder = new TeamMainRecommendHeaderHolder(v);
                break;
            case VIEW_TYPE_FOOTER:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_last, viewGroup, false);
                holder = new DummyViewHolder(v);
                break;
            case VIEW_TYPE_LOADING:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_post_loading, viewGroup, false);
                holder = new DummyViewHolder(v);
                break;
            default:
                holder = super.onCreateViewHolder(viewGroup, i);
                break;
        }
        return holder;
    }

    /**
     * Wraps views handed in by the base adapter in a TeamMainRecommendHolder, so those rows bind
     * through setupTeamGridItem with the recommend theme.
     */
    @Override
    protected RecyclerView.ViewHolder initViewHolder(View v, int i) {
        return new TeamMainRecommendHolder(v);
    }

    /**
     * Footer and loading rows carry no data. Positions 0 to 2 bind the adapter's own fields
     * through ItemBindable, so their holder classes must implement it or the cast throws. Position
     * 3, the recommend header, and every later position go to the base adapter with the position
     * unchanged.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FOOTER:
            case VIEW_TYPE_LOADING:
            case VIEW_TYPE_NOCOMMENT:
                break;
            default:
                if (position == 0) {
                    ((ItemBindable)viewHolder).bindItem(myTeam);
                } else if(position == 1) {
                    ((ItemBindable)viewHolder).bindItem(newTeam);
                } else if(position == 2) {
                    ((ItemBindable)viewHolder).bindItem(rankTeam);
                } else {
                    super.onBindViewHolder(viewHolder, position);
                }
                break;
        }

    }

    // grid item types: 10 new, 11 ranking, 12 recommend
    public void setupTeamGridItem(View v, final Team team, final int type) {
        // Every child view is looked up and null-checked, so the same routine fills
        // view_team_grid, both rank layouts and a recommend row even when a layout lacks some of
        // them. type selects the background, text colour and icons through the helper methods
        // below.
        final Context context = v.getContext();

        View content = v.findViewById(R.id.rl_content);
        if (content != null) {
            content.setBackgroundResource(getSubColor(type));
        }

        RelativeLayout rl_cover = (RelativeLayout) v.findViewById(R.id.rl_cover);
        if (rl_cover != null) {
            // Cover height derives from gridItemWidth, so setGridItemWidth should run before
            // binding for the height to match the cell width.
            rl_cover.getLayoutParams().height = DisplayUtils.getWideHeight(gridItemWidth);
            rl_cover.invalidate();
        }
        AsyncImageView iv_cover = (AsyncImageView) v.findViewById(R.id.iv_cover);
        if (iv_cover != null) {
            iv_cover.loadImage(team.main_image_url);
        }

        AsyncImageView iv_emblem = (AsyncImageView) v.findViewById(R.id.iv_emblem);
        if (iv_emblem != null) {
            iv_emblem.loadImage(team.logo_image_url);
        }

        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        if (tv_name != null) {
            // Ranking cells prefix the rank, e.g. ranking 2 with team_name Alpha shows "2. Alpha".
            if (type == TeamListEvent.TYPE_RANKING) {
                tv_name.setText(team.ranking + ". " + team.team_name);
            } else {
                tv_name.setText(team.team_name);
            }
        }

        TextView tv_user = (TextView) v.findViewById(R.id.tv_user);
        if (tv_user != null) {
            tv_user.setText(String.valueOf(team.user_count));
            // getTextColor returns a colour resource id, which is resolved here to the actual
            // colour.
            tv_user.setTextColor(context.getResources().getColor(getTextColor(type)));
            tv_user.setCompoundDrawablesWithIntrinsicBounds(getUserIcon(type), 0, 0, 0);
        }
        TextView tv_like = (TextView) v.findViewById(R.id.tv_like);
        if (tv_like != null) {
            tv_like.setText(String.valueOf(team.all_post_like_count));
            tv_like.setTextColor(context.getResources().getColor(getTextColor(type)));
            tv_like.setCompoundDrawablesWithIntrinsicBounds(getLikeIcon(type), 0, 0, 0);
        }

        // Replaces any earlier click listener on the cell; the event is logged before the detail
        // screen opens, using the team and type captured from this call.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ga_tracker_team(context, team, type);
                IntentUtils.toTeamDetail(context, team.team_idx);
            }
        });
    }

    /**
     * Unknown types keep the new-team member icon.
     */
    private int getUserIcon(int type) {
        int id = R.drawable.ico_team_member_new;
        switch (type) {
            case TeamListEvent.TYPE_NEW:
                id = R.drawable.ico_team_member_new;
                break;
            case TeamListEvent.TYPE_RANKING:
                id = R.drawable.ico_team_member_rank;
                break;
            case TeamListEvent.TYPE_RECOMMEND:
                id = R.drawable.ico_team_member_recom;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Unlike getUserIcon, the fallback here is the ranking like icon.
     */
    private int getLikeIcon(int type) {
        int id = R.drawable.ico_team_like_rank;
        switch (type) {
            case TeamListEvent.TYPE_NEW:
                id = R.drawable.ico_team_like_new;
                break;
            case TeamListEvent.TYPE_RANKING:
                id = R.drawable.ico_team_like_rank;
                break;
            case TeamListEvent.TYPE_RECOMMEND:
                id = R.drawable.ico_team_like_recom;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Colour resource for the counter text; unknown types fall back to the new-team colour.
     */
    private int getTextColor(int type) {
        int id = R.color.team_thema_main_new;
        switch (type) {
            case TeamListEvent.TYPE_NEW:
                id = R.color.team_thema_main_new;
                break;
            case TeamListEvent.TYPE_RANKING:
                id = R.color.team_thema_main_ranking;
                break;
            case TeamListEvent.TYPE_RECOMMEND:
                id = R.color.team_thema_main_recommend;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Background colour resource for rl_content, with the same fallback to the new-team theme.
     */
    private int getSubColor(int type) {
        int id = R.color.team_thema_sub_new;
        switch (type) {
            case TeamListEvent.TYPE_NEW:
                id = R.color.team_thema_sub_new;
                break;
            case TeamListEvent.TYPE_RANKING:
                id = R.color.team_thema_sub_ranking;
                break;
            case TeamListEvent.TYPE_RECOMMEND:
                id = R.color.team_thema_sub_recommend;
                break;
            default:
                break;
        }
        return id;
    }

    private void ga_tracker_team(Context context, Team team, int type) {
        String ga_action = "";
        // Each type uses its own string resource, formatted with team_idx; other types leave the
        // action as first set.
        switch (type) {
            case TeamListEvent.TYPE_NEW:
                ga_action = context.getString(R.string.ga_action_new_team, team.team_idx);
                break;
            case TeamListEvent.TYPE_RANKING:
                ga_action = context.getString(R.string.ga_action_rank_team, team.team_idx);
                break;
            case TeamListEvent.TYPE_RECOMMEND:
                ga_action = context.getString(R.string.ga_action_recommned_team, team.team_idx);
                break;
            default:
                break;
        }

        // The value is 1 when the clicked team is the user's own team and 0 otherwise, which reads
        // myTeam and so needs it non-null.
        GameDuckTracker.getInstance().event(context.getString(R.string.gd_category_team), ga_action, getCreatedScreenName(), (myTeam.team_idx == team.team_idx ? 1L : 0L));
    }

    //----------------------------------------------------------------------------------
    // View
    //----------------------------------------------------------------------------------
    public class MyTeamHolder extends BaseViewHolder<Team> {
        /**
         * Every field is optional because this holder serves both the my-team and no-team layouts;
         * a view missing from the inflated layout leaves its field null.
         */
        @InjectView(R.id.btn_create)
        @Optional
        LinearLayout btn_create;

        @InjectView(R.id.iv_cover)
        @Optional
        AsyncImageView iv_cover;

        @InjectView(R.id.iv_emblem)
        @Optional
        AsyncImageView iv_emblem;

        @InjectView(R.id.tv_name)
        @Optional
        TextView tv_name;

        @InjectView(R.id.iv_team_chat)
        @Optional
        ImageView iv_team_chat;

        public MyTeamHolder(View itemView) {
            super(itemView);
        }

        /**
         * A team_idx of -1 marks no team: only btn_create is used, and a click posts a create-team
         * TeamAction on the default EventBus. Otherwise the row is resized, filled and wired to
         * team chat and team detail, which needs the my-team layout's views to be present.
         */
        @Override
        public void bindItem(@NonNull final Team item) {
            if (item.team_idx == -1) {
                btn_create.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TeamAction action = new TeamAction();
                        action.action = TeamAction.ACTION_CREATE_TEAM;
                        EventBus.getDefault().post((action));
                    }
                });
            } else {
                // The row height is set on every bind from DisplayUtils.getWideHeight with a fixed
                // ratio argument.
                itemView.getLayoutParams().height = DisplayUtils.getWideHeight(context, 0.296875f);
                itemView.invalidate();

                iv_cover.loadImage(item.main_image_url);
                iv_emblem.loadImage(item.logo_image_url);
                tv_name.setText(item.team_name);

                // The chat icon shows its active state while not_read_count is positive.
                if (item.not_read_count > 0) {
                    iv_team_chat.setImageResource(R.drawable.btn_header_groupchat_active);
                } else {
                    iv_team_chat.setImageResource(R.drawable.btn_header_groupchat_n);
                }
                iv_team_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TeamMessageActivity.class);
                        // SINGLE_TOP reuses the chat activity if it is already on top of the stack
                        // instead of starting another.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra(Intent.EXTRA_TITLE, item.team_name);
                        intent.putExtra("message_room_idx", item.message_room_idx);
                        intent.putExtra("team_idx", item.team_idx);

                        context.startActivity(intent);
                        // The icon resets only on screen; not_read_count on the item is unchanged,
                        // so a rebind shows the active icon again while it stays positive.
                        iv_team_chat.setImageResource(R.drawable.btn_header_groupchat_n);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs with the adapter's myTeam index and the value 1, which matches item
                        // when this row was bound from myTeam at position 0.
                        GameDuckTracker.getInstance().event(context.getString(R.string.gd_category_team), context.getString(R.string.ga_action_my_team, myTeam.team_idx), getCreatedScreenName(), 1L);
                        IntentUtils.toTeamDetail(context, item.team_idx);
                    }
                });
            }
        }
    }

    public class TeamMainNewHolder extends BaseViewHolder<ArrayList<Team>> {

        /**
         * Ids of the six grid slots in display order; slot i shows item.get(i).
         */
        int[] frameIds;
        @InjectView(R.id.tv_more)
        TextView tv_more;

        /**
         * Obtained on the first bind and reused after that.
         */
        private LayoutInflater inflater;

        public TeamMainNewHolder(View itemView) {
            super(itemView);
            frameIds = new int[] {
                    R.id.fl_team_1,
                    R.id.fl_team_2,
                    R.id.fl_team_3,
                    R.id.fl_team_4,
                    R.id.fl_team_5,
                    R.id.fl_team_6
            };
        }

        @Override
        public void bindItem(@NonNull final ArrayList<Team> item) {
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.toTeamList(context, TeamListEvent.TYPE_NEW);
                }
            });

            // Only full rows of three are shown. Six or more teams fill all six slots, 3 to 5
            // teams fill three and hide slots 4 to 6, and fewer than 3 hide every slot. Example: 4
            // teams give count 3, so the fourth team is not shown.
            int count = 0;
            if(item.size() >= 6) {
                count = 6;
            } else if(item.size() >= 3) {
                count = 3;
                for(int i = count; i < frameIds.length; i++) {
                    itemView.findViewById(frameIds[i]).setVisibility(View.GONE);
                }
            } else {
                for(int frameId : frameIds) {
                    itemView.findViewById(frameId).setVisibility(View.GONE);
                }
            }

            if(inflater == null) {
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            // Each slot shown is made visible again, which undoes any hiding left by an earlier
            // bind with fewer teams.
            for(int i = 0; i < count; i++) {
                FrameLayout fl = (FrameLayout)itemView.findViewById(frameIds[i]);
                fl.setVisibility(View.VISIBLE);
                String tag = (String)fl.getTag();
                // Each slot's tag holds the hashCode string of the team it shows, and the child
                // view is rebuilt only when that differs. Rebinding the same data therefore keeps
                // the existing views, and a team with an equal hashCode also reuses the old view.
                if(TextUtils.isEmpty(tag) || !tag.equalsIgnoreCase(String.valueOf(item.get(i).hashCode()))) {
                    View v = inflater.inflate(R.layout.view_team_grid, fl, false);
                    setupTeamGridItem(v, item.get(i), TeamListEvent.TYPE_NEW);
                    // The tag is written here so the next bind can skip this slot while its team
                    // is unchanged.
                    fl.setTag(String.valueOf(item.get(i).hashCode()));
                    fl.removeAllViews();
                    fl.addView(v);
                }
            }
        }
    }

    public class TeamMainRankingHolder extends BaseViewHolder<ArrayList<Team>> {

        /**
         * Ids of the nine ranking slots in rank order; slot i shows item.get(i).
         */
        int[] frameIds;
        @InjectView(R.id.tv_more)
        TextView tv_more;

        private LayoutInflater inflater;

        public TeamMainRankingHolder(View itemView) {
            super(itemView);
            frameIds = new int[] {
                    R.id.fl_team_1,
                    R.id.fl_team_2,
                    R.id.fl_team_3,
                    R.id.fl_team_4,
                    R.id.fl_team_5,
                    R.id.fl_team_6,
                    R.id.fl_team_7,
                    R.id.fl_team_8,
                    R.id.fl_team_9
            };
        }

        @Override
        public void bindItem(@NonNull final ArrayList<Team> item) {
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.toTeamList(context, TeamListEvent.TYPE_RANKING);
                }
            });

            // Uses the new-team thresholds extended to nine: 9 or more, 6 to 8, 3 to 5, or fewer
            // than 3. tl_team is hidden when only three teams are shown. Below three, fl_team_1
            // and both containers are hidden and tv_empty shows instead.
            int count = 0;
            if(item.size() >= 9) {
                count = 9;
                itemView.findViewById(R.id.fl_team_1).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_team).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tl_team).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tv_empty).setVisibility(View.GONE);
            } else if(item.size() >= 6) {
                count = 6;
                itemView.findViewById(R.id.fl_team_1).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_team).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tl_team).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tv_empty).setVisibility(View.GONE);
            } else if(item.size() >= 3) {
                count = 3;
                itemView.findViewById(R.id.fl_team_1).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.ll_team).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tl_team).setVisibility(View.GONE);
                itemView.findViewById(R.id.tv_empty).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.fl_team_1).setVisibility(View.GONE);
                itemView.findViewById(R.id.ll_team).setVisibility(View.GONE);
                itemView.findViewById(R.id.tl_team).setVisibility(View.GONE);
                itemView.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
            }

            if(inflater == null) {
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            // Unlike the new-team grid, slots are never hidden one by one here; visibility goes
            // only through the containers set above.
            for(int i = 0; i < count; i++) {
                FrameLayout fl = (FrameLayout)itemView.findViewById(frameIds[i]);
                String tag = (String)fl.getTag();
                if(TextUtils.isEmpty(tag) || !tag.equalsIgnoreCase(String.valueOf(item.get(i).hashCode()))) {
                    View v;
                    // Slot 0 uses the rank-1 layout, slots 1 and 2 the rank-2 layout, and the rest
                    // the standard grid layout.
                    if(i == 0) {
                        v = inflater.inflate(R.layout.view_team_grid_rank_1, fl, false);
                    } else if(i <= 2) {
                        v = inflater.inflate(R.layout.view_team_grid_rank_2, fl, false);
                    } else {
                        v = inflater.inflate(R.layout.view_team_grid, fl, false);
                    }
                    setupTeamGridItem(v, item.get(i), TeamListEvent.TYPE_RANKING);

                    // The rank-1 cell overrides the ranking theme from setupTeamGridItem with
                    // white text and top-rank icons. It also sizes its cover from
                    // DisplayUtils.getWideHeight(context) rather than gridItemWidth. These steps
                    // must come after setupTeamGridItem, which would otherwise overwrite them.
                    if(i == 0) {
                        TextView tv_user = (TextView) v.findViewById(R.id.tv_user);
                        if (tv_user != null) {
                            tv_user.setTextColor(Color.WHITE);
                            tv_user.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_team_member_rank_top, 0, 0, 0);
                        }

                        TextView tv_like = (TextView) v.findViewById(R.id.tv_like);
                        if (tv_like != null) {
                            tv_like.setTextColor(Color.WHITE);
                            tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_team_like_rank_top, 0, 0, 0);
                        }

                        RelativeLayout rl_cover = (RelativeLayout)v.findViewById(R.id.rl_cover);
                        if(rl_cover != null) {
                            rl_cover.getLayoutParams().height = DisplayUtils.getWideHeight(context);
                            rl_cover.invalidate();
                        }
                    } else if(i <= 2) {
                        RelativeLayout rl_cover = (RelativeLayout)v.findViewById(R.id.rl_cover);
                        if(rl_cover != null) {
                            // The cover width is half of the screen width less 33dp. For example,
                            // on a 1080 px screen where 33dp is 99 px, (1080 - 99) / 2 = 490.5,
                            // which truncates to 490.
                            int width = (int)((DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 33.0f)) / 2.0f);
                            rl_cover.getLayoutParams().height = DisplayUtils.getWideHeight(width);
                            rl_cover.invalidate();
                        }
                    }

                    // The tag is set only after the rank-specific overrides, so a cached slot
                    // keeps its adjusted view on later binds.
                    fl.setTag(String.valueOf(item.get(i).hashCode()));
                    fl.removeAllViews();
                    fl.addView(v);
                }
            }
        }
    }

    /**
     * Binding only wires tv_more to open the recommended team list; no team data is shown in this
     * row.
     */
    public class TeamMainRecommendHeaderHolder extends BaseViewHolder<Team> {

        @InjectView(R.id.tv_more)
        TextView tv_more;

        public TeamMainRecommendHeaderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull final Team item) {
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.toTeamList(context, TeamListEvent.TYPE_RECOMMEND);
                }
            });
        }
    }

    /**
     * Each recommended team is its own row, so the whole itemView is filled as one grid cell with
     * the recommend theme.
     */
    public class TeamMainRecommendHolder extends BaseViewHolder<Team> {

        public TeamMainRecommendHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(@NonNull Team item) {
            setupTeamGridItem(itemView, item, TeamListEvent.TYPE_RECOMMEND);
        }
    }
}
