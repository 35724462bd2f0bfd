/*
 * Singleton that tries to run a url as a hybrid command. It reads the biz and bizp query
 * parameters through UrlBizParser and, when biz names a command OuterHybrid accepts, passes the
 * command and its parameters as a JSON string.
 */
package com.netease.epay.sdk.router.biz;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.hybrid.outer.OuterHybrid;

import org.json.JSONObject;

public class UrlBizManager {

    private UrlBizManager(){}

    private static UrlBizManager inst = new UrlBizManager();

    public static UrlBizManager getInst() {
        return inst;
    }


    public boolean handleBiz(Context context,String url) {

        boolean result = false;

        if (!TextUtils.isEmpty(url)) {
            IBizParser bizParser = new UrlBizParser(url);
            String biz = bizParser.parseBiz();
            JSONObject bizp = bizParser.parseBizParams();
            if (!TextUtils.isEmpty(biz)) {
                OuterHybrid instance = OuterHybrid.getInstance();
                if (instance.checkCmdValidity(biz)) {
                    // parseBizParams always returns an object, empty at worst, so toString gives
                    // at least "{}".
                    instance.handleCommand(context,biz,bizp.toString());
                    result = true;
                }
            }
        }

        // True only when a command was handed on.
        return result;
    }
}
