/*
 * Base for background tasks that upload collected data points to the tracking URL. Subclasses call
 * encodePoints to turn points into a payload, which is a JSON array of each point's toJson encoded
 * as Base64. They then pass the payload to postPayload, which sends it over one OkHttp client
 * shared by every instance. appKey is static and set by DataCollect.init; it must be set before a
 * post, because its SHA-1 is sent as a header.
 */
package com.netease.epay.sdk.base.datacoll;

import android.os.AsyncTask;

import com.netease.epay.brick.guard.LogUtil;
import com.netease.epay.sdk.base.util.SdkBase64;
import com.netease.epay.sdk.datac.DataCConfig;
import com.netease.epay.sdk.datac.DataCDigest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

public abstract class BaseDataSendTask<T> extends AsyncTask<T, Integer, String> {

    /**
     * Counts failed attempts. The loop in postPayload only runs while this is 0 or 1.
     */
    private int retryCount = 0;
    protected static String appKey;
    private static OkHttpClient httpClient;

    private static final MediaType mediaType = MediaType.parse("text/plain; charset=UTF-8");

    BaseDataSendTask() {
        // The client is built once, on the first construction; later tasks reuse it and its
        // timeouts.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .writeTimeout(12, TimeUnit.SECONDS)
                    .connectTimeout(8, TimeUnit.SECONDS)
                    .readTimeout(8, TimeUnit.SECONDS)
                    .build();
        }
    }

    //序列化并Base64编码
    protected static String encodePoints(DataPoint[] points) {
        //先转Json，再编码
        JSONArray jsonArray = new JSONArray();
        // A null or empty array still encodes an empty JSON array rather than skipping the
        // encoding.
        if (points != null && points.length > 0) {
            for (DataPoint point : points) {
                jsonArray.put(point.toJson());
            }
        }
        return SdkBase64.encode(jsonArray.toString().getBytes());
    }

    protected final boolean postPayload(final String payload) {

        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("X-SHA1-APPKEY", DataCDigest.sha1(appKey));
        requestBuilder.addHeader("X-CLIENT-IP", "127.0.0.1");
        requestBuilder.url(DataCConfig.trackUrl);
        requestBuilder.post(RequestBody.create(mediaType, payload));
        boolean success = false;
        Response response = null;
        // retryCount 在同一任务的多次调用间累计
        while (retryCount <= 1) {
            try {
                response = httpClient.newCall(requestBuilder.build()).execute();
                if (response != null) {
                    LogUtil.d("DataSendTask:code" + response.code() + "msg" + response.message());
                    //用于判断本次发送的success情况
                    success = response.isSuccessful();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d("DataSendTask:Exception:" + e.getMessage());
            } finally {
                // Closes the response whether or not the call succeeded, so the connection is
                // released either way.
                if (response != null) {
                    response.close();
                }
                if (!success) {
                    retryCount++;
                }
            }
            if (success) {
                return true;
            }
        }
        return success;
    }

}
