package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.Navigator;

/**
 * What a screen answers to the one that opened it. applyTo ends the screen with this result; the
 * opener's onActivityResult reads it back with from(data).
 */
public class ActivityResult {
    private static final String EXTRA = "netease_mpay__result";

    protected int resultCode() {
        return Activity.RESULT_OK;
    }

    public void applyTo(Activity activity) {
        activity.setResult(resultCode(), new Intent().putExtra(EXTRA, Navigator.keep(this)));
        activity.finish();
    }

    public void apply(Activity activity) {
        applyTo(activity);
    }

    public static ActivityResult from(Intent data) {
        return data == null ? null : (ActivityResult) Navigator.take(data.getStringExtra(EXTRA));
    }
}
