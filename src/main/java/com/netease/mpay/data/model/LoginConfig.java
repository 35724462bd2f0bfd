package com.netease.mpay.data.model;

/**
 * The SDK's settings of the shared-account login: whether switching logs out at once
 * (autoLogout), accountMode 1 for no account login, loginType 2 to start a single login type at
 * once, the hint under the list and whether the privacy rules count as agreed.
 */
public class LoginConfig {
    public boolean autoLogout;
    public int accountMode;
    public int loginType;
    public String loginHint;
    public boolean agreedByDefault;
}
