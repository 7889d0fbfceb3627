/*
 * Shows one team's profile above a scrolling list of its posts, and drives membership, chat,
 * editing and egg-gift actions from it. The profile covers the cover, emblem, name, description,
 * rank, counts and up to three game channel icons. onCreate takes team_idx from saved state or the
 * intent, and initViews sizes the header, wires its clicks and calls requestTeam. The
 * TeamDetailEvent response fills team, and setupTeam then binds the header, loads
 * TeamPostListFragment and keeps the scrolling helper in step with the header's measured height.
 * The onEvent handlers react to edits, posts, membership requests and egg gifts, mostly by
 * requesting the team again.
 */
package com.raltetix.mobizen.gametalk.team.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.DefaultFragmentActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.ParallaxPostContentsActivity;
import com.raltetix.mobizen.gametalk.common.FBAnalytics;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.egg.GiftEggDialogFragment;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.event.api.EggGiftEvent;
import com.raltetix.mobizen.gametalk.event.api.PostDeleteEvent;
import com.raltetix.mobizen.gametalk.event.api.PostPublishEvent;
import com.raltetix.mobizen.gametalk.model.User;
import com.raltetix.mobizen.gametalk.team.Team;
import com.raltetix.mobizen.gametalk.team.TeamEditorActivity;
import com.raltetix.mobizen.gametalk.team.TeamEditorEvent;
import com.raltetix.mobizen.gametalk.team.TeamUserEvent;
import com.raltetix.mobizen.gametalk.team.message.TeamMessageActivity;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.view.common.PopupMenu;
import com.raltetix.mobizen.gametalk.view.image.AsyncImageView;

public class TeamDetailActivity
        extends ParallaxPostContentsActivity implements TeamPostListFragment.OnItemChangedListener {

    /**
     * 부모쪽 ic_header의 높이
     */
    private int minHeaderHeight = 0;
    /**
     * Header height last measured after layout. It starts equal to minHeaderHeight in setupTeam
     * and is raised by the global layout listener once the header grows.
     */
    private int teamHeaderHeight = 0;
    /**
     * Set once, the first time the header is laid out taller than minHeaderHeight. It is never
     * reset afterwards.
     */
    private boolean isInitHeaderLayout = false;

    @InjectView(R.id.tv_name)
    TextView tv_name;
    @InjectView(R.id.tv_desc)
    TextView tv_desc;
    @InjectView(R.id.tv_rank)
    TextView tv_rank;
    @InjectView(R.id.tv_post)
    TextView tv_post;
    @InjectView(R.id.tv_like)
    TextView tv_like;
    @InjectView(R.id.tv_user)
    TextView tv_user;

    @InjectView(R.id.iv_cover)
    AsyncImageView iv_cover;
    @InjectView(R.id.iv_emblem)
    AsyncImageView iv_emblem;

    @InjectView(R.id.iv_game_1)
    AsyncImageView iv_game_1;
    @InjectView(R.id.iv_game_2)
    AsyncImageView iv_game_2;
    @InjectView(R.id.iv_game_3)
    AsyncImageView iv_game_3;
    @InjectView(R.id.ic_header)
    LinearLayout ic_header;

    @InjectView(R.id.rl_cover)
    RelativeLayout rl_cover;


    @InjectView(R.id.rl_join_team)
    RelativeLayout rl_join_team;
    @InjectView(R.id.tv_join_team)
    TextView tv_join_team;
    @InjectView(R.id.iv_more_info)
    ImageView iv_more_info;

    @InjectView(R.id.v_shadow)
    View v_shadow;

    /**
     * Extra key for the team id. onCreate also reads the same key from saved state.
     */
    public static final String EXTRA_TEAM_IDX = "team_idx";
    public static final String TRANSITION_THUMB = "transition_thumb";
    /**
     * -1 means no team id was supplied. In that case initViews closes the screen and requestTeam
     * sends nothing.
     */
    private long team_idx = -1;

    /**
     * User chosen through procGiftEgg. It is held until the next onResume, which shows the gift
     * dialog and then clears this field.
     */
    private User giftEggUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state that holds EXTRA_TEAM_IDX wins over the launching intent. If neither holds
        // EXTRA_TEAM_IDX, team_idx stays -1 and initViews closes the screen.
        Bundle args = null;
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_TEAM_IDX)) {
            args = savedInstanceState;
        } else if (getIntent() != null) {
            args = getIntent().getExtras();
        }

        if (args != null) {
            team_idx = args.getLong(EXTRA_TEAM_IDX, -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameDuckTracker.getInstance().screen(R.string.ga_screen_team_detail);

        // Clearing the field right after showing makes each deferred gift dialog appear only once.
        if (giftEggUser != null) {
            showGiftEggDialog(giftEggUser.user_idx, giftEggUser.nick_name);
            giftEggUser = null;
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_team_detail);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.team_chat, menu);
        // Both menu resources are inflated into the same menu. onPrepareOptionsMenu then finds
        // menu_chat and menu_more in it by id.
        getMenuInflater().inflate(R.menu.team_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Kept so the chat icon can be changed outside onPrepareOptionsMenu, by
     * onEvent(TeamDetailEvent) and by the delayed runnable after opening chat.
     */
    MenuItem mMenuChat;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mMenuChat = menu.findItem(R.id.menu_chat);

        // team stays null until the first TeamDetailEvent succeeds, so both items are hidden until
        // then. After that they show only when team.isMyTeam().
        if (team != null && team.isMyTeam()) {
            menu.findItem(R.id.menu_more).setVisible(true);
            menu.findItem(R.id.menu_chat).setVisible(true);
        } else {
            menu.findItem(R.id.menu_more).setVisible(false);
            menu.findItem(R.id.menu_chat).setVisible(false);
        }

        // Once chat has been opened, the normal icon always wins. Otherwise the active icon is set
        // only when there are unread messages, for example not_read_count 3; with 0 the icon is
        // left as it was.
        if (isLoadChat) {
            menu.findItem(R.id.menu_chat).setIcon(R.drawable.btn_header_groupchat_n);
        } else {
            if (team != null && team.not_read_count > 0) {
                menu.findItem(R.id.menu_chat).setIcon(R.drawable.btn_header_groupchat_active);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Becomes true 300 ms after the chat screen is started and never turns false again.
     */
    boolean isLoadChat = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_chat: {
                // Reads team without a null check. The item is only made visible once team is
                // non-null.
                Intent intent = new Intent(this, TeamMessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(Intent.EXTRA_TITLE, team.team_name);
                intent.putExtra("message_room_idx", team.message_room_idx);
                intent.putExtra("team_idx", team.team_idx);
                startActivity(intent);

                // After a 300 ms delay, the chat icon is switched to the normal drawable and
                // isLoadChat is set, so later menu refreshes keep it normal instead of showing the
                // active icon.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMenuChat != null) {
                            isLoadChat = true;
                            mMenuChat.setIcon(R.drawable.btn_header_groupchat_n);
                            invalidateOptionsMenu();
                        }
                    }
                }, 300);

                break;
            }
            case R.id.menu_more:
                setupQuickAction();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilt on every menu_more tap. It is also read by the item listener to dismiss the popup.
     */
    private PopupMenu action;

    private void setupQuickAction() {
        action = new PopupMenu(this);

        action.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cases compare the clicked view's id with the string resource ids passed to
                // PopupMenuItem below, so each item's id and its label resource are the same
                // value.
                switch (v.getId()) {
                    case R.string.team_menu_edit:
                        action.dismiss();
                        Intent intent = new Intent(TeamDetailActivity.this, TeamEditorActivity.class);
                        intent.putExtra("editor_mode", TeamEditorActivity.MODE_MODIFY);
                        // The whole loaded team is passed to the editor as JSON. A successful save
                        // comes back through onEvent(TeamEditorEvent).
                        intent.putExtra("team_json", Team.gson().toJson(team));
                        startActivity(intent);
                        break;
                    case R.string.team_menu_leave:
                        GameDuckDialog dialog = new GameDuckDialog.Builder(TeamDetailActivity.this)
                                .setMessage(R.string.team_leave_msg)
                                .setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showProgress(0);

                                        TeamUserEvent event = new TeamUserEvent();
                                        // With user_count 3, the user leaves and the team remains.
                                        // With user_count 1, the last member's exit deletes the
                                        // team. The tag decides how onEvent(TeamUserEvent) handles
                                        // the reply.
                                        if (team.user_count > 1) {
                                            event.tag = "leave";
                                            Requestor.leaveTeam(team.team_idx, event);
                                        } else {
                                            event.tag = "delete";
                                            Requestor.deleteTeam(team.team_idx, event);
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        dialog.show();
                        action.dismiss();
                        break;
                }
            }
        });

        // Only a manager who is not also a sub-manager gets the edit item. Every member gets the
        // leave item.
        if (team.isManager() && !team.isSubManager()) {
            action.addActionItem(new PopupMenu.PopupMenuItem(R.string.team_menu_edit, 0));
        }
        action.addActionItem(new PopupMenu.PopupMenuItem(R.string.team_menu_leave, 0));
        // The popup is anchored to the menu_more item's view in the action bar.
        action.showActionBar(findViewById(R.id.menu_more));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Returns right after finish so no view setup or request runs for a missing team id.
        if (team_idx == -1) {
            finish();
            return;
        }

        // Gives the cover image the shared-element name, so a transition started under
        // TRANSITION_THUMB lands on it.
        ViewCompat.setTransitionName(iv_cover, TRANSITION_THUMB);

        initHeader();

        // The header may not be laid out yet, so this height can be 0. setupTeam registers the
        // header again once its real height is known.
        quickReturnHelper.setHeaderView(ic_header, ic_header.getHeight());
        quickReturnHelper.setReturnViewOffset(getSupportActionBar().getHeight());
        quickReturnHelper.createHistoryData(0);

        requestTeam();

        // Both fields are set just before addContentViews, which is called right after.
        layout_parent_id = R.id.layout_main;
        parent_header_layout = ic_header;
        addContentViews();
    }

    private void initHeader() {
        // The cover takes the full wide height and the shadow half of it. For example, 400 px
        // gives a 400 px cover and a 200 px shadow.
        int layoutHeight = DisplayUtils.getWideHeight(this);
        v_shadow.getLayoutParams().height = (layoutHeight / 2);
        rl_cover.getLayoutParams().height = layoutHeight;
        rl_cover.invalidate();

        // Opens the member list inside the generic fragment host. It passes the viewer's manager
        // and sub-manager flags, and a title built from user_count and user_count_limit.
        tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeamDetailActivity.this, DefaultFragmentActivity.class);
                Bundle args = new Bundle();
                args.putLong("team_idx", team_idx);
                args.putBoolean("manager", team.isManager());
                args.putBoolean("submanager", team.isSubManager());

                intent.putExtra("fragment.name", TeamMemberFragment.class.getName());
                intent.putExtra("fragment.args", args);
                intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.title_team_member, team.user_count, team.user_count_limit));
                startActivity(intent);
            }
        });

        iv_more_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMoreButton();
            }
        });
        // Managers and sub-managers open application management. Other users first get a capacity
        // check, then a fetch of any application they already sent.
        rl_join_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (team.isManager() || team.isSubManager()) {
                    Intent intent = new Intent(TeamDetailActivity.this, DefaultFragmentActivity.class);
                    Bundle args = new Bundle();
                    args.putLong("team_idx", team_idx);
                    args.putString("invite_message", team.invite_message);

                    intent.putExtra("fragment.name", TeamApplyManageFragment.class.getName());
                    intent.putExtra("fragment.args", args);
                    intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.title_team_apply_manage));
                    startActivity(intent);
                } else {
                    // For example, with user_count 20 and user_count_limit 20 the team is full, so
                    // only a toast is shown and no request is sent.
                    if (team.user_count >= team.user_count_limit) {
                        Toast.makeText(TeamDetailActivity.this, R.string.toast_team_member_full_accept, Toast.LENGTH_SHORT).show();
                    } else {
                        // Cleared so that text from an earlier fetch is not reused when the new
                        // response has no introduction.
                        introduction = "";
                        TeamUserEvent event = new TeamUserEvent();
                        event.tag = "apply_get";
                        Requestor.getApplyTeamUser(team_idx, event);
                    }
                }
            }
        });
    }

    private void toggleMoreButton() {
        // The current maxLines decides the state: 2 or fewer means collapsed, so the text is
        // expanded to unlimited lines; anything else collapses it back to 2.
        if (tv_desc.getMaxLines() <= 2) {
            tv_desc.setMaxLines(Integer.MAX_VALUE);
            iv_more_info.setImageResource(R.drawable.btn_ch_moreinfo_close);
        } else {
            tv_desc.setMaxLines(2);
            iv_more_info.setImageResource(R.drawable.btn_ch_moreinfo_open);
        }
    }

    private void requestTeam() {
        if (team_idx != -1) {
            showProgress(0);
            TeamDetailEvent event = new TeamDetailEvent();
            Requestor.getTeam(team_idx, event);
        }
    }

    private Team team;

    /**
     * A successful response carries the team as the first element of a JSON array. Any failure
     * shows the server message, or a generic one, and closes the screen.
     */
    public void onEvent(TeamDetailEvent event) {
        dismissProgress();

        if (event.response != null && event.response.is_success()) {
            JsonArray jsonArray = event.response.response_data.getAsJsonArray();
            // Only element 0 is read, and it replaces the previous team object.
            team = Team.gson().fromJson(jsonArray.get(0), Team.class);
            setupTeam(team);

            if (mMenuChat != null && team.not_read_count > 0) {
                mMenuChat.setIcon(R.drawable.btn_header_groupchat_active);
                invalidateOptionsMenu();
            }
        } else {
            if (event.response != null && event.response.response_message != null) {
                Toast.makeText(TeamDetailActivity.this, event.response.response_message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(TeamDetailActivity.this, R.string.toast_request_failed, Toast.LENGTH_SHORT).show();
            }

            finish();
        }
    }

    private void setupTeam(final Team team) {
        if (team != null) {
            setTitle(team.team_name);
            iv_cover.loadImage(team.main_image_url);
            iv_emblem.loadImage(team.logo_image_url);

            tv_name.setText(team.team_name);
            // maxLines is lifted before setting the text, so the line count is taken against the
            // whole description before deciding whether to collapse it.
            tv_desc.setMaxLines(Integer.MAX_VALUE);
            tv_desc.setText(team.team_desc);

            // A 5-line description is cut to 2 lines with the open button shown. A 1-line
            // description keeps maxLines 1 with the button hidden.
            if (tv_desc.getLineCount() > 2) {
                tv_desc.setMaxLines(2);
                iv_more_info.setVisibility(View.VISIBLE);
                iv_more_info.setImageResource(R.drawable.btn_ch_moreinfo_open);
            } else {
                tv_desc.setMaxLines(tv_desc.getLineCount());
                iv_more_info.setVisibility(View.GONE);
            }

            tv_rank.setText(String.valueOf(team.ranking));
            tv_post.setText(String.valueOf(team.post_count));
            tv_like.setText(String.valueOf(team.all_post_like_count));
            tv_user.setText(String.valueOf(team.user_count));

            // One listener serves all three icons. The view id selects channel 0, 1 or 2, whose
            // image_type is set to 2 before it navigates.
            View.OnClickListener gameClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.iv_game_1:
                            team.team_channels.get(0).image_type = 2;
                            team.team_channels.get(0).toTarget(TeamDetailActivity.this);
                            break;
                        case R.id.iv_game_2:
                            team.team_channels.get(1).image_type = 2;
                            team.team_channels.get(1).toTarget(TeamDetailActivity.this);
                            break;
                        case R.id.iv_game_3:
                            team.team_channels.get(2).image_type = 2;
                            team.team_channels.get(2).toTarget(TeamDetailActivity.this);
                            break;
                    }
                }
            };
            // Each icon is shown and made clickable only when its channel icon URL is non-empty.
            // Otherwise it is hidden and gets no listener.
            if (!TextUtils.isEmpty(team.getChannelIconUrl(0))) {
                iv_game_1.setVisibility(View.VISIBLE);
                iv_game_1.loadImage(team.getChannelIconUrl(0));
                iv_game_1.setOnClickListener(gameClickListener);
            } else {
                iv_game_1.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(team.getChannelIconUrl(1))) {
                iv_game_2.setVisibility(View.VISIBLE);
                iv_game_2.loadImage(team.getChannelIconUrl(1));
                iv_game_2.setOnClickListener(gameClickListener);
            } else {
                iv_game_2.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(team.getChannelIconUrl(2))) {
                iv_game_3.setVisibility(View.VISIBLE);
                iv_game_3.loadImage(team.getChannelIconUrl(2));
                iv_game_3.setOnClickListener(gameClickListener);
            } else {
                iv_game_3.setVisibility(View.GONE);
            }

            tv_join_team.setText((team.isManager() || team.isSubManager()) ? R.string.title_team_apply_manage : R.string.title_team_apply);
            // Hidden only for plain members. Non-members see it to apply, and managers or
            // sub-managers see it to manage applications.
            rl_join_team.setVisibility((team.isMyTeam() && (!team.isManager() && !team.isSubManager())) ? View.GONE : View.VISIBLE);

            // Both heights start at the header's current height. minHeaderHeight stays as the
            // baseline that the layout listener uses to detect the header growing once the new
            // text is laid out.
            teamHeaderHeight = minHeaderHeight = ic_header.getHeight();

            final ViewTreeObserver observer = ic_header.getViewTreeObserver();
            // Example: with min 300 and the header laid out at 420, the first block records 420
            // and sets the flag. The second block then pushes 420 to the helper and the fragment.
            // Later passes at 420 do nothing because quickReturnHeihgt already equals it. If the
            // fragment is not found yet, quickReturnHeihgt is not updated, so the next layout pass
            // tries again.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (ic_header.getHeight() > minHeaderHeight && !isInitHeaderLayout) {
                        teamHeaderHeight = ic_header.getHeight();
                        isInitHeaderLayout = true;
                    }

                    if (ic_header.getHeight() > minHeaderHeight && isInitHeaderLayout && quickReturnHeihgt != ic_header.getHeight()) {
                        teamHeaderHeight = ic_header.getHeight();
                        quickReturnHelper.setHeaderView(ic_header, teamHeaderHeight);

                        final TeamPostListFragment fragment = (TeamPostListFragment) getFragment(TeamPostListFragment.class.getName());
                        if (fragment != null) {
                            fragment.updateDummyView(teamHeaderHeight);
                            quickReturnHeihgt = teamHeaderHeight;

                            // The post list is repositioned 50 ms later, after the fragment's
                            // dummy view has taken its new height.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fragment.procPositionPostContents(false);
                                }
                            }, 50);
                        }
                    }
                }
            });

            // Registers the height known right now. The layout listener corrects it when the
            // header grows.
            quickReturnHelper.setHeaderView(ic_header, teamHeaderHeight);
            quickReturnHelper.readyNewItems();

            Bundle args = new Bundle();
            args.putLong("team_idx", team.team_idx);
            // The fragment receives the baseline header height under "fragment_tag_height".
            args.putInt("fragment_tag_height", minHeaderHeight);
            loadContentFragment(TeamPostListFragment.class, args);

            quickReturnHelper.initVariables();
            quickReturnHelper.setHistoryIndex(1);

            // Refreshes the menu now that team is loaded, so the chat and more items can become
            // visible.
            supportInvalidateOptionsMenu();
        }
    }

    /* 팀 정보 수정에 성공했다면 팀 정보를 다시 요청한다. */
    public void onEvent(TeamEditorEvent event) {
        if (event.response != null && event.response.is_success()) {
            if (event.isMine("modify")) {
                requestTeam();
            }
        }
    }

    /**
     * Last header height pushed to the post list fragment. It stays 0 until the first successful
     * push.
     */
    int quickReturnHeihgt = 0;
    /**
     * Handler bound to the thread that creates the activity. It is used for the 50 ms
     * repositioning delay.
     */
    Handler mHandler = new Handler();

    /**
     * Last translation passed to onTranslationY. It is used to detect a return to 0.
     */
    float mTranslateY = 0f;

    /**
     * Passes the fragment the on-screen y of the header's bottom edge. For example, a top at 120
     * plus a height of 400 gives 520. It assumes TeamPostListFragment is present.
     */
    private void updateSwipeOffset() {
        int[] location = new int[2];
        ic_header.getLocationOnScreen(location);
        TeamPostListFragment fragment = (TeamPostListFragment) getFragment(TeamPostListFragment.class.getName());
        fragment.updateSwipeOffset(location[1] + ic_header.getHeight());
    }

    @Override
    public void onTranslationY(int position, float translationY, RecyclerView recyclerView) {
        // The swipe offset is recomputed only when the translation comes back to 0 from a non-zero
        // value, not on every 0.
        if (translationY == 0 && mTranslateY != translationY) {
            updateSwipeOffset();
        }
        mTranslateY = translationY;
        quickReturnHelper.setReturnViewOffset(getSupportActionBar().getHeight());
        procSuperTranslation(position, translationY, recyclerView);
    }

    @Override
    public void onContentScrolled(RecyclerView recyclerView, float dx, float dy) {
        // The title alpha is updated only when the magnitude of dx equals the helper's recorded
        // scroll for index 0.
        if (quickReturnHelper != null && Math.abs(dx) == Math.abs(quickReturnHelper.getRecyclerViewScrollY(0))) {
            setTitleAlpha(quickReturnHelper.getActionBarAlpha(0));
        }
    }

    @Override
    protected View getQuickReturnView() {
        // No separate quick-return view is used. A fresh detached view with zero height is
        // returned, and ic_header is registered through quickReturnHelper.setHeaderView instead.
        return new View(this);
    }

    @Override
    protected int getQuickReturnHeight() {
        return 0;
    }

    public int getTopHeaderHeight() {
        return ic_header.getHeight();
    }

    @Override
    protected int getMinHeaderTranslation() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // For example, a 500 px header and a 56 px action bar allow the header to translate by at
        // most 444 px.
        return getTopHeaderHeight() - actionBar.getHeight();
    }

    @Override
    public void onChanged(RecyclerView recyclerView, int current_position) {
        // Resets only when the helper is flagged ready. setupTeam sets that flag through
        // readyNewItems after each team load.
        if (quickReturnHelper.isReadyNewItems()) {
            quickReturnHelper.resetNewItems(recyclerView, current_position);
        }
    }

    @Override
    public void setFullScreenMode(boolean isFullMode) {
        super.setFullScreenMode(isFullMode);

        // INVISIBLE rather than GONE, so the header keeps its space and the list layout does not
        // shift.
        ic_header.setVisibility((isFullMode) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Introduction text from the user's existing application, fetched by apply_get. It is passed
     * to TeamApplyActivity, and an empty value means no earlier application.
     */
    private String introduction;

    /**
     * Routes by tag. On success, every tag except delete ends with requestTeam, so counts and
     * membership refresh. A successful delete closes the screen instead. Failures only show a
     * toast.
     */
    public void onEvent(TeamUserEvent event) {
        dismissProgress();
        if (event.response != null && event.response.is_success()) {
            if (event.isMine("apply_get")) {
                // If the response has no introduction key, the value stays the empty string set
                // before the request.
                JsonElement element = event.response.response_data.getAsJsonObject().get("introduction");
                if (element != null) {
                    introduction = element.getAsString();
                }

                // No earlier text means the user has not applied, so the apply screen opens
                // directly. Otherwise a dialog offers to cancel or change the application.
                if (TextUtils.isEmpty(introduction)) {
                    moveTeamApply();
                } else {
                    showEditApplyDialog();
                }
            } else if (event.isMine("apply_cancel")) {
                Toast.makeText(this, R.string.team_apply_cancel_toast, Toast.LENGTH_SHORT).show();
            } else if (event.isMine("leave")) {
                // 탈퇴 후에는 아래에서 팀 정보를 다시 요청한다.
            } else if (event.isMine("delete")) {
                finish();
                return;
            }

            requestTeam();
        } else {
            if (event.isMine("apply_get")) {
                // For apply_get, the server message is shown only when the response code is not
                // "2000" and the message is non-empty. A "2000" code gets the generic failure
                // text.
                if (event.response != null && !event.response.response_code.equals("2000") && !TextUtils.isEmpty(event.response.response_message)) {
                    Toast.makeText(this, event.response.response_message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.toast_request_failed, Toast.LENGTH_SHORT).show();
                }
            } else if (event.isMine("apply_cancel") || event.isMine("leave") || event.isMine("delete")) {
                Toast.makeText(this, R.string.toast_request_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showEditApplyDialog() {
        GameDuckDialog dialog = new GameDuckDialog.Builder(this)
                .setTitle(R.string.title_team_apply)
                .setMessage(R.string.apply_already_msg)
                .setNegativeButton(R.string.action_cancel_apply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TeamUserEvent event = new TeamUserEvent();
                        event.tag = "apply_cancel";
                        // The cancel result returns as an apply_cancel TeamUserEvent, which shows
                        // a toast and reloads the team.
                        Requestor.applyCancelTeam(team_idx, event);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.action_modify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveTeamApply();
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private void moveTeamApply() {
        Intent intent = new Intent(this, TeamApplyActivity.class);
        intent.putExtra("team_idx", team_idx);
        // Reads team without a null check. This screen is reached only through rl_join_team after
        // the team has loaded.
        intent.putExtra("invite_message", team.invite_message);
        intent.putExtra("introduction", introduction);
        startActivity(intent);
    }

    public void onEvent(TeamInviteEditorEvent event) {
        if (event.response != null && event.response.is_success()) {
            // Keeps the local invite message in step after an edit without requesting the whole
            // team again.
            team.invite_message = event.inviteMessage;
        }
    }

    /**
     * Invoked through the click listener that the view injector attaches to btn_post_create.
     */
    @OnClick(R.id.btn_post_create)
    void onPostCreate() {
        Intent intent = new Intent(this, PostEditActivity.class);
        startActivity(intent);
    }

    public void onEvent(PostPublishEvent event) {
        if (event.response != null && event.response.is_success()) {
            // Reloads the team so the post count and the list reflect the new post.
            requestTeam();
        }
    }

    public void onEvent(PostDeleteEvent event) {
        if (event.response != null && event.response.is_success()) {
            requestTeam();
        }
    }

    @Override
    public void procGiftEgg(User user) {
        // Only stores the user. The gift dialog is shown on the next onResume.
        giftEggUser = user;
    }

    public void onEvent(EggGiftEvent event) {
        // Handles only gift requests tagged with this class name, as showGiftEggDialog sets, and
        // ignores replies with no response.
        if (event.isMine(TeamDetailActivity.class.getName()) && event.response != null) {
            if (event.isSuccess()) {
                showDialogMsg(getString(R.string.egg_gift_egg_success_message, event.count));

                String label = getString(R.string.ga_action_user_idx_name, event.user_idx, event.nick_name);

                GameDuckTracker
                        .getInstance()
                        .event(getString(R.string.ga_category_egg),
                                getString(R.string.ga_action_egg_gift_user),
                                label, event.count
                        );

                // Lowers the locally cached egg balance by the amount sent. For example, 50 eggs
                // with 10 sent leaves 40.
                AccountHelper.my_egg_count -= event.count;

                FBAnalytics.getInstance().eventEggGiftToUser(event.count);
            } else {
                showDialogMsg(event.response.response_message);
            }
        }
    }

    private void showGiftEggDialog(final long user_idx, final String nick_name) {
        // Posted with zero delay to the main looper, so the dialog is shown after the current
        // callback, such as onResume, has returned.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                GiftEggDialogFragment giftEggDialogFragment = new GiftEggDialogFragment();
                giftEggDialogFragment.setOnGiftEggListener(new GiftEggDialogFragment.OnGiftEggListener() {
                    @Override
                    public void onGiftEgg(long count) {
                        EggGiftEvent event = new EggGiftEvent();
                        // The tag is set so that onEvent(EggGiftEvent) recognises the reply as
                        // belonging to this screen.
                        event.tag = TeamDetailActivity.class.getName();
                        event.user_idx = user_idx;
                        event.nick_name = nick_name;
                        event.count = count;
                        Requestor.sendEggGift(user_idx, count, event);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                giftEggDialogFragment.show(getSupportFragmentManager(), GiftEggDialogFragment.class.getSimpleName());
            }
        }, 0L);
    }

    private void showDialogMsg(String msg) {
        // Simple message dialog with a single confirm button, used to report egg gift results.
        GameDuckDialog dialog = new GameDuckDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }
}
