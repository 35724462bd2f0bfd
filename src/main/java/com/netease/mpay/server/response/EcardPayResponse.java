package com.netease.mpay.server.response;

/**
 * The server's answer to paying an order with e-card points: paid, failed or still unknown.
 */
public class EcardPayResponse extends PayOrderResponse {
    public EcardPayResponse(String status, String message) {
        super(status, message, null);
    }

    public boolean isFailure() {
        return isFailed();
    }
}
