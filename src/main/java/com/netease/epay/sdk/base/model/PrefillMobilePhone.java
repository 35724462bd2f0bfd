/*
 * Holds the mobile number to prefill, with its phone type and quick-pay ID.
 */
package com.netease.epay.sdk.base.model;

public class PrefillMobilePhone {
    public String mobilePhone;
    public String phoneType;
    public String quickPayId;
}
