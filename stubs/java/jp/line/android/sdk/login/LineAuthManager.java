// Stand-in for the LINE SDK 3.x (jp.line.android.sdk.login.LineAuthManager).
package jp.line.android.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import jp.line.android.sdk.model.AccessToken;

/**
 * LINE sign-in can't be had here, so login asks the user for a LINE account name and signs that account in; its
 * name is the mid.
 */
public class LineAuthManager {
    private AccessToken accessToken;

    public LineLoginFuture login(Activity activity) {
        final LineLoginFuture future = new LineLoginFuture();
        final EditText input = new EditText(activity);
        input.setHint("LINE account");
        new AlertDialog.Builder(activity)
                .setTitle("LINE")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            future.complete(LineLoginFuture.ProgressOfLogin.FAILED, null);
                        } else {
                            // The token is built from the typed name rather than issued by LINE's
                            // servers, so any non-blank name signs in.
                            accessToken = new AccessToken(name, "line-" + name);
                            future.complete(LineLoginFuture.ProgressOfLogin.SUCCESS, accessToken);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        future.complete(LineLoginFuture.ProgressOfLogin.CANCELED, null);
                    }
                })
                .setCancelable(false)
                .show();
        return future;
    }

    public void logout() {
        accessToken = null;
    }
}
