/*
 * Holds the id of the merchant wallet sub-order the server created.
 */
package com.netease.epay.sdk.base_pay.model;

/**
 * Reply of add_merchantWallet_sub_order.htm.
 */
public class CombinationEpayOrder {
    public String merchantWalletSubOrderId;
}
