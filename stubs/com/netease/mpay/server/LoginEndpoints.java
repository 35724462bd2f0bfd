// Stand-in for the NetEase mpay server's login calls, registered on the stand-in MpayServer: account
// login against the accounts a run registers, the Battle.net page (it hands out an ST ticket and
// sends the browser back to the redirect address) and the ST login, the mobile check, the mobile
// login and SMS code calls, the related-account login, and the password check that a pay call may
// ask for. Every answer is built from the request.
package com.netease.mpay.server;

import com.netease.mpay.server.MpayServer.Endpoint;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LoginEndpoints {
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Set<String> tickets = new HashSet<>();

    /** Registers the login endpoints and an account with its password. */
    public static synchronized void register(String account, String password) {
        passwords.put(account, password);
        MpayServer.register("login/account", new Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                String username = request.get("username");
                synchronized (LoginEndpoints.class) {
                    if (username == null || !String.valueOf(passwords.get(username)).equals(request.get("password"))) {
                        return MpayServer.error(1, "账号或密码错误");
                    }
                }
                return login(username, 1);
            }
        });
        MpayServer.register("pay/verify_password", new Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                synchronized (LoginEndpoints.class) {
                    if (!String.valueOf(passwords.get(request.get("account"))).equals(request.get("password"))) {
                        return MpayServer.error(1, "密码错误");
                    }
                }
                return MpayServer.ok().put("token", UUID.randomUUID().toString());
            }
        });
        MpayServer.register("battlenet/login", new Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                String st = UUID.randomUUID().toString();
                synchronized (LoginEndpoints.class) {
                    tickets.add(st);
                }
                return MpayServer.ok().put("location", request.get("redirect") + "?ST=" + st);
            }
        });
        MpayServer.register("login/battle_net", new Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                String st = request.get("st");
                synchronized (LoginEndpoints.class) {
                    if (!tickets.remove(st)) {
                        return MpayServer.error(1, "ST无效");
                    }
                }
                return login("battlenet_" + st.substring(0, 8), 18);
            }
        });
        Endpoint mobile = new Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                String number = request.get("mobile");
                if (number == null || !number.matches("1\\d{10}")) {
                    return MpayServer.error(1, "手机号错误");
                }
                synchronized (LoginEndpoints.class) {
                    return MpayServer.ok().put("token", UUID.randomUUID().toString()).put("codeSent", true)
                            .put("registered", passwords.containsKey(number));
                }
            }
        };
        MpayServer.register("mobile/check", mobile);
        MpayServer.register("mobile/login", mobile);
        MpayServer.register("mobile/sms", mobile);
        MpayServer.register("login/related", new Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                String related = request.get("related_info");
                synchronized (LoginEndpoints.class) {
                    if (!passwords.containsKey(related)) {
                        return MpayServer.error(1, "没有可关联的账号");
                    }
                }
                return MpayServer.ok().put("token", UUID.randomUUID().toString()).put("mobile", related)
                        .put("relatedUser", related).put("relatedTitle", "关联账号").put("relatedMessage", related);
            }
        });
    }

    private static JSONObject login(String account, int accountType) throws JSONException {
        return MpayServer.ok().put("sessionId", UUID.randomUUID().toString()).put("userId", "user_" + account)
                .put("account", account).put("token", UUID.randomUUID().toString()).put("accountType", accountType);
    }
}
