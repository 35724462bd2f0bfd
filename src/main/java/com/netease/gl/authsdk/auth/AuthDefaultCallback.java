/*
 * Adds an error callback that takes a single code and message.
 */
package com.netease.gl.authsdk.auth;

/**
 * 只接收最后一个错误
 */
public interface AuthDefaultCallback extends AuthCallback {

    void onError(int code, String message);
}
