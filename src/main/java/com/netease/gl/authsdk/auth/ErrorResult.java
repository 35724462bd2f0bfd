/*
 * Immutable record of one failed attempt: the intent tried (null when the error came before any
 * target was chosen), its code and message, and whether it is marked silent.
 */
package com.netease.gl.authsdk.auth;

import android.content.Intent;

/**
 * 错误返回结构
 */
public class ErrorResult {

    private final Intent intent;

    private final int code;

    private final String message;

    private final boolean silence;

    public ErrorResult(Intent intent, int code, String message, boolean silence) {
        this.intent = intent;
        this.code = code;
        this.message = message;
        this.silence = silence;
    }

    public int getCode() {
        return code;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Both origin checks are false for a null intent or one without a component, as in errors
     * reported by AuthHelper.onError.
     */
    public boolean isFromGLkey() {
        return intent != null && intent.getComponent() != null
                && "com.netease.gl".equals(intent.getComponent().getPackageName());
    }

    public boolean isFromMkey() {
        return intent != null && intent.getComponent() != null
                && "com.netease.mkey".equals(intent.getComponent().getPackageName());
    }

    public boolean isSilence() {
        return silence;
    }

}
