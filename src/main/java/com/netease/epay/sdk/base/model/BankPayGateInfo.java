package com.netease.epay.sdk.base.model;

/**
 * Reply of get_payGate_info_by_bank.htm: the pay gate of the bank asked for.
 */
public class BankPayGateInfo {
    public PayGateInfo payGateInfo;
}
