/*
 * Bridges page scripts to native handlers. attach exposes one bridge object per web view, and
 * postMessage moves each message onto the main thread. handleMessage then parses the message,
 * wraps the reply address in a WebJsCallback and runs a new instance of the class registered for
 * the command. The command table is static, so every attached web view shares it and sees commands
 * added later. An unparsable message gets no reply; an unknown command, or a handler that cannot
 * be created or throws, gets a code-1 reply. Each callback answers once unless the handler makes
 * it permanent.
 */
package com.netease.epay.sdk.base.hybrid;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.hybrid.common.JsConstant;
import com.netease.epay.sdk.base.hybrid.handle.BankCardOcrHandler;
import com.netease.epay.sdk.base.hybrid.handle.CloseWebViewHandler;
import com.netease.epay.sdk.base.hybrid.handle.GetDeviceInfoHandler;
import com.netease.epay.sdk.base.hybrid.handle.GetScreenshotHandler;
import com.netease.epay.sdk.base.hybrid.handle.OpenWebViewHandler;
import com.netease.epay.sdk.base.hybrid.handle.SdkAddCardHandler;
import com.netease.epay.sdk.base.hybrid.handle.SdkLivenessScanHandler;
import com.netease.epay.sdk.base.hybrid.handle.SetWebviewOptionHandler;
import com.netease.epay.sdk.base.hybrid.handle.TakeIdPhotoHandler;
import com.netease.epay.sdk.base.hybrid.outer.UpgradeRealNameHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JS bridge of the SDK web view. A page sends
 * {@code window.epaysdkHybrid.postMessage('{"command":..., "msg":{...}, "callback":"fn", "callbackId":..., "context":...}')};
 * a new handler of the command runs on the main thread and its reply is evaluated in the page as
 * {@code fn({"data":{"retCode":..., "retDesc":..., "result":...}, "callbackId":..., "context":...})}.
 */
public class Hybrid {
    public static final String JS_OBJECT = "epaysdkHybrid";

    /**
     * Each message gets a fresh instance of the mapped class through its no-argument constructor,
     * so handlers keep no state from one message to the next.
     */
    private static Map<String, Class<? extends HybridHandler>> handlerMap = new HashMap<>();

    static {
        // A later addHandlerType call with one of these commands replaces the built-in handler.
        addHandlerType(JsConstant.HYBRID_CMD_CLOSE_WEBVIEW, CloseWebViewHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_OPEN_WEBVIEW, OpenWebViewHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_SET_WEBVIEW_OPTION, SetWebviewOptionHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_GET_DEVICEINFO, GetDeviceInfoHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_GET_SCREENSHOT_IMAGE, GetScreenshotHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_BANKCARD_OCR, BankCardOcrHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_SDK_LIVENESS_SCAN, SdkLivenessScanHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_SDK_ADD_CARD, SdkAddCardHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_SDK_GET_ID_PHOTO, TakeIdPhotoHandler.class);
        addHandlerType(JsConstant.HYBRID_CMD_SDK_UPGRADE, UpgradeRealNameHandler.class);
    }

    /**
     * Adds or replaces the handler of a command; pages loaded afterwards can call it.
     */
    public static void addHandlerType(String command, Class<? extends HybridHandler> handler) {
        handlerMap.put(command, handler);
    }

    public static void attach(WebView webView) {
        // Each web view gets its own bridge, so replies are evaluated in the web view the message
        // came from.
        webView.addJavascriptInterface(new Hybrid(webView), JS_OBJECT);
    }

    private final WebView webView;

    private Hybrid(WebView webView) {
        this.webView = webView;
    }

    /**
     * Called by the page on a binder thread; the message is handled on the main thread.
     */
    @JavascriptInterface
    public void postMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleMessage(message);
            }
        });
    }

    private void handleMessage(String message) {
        JSONObject json;
        try {
            // Without parsed JSON there is no callback name, so a malformed message is logged and
            // left unanswered.
            json = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String command = json.optString(JsConstant.COMMAND);
        // Built before the lookup so that an unsupported command still gets a reply; callbackId
        // and context are echoed back unchanged.
        JsCallback callback = new WebJsCallback(webView, json.optString(JsConstant.CALLBACK),
                json.opt(JsConstant.CALLBACKID), json.opt(JsConstant.CONTEXT));
        Class<? extends HybridHandler> handlerClass = handlerMap.get(command);
        try {
            if (handlerClass != null) {
                handlerClass.newInstance().handle(webView, command, json, callback);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the handler had already confirmed before throwing, its callback is expired and this
        // fallback reply is dropped.
        callback.confirm(FinanceRep.createRep(1, command));
    }

    private static class WebJsCallback implements JsCallback {
        private final WebView webView;
        private final String jsFunc;
        private final Object callbackId;
        private final Object context;
        private boolean expired;
        private boolean permanent;

        WebJsCallback(WebView webView, String jsFunc, Object callbackId, Object context) {
            this.webView = webView;
            this.jsFunc = jsFunc;
            this.callbackId = callbackId;
            this.context = context;
        }

        @Override
        public JsCallback newInstance(String jsFunc) {
            // The copy keeps the web view, callbackId and context but calls another script
            // function, and it starts neither expired nor permanent.
            return new WebJsCallback(webView, jsFunc, callbackId, context);
        }

        @Override
        public void confirm(FinanceRep rep) {
            // With no function name the reply has nowhere to go and is dropped.
            if (expired || TextUtils.isEmpty(jsFunc)) {
                return;
            }
            // Marking before sending makes a non-permanent callback answer once; a permanent one
            // can confirm again.
            expired = !permanent;
            JSONObject reply = new JSONObject();
            try {
                reply.put(JsConstant.DATA, rep.toJson());
                // putOpt leaves out a null callbackId or context instead of writing a null.
                reply.putOpt(JsConstant.CALLBACKID, callbackId);
                reply.putOpt(JsConstant.CONTEXT, context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply's JSON text doubles as a script object literal; for example, a function
            // named cb gives cb({"data":{"retCode":"1"},"callbackId":7}).
            final String script = jsFunc + "(" + reply + ")";
            // Posting lets confirm be called off the main thread, while the script is still
            // evaluated on it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }

        @Override
        public boolean isExpired() {
            return expired;
        }

        @Override
        public void setPermanent(boolean isPermanent) {
            permanent = isPermanent;
        }

        @Override
        public boolean isPermanent() {
            return permanent;
        }
    }
}
