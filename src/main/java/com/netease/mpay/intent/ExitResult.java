package com.netease.mpay.intent;

import android.app.Activity;

/**
 * The chooser could not serve the game (no listener, no app id, no login type, or a forced
 * logout): it ends at once.
 */
public class ExitResult extends ActivityResult {
    @Override
    protected int resultCode() {
        return Activity.RESULT_CANCELED;
    }

    public void deliver(Activity activity) {
        applyTo(activity);
    }
}
