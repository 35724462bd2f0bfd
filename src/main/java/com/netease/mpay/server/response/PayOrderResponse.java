package com.netease.mpay.server.response;

/**
 * The state of an order: "paid", "failed" or still unpaid; a paid deposit has the new balance.
 */
public class PayOrderResponse {
    public final String status;
    public final String message;
    public final Integer balance;

    public PayOrderResponse(String status, String message, Integer balance) {
        this.status = status;
        this.message = message;
        this.balance = balance;
    }

    public boolean isSuccess() {
        return "paid".equals(status);
    }

    public boolean isFailed() {
        return "failed".equals(status);
    }
}
