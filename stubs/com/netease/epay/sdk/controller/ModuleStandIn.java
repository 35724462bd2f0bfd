// Stand-in for the epay modules this tree lacks, each a whole module of its own (screens, camera, its own server
// calls): "card" (add or verify a bank card), "face" (face liveness check), "setPwd" (set the pay password),
// "bankcardScan" (bank-card camera scan) and "switchAccount" (switch the pay account). ControllerRouter routes each
// name here. Started, it shows one plain dialog on the calling page: the module's name, a text field, confirm (ends
// with 000000 and the field's text as msg) and cancel (ends with -100, the user's cancel).
package com.netease.epay.sdk.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.ErrorCode;

import org.json.JSONObject;

public class ModuleStandIn extends BaseController {
    public static final String[] NAMES = {"card", "face", "setPwd", "bankcardScan", "switchAccount"};

    public ModuleStandIn(JSONObject params, ControllerCallback callback) {
        super(params, callback);
    }

    @Override
    public void start(Context context) {
        String name = null;
        for (String n : NAMES) {
            if (ControllerRouter.getController(n) == this) {
                name = n;
            }
        }
        final EditText text = new EditText(context);
        new AlertDialog.Builder(context).setTitle(name).setView(text).setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> exit(new BaseEvent(ErrorCode.SUCCESS_CODE, text.getText().toString())))
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> exit(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, null)))
                .show();
    }
}
