package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.Navigator;
import com.netease.mpay.server.response.OrderInit;

/**
 * What a pay channel's screen opens with: the order and the chosen channel. payChannel is the
 * channel as the screen shows it (its name, the cashier's code for it and the price), payInfo the
 * order's pay info, and target the screen that pays with it.
 */
public class IntentParams extends PayIntentParams {
    public static class PayChannel {
        public final String name;
        public final String code;
        private final String price;

        PayChannel(String name, String code, String price) {
            this.name = name;
            this.code = code;
            this.price = price;
        }

        public String getPrice() {
            return OrderInit.parsePrice(price);
        }
    }

    public static class PageConfig {
        public final String title;

        PageConfig(String title) {
            this.title = title;
        }
    }

    private final String userId;
    public final String orderId;
    public final String payInfo;
    public final OrderInit.PayChannel channel;
    public final PayChannel payChannel;
    public final PageConfig pageConfig;
    public Navigator.Target target;

    public IntentParams(PayIntentParams order, String userId, String uiCode, OrderInit.PayChannel channel,
                        boolean isDeposit) {
        super(order, isDeposit);
        this.userId = userId;
        this.channel = channel;
        orderId = order.order.orderId;
        payInfo = order.order.orderInfo;
        payChannel = new PayChannel(channel.getName(), uiCode, order.order.price);
        pageConfig = new PageConfig(channel.getName());
    }

    public IntentParams(Intent intent) {
        this((IntentParams) stored(intent));
    }

    private IntentParams(IntentParams source) {
        this(source, source.userId, source.payChannel.code, source.channel, source.isDeposit);
        target = source.target;
    }

    /**
     * The same order paid with another channel.
     */
    public IntentParams withChannel(OrderInit.PayChannel channel) {
        return new IntentParams(this, userId, channel.id, channel, isDeposit);
    }

    @Override
    public String getUserId() {
        return userId;
    }
}
