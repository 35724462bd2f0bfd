/*
 * Holds the form params of one call and posts them with a shared OkHttp client to the server
 * address plus the endpoint. The JSON reply becomes either a parsed result or an error kind with a
 * message. Subclasses add params in their constructors, implement parse and may override onSuccess
 * or onError; the defaults pass on to the callback when there is one. The answer goes through the
 * activity's UI thread.
 */
package com.netease.mpay.task;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.e.a.ResponseCallback;
import com.netease.mpay.e.a.ResponseCallback.ErrorKind;
import com.netease.mpay.storage.config.SdkSettings;
import com.netease.mpay.widget.ActivityUtils;
import com.netease.mpay.widget.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The base of the mpay server calls (the tasks of e and task): posts the form params to the
 * endpoint under the server address, off the UI thread, and answers on the UI thread. A reply is a
 * JSON object whose "code" is 0 on success; otherwise "reason" is the message and the code gives
 * the kind: 2 logout, 3 password check, any other a refusal.
 */
public abstract class ServerTask<T> {
    private static final OkHttpClient client = new OkHttpClient();

    protected final Activity activity;
    private final String endpoint;
    private final ResponseCallback<T> callback;
    /**
     * The form keeps insertion order, and a repeated key replaces the earlier value.
     */
    private final Map<String, String> request = new LinkedHashMap<>();

    protected ServerTask(Activity activity, String endpoint, ResponseCallback<T> callback) {
        this.activity = activity;
        this.endpoint = endpoint;
        this.callback = callback;
    }

    protected ServerTask<T> param(String key, Object value) {
        // Null values are skipped, and the rest are sent as String.valueOf text, so true becomes
        // "true" and 1 becomes "1".
        if (value != null) {
            request.put(key, String.valueOf(value));
        }
        return this;
    }

    protected abstract T parse(JSONObject reply) throws JSONException;

    protected void onSuccess(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    protected void onError(ErrorKind kind, String message) {
        if (callback != null) {
            callback.onError(kind, message);
        }
    }

    public void execute() {
        // The endpoint is appended as it stands, with no separator added.
        final String url = SdkSettings.current.getServerUrl(activity) + endpoint;
        TaskRunner.getInstance().execute(activity, new Runnable() {
            @Override
            public void run() {
                // These defaults stand if post or parse throws: the kind stays ERR_RETRY with the
                // read-error message.
                ErrorKind kind = ErrorKind.ERR_RETRY;
                String message = activity.getString(R.string.netease_mpay__network_err_server_read);
                T result = null;
                try {
                    JSONObject reply = post(url);
                    // A missing code reads as -1 and so becomes ERR_FAILED.
                    int code = reply.optInt("code", -1);
                    if (code == 0) {
                        result = parse(reply);
                        // This is cleared only after parse returns, so a JSONException from parse
                        // is reported as ERR_RETRY.
                        kind = null;
                    } else {
                        kind = code == 2 ? ErrorKind.ERR_LOGOUT : code == 3 ? ErrorKind.ERR_PASS_VERIFY : ErrorKind.ERR_FAILED;
                        // An empty reason keeps the default message, so {"code":2,"reason":""}
                        // gives ERR_LOGOUT with the read-error text.
                        if (!TextUtils.isEmpty(reply.optString("reason"))) {
                            message = reply.optString("reason");
                        }
                    }
                } catch (IOException | JSONException e) {
                    Logger.log(e);
                }
                answer(kind, message, result);
            }
        });
    }

    private JSONObject post(String url) throws IOException, JSONException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : request.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        try (Response response = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            // The HTTP status is not checked; only the JSON body decides, and try-with-resources
            // closes the response.
            return new JSONObject(response.body().string());
        }
    }

    private void answer(final ErrorKind kind, final String message, final T result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When ActivityUtils reports the activity destroyed, neither onSuccess nor onError
                // runs.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                if (kind == null) {
                    onSuccess(result);
                } else {
                    onError(kind, message);
                }
            }
        });
    }
}
