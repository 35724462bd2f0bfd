/*
 * Sends a mobile number to mobile/check with a flag saying whether the check is for a login, then
 * wraps the whole reply in a MobileCheckResponse for the callback.
 */
package com.netease.mpay.e;

import android.app.Activity;

import com.netease.mpay.e.a.ResponseCallback;
import com.netease.mpay.server.response.MobileCheckResponse;
import com.netease.mpay.task.ServerTask;

import org.json.JSONObject;

/** Asks the server about a mobile number before its login (forLogin) or binding goes on. */
public class MobileCheckTask extends ServerTask<MobileCheckResponse> {
    public MobileCheckTask(Activity activity, String gameId, String uid, String mobile, boolean forLogin,
                           ResponseCallback<MobileCheckResponse> callback) {
        super(activity, "mobile/check", callback);
        param("game_id", gameId);
        param("uid", uid);
        param("mobile", mobile);
        // The same task serves both the login and the binding check; only this flag tells them
        // apart in the request.
        param("for_login", forLogin);
    }

    @Override
    protected MobileCheckResponse parse(JSONObject reply) {
        return new MobileCheckResponse(reply);
    }
}
