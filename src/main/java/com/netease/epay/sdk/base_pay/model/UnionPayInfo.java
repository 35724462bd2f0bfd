/*
 * Gson-mapped payment option built from the server fields msg, fold, advertising and useable. As
 * an IPayChooser it reports a fixed title, a bundled default icon and the server message as its
 * description, with no icon URL or label.
 */
package com.netease.epay.sdk.base_pay.model;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.R;

public class UnionPayInfo implements IPayChooser {

    @SerializedName("msg")
    public String msg;

    @SerializedName("fold")
    public boolean fold;

    @SerializedName("advertising")
    public String advertising;

    @SerializedName("useable")
    public String useable;

    @Override
    public boolean isUsable() {
        // Only the exact string USEABLE counts; null, any other value or a different letter case
        // makes it unusable.
        return "USEABLE".equals(useable);
    }

    @Override
    public String getTitle() {
        return "云闪付支付";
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
        return R.drawable.epaysdk_icon_union;
    }

    @Override
    public String getLabel() {
        return null;
    }
}
