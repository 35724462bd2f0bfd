package com.netease.mpay.intent;

import android.app.Activity;

/**
 * The user left the screen without an answer.
 */
public class CancelledResult extends ActivityResult {
    @Override
    protected int resultCode() {
        return Activity.RESULT_CANCELED;
    }
}
