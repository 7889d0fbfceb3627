/*
 * Dialog that lists installed games for a channel and starts the engine with the chosen one. The
 * channel index and package names are read from saved state first, then from arguments, and are
 * saved again in onSaveInstanceState. PackageManagerUtils turns them into rows, the first row is
 * preselected, and an empty result closes the dialog at once. Row taps arrive as GameSelectAction
 * events and move the adapter's selectPosition. OK starts the engine through EngineCommand and,
 * for a row with a package name, launches that game a second later.
 */
package com.raltetix.mobizen.gametalk.controller.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.raltetix.core.base.ui.BaseSelectDialog;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.base.define.Uris;
import com.raltetix.mobizen.gametalk.controller.engine.EngineCommand;
import com.raltetix.mobizen.gametalk.controller.main.GameInstallAdapter;
import com.raltetix.mobizen.gametalk.event.action.GameSelectAction;
import com.raltetix.mobizen.gametalk.model.GameInstallData;
import com.raltetix.mobizen.gametalk.util.PackageManagerUtils;

import java.util.List;

public class ChannelGameSelectDialog extends BaseSelectDialog<GameInstallData> {
    public static final String EXTRA_PACKAGENAMES = "packagenames";
    private GameInstallAdapter adapter;
    private String[] packageNames;
    private long channel_idx;


    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Saved state wins over arguments. With neither, channel_idx stays 0 and packageNames
        // stays null.
        if (savedInstanceState != null) {
            channel_idx = savedInstanceState.getLong("channel_idx", 0);
            packageNames = savedInstanceState.getStringArray(EXTRA_PACKAGENAMES);
        }
        else if (getArguments() != null) {
            channel_idx = getArguments().getLong("channel_idx", 0);
            packageNames = getArguments().getStringArray(EXTRA_PACKAGENAMES);
        }

        tvTitle.setText(R.string.dialog_record_game_select_title);
        tvDesc.setText(R.string.dialog_channel_record_game_select_desc);
        btnOk.setText(R.string.run);
        List<GameInstallData> gameInstallDatas = PackageManagerUtils.getGameInstallData(activity, channel_idx, packageNames);
        if (gameInstallDatas.size() >= 1) {
            items.addAll(gameInstallDatas);
            //기본 선택인데
            adapter.selectPosition = 0;
            adapter.notifyDataSetChanged();
        }
        else {
            // With no rows there is nothing to pick, so the dialog closes straight away.
            dismiss();
        }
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
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArray(EXTRA_PACKAGENAMES, packageNames);
        outState.putLong("channel_idx", channel_idx);
        super.onSaveInstanceState(outState);
    }

    /**
     * The rows are filled locally in initViews, so no request is made and parseItems has nothing
     * to parse.
     */
    @Override
    protected void requestData(boolean is_new) {

    }

    @Override
    protected List<GameInstallData> parseItems(JsonElement json) {
        return null;
    }


    public void onEvent(GameSelectAction event) {
        // Both the old and the new row are redrawn, so the highlight moves from the first to the
        // second.
        int oldSelectPos = adapter.selectPosition;
        adapter.selectPosition = event.position;
        adapter.notifyItemChanged(oldSelectPos);
        adapter.notifyItemChanged(event.position);
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.btn_ok)
    void onClickOk() {
        // -1 means no row is chosen. The toast reuses the title string as the prompt.
        if (adapter.selectPosition == -1) {
            Toast.makeText(activity, R.string.dialog_record_game_select_title, Toast.LENGTH_SHORT).show();
        }
        else {
            final GameInstallData gameInstallData = items.get(adapter.selectPosition);
            // The intent targets the host activity's own class.
            Intent intent = new Intent(activity, activity.getClass());

            // A row with an empty package name starts the engine with default arguments and closes
            // the dialog at once. Otherwise the intent carries the row's channel Uri and the
            // engine is told the package.
            if (gameInstallData.packageName.isEmpty()) {
                EngineCommand.getInstance(activity, intent).startEngineCheckAndStart();
                dismiss();
            }
            else {
                intent.setData(Uris.channel(gameInstallData.channel_idx));
                EngineCommand.getInstance(activity, intent).startEngineCheckAndStart(false, false, gameInstallData.packageName);
                // The game is launched 1000 ms after the engine start is requested. The dialog is
                // dismissed there whether or not a launch intent exists, even once its screen has
                // saved its state; a dialog that has left its screen by then does neither.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!isAdded()) return;

                        // The launch intent is looked up only when the delayed task runs.
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(gameInstallData.packageName);
                        if (intent != null) {     // app exists
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        dismissAllowingStateLoss();
                    }
                }, 1000);
            }
        }
    }
}
