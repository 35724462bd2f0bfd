// Stand-in for the MO open SDK's configuration (the SDK cannot be had here): the MO app is not
// installed on this device.
package com.mostone.open.sdk;

public class MConfigure {
    public static boolean isMOAppInstalled() {
        return false;
    }
}
