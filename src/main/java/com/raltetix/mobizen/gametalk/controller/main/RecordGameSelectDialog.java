/*
 * Fills a BaseSelectDialog list with games. initViews wires the buttons and starts a load, and
 * requestData sends the installed package names to the server. The GamesInstalledEvent answer
 * rebuilds the list as a single page with row 0 selected. GameSelectAction events move the
 * selection, and OK hands the selected entry's package and channel to EngineCommand. setRecFlag
 * has to run before OK for its flags to reach the engine.
 */
package com.raltetix.mobizen.gametalk.controller.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseSelectDialog;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.controller.engine.EngineCommand;
import com.raltetix.mobizen.gametalk.controller.start.game.GameChoiceCommand;
import com.raltetix.mobizen.gametalk.event.action.GameSelectAction;
import com.raltetix.mobizen.gametalk.event.api.GamesInstalledEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.GameInstallData;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.util.PackageManagerUtils;
import com.raltetix.mobizen.gametalk.base.define.Uris;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which game to record before the record widget starts: the games the server knows among
 * the installed apps, after a "no game" entry. OK starts the engine with the chosen game.
 */
public class RecordGameSelectDialog extends BaseSelectDialog<GameInstallData> {
    private static final String TAG = "RecordGameSelectDialog";

    private GameInstallAdapter adapter;
    /**
     * Both flags go unchanged to startEngineCheckAndStart. Without setRecFlag, post-edit is off
     * and move-home is on.
     */
    private boolean isPostEdit = false;
    private boolean isMoveHome = true;

    public void setRecFlag(boolean isPostEdit, boolean isMoveHome) {
        this.isPostEdit = isPostEdit;
        this.isMoveHome = isMoveHome;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        tvTitle.setText(R.string.dialog_record_game_select_title);
        btnOk.setText(R.string.run);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        refreshManually();
    }

    @Override
    protected RecyclerView.Adapter initAdapter() {
        adapter = new GameInstallAdapter(items, R.layout.view_game_list);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    protected void requestData(boolean is_new) {
        // The tag lets onEvent tell this dialog's answer from other GamesInstalledEvents on the
        // bus.
        GamesInstalledEvent event = new GamesInstalledEvent(is_new);
        event.tag = TAG;
        // Asks for page 1 with up to 100 results, filtered as GAME_INSTALLED. The installed
        // package names are sent as the text of their toString().
        Requestor.getGames(1, 100, GameChoiceCommand.GAME_INSTALLED, PackageManagerUtils.getPackageNames(appContext).toString(), event);
    }

    @Override
    protected List<GameInstallData> parseItems(JsonElement json) {
        List<GameInstallData> games = new ArrayList<>();
        // A channel can name several packages, and every entry getGameInstallData returns for them
        // is added under that channel_idx. One channel may therefore give several rows, or none.
        for (Channel channel : new ListModel<Channel>(Channel.class).fromJson(json)) {
            // A channel without a package list passes null instead of an empty array.
            String[] packages = channel.package_names == null ? null : channel.package_names.toArray(new String[0]);
            games.addAll(PackageManagerUtils.getGameInstallData(appContext, channel.channel_idx, packages));
        }
        return games;
    }

    /**
     * A failed request still leaves the "no game" entry, so recording can start.
     */
    public void onEvent(GamesInstalledEvent event) {
        // isAdded guards against an answer that arrives after the dialog left its activity, where
        // getString would throw.
        if (!event.isMine(TAG) || !isAdded()) return;
        items.clear();
        // The "no game" entry is added before the answer is checked, so it is row 0 whether or not
        // the request succeeded.
        GameInstallData noGame = new GameInstallData("", getString(R.string.dialog_record_no_game), null);
        items.add(noGame);
        if (event.response != null && event.response.is_success()) {
            items.addAll(parseItems(event.response.response_data));
        }
        // The whole list arrives in one answer, so paging is marked as ended here.
        is_last_reached = true;
        adapter.setLastPageReached(true);
        // The selection always returns to row 0 after a reload, even if another row was selected
        // before.
        adapter.selectPosition = 0;
        notifyItemProcessingFinished();
        adapter.notifyDataSetChanged();
    }

    public void onEvent(GameSelectAction event) {
        // Both the old and the new row are redrawn, so the old highlight clears and the new one
        // shows.
        int oldSelectPos = adapter.selectPosition;
        adapter.selectPosition = event.position;
        adapter.notifyItemChanged(oldSelectPos);
        adapter.notifyItemChanged(event.position);
    }

    /**
     * The engine launches the chosen game itself once recording has started.
     */
    void onClickOk() {
        // Ignores a selection outside the list, such as -1 or an index left over after the list
        // shrank. The toast repeats the title as a prompt.
        if (adapter.selectPosition < 0 || adapter.selectPosition >= items.size()) {
            Toast.makeText(activity, R.string.dialog_record_game_select_title, Toast.LENGTH_SHORT).show();
            return;
        }
        GameInstallData game = items.get(adapter.selectPosition);
        // The intent names the hosting activity's own class. Only when a game is chosen does it
        // also carry the channel Uri as data.
        Intent intent = new Intent(activity, activity.getClass());
        // An empty package name starts the engine with no game. Otherwise the package name is
        // passed as well.
        if (game.packageName.isEmpty()) {
            EngineCommand.getInstance(activity, intent).startEngineCheckAndStart(isPostEdit, isMoveHome, false);
        } else {
            intent.setData(Uris.channel(game.channel_idx));
            EngineCommand.getInstance(activity, intent).startEngineCheckAndStart(isPostEdit, isMoveHome, false, game.packageName);
        }
        dismiss();
    }
}
