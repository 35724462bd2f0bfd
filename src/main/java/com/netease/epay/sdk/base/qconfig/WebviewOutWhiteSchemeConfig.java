/*
 * Keeps a server-configured list of URL schemes that the WebView may hand off to other apps and
 * checks a URL's scheme against it. query() fills an instance through ConfigQuery under the
 * out-white-list key; json() builds the list only when "outWhiteList" is an array. Without a list,
 * every URL is refused.
 */
package com.netease.epay.sdk.base.qconfig;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WebView 打开第三方app白名单
 */
public class WebviewOutWhiteSchemeConfig implements IConfigFromJson {
    private List<String> outWhiteList;

    public static WebviewOutWhiteSchemeConfig query() {
        WebviewOutWhiteSchemeConfig result = new WebviewOutWhiteSchemeConfig();
        ConfigQuery.getInstance().queryCfg(ConfigConstants.KEY_WEBVIEW_OUTWHITE_LIST, result);
        return result;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if(json != null) {
            JSONArray jsonArray = json.optJSONArray("outWhiteList");
            if(jsonArray != null) {
                outWhiteList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    outWhiteList.add(jsonArray.optString(i));
                }
            }
        }
        return this;
    }

    public boolean isSupportScheme(String url) {
        boolean result = false;
        if(!TextUtils.isEmpty(url)) {
            try {
                Uri outUri = Uri.parse(url);
                String scheme = outUri.getScheme();
                if (outWhiteList != null && outWhiteList.contains(scheme)) {
                    result = true;
                }
            }catch (Exception e){
                LogUtil.e(e.getMessage());
            }
        }
        return result;
    }

}
