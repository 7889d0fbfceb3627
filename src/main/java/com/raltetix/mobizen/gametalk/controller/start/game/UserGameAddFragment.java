/*
 * Lists installed apps the user can add as games and submits a chosen one to the server.
 * processResponse reads the app list off the main thread, drops packages already in
 * installGameList from the arguments and system apps that were never updated, and fills items,
 * which the grid adapter shares. A tap calls getMarketInfo, which shows progress and looks the
 * package up through MarketAPI or a MarketSession query; a game result leads to
 * Requestor.addUserInstallGame or addUserInstallGame42. Server replies arrive at the onEvent
 * handlers, registered only between onAttach and onDetach, which report errors or remove the added
 * item and post InstallGameDoneAction.
 */
package com.raltetix.mobizen.gametalk.controller.start.game;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import butterknife.InjectView;

import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.model.Market;
import com.raltetix.core.base.ui.BaseFragment;
import com.raltetix.core.base.ui.RecyclerScrollListenable;
import com.raltetix.gameduck.R;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.RequestFile;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.base.GameDuckApp;
import com.raltetix.mobizen.gametalk.base.ui.GridSpacingItemDecoration;
import com.raltetix.mobizen.gametalk.base.ui.ScrollDetectRecyclerView;
import com.raltetix.mobizen.gametalk.controller.dialog.GameDuckDialog;
import com.raltetix.mobizen.gametalk.controller.market.MarketAPI;
import com.raltetix.mobizen.gametalk.controller.start.game.adapter.UserGameAddAdapter;
import com.raltetix.mobizen.gametalk.event.action.GameInstallAction;
import com.raltetix.mobizen.gametalk.event.action.InstallGameDoneAction;
import com.raltetix.mobizen.gametalk.event.api.UserGameAddEvent;
import com.raltetix.mobizen.gametalk.event.api.UserGameAddMarketEvent;
import com.raltetix.mobizen.gametalk.model.GameInstallData;
import com.raltetix.mobizen.gametalk.util.DisplayUtils;
import com.raltetix.mobizen.gametalk.util.FileUtils;
import com.raltetix.mobizen.gametalk.util.ImageUtils;
import com.raltetix.mobizen.gametalk.util.PackageManagerUtils;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserGameAddFragment extends BaseFragment {

    /**
     * Content URI queried by getAndroidId for the android_id value.
     */
    final static private Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
    private final String MARKET_ID = "market.account@mail.example";
    private final String MARKET_PW = "YOUR_MARKET_PASSWORD";
    /**
     * Compared against the lowercased app type of a MarketSession result in setUserGameChoiceAdd.
     */
    private final String APP_TYPE = "game";

    @InjectView(R.id.recycler_view)
    protected ScrollDetectRecyclerView recycler_view;

    private RecyclerView.Adapter adapter;
    /**
     * Backing list handed to the adapter in initAdapter; every change to it here is followed by a
     * matching notify call on adapter.
     */
    private ArrayList<GameInstallData> items = new ArrayList<>();

    /**
     * Games the caller already has, read from the arguments in onCreate; their package names are
     * kept out of items.
     */
    private List<GameInstallData> installGameList;

    private UserGameAddAdapter.OnUserAppEventListener onGameAddEventListener = new UserGameAddAdapter.OnUserAppEventListener() {
        @Override
        public void onAppClickEvent(GameInstallData gameInstallData) {
            Log.i("Search package name " + gameInstallData.packageName);
            // Type 0 selects the procMarketApi lookup; the MarketSession path (type 2) is not
            // reached from here.
            getMarketInfo(gameInstallData, 0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a GameInstallAction under "data"; without them this line
        // throws.
        GameInstallAction data = getArguments().getParcelable("data");
        installGameList = data.getItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_choice_not_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        processResponse();
    }

    private RecyclerView.LayoutManager initLayoutManager() {
        // Four columns per row.
        return new GridLayoutManager(activity, 4);
    }

    private RecyclerView.ItemDecoration initItemDecoration() {
        // A 4 dp gap between grid cells, converted to pixels for the current density.
        int space = DisplayUtils.dpToPx(appContext, 4);
        return new GridSpacingItemDecoration(space);
    }

    private RecyclerView.Adapter initAdapter() {
        UserGameAddAdapter userGameAddAdapter = new UserGameAddAdapter(items, R.layout.layout_user_game_add);
        userGameAddAdapter.setOnUserAppEventListener(onGameAddEventListener);
        return userGameAddAdapter;
    }

    private int getTopOffset() {
        // Header height added to the list's top padding so the first row starts that much lower.
        return getResources().getDimensionPixelSize(R.dimen.game_choise_header_height);
    }

    protected void initViews() {
        recycler_view.setLayoutManager(initLayoutManager());

        addItemDecorations();

        recycler_view.setItemAnimator(initItemAnimator());
        recycler_view.setAdapter(adapter = initAdapter());
        // Keeps the existing top padding plus the header height but sets left, right and bottom
        // padding to 0.
        recycler_view.setPadding(0, recycler_view.getPaddingTop() + getTopOffset(), 0, 0);
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scroll events go to the activity through whichever of the two interfaces it
                // implements; UserGameChoiceActivity, for example, implements both, so it gets the
                // raw event through its quick-return listener and the dy delta for its promotion
                // text.
                if (activity instanceof RecyclerScrollListenable){
                    RecyclerScrollListenable recyclerScrollListenable =  (RecyclerScrollListenable)activity;
                    RecyclerView.OnScrollListener scrollListener = recyclerScrollListenable.getScrollListener();
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }

                if (activity instanceof GameChoiceRecyclerFragment.GameChoiceScrollListenable) {
                    GameChoiceRecyclerFragment.GameChoiceScrollListenable gameChoiceScrollListenable = (GameChoiceRecyclerFragment.GameChoiceScrollListenable)activity;
                    gameChoiceScrollListenable.onScrolled(dy);
                }

            }
        });
    }

    protected RecyclerView.ItemAnimator initItemAnimator() {
        return new DefaultItemAnimator();
    }

    protected void addItemDecorations() {
        recycler_view.addItemDecoration(initItemDecoration());
    }

    protected void processResponse() {
        // The installed-app query runs in doInBackground; the list is applied in onPostExecute on
        // the main thread.
        new AsyncTask<Void , Void, List<ApplicationInfo>>() {
            @Override
            protected List<ApplicationInfo> doInBackground(Void... params) {
                return PackageManagerUtils.getAppList(appContext);
            }

            @Override
            protected void onPostExecute(List<ApplicationInfo> items) {
                super.onPostExecute(items);

                // The task can finish after the fragment is detached; isAdded skips the update
                // then, since getActivity is used while building items. clear runs first so a
                // repeated load does not duplicate entries.
                if (isAdded()) {
                    clear();
                    addItems(items);
                }
            }
        }.execute();

    }

    protected void addItems(List<ApplicationInfo> items) {
        // On a null or empty list only a full refresh is sent, so the grid shows the already
        // cleared state.
        if (items != null && !items.isEmpty()) {
            addItemsFilter(items);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    private void addItemsFilter(List<ApplicationInfo> items) {
        // For each app, a linear scan of installGameList decides whether the package is already
        // present, so the cost grows with the product of both sizes.
        for (ApplicationInfo appInfo : items) {
            boolean isSame = false;
            for (GameInstallData data : installGameList) {
                if (appInfo.packageName.equals(data.packageName)) {
                    isSame = true;
                    break;
                }
            }
            if (isSame == false) {
                if (filterApp(appInfo)) {
                    // Label and icon are loaded here on the main thread through the activity's
                    // package manager; the icon is kept in the item for the later upload.
                    GameInstallData installData = new GameInstallData(appInfo.packageName, appInfo.loadLabel(getActivity().getPackageManager()).toString(), appInfo.loadIcon(getActivity().getPackageManager()));
                    this.items.add(installData);
                    // The position for notifyItemInserted is looked up with indexOf after the add,
                    // which gives the new last index unless an earlier equal entry exists.
                    int position = this.items.indexOf(installData);
                    adapter.notifyItemInserted(position);
                }
            }
        }
    }

    private boolean filterApp(ApplicationInfo info) {
        // The update flag is tested first because an updated system app also carries FLAG_SYSTEM;
        // checking FLAG_SYSTEM first would drop it. Example: both bits set returns true,
        // FLAG_SYSTEM alone returns false, neither returns true.
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            //업데이트 시스템앱은 포함
            return true;
        } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {//시스템앱은 제외
            return false;
        } else {//나머지 앱 포함
            return true;
        }

    }

    protected void clear() {
        // Notifies only when something was removed; an empty list leaves the adapter untouched.
        if (items != null && items.size() > 0) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the worker thread started by getMarketInfo. Queries for one entry matching "pname:"
     * plus the package name, with extended info, under the Korean locale; flush sends the queued
     * request and the callback passes the response to setUserGameChoiceAdd. Without an android id
     * only the progress is dismissed, posted to the main looper because this runs off the main
     * thread.
     */
    private void procMartet3rdApi(final GameInstallData gameInstallData) {
        final MarketSession session = new MarketSession();
        session.login(MARKET_ID, MARKET_PW);
        final String androidId = getAndroidId();

        if (androidId != null) {
            session.getContext().setAndroidId(androidId);
            session.setLocale(Locale.KOREA);

            Market.AppsRequest appsRequest = Market.AppsRequest.newBuilder()
                    .setQuery(String.format("pname:%s", gameInstallData.packageName))
                    .setStartIndex(0)
                    .setEntriesCount(1)
                    .setWithExtendedInfo(true)
                    .build();

            session.append(appsRequest, new MarketSession.Callback<Market.AppsResponse>() {
                @Override
                public void onResult(Market.ResponseContext context, Market.AppsResponse response) {
                    setUserGameChoiceAdd(response, gameInstallData);
                }
            });

            session.flush();
        } else {
            new Handler(appContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
        }
    }

    private void procMarketApi(GameInstallData gameInstallData) {
        // The tapped item is stored in the event given to MarketAPI.marketAppInfo;
        // onEvent(UserGameAddMarketEvent) reads it back as event.gameInstallData.
        final UserGameAddMarketEvent event = new UserGameAddMarketEvent();
        event.gameInstallData = gameInstallData;
        MarketAPI.marketAppInfo(gameInstallData.packageName, event);
    }

    /**
     * Starts a new thread on each call; the progress display is posted to the main looper because
     * views cannot be touched from the worker, then the lookup runs on the worker. marketType 0
     * uses procMarketApi, 2 uses procMartet3rdApi, and any other value only shows the progress.
     */
    public void getMarketInfo(final GameInstallData gameInstallData, final int marketType) {
        (new Thread(new Runnable() {
            public void run() {
                Handler mainHandler = new Handler(appContext.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showProgress(0);
                    }
                };
                mainHandler.post(myRunnable);
                switch (marketType) {
                    case 0:
                        procMarketApi(gameInstallData);
                        break;
                    case 2:
                        procMartet3rdApi(gameInstallData);
                        break;
                    default:
                        break;
                }
            }
        })).start();

    }

    private void showErrorDialog(@StringRes int messageId) {
        // Progress is dismissed before the dialog opens; its single confirm button only closes it.
        dismissProgress();
        GameDuckDialog.Builder builder = new GameDuckDialog.Builder(getActivity());
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        GameDuckDialog gameDuckDialog = builder.create();
        gameDuckDialog.show();
    }

    private void setUserGameChoiceAdd(final Market.AppsResponse appsResponse, final GameInstallData gameInstallData) {
        // The MarketSession callback may arrive off the main thread, so the result handling is
        // posted to the activity's main looper; getActivity must still be non-null when the
        // callback fires.
        Handler mainHandler = new Handler(getActivity().getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Log.di("Search result " + appsResponse.getAppCount());
                if (appsResponse.getAppList() != null && appsResponse.getAppCount() > 0) {
                    // Only the first app in the response is examined because of the break: it must
                    // be of type game, compared lowercased, and carry the tapped package name,
                    // otherwise the not-a-game error is shown.
                    for (Market.App app : appsResponse.getAppList()) {
                        if (app.getAppType().toString().toLowerCase().equals(APP_TYPE) && app.getPackageName().equals(gameInstallData.packageName)) {
                            addUserGameChannel(app, gameInstallData);
                        } else {
                            showErrorDialog(R.string.user_game_add_not_game_fail_message);
                        }
                        break;
                    }
                } else {
                    dismissProgress();
                    showErrorDialog(R.string.user_game_add_not_found_fail_message);
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    private void setUserGameChoiceAddMarket(final UserGameAddMarketEvent event, final GameInstallData gameInstallData) {

        MarketAPI.AppInfo appInfo = event.appInfo;
        // Parses response_data as JSON into a MarketAPI.AppInfo, replacing event.appInfo;
        // isGameApp on that result picks between the add request and the not-a-game error.
        event.appInfo = MarketAPI.AppInfo.gson().fromJson(event.response.response_data, MarketAPI.AppInfo.class);

        if (event.appInfo.isGameApp()) {
            addUserGameChannelMarket(event.appInfo, gameInstallData);
        } else {
            dismissProgress();
            showErrorDialog(R.string.user_game_add_not_game_fail_message);
        }

    }

    public void onEvent(final UserGameAddMarketEvent event) {
        // A missing or unsuccessful reply ends in the not-found error.
        if (event.response != null && event.response.is_success()) {
            setUserGameChoiceAddMarket(event, event.gameInstallData);
        } else {
            dismissProgress();
            showErrorDialog(R.string.user_game_add_not_found_fail_message);
        }

    }

    private void addUserGameChannel(Market.App app, GameInstallData gameInstallData) {

        Log.v("App type " + app.getAppType());
        Log.v("App name " + app.getTitle());
        Log.v("App package name " + app.getPackageName());
        Log.v("App category " + app.getExtendedInfo().getCategory());
        Log.v("App versionCode " + app.getVersionCode());
        Log.v("App seller name " + app.getCreator());
        // The icon is rendered to a PNG under a fixed name in the external cache, so each add
        // overwrites the previous file; it is uploaded with the png MIME type. The message is
        // filled with the current user's nick name.
        File gameIconFile = new File(appContext.getExternalCacheDir() + "/addchannelicon.png");
        FileUtils.saveBitmapToPNG(ImageUtils.drawableToBitmap(gameInstallData.icon), gameIconFile);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
        RequestFile typedFile = new RequestFile(mimeType, gameIconFile);
        // Carrying gameInstallData in the event lets onEvent(UserGameAddEvent) find and remove the
        // same item afterward.
        UserGameAddEvent event = new UserGameAddEvent(gameInstallData);
        Requestor.addUserInstallGame(app.getExtendedInfo().getCategory(), app.getTitle(), app.getPackageName(), app.getVersion(), app.getCreator(), String.format(GameDuckApp.resources.getString(R.string.user_game_add_message), AccountHelper.getMe().nick_name), typedFile, event);
    }

    private void addUserGameChannelMarket(MarketAPI.AppInfo app, GameInstallData gameInstallData) {
        UserGameAddEvent event = new UserGameAddEvent(gameInstallData);
        File gameIconFile = new File(appContext.getExternalCacheDir() + "/addchannelicon.png");
        FileUtils.saveBitmapToPNG(ImageUtils.drawableToBitmap(gameInstallData.icon), gameIconFile);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
        // Sends the parsed market data; a null first screenshot or a null thumbnail becomes an
        // empty string, and two fields are sent empty.
        Requestor.addUserInstallGame42(app.category, app.categoryKey, app.title, app.packageName, "", "", String.format(GameDuckApp.resources.getString(R.string.user_game_add_message), AccountHelper.getMe().nick_name), !app.screenshots.isEmpty() && app.screenshots.get(0) != null ? app.screenshots.get(0) : "", app.thumbnail != null ? app.thumbnail : "", event);
    }


    public void onEvent(UserGameAddEvent event) {
        dismissProgress();

        if (event.response != null && event.response.is_success()) {

            // The position is read before the item is removed, since indexOf afterward no longer
            // finds it.
            int position = items.indexOf(event.gameInstallData);
            items.remove(event.gameInstallData);
            adapter.notifyItemRemoved(position);

            Toast.makeText(getActivity(), String.format(getString(R.string.user_game_added_message), AccountHelper.getMe().nick_name), Toast.LENGTH_SHORT).show();

            // Posts the added package name so other subscribers can react to the completed add.
            InstallGameDoneAction action = new InstallGameDoneAction();
            action.packagename = event.gameInstallData.packageName;
            EventBus.getDefault().post(action);

        } else if (event.response != null && !TextUtils.isEmpty(event.response.response_message)) {
            // A failure shows the server's message when it has one, else the generic failure text.
            Toast.makeText(getActivity(), event.response.response_message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), R.string.user_game_add_fail_message, Toast.LENGTH_SHORT).show();
        }

    }


    private String getAndroidId() {
        String[] params = {"android_id"};
        String idStr = null;
        // Selection args carry the android_id key; a cursor with no row or fewer than two columns
        // yields null.
        Cursor c = appContext.getContentResolver().query(URI, null, null, params, null);
        if (!c.moveToFirst() || c.getColumnCount() < 2) {
            c.close();
            return null;
        }
        try {
            // Column 1 holds the id as a decimal long, returned in hex: a stored 255 gives ff. A
            // non-numeric value yields null.
            idStr = Long.toHexString(Long.parseLong(c.getString(1)));
        } catch (NumberFormatException e) {
            idStr = null;
        }
        c.close();
        return idStr;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here and unregistering in onDetach limits the onEvent handlers to the
        // attached period, when getActivity is non-null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }
}
