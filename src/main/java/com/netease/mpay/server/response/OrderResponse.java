package com.netease.mpay.server.response;

/**
 * The server's answer to an order: the order string the Alipay app pays.
 */
public class OrderResponse {
    public final String orderInfo;

    public OrderResponse(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
