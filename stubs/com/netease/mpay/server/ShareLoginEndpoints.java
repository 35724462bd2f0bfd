// Stand-in for the NetEase mpay server's shared-account calls, registered on the stand-in
// MpayServer: the login of an account with its token (a new token each time; an unknown or old
// token is refused as logged out) and the removal of an account. It knows the accounts a run
// registers, and which of them the anti-addiction check follows.
package com.netease.mpay.server;

import com.netease.mpay.server.MpayServer.Endpoint;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ShareLoginEndpoints {
    /** The token of each account the server knows. */
    public static final Map<String, String> tokens = new HashMap<>();
    private static final Set<String> followed = new HashSet<>();

    /** Registers the calls and an account with its token. */
    public static synchronized void register(String id, String token, boolean needAntiAddiction) {
        tokens.put(id, token);
        if (needAntiAddiction) {
            followed.add(id);
        }
        MpayServer.register("login/auto", new Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                String id = request.get("id");
                String token = UUID.randomUUID().toString();
                synchronized (ShareLoginEndpoints.class) {
                    if (id == null || !String.valueOf(tokens.get(id)).equals(request.get("token"))) {
                        return MpayServer.error(2, "登录已过期，请重新登录");
                    }
                    tokens.put(id, token);
                    return MpayServer.ok().put("userId", id).put("token", token)
                            .put("sessionId", UUID.randomUUID().toString()).put("needAntiAddiction", followed.contains(id));
                }
            }
        });
        MpayServer.register("account/remove", new Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                synchronized (ShareLoginEndpoints.class) {
                    if (tokens.remove(request.get("id")) == null) {
                        return MpayServer.error(1, "账号不存在");
                    }
                }
                return MpayServer.ok();
            }
        });
    }
}
