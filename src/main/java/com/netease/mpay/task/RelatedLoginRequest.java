/*
 * Posts the game id, related info and scene to the related-login endpoint. parse notes any rule
 * the reply carries, and onSuccess then calls either onRule or onSuccess of the callback.
 */
package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.MpayConfig;
import com.netease.mpay.server.response.RelatedLoginResponse;
import com.netease.mpay.server.response.RuleInfo;
import com.netease.mpay.task.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Asks the server for the account related to this login. The server may first ask the user to
 * read a rule; then onRule is told instead of onSuccess.
 */
public class RelatedLoginRequest extends ServerTask<RelatedLoginResponse> {
    public interface Callback extends ResponseCallback<RelatedLoginResponse> {
        void onRule(String title, RuleInfo rule);
    }

    private final Callback callback;
    private String ruleTitle;
    private RuleInfo rule;

    public RelatedLoginRequest(Activity activity, String gameId, MpayConfig appConfig, String relatedInfo,
                               boolean resend, int scene, Callback callback) {
        super(activity, "login/related", callback);
        this.callback = callback;
        param("game_id", gameId);
        param("related_info", relatedInfo);
        param("scene", scene);
    }

    @Override
    protected RelatedLoginResponse parse(JSONObject reply) {
        // The rule is kept in fields because parse and onSuccess are separate steps; the base
        // calls onSuccess only after parse has returned.
        JSONObject ruleJson = reply.optJSONObject("rule");
        if (ruleJson != null) {
            // A rule object without a title gives an empty title, not null.
            ruleTitle = ruleJson.optString("title");
            rule = new RuleInfo(ruleJson);
        }
        return new RelatedLoginResponse(reply);
    }

    @Override
    protected void onSuccess(RelatedLoginResponse result) {
        // A response is still built when a rule is present, but in that case the callback never
        // receives it.
        if (rule != null) {
            callback.onRule(ruleTitle, rule);
        } else {
            callback.onSuccess(result);
        }
    }
}
