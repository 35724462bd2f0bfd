package com.netease.mpay.server.response;

import android.content.Context;

import com.netease.mpay.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An order the cashier pays: its id, the pay info the server signed for it, the product, the
 * price in yuan and the user's e-card balance. PayChannel is one way to pay it.
 */
public class OrderInit {
    public String orderId;
    public String orderInfo;
    public String productName;
    public String price;
    public Integer balance;

    public static class PayChannel {
        public String id;
        public String name;
        public boolean enabled = true;
        /** why a disabled channel cannot be used, shown to the user */
        public String disabledReason;
        /** the channel deposits an amount the user picks (e-card points, for instance) */
        public boolean amountSelectable;
        public Integer defaultAmount;

        public String getName() {
            return name;
        }

        public boolean isAmountSelectable() {
            return amountSelectable;
        }
    }

    /**
     * A price in yuan with two decimals ("6" gives "6.00"); a price that is no number stays as it is.
     */
    public static String parsePrice(String price) {
        try {
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return price;
        }
    }

    public static CharSequence formatPrice(Context context, String price) {
        return context.getString(R.string.netease_mpay__price_unit_rmb) + parsePrice(price);
    }
}
