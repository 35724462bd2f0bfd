package com.netease.epay.sdk.base_pay.model;

/**
 * Reply of query_order_info.htm: whether the order is paid.
 */
public class QueryOrderInfo {
    public boolean paySuccess;

    public boolean isPaySuccess() {
        return paySuccess;
    }
}
