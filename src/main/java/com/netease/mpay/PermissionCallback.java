/*
 * Carries the Listener that PermissionPresenter calls once the request ends.
 */
package com.netease.mpay;

public class PermissionCallback {
    public interface Listener {
        void onFinish();
    }
}
