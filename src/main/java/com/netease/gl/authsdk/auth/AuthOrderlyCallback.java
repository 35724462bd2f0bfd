/*
 * Adds an error callback that takes a list of (code, message) pairs.
 */
package com.netease.gl.authsdk.auth;

import android.util.Pair;

import java.util.List;

/**
 * 按尝试顺序接收每个目标的错误(code, message)
 */
public interface AuthOrderlyCallback extends AuthCallback {

    void onError(List<Pair<Integer, String>> errors);
}
