package com.netease.mpay.data.model;

public class AccountUtils {
    /** An account whose login the server no longer takes. */
    public static boolean isExpired(Account account) {
        return !account.valid;
    }
}
