package com.netease.mpay.data.common;

/**
 * The login types of the shared-account login: 1 mobile, 7 account and password, 14 mobile SMS,
 * 18 Battle.net; the others (such as the ticket types 24 and 25) have no login screen here.
 */
public class LoginTypes {
    public static boolean isMobileChannel(int type) {
        return type == 1 || type == 14;
    }

    public static boolean isAvailable(int type) {
        return type == 1 || type == 7 || type == 14 || type == 18;
    }
}
