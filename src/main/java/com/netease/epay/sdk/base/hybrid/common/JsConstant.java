/*
 * Holds the string constants of the JavaScript bridge: the key names used inside bridge messages
 * and the command names a page can send to native handlers.
 */
package com.netease.epay.sdk.base.hybrid.common;

public class JsConstant {
    /**
     * Key names inside a bridge message; BaseHandler reads the MSG key to get the payload it
     * passes on to doHandle.
     */
    public static final String VERSION = "v";
    public static final String CONTEXT = "context";
    public static final String CALLBACK = "callback";
    public static final String DATA = "data";
    public static final String COMMAND = "command";
    public static final String CALLBACKID = "callbackId";
    public static final String MSG = "msg";

    /**
     * Command names matched as exact strings against what a page sends, so changing a value breaks
     * any page that still uses the old name.
     */
    public static final String HYBRID_CMD_SHOWTOAST = "showToast";
    public static final String HYBRID_CMD_SET_PAGE_CLOSE_PROMPT = "setPageClosePrompt";
    public static final String HYBRID_CMD_CLOSE_WEBVIEW = "closeWebView";
    public static final String HYBRID_CMD_OPEN_WEBVIEW = "openWebView";
    public static final String HYBRID_CMD_SET_WEBVIEW_OPTION = "setWebViewOption";
    public static final String HYBRID_CMD_PAYRESULT = "payResult";
    public static final String HYBRID_CMD_COMBINEPAYRESULT = "combinedOrderPayResult";
    public static final String HYBRID_CMD_CYBERBANKPAYRESULT = "cyberBankPayResult";
    public static final String HYBRID_CMD_GET_DEVICEINFO = "getDeviceInfo";
    public static final String HYBRID_CMD_SETCLIPBOARD = "setClipboard";
    public static final String HYBRID_CMD_OPENEPAYAPP = "openEpayApp";
    public static final String HYBRID_CMD_OPENOUTERAPP = "openOuterAPP";
    public static final String HYBRID_CMD_GET_SCREENSHOT_IMAGE = "getScreenshotImage";
    public static final String HYBRID_CMD_BANKCARD_OCR = "bankCardOCR";


    /**
     * Further command names, matched the same way as the ones above.
     */
    public static final String HYBRID_CMD_SDK_UPGRADE = "upgrade";
    public static final String HYBRID_CMD_SDK_LIVENESS_SCAN = "sdkLivenessScan";
    public static final String HYBRID_CMD_SDK_ADD_CARD = "sdkAddCard";
    public static final String HYBRID_CMD_SDK_PAY_BY_BANK_APP = "payByBankApp";

    public static final String HYBRID_CMD_SDK_GET_ID_PHOTO = "getIdCardPhoto";
}
