/*
 * Reads the biz and bizp query parameters of a url. bizp is Base64 text that decodes to key=value
 * pairs joined by &, which become a flat JSON object of string values.
 */
package com.netease.epay.sdk.router.biz;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

public class UrlBizParser implements IBizParser {

    private static final String TAG_BIZ = "biz";
    private static final String TAG_BIZ_PARAMS = "bizp";

    private static final String BIZP_EQUAL = "=";
    private static final String BIZ_SPLITER = "&";

    private Uri uri;

    public UrlBizParser(String url) {
        this.uri = Uri.parse(url);
    }

    @Override
    public String parseBiz() {
        return queryParameter(TAG_BIZ);
    }

    @Override
    public JSONObject parseBizParams() {
        String bizp = queryParameter(TAG_BIZ_PARAMS);
        if (!TextUtils.isEmpty(bizp)) {
            byte[] base64 = null;
            try {
                base64 = Base64.decode(bizp, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If decoding throws, bizp becomes null and the method returns an empty object.
            bizp = base64 != null ? new String(base64) : null;
        }
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(bizp)) {
            // Pairs without exactly one non-empty value are skipped. For example, "a=1&b=&c=x=y"
            // yields {"a":"1"}: "b=" splits to one part, and "c=x=y" splits to three.
            String[] split = bizp.split(BIZ_SPLITER);
            for (String result : split) {
                if(result.contains(BIZP_EQUAL)){
                    String[] innerSplit = result.split(BIZP_EQUAL);
                    if(innerSplit.length == 2) {
                        LogicUtil.jsonPut(jsonObject, innerSplit[0], innerSplit[1]);
                    }
                }
            }
        }
        return jsonObject;
    }

    /**
     * Returns null when the parameter is missing or the lookup throws, for example on an opaque
     * uri, where Uri.getQueryParameter throws UnsupportedOperationException.
     */
    private String queryParameter(String parameterName) {
        String result = null;
        try {
            result = uri.getQueryParameter(parameterName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
