/*
 * Posts the game, user, token and order id to the order endpoint and gives the callback an
 * OrderResponse built from the reply.
 */
package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.server.response.OrderResponse;
import com.netease.mpay.task.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Asks the server for the Alipay order string of an order.
 */
public class OrderTask extends ServerTask<OrderResponse> {
    public OrderTask(Activity activity, String gameId, String userId, String token, String orderId,
                     ResponseCallback<OrderResponse> callback) {
        super(activity, "pay/order", callback);
        param("game_id", gameId).param("user_id", userId).param("token", token).param("order_id", orderId);
    }

    @Override
    protected OrderResponse parse(JSONObject reply) {
        // optString gives an empty string, not null, when order_info is missing.
        return new OrderResponse(reply.optString("order_info"));
    }
}
