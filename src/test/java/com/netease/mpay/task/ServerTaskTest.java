package com.netease.mpay.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.netease.mpay.R;
import com.netease.mpay.server.MpayServer;
import com.netease.mpay.storage.config.SdkSettings;
import com.netease.mpay.task.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServerTaskTest {
    private String answer;

    private void call(FragmentActivity activity, String endpoint, String name) throws InterruptedException {
        answer = null;
        new ServerTask<String>(activity, endpoint, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                answer = result;
            }

            @Override
            public void onError(ErrorKind kind, String message) {
                answer = kind + ": " + message;
            }
        }) {
            {
                param("name", name);
            }

            @Override
            protected String parse(JSONObject reply) throws JSONException {
                return reply.getString("greeting");
            }
        }.execute();
        for (int i = 0; i < 500 && answer == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void repliesAndErrorsReachTheCallbackOnTheUiThread() throws Exception {
        MpayServer.register("greet", new MpayServer.Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                String name = request.get("name");
                return name.isEmpty() ? MpayServer.error(2, "logged out") : MpayServer.ok().put("greeting", "hi " + name);
            }
        });
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        MpayServer server = MpayServer.start();
        String address = SdkSettings.current.serverUrl;
        try {
            call(activity, "greet", "ann");
            assertEquals("hi ann", answer);
            call(activity, "greet", "");
            assertEquals("ERR_LOGOUT: logged out", answer);
            call(activity, "missing", "ann");
            assertEquals("ERR_FAILED: no endpoint", answer);
        } finally {
            server.stop();
        }
        SdkSettings.current.serverUrl = address;
        call(activity, "greet", "ann");
        SdkSettings.current.serverUrl = null;
        assertEquals("ERR_RETRY: " + activity.getString(R.string.netease_mpay__network_err_server_read), answer);
    }
}
