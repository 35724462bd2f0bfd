/*
 * Holds flags derived from payment response headers, and maps the appActive string to a numeric
 * status by looking for the DS and JJL markers.
 */
package com.netease.epay.sdk.base.model;

import android.text.TextUtils;

public class General {
    private static final String APP_JJL = "JJL";
    private static final String APP_DS = "DS";
    public boolean hasSilentCheck;//根据扣款流程相关业务的header返回判断，为true代表有无感鉴权
    public boolean isAuthVerify;//是否触发实名认证，如果触发则显示底部toast;如果没有触发，pay请求返回orderStatus为0代表成功，显示快捷支付申请短信
    public String appActive;//当前会话内是否有自己可用的app

    /**
     * Checks by substring: "DS,JJL" gives 3, "DS" alone 1, "JJL" alone 2, and null, empty or
     * neither marker gives 4.
     */
    public static int mapActivateStatus(String appActive) {
        int activateStatus = 4;
        if (!TextUtils.isEmpty(appActive)) {
            if (appActive.contains(APP_DS) && appActive.contains(APP_JJL)) {
                activateStatus = 3;
            } else if (appActive.contains(APP_DS)) {
                activateStatus = 1;
            } else if (appActive.contains(APP_JJL)) {
                activateStatus = 2;
            }
        }
        return activateStatus;
    }

    /**
     * True exactly when mapActivateStatus would return 1, 2 or 3.
     */
    public static boolean hasAppActive(String appActive) {
        return !TextUtils.isEmpty(appActive) && (appActive.contains(APP_DS) || appActive.contains(APP_JJL));
    }
}
