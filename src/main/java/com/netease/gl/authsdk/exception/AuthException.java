/*
 * An unchecked exception that carries an int error code with its message, read back through
 * getErrorCode.
 */
package com.netease.gl.authsdk.exception;

/**
 * 将军令授权错误，带错误码
 */
public class AuthException extends RuntimeException {

    private final int errorCode;

    public AuthException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
