package com.netease.mpay.server.response;

/**
 * The server's answer to a wallet (epay) payment: complete with its status ("paid" or not), or
 * not complete with the channel to pay with instead.
 */
public class EpayResponse extends PayOrderResponse {
    public final boolean complete;
    public final OrderInit.PayChannel channel;

    public EpayResponse(boolean complete, String status, OrderInit.PayChannel channel) {
        super(status, null, null);
        this.complete = complete;
        this.channel = channel;
    }

    public boolean isComplete() {
        return complete;
    }
}
