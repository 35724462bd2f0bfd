/*
 * On Android 11 and later, asks the user for write access to params.uri, then closes and calls
 * params.callback.onFinish. On older systems, or when the request cannot start, it closes and
 * calls back at once.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.ContentPermissionParams;

import java.util.Collections;

/**
 * The ContentPermissionActivity target: from Android 11 asks the user to let the app write the
 * params' content uri, then tells the callback; earlier systems need no prompt.
 */
public class ContentPermissionPresenter extends BaseActivity<ContentPermissionParams> {
    public ContentPermissionPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Build.VERSION_CODES.R is Android 11, the first level where MediaStore.createWriteRequest
        // exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            finish();
            return;
        }
        try {
            // The request code is 1; the system dialog's answer comes back through
            // onActivityResult whatever the user chose.
            activity.startIntentSenderForResult(MediaStore.createWriteRequest(activity.getContentResolver(),
                    Collections.singletonList(params.uri)).getIntentSender(), 1, null, 0, 0, 0);
        } catch (Exception e) {
            Logger.logException(e);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        finish();
    }

    @Override
    public boolean onBackPressed() {
        // Back is swallowed so the screen cannot close without the callback running.
        return true;
    }

    /**
     * Every way out of this screen comes through here: it finishes the activity and then calls
     * onFinish.
     */
    private void finish() {
        activity.finish();
        params.callback.onFinish();
    }
}
