package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.e.a.ResponseCallback.ErrorKind;
import com.netease.mpay.server.response.CodeResponse;
import com.netease.mpay.server.response.ErrorResponse;
import com.netease.mpay.task.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Asks the server for the related-account login of the device's mobile number. A refusal of the
 * server goes to onServerError; a call that could not be made to onError.
 */
public class CodeRequest extends ServerTask<CodeResponse> {
    public interface Callback extends ResponseCallback<CodeResponse> {
        void onServerError(String message, ErrorResponse response);
    }

    private final Callback callback;

    public CodeRequest(Activity activity, String appId, String accountId, boolean isAutoLogin, boolean mobileLoginFlag,
                       int scene, Callback callback) {
        super(activity, "login/code", callback);
        this.callback = callback;
        param("game_id", appId);
        param("account_id", accountId);
        param("auto_login", isAutoLogin);
        param("mobile_login", mobileLoginFlag);
        param("scene", scene);
    }

    @Override
    protected CodeResponse parse(JSONObject reply) {
        return new CodeResponse(reply);
    }

    @Override
    protected void onError(ErrorKind kind, String message) {
        if (kind == ErrorKind.ERR_RETRY) {
            callback.onError(kind, message);
        } else {
            callback.onServerError(message, null);
        }
    }
}
