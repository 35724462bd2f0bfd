package com.netease.mpay.server;

public class ServerUtils {
    /** A login's code as the server writes it. */
    public static String toCode(int code) {
        return String.valueOf(code);
    }
}
