/*
 * Holds the listener that is told when a content permission request is done.
 */
package com.netease.mpay;

public class ContentPermissionCallback {
    public interface Listener {
        void onFinish();
    }
}
