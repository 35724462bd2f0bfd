package com.netease.mpay;

/**
 * The SDK's environment switches: the server mode (1 is the test server) and the click-toast aid.
 */
public class SdkEnv {
    public static int serverMode = 0;
    public static boolean showClickToast = false;

    public static int getServerMode() {
        return serverMode;
    }
}
