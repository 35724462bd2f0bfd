/*
 * Adds an error callback that takes a list of ErrorResult entries.
 */
package com.netease.gl.authsdk.auth;

import java.util.List;

/**
 * 按尝试顺序接收每个目标的错误，带目标Intent
 */
public interface AuthOrderlyClearCallback extends AuthCallback {

    void onError(List<ErrorResult> errorResults);
}
