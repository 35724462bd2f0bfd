/*
 * Fetches a bank redirect token over HTTP. Callers set the JSON text through the chained setters,
 * then call start with a TokenReceiver. postForToken reads bankUrl and epccGwMsg from the JSON,
 * posts epccGwMsg as a form field to bankUrl on the shared OkHttp client, and takes the TOKEN
 * query parameter from the Location header of a 302 reply. The receiver gets onToken with the
 * token, or fall(null, null) on any failure.
 */
package com.netease.epay.sdk.pay.redirect;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.netease.epay.sdk.base.network.HttpClientManager;
import com.netease.epay.sdk.base.util.UIDispatcher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：使用okhttp下载跳转材料
 */
public class BankTokenFetcher {

    protected FragmentActivity activity;
    protected String json;
    protected TokenReceiver receiver;

    public BankTokenFetcher setJson(String json) {
        this.json = json;
        return this;
    }

    public BankTokenFetcher setActivity(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * The receiver must be set before postForToken runs, since it does nothing without one.
     */
    public final void start(TokenReceiver receiver) {
        this.receiver = receiver;
        postForToken();

    }

    /**
     * Malformed JSON, a bad URL, a network error, a status other than 302 and a missing TOKEN all
     * end in fall(null, null). Asynchronous outcomes are posted to the UI thread, while a failure
     * while building the request is reported on the calling thread.
     */
    public void postForToken() {
        if(receiver == null)
            return;

        JSONObject jsonObject = null;
        try {
            // Malformed text is logged and leaves jsonObject null, which the next branch reports
            // as a failure.
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObject == null) {
            receiver.fall(null, null);
        }else {
            // optString yields an empty string for missing keys, so a missing bankUrl makes the
            // request builder throw, which the catch below reports through fall.
            String bankUrl = jsonObject.optString("bankUrl");
            String epccGwMsg = jsonObject.optString("epccGwMsg");
            // A missing epccGwMsg is still sent, as an empty form field.
            FormBody body = new FormBody.Builder()
                    .add("epccGwMsg", epccGwMsg)
                    .build();
            try {
                Request.Builder builder = new Request.Builder().url(bankUrl).post(body);
                HttpClientManager.getClient().newCall(builder.build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIDispatcher.runOnUiThread(null, new Runnable() {
                            @Override
                            public void run() {
                                receiver.fall(null, null);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) {
                        // Only the code and headers are read, and they stay readable once the body
                        // is closed.
                        response.close();
                        UIDispatcher.runOnUiThread(null, new Runnable() {
                            @Override
                            public void run() {
                                if (response == null || response.code() != 302){
                                    receiver.fall(null, null);
                                } else {
                                    // A Location such as /cb?TOKEN=abc yields abc. A missing
                                    // header defaults to an empty string, whose Uri has no query,
                                    // so the token is null and fall is called.
                                    String token = Uri.parse(response.header("Location", "")).getQueryParameter("TOKEN");
                                    if (!TextUtils.isEmpty(token))
                                        receiver.onToken(token);
                                    else
                                        receiver.fall(null, null);
                                }
                            }
                        });

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                receiver.fall(null, null);
            }

        }

    }

}
