/*
 * Asks for the permissions its params list and then ends the screen. With showDialog, a confirm
 * dialog comes first: OK starts the system request, and cancel ends at once without asking.
 * Whichever way it ends, finish closes the host activity and calls the params' callback.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.netease.mpay.intent.PermissionParams;

/**
 * The PermissionActivity target: asks the system for the params' permissions (after a dialog when
 * showDialog is set) and tells the callback once the user has answered.
 */
public class PermissionPresenter extends BaseActivity<PermissionParams> {
    public PermissionPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last argument passed to showConfirm is false.
        if (params.showDialog) {
            getAlertDialogs().showConfirm(activity.getString(R.string.netease_mpay__permission_request),
                    activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request();
                        }
                    }, activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, false);
        } else {
            request();
        }
    }

    /**
     * Builds the permission names in the order of params.items. Request code 1 is fixed, and the
     * result handler ignores it.
     */
    private void request() {
        String[] names = new String[params.items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = params.items.get(i).name;
        }
        ActivityCompat.requestPermissions(activity, names, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results are not read, so the callback only learns that the user answered, not what
        // was granted.
        finish();
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed, so the screen ends only through the dialog or the system
        // prompt.
        return true;
    }

    /**
     * Closes the activity before calling the callback.
     */
    private void finish() {
        activity.finish();
        params.callback.onFinish();
    }
}
