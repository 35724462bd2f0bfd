package com.netease.mpay.d.b;

/**
 * A stored account; accountType 7 is a guest.
 */
public class AccountRecord {
    public String userId;
    public String accountName;
    public String username;
    public String token;
    public boolean autoLogin;
    public int accountType;
}
