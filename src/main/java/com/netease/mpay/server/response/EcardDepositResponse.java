package com.netease.mpay.server.response;

/**
 * The server's answer to an e-card deposit: the points added and the token of the payment.
 */
public class EcardDepositResponse {
    public final boolean success;
    public final int amount;
    public final String payToken;

    public EcardDepositResponse(boolean success, int amount, String payToken) {
        this.success = success;
        this.amount = amount;
        this.payToken = payToken;
    }
}
