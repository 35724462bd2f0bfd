package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.SwitchAccount;

import java.util.List;

/**
 * Reply of can_change_account.htm: whether the user may switch to another account, and the
 * accounts used before.
 */
public class SwitchAccountPermit {
    public List<SwitchAccount> historyAccountList;
    public boolean switchable;
    public boolean smsUseable;
    public String nonce;
}
