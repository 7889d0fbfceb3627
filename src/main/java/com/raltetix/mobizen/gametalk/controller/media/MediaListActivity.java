/*
 * Shows the videos found in two fixed external-storage folders as a two-column grid and lets the
 * user pick several to delete, post or share. The activity and MediaListAdapter share the
 * videoItems list and the adapter's selection map, whose keys are positions into that list.
 * Entering or leaving select mode, by menu, back key or a long press reported through
 * MediaSelectModeAction, ends in supportInvalidateOptionsMenu. onCreateOptionsMenu then slides the
 * bottom menu in or out with a single animator. Upload limits arrive asynchronously through
 * UploadRulesEvent and replace the default UploadPolicy.
 */
package com.raltetix.mobizen.gametalk.controller.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.common.GameDuckTracker;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.post.PostEditActivity;
import com.raltetix.mobizen.gametalk.event.action.MediaSelectModeAction;
import com.raltetix.mobizen.gametalk.event.api.UploadRulesEvent;
import com.raltetix.mobizen.gametalk.model.UploadPolicy;
import com.raltetix.mobizen.gametalk.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

public class MediaListActivity extends BaseActivity {

    /**
     * Both folder paths are built once when the class loads, from the external storage root plus a
     * fixed subfolder.
     */
    private static final String MEDIA_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gameduck";
    private static final String MOBIZEN_MEDIA_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "mobizen" + File.separator + "record";

    @Override
    protected int getScreenNameResId() {
        return R.string.ga_screen_more_record_list;
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_media_list);
    }

    @InjectView(R.id.recycler_view)
    RecyclerView recycler_view;
    @InjectView(R.id.ll_select_menu)
    LinearLayout select_menu;

    /**
     * Its value is the menu's translationY, from selectMenuHeight (below the screen edge) to 0 (in
     * place): start shows the menu, reverse hides it.
     */
    private ValueAnimator selectMenuAnimator;
    private int selectMenuHeight = 0;
    /**
     * Left padding from the layout, reapplied on every side so the grid's bottom padding can be
     * restored after the menu hides.
     */
    private int recyclerViewPadding = 0;

    private MediaStoreHelper mediaStoreHelper;
    private MediaListAdapter mediaListAdapter;
    /**
     * The adapter holds this same list, so getVideoItem refilling it is seen without rebuilding
     * the adapter.
     */
    private ArrayList<VideoItem> videoItems;


    @Override
    protected void initViews() {
        // The menu is treated as one toolbar tall; this is both the slide distance and the bottom
        // padding used while the menu shows.
        selectMenuHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        recyclerViewPadding = recycler_view.getPaddingLeft();

        selectMenuAnimator = ValueAnimator.ofFloat(selectMenuHeight, 0);
        selectMenuAnimator.setDuration(300);
        selectMenuAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        selectMenuAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                select_menu.setTranslationY(v);
            }
        });
        selectMenuAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Making the menu visible before sliding lets it be seen moving up; when leaving
                // select mode, the grid's padding is restored at once because the menu is about to
                // slide away.
                if( mediaListAdapter.isSelectMode() ){
                    select_menu.setVisibility(View.VISIBLE);
                } else {
                    recycler_view.setPadding( recyclerViewPadding, recyclerViewPadding, recyclerViewPadding, recyclerViewPadding );
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After sliding in, the grid's bottom padding becomes the menu height so the last
                // row can scroll clear of the menu. For example, with a 168 px menu and 8 px
                // padding, the bottom becomes 168 px.
                if( mediaListAdapter.isSelectMode() ){
                    recycler_view.setPadding( recyclerViewPadding, recyclerViewPadding, recyclerViewPadding, selectMenuHeight );
                } else {
                    select_menu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                // A cancelled slide sets both menu visibility and grid padding for the current
                // mode in one step.
                if( mediaListAdapter.isSelectMode() ){
                    select_menu.setVisibility(View.VISIBLE);
                    recycler_view.setPadding( recyclerViewPadding, recyclerViewPadding, recyclerViewPadding, selectMenuHeight );
                } else {
                    select_menu.setVisibility(View.GONE);
                    recycler_view.setPadding( recyclerViewPadding, recyclerViewPadding, recyclerViewPadding, recyclerViewPadding );
                }
            }
        });

        videoItems = new ArrayList<>();

        mediaStoreHelper = new MediaStoreHelper( this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        mediaListAdapter = new MediaListAdapter(videoItems, R.layout.view_video_list_item);

        recycler_view.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        recycler_view.setAdapter( mediaListAdapter );

        // Loading needs both the helper and the adapter, so it comes after both exist; the rules
        // reply arrives later through onEvent.
        getVideoItem();

        requestUploadRules();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.media_list, menu);
        // Runs on the first build and after every supportInvalidateOptionsMenu, so it is the one
        // place that drives the animator. Select mode swaps Select for Cancel and slides the menu
        // in. The null check covers a call made before the adapter exists.
        if (mediaListAdapter != null && mediaListAdapter.isSelectMode()) {
            menu.findItem(R.id.action_select).setVisible(false);
            menu.findItem(R.id.action_cancel).setVisible(true);
            selectMenuAnimator.start();
        } else {
            menu.findItem(R.id.action_select).setVisible(true);
            menu.findItem(R.id.action_cancel).setVisible(false);
            // Also runs on the first build, so the menu ends hidden and GONE even though select
            // mode was never entered.
            selectMenuAnimator.reverse();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.action_select:
            case R.id.action_cancel:
                // Select and Cancel both toggle the mode; rebuilding the menu then swaps which of
                // the two shows and runs the slide.
                mediaListAdapter.setSelectMode( ! mediaListAdapter.isSelectMode() );
                supportInvalidateOptionsMenu();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, which clears the picks and hides the menu, and closes the
        // activity only when nothing is being selected.
        if( mediaListAdapter.isSelectMode() ){
            mediaListAdapter.setSelectMode(false);
            supportInvalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    private void getVideoItem() {
        mediaStoreHelper.getVideoInFolder(new String[]{MEDIA_FOLDER, MOBIZEN_MEDIA_FOLDER}, videoItems);
        mediaListAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the action the adapter posts after a long press turns on select mode, so the menu
     * and bottom bar follow.
     */
    public void onEvent( MediaSelectModeAction action ){
        supportInvalidateOptionsMenu();
    }



    @OnClick(R.id.rl_delete)
    void onClickDeleteButton(){
        // The keys are positions into videoItems; a HashMap keeps no pick order, so files are
        // gathered in key-iteration order.
        if( ! mediaListAdapter.getSelectList().isEmpty() ) {
            Set<Integer> selectKeys = mediaListAdapter.getSelectList().keySet();
            ArrayList<File> deleteFile = new ArrayList<>();
            for( int position : selectKeys ){
                deleteFile.add( new File(videoItems.get( position ).path) );
            }
            FileUtils.deleteFileFromMediaStore(getContentResolver(), deleteFile.toArray(new File[deleteFile.size()]));
            // The picks are cleared and select mode is left before the list reloads, because
            // stored positions would point at the wrong items once deleted files drop out.
            mediaListAdapter.getSelectList().clear();
            mediaListAdapter.setSelectMode( false );
            supportInvalidateOptionsMenu();
            getVideoItem();

            GameDuckTracker.getInstance().event(getString(R.string.ga_category_more_movie_share), getString(R.string.ga_action_movie_share), String.valueOf(deleteFile.size()));
        }
    }

    @OnClick(R.id.rl_post)
    void onClickPostButton(){
        if( ! mediaListAdapter.getSelectList().isEmpty() ) {
            // uploadPolicy holds defaults until the rules reply arrives. Over the limit (for
            // example, four picks with a limit of three), only a dialog shows and the picks are
            // kept.
            if (mediaListAdapter.getSelectList().size() > uploadPolicy.postingVideoUploadMaxCount) {
                GameDuckDialog dialog = new GameDuckDialog.Builder(this)
                        .setMessage(String.format( getString(R.string.upload_policy_video_over_message), uploadPolicy.postingVideoUploadMaxCount))
                        .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            } else {
                Set<Integer> selectKeys = mediaListAdapter.getSelectList().keySet();
                ArrayList<String> postFile = new ArrayList<>();
                for (int position : selectKeys) {
                    postFile.add(videoItems.get(position).path);
                }
                mediaListAdapter.getSelectList().clear();
                mediaListAdapter.setSelectMode(false);
                supportInvalidateOptionsMenu();
                GameDuckTracker.getInstance().event(getString(R.string.ga_category_more_movie_post), getString(R.string.ga_action_movie_select), getString(R.string.ga_screen_more_record_list) + "/ " + getString(R.string.ga_action_record_movie));

                Intent intent = new Intent(this, PostEditActivity.class);
                // The editor gets plain file paths as a String array under record-videos;
                // CLEAR_TOP reuses an existing editor in the task and closes activities above it.
                intent.putExtra("record-videos", postFile.toArray(new String[postFile.size()]));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @OnClick( R.id.rl_share )
    void onClickShareButton(){
        if( ! mediaListAdapter.getSelectList().isEmpty() ) {
            Set<Integer> selectKeys = mediaListAdapter.getSelectList().keySet();
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for( int position : selectKeys ){
                uris.add( Uri.fromFile(new File(videoItems.get(position).path)) );
            }
            // The Uris are built before the clear, since clearing empties the map the positions
            // come from.
            mediaListAdapter.getSelectList().clear();
            mediaListAdapter.setSelectMode( false );
            supportInvalidateOptionsMenu();

            Intent intent = null;
            // One video uses ACTION_SEND with a single stream; two or more need
            // ACTION_SEND_MULTIPLE with a Uri list, so three picks give a list of three.
            if( uris.size() == 1 ){
                intent = new Intent( Intent.ACTION_SEND );
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0) );
            } else if( uris.size() > 1 ){
                intent = new Intent( Intent.ACTION_SEND_MULTIPLE );
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }

            GameDuckTracker.getInstance().event(getString(R.string.ga_category_more_movie_share), getString(R.string.ga_action_movie_share), String.valueOf(uris.size()));

            if( intent != null ) {
                intent.setType("video/*");
                startActivity(Intent.createChooser(intent, getString(R.string.action_post_share)));
            }
        }
    }


    /**
     * Replaced by the server's first rule object when UploadRulesEvent succeeds; until then
     * onClickPostButton checks against default values.
     */
    UploadPolicy uploadPolicy = new UploadPolicy();
    private void requestUploadRules() {
        UploadRulesEvent event = new UploadRulesEvent();
        // The tag lets the reply handler ignore upload rules replies that other screens requested.
        event.tag = "MediaListActivity";
        Requestor.getUploadRules(event);
    }

    public void onEvent(UploadRulesEvent event){
        if( event.isMine("MediaListActivity") ) {
            if( event.response != null && event.response.is_success() ) {
                // Only the first element of the response array is read; a failed or missing
                // response leaves the current policy in place.
                JsonElement jsonElement = event.response.response_data.getAsJsonArray().get(0);
                uploadPolicy = UploadPolicy.gson().fromJson(jsonElement, UploadPolicy.class);
            }
        }
    }

}
