/*
 * Posts the card and order fields to the deposit endpoint and turns the reply into an
 * EcardDepositResponse; the callback gets the result or error through the base task.
 */
package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.MpayConfig;
import com.netease.mpay.server.response.EcardDepositResponse;
import com.netease.mpay.task.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Deposits an e-card (card number and password) to the account, for the order it pays.
 */
public class EcardDepositRequest extends ServerTask<EcardDepositResponse> {
    public EcardDepositRequest(Activity activity, String gameId, MpayConfig appConfig, String token, String cardNumber,
                               String cardPassword, String orderId, String orderInfo,
                               ResponseCallback<EcardDepositResponse> callback) {
        super(activity, "pay/ecard_deposit", callback);
        param("game_id", gameId).param("token", token).param("card_number", cardNumber)
                .param("card_password", cardPassword).param("order_id", orderId).param("order_info", orderInfo);
    }

    @Override
    protected EcardDepositResponse parse(JSONObject reply) {
        // Missing fields give defaults: success false, amount -1 and a null pay token, so a reply
        // of only {"code":0} yields (false, -1, null).
        return new EcardDepositResponse(reply.optBoolean("success"), reply.optInt("amount", -1),
                reply.optString("pay_token", null));
    }
}
