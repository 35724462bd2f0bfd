/*
 * Takes a url from its JSON parameters and, on start, opens H5TransferActivity with it, or ends at
 * once with code -107 when the url is empty. Every event passed to deal goes to the base class
 * first and then ends the controller through exit.
 */
package com.netease.epay.sdk.router;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;

import org.json.JSONObject;

public class H5RouterController extends BaseController {

    private String url;

    @Keep
    public H5RouterController(JSONObject controllerParam, final ControllerCallback controllerCallback) {
        super(controllerParam, controllerCallback);
        // optString gives an empty string when the key is missing, so start's empty check also
        // covers an absent url.
        this.url = controllerParam.optString("url");
    }

    @Keep
    @Override
    public void start(final Context context) {
        super.start(context);
        if (TextUtils.isEmpty(url)) {
            deal(new BaseEvent("-107", "url不合法"));
        } else {
            Intent intent = new Intent(context, H5TransferActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }


    @Keep
    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        exit(event);
    }
}
