package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.server.response.PayOrderResponse;
import com.netease.mpay.task.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Asks the state of an order. A silent query is one the user did not ask for (a deposit's
 * polling); the server is told so.
 */
public class PayQueryTask extends ServerTask<PayOrderResponse> {
    public PayQueryTask(Activity activity, String gameId, String userId, String orderId, boolean silent,
                        ResponseCallback<PayOrderResponse> callback) {
        super(activity, "pay/query", callback);
        param("game_id", gameId).param("user_id", userId).param("order_id", orderId);
        if (silent) {
            setSilent();
        }
    }

    public void setSilent() {
        param("silent", 1);
    }

    @Override
    protected PayOrderResponse parse(JSONObject reply) {
        return new PayOrderResponse(reply.optString("status"), reply.optString("message", null),
                reply.has("balance") ? reply.optInt("balance") : null);
    }
}
