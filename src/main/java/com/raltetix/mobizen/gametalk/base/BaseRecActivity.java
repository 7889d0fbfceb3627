/*
 * Starts the record engine after checking a runtime permission, overlay permission and
 * write-settings permission, and runs YouTube live-event calls in background tasks.
 * procRecordWidget saves the requested options in fields, then either starts the engine through
 * EngineCommand or opens a permission screen. onActivityResult picks the flow up again through
 * procRecordM, which reads those saved fields, so they must be set before any permission screen
 * returns. For live streaming, credential() must run first to build the static credential. Each
 * task then builds its own YouTube client, reports to the single OnLiveStreamListener on the main
 * thread, and sends authorization failures back through onActivityResult.
 */
package com.raltetix.mobizen.gametalk.base;

import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.raltetix.core.base.ui.BaseActivity;
import com.raltetix.media.IRSMediaService;
import com.raltetix.media.recorder.IRecorderService;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.base.define.Uris;
import com.raltetix.mobizen.gametalk.common.PermissionHelper;
import com.raltetix.mobizen.gametalk.controller.engine.EngineCommand;
import com.raltetix.mobizen.gametalk.controller.live.stream.youtube.EventData;
import com.raltetix.mobizen.gametalk.controller.live.stream.youtube.Utils;
import com.raltetix.mobizen.gametalk.controller.live.stream.youtube.YouTubeApi;
import com.raltetix.mobizen.gametalk.controller.main.RecordGameSelectDialog;
import com.raltetix.mobizen.gametalk.controller.mobizen.MobiRecordConstants;
import com.raltetix.mobizen.gametalk.controller.more.record.RecordPreference;
import com.raltetix.mobizen.gametalk.util.IntentUtils;
import com.raltetix.utils.Version;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public abstract class BaseRecActivity extends BaseActivity {
    /**
     * Request codes for the overlay and write-settings screens. onActivityResult handles these in
     * one switch together with the YouTube codes 2 and 3, so all four values must stay distinct.
     */
    protected final int PERMISSION_REQ_OVERLAY = 5;
    protected final int PERMISSION_REQ_SETTINGS = 6;

    /**
     * Options saved by procRecordWidget so that startRecordEngine and procRecordM can rebuild the
     * same request after a permission screen returns.
     */
    String gameAppname;
    long gameIdx;
    boolean isPostEdit = false;
    boolean isMoveHome = true;
    boolean isGameSelDlg = true;

    /**
     * Holds the open selection dialog so that a denied permission request can dismiss it.
     */
    private RecordGameSelectDialog newFragment = null;
    /**
     * Set when the denial arrives while the activity is not resumed, so the dismissal waits for
     * onResume.
     */
    private boolean isDismissFragment = false;

    /**
     * Returns false for a null name and for a zero-length name alike.
     */
    protected boolean isGameAppname() {
        if (gameAppname != null && gameAppname.length() > 0)
            return true;
        return false;
    }

    /**
     * A null channel maps to a null app name and index -1, which leads either to the selection
     * dialog or to a start without a game.
     */
    protected void procRecordWidget(boolean postEditing, boolean moveHome, boolean checkSelectDialog, ChannelInfo channelInfo) {
        if (channelInfo != null) {
            procRecordWidget(postEditing, moveHome, checkSelectDialog, channelInfo.appname, channelInfo.idx);
        } else {
            procRecordWidget(postEditing, moveHome, checkSelectDialog, null, -1L);
        }
    }

    /**
     * This is an inner, non-static class, so creating one needs an enclosing BaseRecActivity
     * instance.
     */
    public class ChannelInfo {
        public String appname;
        long idx;

        public ChannelInfo(String appname, long idx) {
            this.appname = appname;
            this.idx = idx;
        }
    }

    /**
     * The cast needs the application object to implement IRSMediaService, or it throws
     * ClassCastException. The method returns false when no recorder service exists yet.
     */
    private boolean isRecordTouch(){
        IRecorderService recorderService = ((IRSMediaService) getApplicationContext()).getRecoderService();
        if (recorderService != null && recorderService.getRecordOption().getShowTouch()) {
            return true;
        }else{
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Completes a dismissal that the permission callback deferred because it ran while the
        // activity was not resumed. The flag is cleared first so the dismissal happens once.
        if(isDismissFragment){
            isDismissFragment = false;
            if (newFragment != null) {
                newFragment.dismiss();
            }
        }
    }

    protected void procRecordWidget(boolean postEditing, boolean movehome, boolean checkSelectDialog, final String gameAppname, final long gameWiki) {
        // procRecordM reads these fields after a settings screen returns. Resetting isHaveToRecord
        // stops an earlier write-settings retry from firing for this new request.
        this.gameAppname = gameAppname;
        gameIdx = gameWiki;
        isPostEdit = postEditing;
        isMoveHome = movehome;
        isGameSelDlg = checkSelectDialog;
        isHaveToRecord = false;

        // The intent targets the concrete subclass. Channel data is attached only when an app name
        // is present; for example, gameWiki 42 with an app name set gives Uris.channel(42).
        final Intent intent = new Intent(this, getClass());
        if (isGameAppname()) {
            intent.setData(Uris.channel(gameWiki));
        }

        // Below Lollipop no permission checks run, and the engine starts directly with the given
        // arguments.
        if(Version.hasLollipop()) {
            if(Version.hasM()){
                // PermissionHelper resolves permission code 1002. While it is missing, the method
                // requests it and returns, and it continues only in the callback.
                if (!PermissionHelper.getInstance().isPermission(this, 1002)){
                    PermissionHelper.getInstance().requestPermission(this, 1002, new PermissionHelper.OnPermissionListener() {
                        @Override
                        public void onResult(int requestCode, String[] permissions, boolean result) {
                            // When the permission is granted, the overlay check still follows.
                            // When it is denied, any open selection dialog is dismissed now, or at
                            // the next onResume if the activity is not resumed.
                            if(result) {
                                if (permissionDrawOverlay()) {
                                    startRecordEngine(checkSelectDialog, intent);
                                }
                            } else {
                                if(isOnResumed()){
                                    if (newFragment != null) {
                                        newFragment.dismiss();
                                    }
                                }else{
                                    isDismissFragment = true;
                                }
                            }
                        }
                    });
                    return;
                }
            }

            // This runs only when no request was made above. If the
            // overlay is not allowed, the system screen opens and recording continues in
            // onActivityResult through PERMISSION_REQ_OVERLAY.
            if (permissionDrawOverlay())
                startRecordEngine(checkSelectDialog, intent);
        } else {
            EngineCommand.getInstance(this, intent).startEngineCheckAndStart(postEditing, movehome, checkSelectDialog, gameAppname);
        }

    }

    /**
     * Three cases: with an app name the engine starts for that game. Without one,
     * checkSelectDialog true shows the selection dialog, and false starts the engine without a
     * game.
     */
    private void startRecordEngine(boolean checkSelectDialog, Intent intent) {
        if (isGameAppname()) {
            EngineCommand.getInstance(this, intent).startEngineCheckAndStart(isPostEdit, isMoveHome, checkSelectDialog, gameAppname);
        } else {
            if (checkSelectDialog) {
                showRecDialogPostDelay();
            } else {
                EngineCommand.getInstance(this, intent).startEngineCheckAndStart(isPostEdit, isMoveHome, checkSelectDialog);
            }
        }
    }

    @TargetApi(23)
    private boolean permissionDrawOverlay() {
        boolean isPermission = true;
        // Returns true below M or when overlays are already allowed. Otherwise it opens the
        // overlay settings screen for this package and returns false, and onActivityResult
        // continues with procRecordM.
        if (Version.hasM() && !Settings.canDrawOverlays(this)) {
            isPermission = false;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, PERMISSION_REQ_OVERLAY);
        }
        return isPermission;
    }

    @TargetApi(23)
    protected boolean permissionWriteSettings() {
        boolean isPermission = true;
        // Returns false after opening the write-settings screen for this package. The result comes
        // back as PERMISSION_REQ_SETTINGS.
        if (Version.hasM() && !Settings.System.canWrite(this)) {
            Intent writeSettingsintent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            writeSettingsintent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(writeSettingsintent, PERMISSION_REQ_SETTINGS);
            isPermission = false;
        }
        return isPermission;
    }

    private void showRecDialogPostDelay() {
        // When RecordPreference selects Mobizen recording and the package named by
        // MobiRecordConstants is not installed, the engine starts with all three flags false and
        // no dialog is shown.
        if(RecordPreference.getInstance().isRecordMobizen()) {
            if(!IntentUtils.isExistPackage(this, MobiRecordConstants.getMobizenAppName())){
                EngineCommand.getInstance(this, new Intent(this, BaseRecActivity.class)).startEngineCheckAndStart(false, false, false);
                return;
            }
        }

        // The dialog is shown from a Runnable posted on mHandler with a 100 ms delay, not
        // synchronously from this call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showRecordSelectDialog();
            }
        }, 100);
    }

    private void showRecordSelectDialog(){
        // Replaces any earlier reference, so the permission paths can dismiss only the newest
        // dialog.
        newFragment = new RecordGameSelectDialog();
        newFragment.setRecFlag(isPostEdit, isMoveHome);
        newFragment.show(getSupportFragmentManager(), RecordGameSelectDialog.class.getName());
    }

    /**
     * Set when procRecordM stopped to wait for write-settings permission. A
     * PERMISSION_REQ_SETTINGS result calls procRecordM again only while this is true, and only
     * procRecordWidget clears it.
     */
    boolean isHaveToRecord = false;
    private void procRecordM(){
        if(Build.VERSION.SDK_INT >= 23) {
            // Write-settings permission is needed only when the recorder option shows touches.
            // permissionWriteSettings opens the settings screen when the permission is missing.
            if(isRecordTouch() && !permissionWriteSettings()) {
                isHaveToRecord = true;
                return;
            }

            // If overlays are still not allowed when this runs, nothing starts.
            if (Settings.canDrawOverlays(this)) {
                // Makes the same three-way choice as startRecordEngine, but rebuilds the intent
                // from the saved gameIdx and options.
                if (gameAppname != null && gameAppname.length() > 0) {
                    EngineCommand.getInstance(this, new Intent(this, getClass()).setData(Uris.channel(gameIdx)))
                            .startEngineCheckAndStart(isPostEdit, isMoveHome, isGameSelDlg, gameAppname);
                } else if (isGameSelDlg) {
                    showRecDialogPostDelay();
                } else {
                    EngineCommand.getInstance(this, new Intent(this, getClass()))
                            .startEngineCheckAndStart(isPostEdit, isMoveHome, isGameSelDlg);
                }
            }
        }
    }

    // youtube part
    private static final int REC_REQUEST_AUTHORIZATION = 3;
    private static final int REC_CHOOSE_ACCOUNT = 2;

    /**
     * Every task builds a new YouTube client from this transport, this JSON factory and the static
     * credential.
     */
    final HttpTransport transport = AndroidHttp.newCompatibleTransport();
    final JsonFactory jsonFactory = new GsonFactory();
    /**
     * Static, so all instances share one credential. chooseAccount and the REC_CHOOSE_ACCOUNT
     * result dereference it, so credential() must run first.
     */
    public static GoogleAccountCredential credential;
    /**
     * The last result of GetLiveEventsTask. It is null before the first fetch and after a failed
     * one.
     */
    private List<EventData> listLiveYoutube;
    public static final String APP_NAME = "GameDuckStream";

    /**
     * Set when CreateLiveEventTask needed user authorization, so an approved authorization retries
     * the creation. The other tasks are not retried.
     */
    private boolean isCreateLiveEventTaskException = false;

    protected void chooseAccount() {
        startActivityForResult(credential.newChooseAccountIntent(), REC_CHOOSE_ACCOUNT);
    }

    public void credential() {
        // Builds an OAuth2 credential for Utils.SCOPES with exponential back-off, and preselects
        // the current user's email from AccountHelper.
        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(),
                Arrays.asList(Utils.SCOPES));
        credential.setBackOff(new ExponentialBackOff());
        credential.setSelectedAccountName(AccountHelper.getMe().email);
    }

    public void createLiveEvent() {
        new CreateLiveEventTask().execute();
    }

    public void getLiveEvents() {
        new GetLiveEventsTask().execute();
    }

    public void startLiveEvents(EventData eventData) {
        new StartEventTask().execute(eventData);
    }

    public void endLiveEvents(EventData eventData) {
        new EndEventTask().execute(eventData);
    }


    /**
     * Returns the stored list as it is, which may be null or empty.
     */
    public List<EventData> getLiveYoutube() {
        if (listLiveYoutube != null && !listLiveYoutube.isEmpty()) {
            listLiveYoutube.get(0).getIngestionAddress();
        }
        return listLiveYoutube;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REC_CHOOSE_ACCOUNT:
                // The account changes only for RESULT_OK with a non-null account name. Any other
                // result keeps the current selection.
                if (resultCode == RESULT_OK && data != null
                        && data.getExtras() != null) {
                    String accountName = data.getExtras().getString(
                            AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        credential.setSelectedAccountName(accountName);
                    }
                }
                break;
            case REC_REQUEST_AUTHORIZATION:
                // Approval retries only a pending live-event creation. Refusal clears that flag
                // and opens the account chooser instead.
                if (resultCode == RESULT_OK) {
                    if (isCreateLiveEventTaskException) {
                        isCreateLiveEventTaskException = false;
                        createLiveEvent();
                    }
                } else {
                    isCreateLiveEventTaskException = false;

                    chooseAccount();
                }
                break;
            // Both permission screens return here. procRecordM checks the permissions again itself
            // and never reads resultCode.
            case PERMISSION_REQ_OVERLAY:
                procRecordM();
                break;
            case PERMISSION_REQ_SETTINGS:
                if(isHaveToRecord) {
                    procRecordM();
                }
                break;
        }
    }

    /**
     * Callbacks come from onPostExecute on the main thread. Only one listener is held, and a later
     * setOnLiveStreamListener replaces it.
     */
    public interface OnLiveStreamListener {
        void onCreateLiveEvent(EventData eventData);

        void onGetLiveEvents(List<EventData> fetchedEvents);

        void onStartLiveEvents(EventData eventData);

        void onEndLiveEvents(EventData eventData);
    }

    public OnLiveStreamListener onLiveStreamListener;

    public void setOnLiveStreamListener(OnLiveStreamListener listener) {
        onLiveStreamListener = listener;
    }

    private class EndEventTask extends AsyncTask<EventData, Void, EventData> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected EventData doInBackground(EventData... params) {
            YouTube youtube = new YouTube.Builder(transport, jsonFactory, credential)
                    .setApplicationName(APP_NAME).build();
            try {
                if (params.length >= 1) {
                    YouTubeApi.endEvent(youtube, params[0].getId());
                }
            } catch (UserRecoverableAuthIOException e) {
                // Reached on UserRecoverableAuthIOException, which is caught ahead of its
                // superclass IOException. The method then falls through and returns params[0], so
                // onEndLiveEvents still runs.
                startActivityForResult(e.getIntent(), REC_REQUEST_AUTHORIZATION);
            } catch (IOException e) {
                Log.e(APP_NAME, "", e);
                return null;
            }
            // The listener is not called when the end call fails with an I/O error.
            return params[0];
        }

        @Override
        protected void onPostExecute(EventData eventData) {
            if (eventData != null && onLiveStreamListener != null) {
                onLiveStreamListener.onEndLiveEvents(eventData);
            }
        }
    }

    private class StartEventTask extends AsyncTask<EventData, Void, EventData> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected EventData doInBackground(EventData... params) {
            // Each call builds a fresh client, and the event id always comes from the first
            // parameter.
            YouTube youtube = new YouTube.Builder(transport, jsonFactory, credential)
                    .setApplicationName(APP_NAME).build();
            try {
                // The listener is not called when this call fails with an I/O error.
                YouTubeApi.startEvent(youtube, params[0].getId());
            } catch (UserRecoverableAuthIOException e) {
                startActivityForResult(e.getIntent(), REC_REQUEST_AUTHORIZATION);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return params[0];
        }

        @Override
        protected void onPostExecute(EventData eventData) {
            if (eventData != null && onLiveStreamListener != null) {
                onLiveStreamListener.onStartLiveEvents(eventData);
            }
        }
    }

    private class GetLiveEventsTask extends AsyncTask<Void, Void, List<EventData>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<EventData> doInBackground(Void... params) {
            YouTube youtube = new YouTube.Builder(transport, jsonFactory, credential)
                    .setApplicationName(APP_NAME).build();
            try {
                return YouTubeApi.getLiveEvents(youtube);
            } catch (UserRecoverableAuthIOException e) {
                startActivityForResult(e.getIntent(), REC_REQUEST_AUTHORIZATION);
            } catch (IOException e) {
                Log.e(APP_NAME, "", e);
            }
            // Both failure paths return null. onPostExecute still stores that null and notifies
            // the listener, so onGetLiveEvents must accept null.
            return null;
        }

        @Override
        protected void onPostExecute(List<EventData> fetchedEvents) {
            listLiveYoutube = fetchedEvents;
            if (onLiveStreamListener != null) {
                onLiveStreamListener.onGetLiveEvents(fetchedEvents);
            }
        }
    }

    protected class CreateLiveEventTask extends AsyncTask<Void, Void, EventData> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected EventData doInBackground(Void... params) {
            YouTube youtube = new YouTube.Builder(transport, jsonFactory, credential)
                    .setApplicationName(APP_NAME).build();
            try {
                // Title and description both carry Date.toString() of the current time, which
                // tells events created at different times apart.
                String timeStamp = new Date().toString();
                String title = String.format("Event - %s", timeStamp);
                String description = String.format("A live streaming event - %s", timeStamp);
                return YouTubeApi.createLiveEvent(youtube, title, description);
            } catch (UserRecoverableAuthIOException e) {
                // Set before authorization is launched, so the REC_REQUEST_AUTHORIZATION result
                // knows to call createLiveEvent again.
                isCreateLiveEventTaskException = true;
                startActivityForResult(e.getIntent(), REC_REQUEST_AUTHORIZATION);
            } catch (Exception e) {
                // Any other exception is logged and the task yields null.
                Log.e(APP_NAME, "", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(EventData data) {
            // The listener is skipped when the data is null or the event has no id.
            if (data != null && data.getId() != null && onLiveStreamListener != null) {
                onLiveStreamListener.onCreateLiveEvent(data);
            }
        }
    }
}
