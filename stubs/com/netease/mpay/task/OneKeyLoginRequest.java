// Stand-in for the carrier one-key login SDK behind the mobile login: this device has no one-key
// login, so it is never available and every request answers with no token and no ticket.
package com.netease.mpay.task;

import android.app.Activity;
import android.content.Context;

public class OneKeyLoginRequest {
    public interface Callback {
        void onResult(boolean confirm, String token, String actionTicket);
    }

    private final Callback callback;

    public OneKeyLoginRequest(Activity activity, String gameId, int scene, Callback callback) {
        this.callback = callback;
    }

    public static boolean isAvailable(Context context, String gameId) {
        return false;
    }

    public void start(boolean prefetch, boolean silent) {
        callback.onResult(false, null, null);
    }
}
