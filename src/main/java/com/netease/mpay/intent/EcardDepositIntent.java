package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.MpayConfig;

/**
 * What the e-card deposit screen opens with: the order's id, pay info and price, and the user's
 * e-card balance (null when unknown).
 */
public class EcardDepositIntent extends PayIntent {
    private final String userId;
    public final boolean showBack;
    public final Integer balance;
    public final String orderPrice;
    public final String orderId;
    public final String orderInfo;

    /**
     * The amount to deposit is picked on the deposit amount screen, which this tree does not
     * hold: its kind, cashier code, channel name and default amount are not kept.
     */
    public EcardDepositIntent(PayIntentParams order, String userId, int kind, String uiCode, String channelName,
                              Integer defaultAmount) {
        super(order, order.isDeposit);
        this.userId = userId;
        showBack = backVisible;
        balance = this.order.balance;
        orderPrice = this.order.price;
        orderId = this.order.orderId;
        orderInfo = this.order.orderInfo;
    }

    public EcardDepositIntent(Intent intent) {
        this(stored(intent), stored(intent).getUserId(), 0, null, null, null);
    }

    public MpayConfig getAppConfig() {
        return getConfig();
    }

    @Override
    public String getUserId() {
        return userId;
    }
}
