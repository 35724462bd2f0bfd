package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.BaseIntentParams;
import com.netease.mpay.intent.CancelledResult;
import com.netease.mpay.task.callback.ResponseCallback;

/**
 * The base of the login screens. A result from a screen this one opened goes through
 * handleActivityResult, handleIntent and onResult; by default any answer but a cancel ends this
 * screen with it, and a cancel leaves it open.
 */
public abstract class BaseLoginPresenter extends BaseActivity<BaseIntentParams> {
    public BaseLoginPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        handleActivityResult(requestCode, resultCode, data, result);
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        if (result != null) {
            handleIntent(result);
        }
    }

    protected void handleIntent(ActivityResult result) {
        onResult(result);
    }

    protected void onResult(ActivityResult result) {
        if (!(result instanceof CancelledResult)) {
            result.applyTo(activity);
        }
    }

    @Override
    public boolean onBackPressed() {
        closePage();
        return true;
    }

    public void onSwitchAccount() {
        closePage();
    }

    protected void closePage() {
        new CancelledResult().applyTo(activity);
    }

    protected void goBack() {
        onBackPressed();
    }

    /**
     * Shows a server error; a network error with a retry asks whether to try again.
     */
    protected void handleError(ResponseCallback.ErrorKind kind, String error, DialogInterface.OnClickListener retry) {
        if (kind == ResponseCallback.ErrorKind.ERR_RETRY && retry != null) {
            getAlertDialogs().showConfirm(error, activity.getString(R.string.netease_mpay__retry), retry,
                    activity.getString(R.string.netease_mpay__cancel), null, false);
        } else {
            toast(error);
        }
    }
}
