// Stand-in for Google+ in Play services (com.google.android.gms.plus.Plus), which no registry serves.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * An API for the served GoogleApiClient whose client connects at once with the account the user set on the client
 * or added to the device, and fails with SIGN_IN_REQUIRED when there is none.
 */
public final class Plus {
    private static final Api.zzc<PlusClient> CLIENT_KEY = new Api.zzc<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Plus.API", new Api.zza<PlusClient, Api.ApiOptions.NoOptions>() {
        @Override
        public PlusClient zza(Context context, Looper looper, zzf settings, Api.ApiOptions.NoOptions options,
                              GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            return new PlusClient(context, looper, settings.getAccountName(), callbacks);
        }
    }, CLIENT_KEY);

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class Account {
        private Account() {
        }

        public String getAccountName(GoogleApiClient googleApiClient) {
            PlusClient client = googleApiClient.zza(CLIENT_KEY);
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient must be connected.");
            }
            return client.accountName;
        }

        /**
         * The real call revokes the app's granted access on Google's side and returns a pending
         * result. Here only the stored name is cleared before disconnecting, so nothing is
         * revoked.
         */
        public void revokeAccessAndDisconnect(GoogleApiClient googleApiClient) {
            googleApiClient.zza(CLIENT_KEY).accountName = null;
            googleApiClient.disconnect();
        }
    }

    static final class PlusClient implements Api.zzb {
        private final Context context;
        private final Handler handler;
        private final String requestedAccount;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private String accountName;
        private boolean connected;

        PlusClient(Context context, Looper looper, String requestedAccount, GoogleApiClient.ConnectionCallbacks callbacks) {
            this.context = context;
            this.handler = new Handler(looper);
            this.requestedAccount = requestedAccount;
            this.callbacks = callbacks;
        }

        /**
         * Connects with the account named on the client builder, else the device's first Google account,
         * and reports it on the client's looper, as the client requires.
         */
        @Override
        public void zza(final GoogleApiClient.zza progress) {
            // Unlike the real Plus client, no token is fetched and no consent screen is shown: the
            // account named on the builder, or else the device's first Google account, counts as
            // signed in.
            accountName = requestedAccount;
            if (accountName == null) {
                android.accounts.Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                accountName = accounts.length > 0 ? accounts[0].name : null;
            }
            connected = accountName != null;
            // This SIGN_IN_REQUIRED result carries no resolution, unlike the real service, whose
            // failure result can be started to let the user pick an account.
            final ConnectionResult result = new ConnectionResult(connected ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progress.zza(result);
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        /** The client asks for the service once the account is known: it is there at once. */
        @Override
        public void zza(zzp accountAccessor, Set<Scope> scopes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onConnected(null);
                }
            });
        }

        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public Intent zznc() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append("Plus stand-in, account ").append(String.valueOf(accountName)).append('\n');
        }

        @Override
        public IBinder zzoT() {
            return null;
        }
    }
}
