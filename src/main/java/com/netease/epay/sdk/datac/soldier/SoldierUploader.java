/*
 * Posts envelope JSON to the collector through one shared OkHttp client with gzip request
 * compression, a 10-second connect timeout and no retry on connection failure. The same client is
 * also lent to IP lookups. Uploads can either be queued without waiting or executed synchronously
 * to report success.
 */
package com.netease.epay.sdk.datac.soldier;

import com.netease.epay.brick.guard.LogUtil;
import com.netease.epay.sdk.base.okhttp.GzipRequestInterceptor;
import com.netease.epay.sdk.datac.DataCConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SoldierUploader {
    private static OkHttpClient httpClient;
    private static String uploadUrl = "https://collector.example/sentry/passive";

    static {
        if (httpClient == null) {
            synchronized (SoldierUploader.class) {
                if (httpClient == null) {
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(false)
                            .addInterceptor(new GzipRequestInterceptor())
                            .connectTimeout(10, TimeUnit.SECONDS);
                    httpClient = clientBuilder.build();
                }
            }
        }

        // The configured URL is read only once, when this class is first loaded, so
        // DataCConfig.uploadUrl must be set before then; a value not starting with http keeps the
        // default.
        if (DataCConfig.uploadUrl != null && DataCConfig.uploadUrl.startsWith("http")) {
            uploadUrl = DataCConfig.uploadUrl;
        }
    }
    private static final Callback emptyCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Closing the response frees its connection; failures are silently dropped.
            response.close();
        }
    };

    public static boolean upload(String json, boolean needResponse) {
        boolean isOk = true;
        // For a package name starting with the ignore prefix, the JSON is only logged, nothing is
        // sent and the result is true.
        if (DataCConfig.packageName != null && DataCConfig.packageName.startsWith(DataCConfig.ignorePrefix)) {
            LogUtil.e("Soldier upload:" + json);
        } else {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Request request = new Request.Builder().url(uploadUrl).post(body).build();
            Call call = httpClient.newCall(request);
            // Synchronous mode blocks the calling thread and returns false on an IOException or a
            // non-2xx status; queued mode always returns true.
            if (needResponse) {
                try {
                    Response response = call.execute();
                    if (response == null || !response.isSuccessful()) {
                        isOk = false;
                    }
                    if (response != null) {
                        response.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    isOk = false;
                }
            } else {
                call.enqueue(emptyCallback);
            }
        }
        return isOk;
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

}
