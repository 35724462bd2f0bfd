package com.netease.epay.sdk.base.core;

import android.os.Build;

public class BaseConstants {
    public static final String PHONE_MODEL_NAME = Build.MODEL;

    /**
     * Base address of the epay server that every request path is added to. A run sets it with
     * -Depay.server=... (or assigns it) to point at another server.
     */
    public static String epayServerUrl = System.getProperty("epay.server", "https://pay.example/api/");
}
