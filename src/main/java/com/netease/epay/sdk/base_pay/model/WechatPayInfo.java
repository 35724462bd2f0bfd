/*
 * Gson-mapped payment option with the same msg, fold and useable handling as the other IPayChooser
 * models, plus two fee strings from the server. Apart from a fixed title, bundled icon and the
 * message as description, it builds a fee label from realFee only when that string parses as a
 * positive number.
 */
package com.netease.epay.sdk.base_pay.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.R;

import java.math.BigDecimal;

public class WechatPayInfo implements IPayChooser {

    @SerializedName("realFee")
    public String realFee;

    @SerializedName("promotionFee")
    public String promotionFee;

    @SerializedName("msg")
    public String msg;

    @SerializedName("fold")
    public boolean fold;

    @SerializedName("useable")
    public String useable;

    @Override
    public boolean isUsable() {
        return "USEABLE".equals(useable);
    }

    @Override
    public String getTitle() {
        return "微信支付";
    }

    @Override
    public String getDesp() {
        return msg;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_wechat;
    }

    @Override
    public String getLabel() {
        String label = null;
        if (!TextUtils.isEmpty(realFee)) {
            BigDecimal rf = null;
            try {
                // A non-numeric realFee is caught and logged, leaving rf null so no label is
                // produced.
                rf = new BigDecimal(realFee);
            } catch (Exception e){
                e.printStackTrace();
            }
            // Example: realFee "2.50" yields a label containing 2.50 exactly as sent, since the
            // string and not rf is formatted; "0" or "-1" yields null.
            if (rf != null && rf.compareTo(new BigDecimal("0")) > 0) {
                label = String.format("收取通道费%s元", realFee);
            }
        }
        return label;
    }
}
