package com.netease.mpay.e.a;

/**
 * The answer of a server call: the parsed reply, or the kind of error with its message.
 */
public interface ResponseCallback<T> {
    enum ErrorKind {
        /** the server could not be reached or read: the call may be tried again */
        ERR_RETRY,
        /** the session is no longer valid: the user must log in again */
        ERR_LOGOUT,
        /** the server asks for the password before it goes on */
        ERR_PASS_VERIFY,
        /** the server refused the call */
        ERR_FAILED
    }

    void onSuccess(T result);

    void onError(ErrorKind kind, String message);
}
