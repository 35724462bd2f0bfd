package com.netease.epay.sdk.base.view.bankinput;

import android.content.Context;

/**
 * One field of a bank form, told apart by its type.
 */
public class InputItem {
    public int itemType;

    public InputItem(int type, Context context) {
        this.itemType = type;
    }
}
