/*
 * Fetches the pay pages' help text from pay/help for the game and uid; the reply's "help" string
 * passes on as is, and is empty when absent.
 */
package com.netease.mpay.e;

import android.app.Activity;

import com.netease.mpay.e.a.ResponseCallback;
import com.netease.mpay.task.ServerTask;

import org.json.JSONObject;

/**
 * The pay pages' help text, one entry a line.
 */
public class HelpTask extends ServerTask<String> {
    public HelpTask(Activity activity, String gameId, String uid, ResponseCallback<String> callback) {
        super(activity, "pay/help", callback);
        param("game_id", gameId);
        param("uid", uid);
    }

    @Override
    protected String parse(JSONObject reply) {
        return reply.optString("help");
    }
}
