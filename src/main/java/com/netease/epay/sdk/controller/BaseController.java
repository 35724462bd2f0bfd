/*
 * Base of the business flows: it captures the callback and the bus current at construction. On
 * exit it removes itself from ControllerRouter's live map. It then either hands the caller a
 * ControllerResult or ends the SDK with the event's code and message.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.simpleimpl.IBizEntrance;

import org.json.JSONObject;

/**
 * A business flow that ControllerRouter creates, starts and keeps until it ends, through its
 * caller's callback or, without one, by ending the SDK.
 */
public abstract class BaseController implements IBizEntrance {
    protected ControllerCallback callback;
    private CustomerDataBus bus;

    public BaseController(JSONObject controllerParam, ControllerCallback callback) {
        this.callback = callback;
        // The bus is read once here; if BaseData later returns a different bus, getBus still gives
        // this one.
        this.bus = BaseData.getBus();
    }

    @Override
    public void start(Context context) {
    }

    public void deal(BaseEvent event) {
    }

    public CustomerDataBus getBus() {
        return bus;
    }

    public void exit(BaseEvent event) {
        if (callback != null) {
            exitByCallBack(new ControllerResult(event));
        } else {
            exitSDK(event);
        }
    }

    /**
     * Unregistering first means getController and getTopBus no longer see this flow while the
     * caller handles its result.
     */
    public void exitByCallBack(ControllerResult result) {
        ControllerRouter.unregister(this);
        if (callback != null) {
            callback.dealResult(result);
        }
    }

    /**
     * Used when there is no callback; PayController resets PayData before calling it.
     */
    public void exitSDK(BaseEvent event) {
        ControllerRouter.unregister(this);
        BaseData.callExit(event.code, event.msg);
    }
}
