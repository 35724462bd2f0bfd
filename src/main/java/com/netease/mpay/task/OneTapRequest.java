package com.netease.mpay.task;

import android.app.Activity;

/**
 * The one-tap login of the shared-account chooser: the carrier one-key login under another name;
 * its callback hears whether the mobile login is flagged, the number and the tracking token.
 */
public class OneTapRequest extends OneKeyLoginRequest {
    public interface Callback extends OneKeyLoginRequest.Callback {
    }

    public OneTapRequest(Activity activity, String appId, int scene, Callback callback) {
        super(activity, appId, scene, callback);
    }
}
