/*
 * Subclasses implement onIpInfo. fetch sends one asynchronous GET through the given OkHttpClient,
 * so onIpInfo runs on OkHttp's callback thread rather than the caller's.
 */
package com.netease.epay.sdk.datac;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the IP-info service (DataCConfig.ipInfoUrl) about this device's network and hands its answer
 * on, or "" when it fails.
 */
public abstract class IpInfoCallback {
    public abstract void onIpInfo(String nsToolInfo);

    public void fetch(OkHttpClient client) {
        client.newCall(new Request.Builder().url(DataCConfig.ipInfoUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onIpInfo("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx reply or a missing body gives "" just as a network failure does;
                    // the finally closes the response even if onIpInfo throws.
                    onIpInfo(response.isSuccessful() && response.body() != null ? response.body().string() : "");
                } finally {
                    response.close();
                }
            }
        });
    }
}
