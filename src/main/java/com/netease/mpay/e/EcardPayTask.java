package com.netease.mpay.e;

import android.app.Activity;

import com.netease.mpay.e.a.ResponseCallback;
import com.netease.mpay.server.response.EcardPayResponse;
import com.netease.mpay.task.ServerTask;

import org.json.JSONObject;

/**
 * Pays an order with the user's e-card points; the status "channel" means the points do not do
 * and the order goes to the e-card channel's screen.
 */
public class EcardPayTask extends ServerTask<EcardPayResponse> {
    public interface Callback extends ResponseCallback<EcardPayResponse> {
        void onUseChannel();
    }

    private final Callback callback;

    public EcardPayTask(Activity activity, String gameId, String uid, String token, String orderId, Callback callback) {
        super(activity, "pay/ecard", callback);
        this.callback = callback;
        param("game_id", gameId);
        param("uid", uid);
        param("token", token);
        param("order_id", orderId);
    }

    @Override
    protected EcardPayResponse parse(JSONObject reply) {
        return new EcardPayResponse(reply.optString("status"), reply.optString("message", null));
    }

    @Override
    protected void onSuccess(EcardPayResponse result) {
        if ("channel".equals(result.status)) {
            callback.onUseChannel();
        } else {
            super.onSuccess(result);
        }
    }
}
