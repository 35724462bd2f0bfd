package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.server.response.OrderInit;

/**
 * What a pay screen opens with: the game, the paying account (accountId, its user id), the order
 * and whether the order is a deposit.
 */
public class PayIntentParams extends BaseIntentParams {
    public final String accountId;
    public final boolean isDeposit;
    final OrderInit order;
    /** the screen shows its title back button */
    public boolean backVisible = true;

    public PayIntentParams(Builder builder, String accountId, OrderInit order, boolean isDeposit) {
        super(builder);
        this.accountId = accountId;
        this.order = order;
        this.isDeposit = isDeposit;
    }

    protected PayIntentParams(PayIntentParams source, boolean isDeposit) {
        super(source);
        accountId = source.accountId;
        order = source.order;
        backVisible = source.backVisible;
        this.isDeposit = isDeposit;
    }

    /**
     * The params a pay screen was started with.
     */
    protected static PayIntentParams stored(Intent intent) {
        return (PayIntentParams) BaseIntentParams.stored(intent);
    }

    /**
     * The order these params pay, with its game and account: the params themselves.
     */
    public PayIntentParams getOrder() {
        return this;
    }

    public String getUserId() {
        return accountId;
    }
}
