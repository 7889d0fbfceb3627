/*
 * Holds the tab tag strings for the game choice screen and checks, through one shared instance,
 * whether any of the device's installed packages match known games. isInstalledGames sends the
 * package list to Requestor along with a GamesInstalledEvent. processResponse takes an
 * APIListEvent and reports true or false to the single registered listener.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.content.Context;

import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.api.APIListEvent;
import com.raltetix.mobizen.gametalk.event.api.GamesInstalledEvent;
import com.raltetix.mobizen.gametalk.model.Channel;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.util.PackageManagerUtils;

import java.util.List;

public class GameChoiceCommand
{
    public static final String GAME_BEST = "best";
    public static final String GAME_RECOMMEND = "recommend";
    public static final String GAME_INSTALLED = "installedGame";
    public static final String GAME_USER_ADD= "user-game-add";
    public static final String GAME_USER_SEARCH = "user-search";
    public static final String GAME_USER_SELECTED = "user-select";


    public static GameChoiceCommand gameChoiceCommand = null;

    /**
     * Created on the first call; later calls return that same object.
     */
    public static GameChoiceCommand getInstance()
    {
        if(gameChoiceCommand == null)
            gameChoiceCommand = new GameChoiceCommand();
        return gameChoiceCommand;
    }

    private GameChoiceCommand()
    {
    }

    public void isInstalledGames(Context context)
    {
        StringBuilder packageNames = PackageManagerUtils.getPackageNames(context);
        GamesInstalledEvent event = new GamesInstalledEvent(true);
        // The package names go as one string built by PackageManagerUtils.
        Requestor.getGames(1, 1, GameChoiceCommand.GAME_INSTALLED, packageNames.toString(), event);
    }

    public String getPackageNames(Context context)
    {
        StringBuilder packageNames = PackageManagerUtils.getPackageNames(context);
        return packageNames.toString();
    }

    public void processResponse(final APIListEvent event)
    {
        // A null response or a failed one counts as no installed games and is reported straight
        // away on the calling thread.
        boolean isInstalledGamesCallback = event.response!= null && event.response.is_success();

        if(isInstalledGamesCallback)
        {
            // Parsing runs on a new thread, so on success the listener is called on that thread,
            // not the caller's; a listener that updates views has to switch threads itself.
            Thread thread = new Thread(new Runnable() {
                @Override public void run()
                {
                    ListModel<Channel> gameListModel = new ListModel<Channel>(Channel.class);
                    List<Channel> installedGameList = gameListModel.fromJson(event.response.response_data);
                    // Any parsed channel at all counts as found, and an empty list reports false.
                    if (installedGameList.size() > 0) {
                        onInstalledGames(true);
                    } else {
                        onInstalledGames(false);
                    }
                }
            });
            thread.start();
        }
        else
        {
            onInstalledGames(false);
        }
    }

    private void onInstalledGames(boolean isFind)
    {
        // With no listener set, the result is dropped.
        if(null != listener)
        {
            listener.onInstalledGames(isFind);
        }
    }

    public interface OnInstalledGameListener
    {
        void onInstalledGames(boolean isFind);
    }


    public OnInstalledGameListener listener;
    /**
     * Only one listener is kept; setting another replaces it, and setting null stops delivery.
     */
    public void setInstalledGameListener(OnInstalledGameListener listener)
    {
        this.listener = listener;
    }
}
