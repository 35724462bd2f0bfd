/*
 * Dispatches commands arriving from an outside page to handler classes registered by command name.
 * handleCommand validates the arguments, parses the JSON payload, checks the name against the
 * registry, creates a fresh handler by reflection and passes it a callback bound to the current
 * common listener. Every failure path reports through that same listener: code 3 for bad arguments
 * or unparsable JSON, code 1 for an unknown command or a handler that could not be built or threw.
 * The registry is static and shared by all callers, while the listener is a single instance field
 * that each delivered result clears.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.hybrid.common.JsConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开放接口对应的webview transport
 */

public class OuterHybrid {


    private static class SingletonHolder {
        private static OuterHybrid INSTANCE = new OuterHybrid();
    }

    public static OuterHybrid getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Maps a command name to a handler class; each call to handleCommand creates a new handler
     * instance, so handlers keep no state between commands.
     */
    private static Map<String, Class<? extends OuterHybridHandler>> handlerMap = new HashMap<>();

    private OuterHybrid() {
        // The upgrade handler is registered when the singleton is first built, that is, on the
        // first getInstance call.
        addHandlerType(JsConstant.HYBRID_CMD_SDK_UPGRADE, UpgradeRealNameHandler.class);
    }

    public static void addHandlerType(String serviceName, Class<? extends OuterHybridHandler> handler) {
        // A second registration under the same name replaces the earlier class.
        handlerMap.put(serviceName, handler);
    }

    private OuterCommonCallBack commonCallBack;

    /**
     * 不需要remove的callback的处理方法
     *
     * @param commonCallBack 公共callback
     */
    public void addCommonCallBack(OuterCommonCallBack commonCallBack) {
        this.commonCallBack = commonCallBack;
    }

    public boolean hasCommonCallBack() {
        return commonCallBack != null;
    }

    public void clearCallBacks() {
        commonCallBack = null;
    }

    /**
     * Returns true only when a registered handler ran without throwing; every false return has
     * already sent a failure result to the listener. For example, an empty dataJson gives code 3,
     * and a well-formed payload with an unregistered name gives code 1.
     */
    public boolean handleCommand(Context context, String cmdName, String dataJson) {
        boolean isCmdSupport = true;
        if (context == null || TextUtils.isEmpty(cmdName) || TextUtils.isEmpty(dataJson)) {//参数检测
            generateCallback().confirm(FinanceRep.createRep(3, cmdName));
            return false;
        } else {
            JSONObject dataObj = null;
            try {
                dataObj = new JSONObject(dataJson);
            } catch (JSONException e) {
                e.printStackTrace();
                generateCallback().confirm(FinanceRep.createRep(3, cmdName));
                return false;
            }
            if (checkCmdValidity(cmdName)) {//命令白名单检测
                OuterHybridHandler handler = createHandlerByCommand(cmdName);
                JsCallback callback = generateCallback();
                if (handler != null) {//从注册列表中发现命令并构造成功且处理完毕，则return true
                    try {
                        // The callback passed here carries the handler's own result, so this
                        // method sends nothing further on success.
                        handler.handle(context, cmdName, dataObj, callback);
                        return isCmdSupport;//正常情况，返回true
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when the name is not registered, when the handler could not be created, or
            // when handle threw.
            isCmdSupport = false;//异常情况，返回false，同时返回result失败
            generateCallback().confirm(FinanceRep.createRep(1, cmdName));
        }
        return isCmdSupport;
    }

    /**
     * 检测命令是否为有效类型
     *
     * @param cmdName 命令名
     * @return cmdName是否合法
     */
    public boolean checkCmdValidity(String cmdName) {
        return handlerMap.containsKey(cmdName);
    }

    private JsCallback generateCallback() {
        // Each call creates a new wrapper around whichever listener is registered at that moment,
        // possibly null.
        return new OuterCallbackImpl(commonCallBack);
    }

    private OuterHybridHandler createHandlerByCommand(String cmdName) {
        OuterHybridHandler handler = null;
        try {
            // Only called after checkCmdValidity, so the map lookup is not null here. On an
            // InstantiationException this returns null, which makes handleCommand report code 1.
            handler = handlerMap.get(cmdName).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            // This exception escapes handleCommand, because the call is outside its try block.
            throw new RuntimeException("The default constructor is missing");
        }
        return handler;
    }

    public interface OuterCommonCallBack {
        void onResult(String command, EpayEvent rep);
    }

}
