/*
 * Callbacks for an authorization attempt: success, cancel, or a choice among the available target
 * intents.
 */
package com.netease.gl.authsdk.auth;

import android.content.Intent;

import java.util.List;

/**
 * 将军令授权回调；错误由子类型按各自的形式接收
 */
public interface AuthCallback {

    void onSuccess();

    void onCancel();

    /**
     * 可用的将军令Intent列表
     */
    void onChoose(List<Intent> intents);
}
