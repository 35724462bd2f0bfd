// Stand-in for the NetEase mpay server's login calls, registered on the stand-in MpayServer: account
// login against the accounts a run registers, the registration call (an account already held is
// refused, a new one is kept with its password and logged in), the Battle.net page (it hands out
// an ST ticket and sends the browser back to the redirect address) and the ST login, the mobile
// check, the mobile login and SMS code calls (each keeps a random code for the number, in
// smsCodes), the related-account login (which sends a code too), the SMS code login that checks
// the posted code against the kept one, and the password check that a pay call may ask for. Every
// answer is built from the request.
package com.netease.mpay.server;

import com.netease.mpay.server.MpayServer.Endpoint;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginEndpoints {
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Set<String> tickets = new HashSet<>();
    private static final Random random = new Random();
    /** The last SMS code sent to each mobile, which login/mobile checks the entered code against. */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    /** Registers the login endpoints and an account with its password. */
    public static synchronized void register(String account, String password) {
        passwords.put(account, password);
        MpayServer.register("login/account", new Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                return loginIfKept(passwords, request.get("username"), request.get("password"), "账号或密码错误");
            }
        });
        MpayServer.register("account/register", new Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                String username = request.get("username");
                synchronized (LoginEndpoints.class) {
                    if (passwords.containsKey(username)) {
                        return MpayServer.error(1, "账号已存在");
                    }
                    passwords.put(username, request.get("password"));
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
        Endpoint send = new Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                return sendCode(request.get("mobile"), mobile.answer(request));
            }
        };
        MpayServer.register("mobile/check", mobile);
        MpayServer.register("mobile/login", send);
        MpayServer.register("mobile/sms", send);
        MpayServer.register("login/mobile", new Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                return loginIfKept(smsCodes, request.get("mobile"), request.get("code"), "验证码错误");
            }
        });
        MpayServer.register("login/related", new Endpoint() {
            @Override
            public JSONObject answer(Map<String, String> request) throws JSONException {
                String related = request.get("related_info");
                synchronized (LoginEndpoints.class) {
                    if (!passwords.containsKey(related)) {
                        return MpayServer.error(1, "没有可关联的账号");
                    }
                }
                return sendCode(related, MpayServer.ok().put("token", UUID.randomUUID().toString()).put("mobile", related)
                        .put("relatedUser", related).put("relatedTitle", "关联账号").put("relatedMessage", related));
            }
        });
    }

    /** Keeps a new code for the mobile when the reply is a success. */
    private static synchronized JSONObject sendCode(String mobile, JSONObject reply) throws JSONException {
        if (reply.getInt("code") == 0) {
            smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        }
        return reply;
    }

    /** Logs the account in when the entered secret is the one kept for it, else refuses with reason. */
    private static JSONObject loginIfKept(Map<String, String> kept, String account, String entered, String reason)
            throws JSONException {
        synchronized (LoginEndpoints.class) {
            if (account == null || !String.valueOf(kept.get(account)).equals(entered)) {
                return MpayServer.error(1, reason);
            }
        }
        return login(account, 1);
    }

    private static JSONObject login(String account, int accountType) throws JSONException {
        return MpayServer.ok().put("sessionId", UUID.randomUUID().toString()).put("userId", "user_" + account)
                .put("account", account).put("token", UUID.randomUUID().toString()).put("accountType", accountType);
    }
}
