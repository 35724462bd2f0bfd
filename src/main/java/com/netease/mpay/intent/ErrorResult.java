package com.netease.mpay.intent;

/** A login that failed: its message, and whether the user may try again. */
public class ErrorResult extends ActivityResult {
    public final boolean retry;
    public final String message;

    public ErrorResult(boolean retry, String message) {
        this.retry = retry;
        this.message = message;
    }
}
