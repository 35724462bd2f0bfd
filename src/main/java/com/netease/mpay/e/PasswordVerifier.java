/*
 * Shows a dialog titled with the account name that asks for the password, then sends it with the
 * account, user id and old token to pay/verify_password. On success the reply's "token" reaches
 * the callback through onVerified. A server error is toasted and ends as onCancel, and so does the
 * Cancel button. The constructor is private, so verify is the only way to start a check.
 */
package com.netease.mpay.e;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.netease.mpay.R;
import com.netease.mpay.e.a.ResponseCallback;
import com.netease.mpay.task.ServerTask;

import org.json.JSONObject;

/**
 * Asks the user for the account's password when the server wants it checked; the server answers
 * with a new token, which the callback gets.
 */
public class PasswordVerifier extends ServerTask<String> {
    public interface Callback {
        void onCancel();

        void onVerified(String token);
    }

    /**
     * Built only from the dialog's OK handler, with the password typed at that moment.
     */
    private PasswordVerifier(Activity activity, String gameId, String uid, String accountName, String userId,
                             String token, String password, ResponseCallback<String> callback) {
        super(activity, "pay/verify_password", callback);
        param("game_id", gameId);
        param("uid", uid);
        param("account", accountName);
        param("user_id", userId);
        param("token", token);
        param("password", password);
    }

    @Override
    protected String parse(JSONObject reply) {
        // A reply without a token yields an empty string, which still goes to onVerified.
        return reply.optString("token");
    }

    public static void verify(final Activity activity, final String gameId, final String uid, final String accountName,
                              final String userId, final String token, final Callback callback) {
        final EditText input = new EditText(activity);
        // The password variation masks the typed characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Because the dialog cannot be cancelled, back and outside taps do not close it, so it
        // ends only through its OK or Cancel button.
        new AlertDialog.Builder(activity).setTitle(accountName).setView(input).setCancelable(false)
                .setMessage(R.string.netease_mpay__verify_password)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The password is read when OK is pressed, not when the dialog is built.
                        new PasswordVerifier(activity, gameId, uid, accountName, userId, token,
                                input.getText().toString(),
                                new ResponseCallback<String>() {
                                    @Override
                                    public void onSuccess(String newToken) {
                                        callback.onVerified(newToken);
                                    }

                                    @Override
                                    public void onError(ErrorKind kind, String message) {
                                        // Every error kind, including ERR_LOGOUT and
                                        // ERR_PASS_VERIFY, is handled alike: the message is shown
                                        // and the flow reported as cancelled.
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                        callback.onCancel();
                                    }
                                }).execute();
                    }
                })
                .setNegativeButton(R.string.netease_mpay__cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                }).show();
    }
}
