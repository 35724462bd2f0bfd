/*
 * Maps each route name to a class name, builds the controller by reflection, records it in an
 * insertion-ordered live map and starts it. BaseController.unregister removes it when the flow
 * exits. Name lookups and getTopBus read that map under its own lock. A failed build reports
 * FAIL_SDK_ERROR to the callback, or ends the SDK when there is no callback.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.datac.DataPointCaches;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts a controller by name and keeps it while it lives. Each controller class is found by
 * name and built through its (JSONObject, ControllerCallback) constructor.
 */
public class ControllerRouter {
    /**
     * Fixed when the class loads; an unknown name yields null and takes the failure path in route.
     */
    private static final Map<String, String> CONTROLLERS = new HashMap<>();
    /**
     * Insertion order is what lets getTopBus treat the last entry as the most recently started
     * controller.
     */
    private static final LinkedHashMap<String, BaseController> liveControllers = new LinkedHashMap<>();

    static {
        CONTROLLERS.put("h5onlinebank", "com.netease.epay.sdk.pay.H5OnLineBankController");
        CONTROLLERS.put("pay", "com.netease.epay.sdk.pay.PayController");
        CONTROLLERS.put("verifySms", "com.netease.epay.sdk.sms.VerifySmsController");
        CONTROLLERS.put("resetPwd", "com.netease.epay.sdk.psw.ResetPwdController");
        CONTROLLERS.put("h5router", "com.netease.epay.sdk.router.H5RouterController");
        // Several names can map to one class; each name still gets its own entry in the live map.
        for (String name : ModuleStandIn.NAMES) CONTROLLERS.put(name, ModuleStandIn.class.getName());
    }

    public static void route(String name, Context context, JSONObject params, ControllerCallback callback) {
        if (context != null) {
            // Stores the application context rather than the given one, so holding it does not
            // keep an activity alive.
            BaseData.appContext = context.getApplicationContext();
        }
        BaseController controller = null;
        String className = CONTROLLERS.get(name);
        if (className != null) {
            try {
                // A missing class, a missing constructor, a cast failure or an exception thrown
                // inside the constructor is logged and leaves controller null.
                controller = (BaseController) Class.forName(className)
                        .getConstructor(JSONObject.class, ControllerCallback.class)
                        .newInstance(params != null ? params : new JSONObject(), callback);
            } catch (Exception e) {
                LogUtil.e("ControllerRouter: " + name + " " + e);
            }
        }
        // An unknown name and a failed build end the same way, and nothing is added to the live
        // map.
        if (controller == null) {
            if (callback != null) {
                callback.dealResult(new ControllerResult(ErrorCode.FAIL_SDK_ERROR_CODE, ErrorCode.FAIL_SDK_ERROR_DESC));
            } else {
                BaseData.callExit(ErrorCode.FAIL_SDK_ERROR_CODE, ErrorCode.FAIL_SDK_ERROR_DESC);
            }
            return;
        }
        synchronized (liveControllers) {
            // Removing before putting moves a re-routed name to the end of the order; put alone
            // would keep its old position, and getTopBus would miss it.
            liveControllers.remove(name);
            liveControllers.put(name, controller);
        }
        // The step is recorded before start runs, so readSteps lists it even if start throws.
        DataPointCaches.addStep(name);
        controller.start(context);
    }

    public static Object getController(String name) {
        synchronized (liveControllers) {
            return liveControllers.get(name);
        }
    }

    /**
     * The bus of the controller started last that still lives, or null when none does.
     */
    public static CustomerDataBus getTopBus() {
        // The loop keeps the last value it sees. For entries pay then verifySms, it returns the
        // verifySms controller's bus.
        BaseController top = null;
        synchronized (liveControllers) {
            for (BaseController controller : liveControllers.values()) {
                top = controller;
            }
        }
        return top != null ? top.getBus() : null;
    }

    static void unregister(BaseController controller) {
        synchronized (liveControllers) {
            // Removes by value rather than by name, so a newer controller routed under the same
            // name stays in place.
            liveControllers.values().remove(controller);
        }
    }
}
