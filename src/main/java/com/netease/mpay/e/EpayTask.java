/*
 * Asks pay/epay to pay an order from the wallet with the game id, uid, token and order id, and
 * turns the reply into an EpayResponse for the callback.
 */
package com.netease.mpay.e;

import android.app.Activity;

import com.netease.mpay.e.a.ResponseCallback;
import com.netease.mpay.server.response.EpayResponse;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.task.ServerTask;

import org.json.JSONObject;

/**
 * Pays an order from the user's wallet (epay): the server pays it, or names the channel to pay
 * with instead.
 */
public class EpayTask extends ServerTask<EpayResponse> {
    public EpayTask(Activity activity, String gameId, String uid, String token, String orderId,
                    ResponseCallback<EpayResponse> callback) {
        super(activity, "pay/epay", callback);
        param("game_id", gameId);
        param("uid", uid);
        param("token", token);
        param("order_id", orderId);
    }

    @Override
    protected EpayResponse parse(JSONObject reply) {
        // Without a "channel" object in the reply the channel stays null; otherwise only its id
        // and name are copied, each becoming an empty string when missing.
        JSONObject other = reply.optJSONObject("channel");
        OrderInit.PayChannel channel = null;
        if (other != null) {
            channel = new OrderInit.PayChannel();
            channel.id = other.optString("id");
            channel.name = other.optString("name");
        }
        return new EpayResponse(reply.optBoolean("complete"), reply.optString("status"), channel);
    }
}
