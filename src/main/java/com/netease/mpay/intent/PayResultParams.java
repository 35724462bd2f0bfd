package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.Navigator;
import com.netease.mpay.PaymentResult;

/**
 * What the result page opens with: either the channel screen to open first (payChannel, with its
 * pay info), or the result itself (code, outcome, message and, for a deposit, the balance); with
 * the order's id, product and price, and how it was paid (payMethod). Until a result is set it is
 * the unknown one (code 2), so a page opened without one polls the order for it.
 */
public class PayResultParams extends PayIntentParams {
    public IntentParams payChannel;
    public String payInfo;
    public int resultCode;
    public PaymentResult paymentResult;
    public String message;
    public Integer balance;
    public String payMethod;
    public String orderId;
    public String extMessage;
    public String productName;
    public String price;

    public PayResultParams(PayIntentParams params) {
        super(params, params.isDeposit);
        orderId = order.orderId;
        productName = order.productName;
        price = order.price;
        setResult(2, PaymentResult.PAY_CHANNEL_UNKNOWN, null);
    }

    public PayResultParams(Intent intent) {
        this((PayResultParams) stored(intent));
    }

    private PayResultParams(PayResultParams source) {
        this((PayIntentParams) source);
        payChannel = source.payChannel;
        payInfo = source.payInfo;
        setResult(source.resultCode, source.paymentResult, source.message);
        balance = source.balance;
        payMethod = source.payMethod;
        orderId = source.orderId;
        extMessage = source.extMessage;
    }

    /**
     * The channel screen the result page opens first, with its params.
     */
    public PayResultParams setTarget(Navigator.Target target, IntentParams params) {
        params.target = target;
        payChannel = params;
        payInfo = params.payInfo;
        return this;
    }

    public PayResultParams setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public void setChannelId(String channelId) {
        payMethod = channelId;
    }

    /**
     * extraInfo is the cashier's message for the channel, shown on success in place of the order.
     */
    public void setChannelInfo(String extraInfo, String channelName, String channelId) {
        extMessage = extraInfo;
        setChannelId(channelId);
    }

    public void setResult(int code, PaymentResult result, String message) {
        resultCode = code;
        paymentResult = result;
        this.message = message;
    }

    public PayResultParams withResult(int code, PaymentResult result, String message) {
        setResult(code, result, message);
        return this;
    }

    public PayResultParams withPayType(String payType) {
        payMethod = payType;
        return this;
    }

    public PayResultParams withAmount(Integer amount) {
        balance = amount;
        return this;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public int getScreenOrientation() {
        return getConfig().mScreenOrientation;
    }
}
