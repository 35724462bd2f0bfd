/*
 * Gateway flags for card entry: whether CVV2 is needed and whether to show the validity-period
 * hint.
 */
package com.netease.epay.sdk.base.model;

public class PayGateInfo {
    public boolean isNeedCvv2;//网关是否需要cvv2

    public boolean showPeriod = true;//是否显示详情页的“有效期需要输入”提示
}
