/*
 * Checks how a ServerTask reports a server that cannot be reached: it starts MpayServer, keeps the
 * address left in SdkSettings, stops the server and runs a task against that address, expecting
 * onError with ERR_RETRY and the network read message. call() starts the task and then polls,
 * idling the main looper between naps, until one of the two callbacks has filled answer.
 */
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

@RunWith(RobolectricTestRunner.class)
public class ServerTaskTest {
    private String answer;

    private void call(FragmentActivity activity) throws InterruptedException {
        // Cleared first so a value from an earlier call cannot end the wait loop before this task
        // answers.
        answer = null;
        new ServerTask<String>(activity, "greet", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                answer = result;
            }

            @Override
            public void onError(ErrorKind kind, String message) {
                answer = kind + ": " + message;
            }
        }) {
            @Override
            protected String parse(JSONObject reply) throws JSONException {
                return reply.getString("greeting");
            }
        }.execute();
        // Waits at most 500 × 10 ms, about 5 seconds; if no callback has run by then, answer stays
        // null and the assertion fails.
        for (int i = 0; i < 500 && answer == null; i++) {
            Thread.sleep(10);
            // Runs whatever is posted to the main looper, so a callback delivered there can set
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The answers of a server (success, logout, refusal) are in the screens' tests; here the server is down. */
    @Test
    public void anUnreachableServerGivesARetry() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        MpayServer server = MpayServer.start();
        String address = SdkSettings.current.serverUrl;
        server.stop();
        // Written back after stop so the task aims at the stopped server's address, where nothing
        // answers.
        SdkSettings.current.serverUrl = address;
        try {
            call(activity);
        } finally {
            // Reset in finally so later tests do not inherit the dead address, even when call
            // throws.
            SdkSettings.current.serverUrl = null;
        }
        assertEquals("ERR_RETRY: " + activity.getString(R.string.netease_mpay__network_err_server_read), answer);
    }
}
