/*
 * Describes a business type with an integer code, the value sent in network requests and a label
 * for data points. The forget-password flow overrides the request value.
 */
package com.netease.epay.sdk.base.model;

public class EpayBiz {
    private static final String FORGET_PWD_BIZ_VAL = "modifyPwd";
    private int type = -2;
    private String epayNetReqVal;
    /**
     * Fallback instance with type -2, no request value and the label "unknown"; for it,
     * getEpayNetReqVal(false) returns null.
     */
    public static EpayBiz ORIGINAL_BIZ = new EpayBiz(-2, null, "unknown");
    private String dataPointDesp;

    public EpayBiz(int type, String epayNetReqVal, String dataPointDesp) {
        this.type = type;
        this.epayNetReqVal = epayNetReqVal;
        this.dataPointDesp = dataPointDesp;
    }

    public int type() {
        return type;
    }

    public String getDataPointDesp() {
        return dataPointDesp;
    }

    public String getEpayNetReqVal(boolean isForgetPwd) {
        // For example, getEpayNetReqVal(true) returns "modifyPwd" for every instance, whatever
        // value it was built with.
        return isForgetPwd ? FORGET_PWD_BIZ_VAL : epayNetReqVal;
    }
}
