/*
 * Every startRequest overload ends in the seven-argument one, which may show a loading dialog,
 * posts the body asynchronously with the shared OkHttp client and routes both network failure and
 * response through deliver. deliver moves to the UI thread, closes the dialog, tells the callback
 * the reply arrived and hands the text to handleReply. handleReply sorts the reply into a network
 * error (no text), a data error (not JSON, or not mappable to the response class), a server
 * failure (retcode other than SUCCESS_CODE) or success. Failures go to handleFail, which lets the
 * callback claim them in a fixed order.
 */
package com.netease.epay.sdk.base.network;

import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.util.UIDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a JSON body to the epay server (BaseConstants.epayServerUrl + url) and hands the reply to
 * an INetCallback on the UI thread.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Reply classes of the endpoints whose callers give none (raw callbacks) but cast the result.
     */
    private static final Map<String, String> RESPONSE_CLASSES = new HashMap<>();

    static {
        // Keys must equal the url given to startRequest exactly; classes are named as strings and
        // loaded by Class.forName on each reply, so they are resolved only at run time.
        RESPONSE_CLASSES.put("query_H5_ebank_url.htm", "com.netease.epay.sdk.base_pay.model.H5BankUrl");
        RESPONSE_CLASSES.put("add_merchantWallet_sub_order.htm", "com.netease.epay.sdk.base_pay.model.CombinationEpayOrder");
        RESPONSE_CLASSES.put("can_change_account.htm", "com.netease.epay.sdk.base_pay.model.SwitchAccountPermit");
        RESPONSE_CLASSES.put("query_config.data", "com.netease.epay.sdk.base.qconfig.ConfigInfos");
    }

    public static void startRequest(String url, JSONObject body, boolean isHome, FragmentActivity activity, INetCallback callback) {
        // Defaults: no loading message, and loading is shown.
        startRequest(url, body, isHome, activity, callback, 0, 1);
    }

    public static void startRequest(String url, JSONObject body, boolean isHome, FragmentActivity activity, INetCallback callback, boolean showLoading) {
        startRequest(url, body, isHome, activity, callback, 0, showLoading ? 1 : 0);
    }

    /**
     * @param loadingConfig 0 shows no loading, any other value shows it over the activity
     */
    public static void startRequest(final String url, JSONObject body, final boolean isHome, final FragmentActivity activity,
                                    final INetCallback callback, int loadMsgResId, int loadingConfig) {
        // No activity means no dialog, whatever loadingConfig says.
        final boolean loading = activity != null && loadingConfig != 0;
        if (loading) {
            LoadingHandler.getInstance().showLoading(activity, loadMsgResId);
        }
        // A null body is sent as an empty JSON object.
        String json = body != null ? body.toString() : "{}";
        // url is relative; for example, query_config.data is appended to the server base.
        Request request = new Request.Builder().url(BaseConstants.epayServerUrl + url)
                .post(RequestBody.create(JSON, json)).build();
        // enqueue returns at once; both callbacks below run on an OkHttp worker thread, hence
        // deliver.
        HttpClientManager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(url + ":" + e.getMessage());
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status or a missing body becomes a null reply, handled like a
                    // network error; closing in finally releases the connection even if reading
                    // fails.
                    deliver(response.isSuccessful() && response.body() != null ? response.body().string() : null);
                } finally {
                    response.close();
                }
            }

            private void deliver(final String reply) {
                UIDispatcher.runOnUiThread(activity, new Runnable() {
                    @Override
                    public void run() {
                        // Runs even when callback is null, so a dropped reply still closes the
                        // dialog.
                        if (loading) {
                            LoadingHandler.getInstance().dismissRightNow(activity);
                        }
                        if (callback != null) {
                            // onResponseArrived comes before every success or failure call.
                            callback.onResponseArrived();
                            handleReply(url, reply, isHome, activity, callback);
                        }
                    }
                });
            }
        });
    }

    static void handleReply(String url, String reply, boolean isHome, FragmentActivity activity, INetCallback callback) {
        if (reply == null) {
            handleFail(url, netError(), isHome, activity, callback);
            return;
        }
        NewBaseResponse response;
        try {
            JSONObject json = new JSONObject(reply);
            // Only retcode and retdesc are read at this point; the full body is parsed below once
            // the call has succeeded.
            response = new NewBaseResponse(json.optString("retcode"), json.optString("retdesc"));
        } catch (JSONException e) {
            handleFail(url, dataError(), isHome, activity, callback);
            return;
        }
        if (!ErrorCode.SUCCESS_CODE.equals(response.retcode)) {
            handleFail(url, response, isHome, activity, callback);
            return;
        }
        // A non-null result from the callback's own parsing skips Gson altogether.
        Object result = callback.onBodyJson(reply);
        if (result == null) {
            // With no class from either source, success receives a null result.
            Class clazz = responseClass(url, callback);
            if (clazz != null) {
                result = SdkGson.toObject(reply, clazz);
                // A body that Gson cannot map to the class is reported as a data error.
                if (result == null) {
                    handleFail(url, dataError(), isHome, activity, callback);
                    return;
                }
            }
        }
        callback.success(activity, result);
    }

    private static NewBaseResponse netError() {
        return new NewBaseResponse(ErrorCode.FAIL_NET_ERROR_CODE, ErrorCode.FAIL_NET_ERROR_DESC);
    }

    private static NewBaseResponse dataError() {
        return new NewBaseResponse(ErrorCode.FAIL_SERVER_DATA_CODE, ErrorCode.FAIL_SERVER_DATA_DESC);
    }

    private static Class responseClass(String url, INetCallback callback) {
        // The callback's own class takes precedence over the table.
        Class clazz = callback.targetResponseClass();
        if (clazz == null && RESPONSE_CLASSES.containsKey(url)) {
            try {
                clazz = Class.forName(RESPONSE_CLASSES.get(url));
            } catch (ClassNotFoundException e) {
                LogUtil.e("no response class for " + url);
            }
        }
        return clazz;
    }

    private static void handleFail(String url, NewBaseResponse response, boolean isHome, FragmentActivity activity, INetCallback callback) {
        // A callback that returns true here consumes the failure; otherwise the suggestion handler
        // gets it, and onUnhandledFail runs only if that also declines.
        if (callback.parseFailureBySelf(response)) {
            return;
        }
        if (!callback.onSuggestionError(activity, url, response, isHome)) {
            callback.onUnhandledFail(activity, response);
        }
    }
}
