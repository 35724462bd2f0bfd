package com.netease.epay.sdk.base.model;

/**
 * An account the user logged in with before, as can_change_account.htm lists it.
 */
public class SwitchAccount {
    public String accountId;
    public boolean useable;
}
