// Stand-in for the epay server (a payment service that can't be had here): a small HTTP server on
// 127.0.0.1. Each endpoint is a path under url() that takes the posted JSON and answers
// {"retcode":"000000","retdesc":...} plus fields built from the request; an unknown path answers
// a failure retcode. Point the SDK at it with BaseConstants.epayServerUrl = server.url().
// Endpoints are added with on(path, endpoint); what was posted is kept in received. An SMS code
// sent through send_sms.htm is kept in smsCodes (the phone), for security_validate.htm to check;
// one sent through send_validate_quickPay_authcode.htm in authCodes (the card), for
// validate_quickPay_authcode.htm.
package com.netease.epay.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EpayStandInServer {
    public static final String UNKNOWN_ENDPOINT_CODE = "999404";
    public static final String WRONG_SMS_CODE = "999403";

    /**
     * Builds the answer to one request. The answer gets retcode "000000" unless it sets one.
     */
    public interface Endpoint {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    public static class Received {
        public final String path;
        public final Headers headers;
        public final byte[] body;

        Received(String path, Headers headers, byte[] body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    public final List<Received> received = new CopyOnWriteArrayList<>();
    /**
     * The account's bound mobile that get_account_info.htm reports; null means none bound.
     */
    public volatile String accountMobile;
    /**
     * Whether the account may reset its password by face, which get_pwd_verify_method.htm offers
     * first.
     */
    public volatile boolean faceVerifiable;
    /**
     * The last SMS code sent for each smsType ("" for the safe phone's), which security_validate.htm
     * checks the entered code against.
     */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /**
     * The last card-sign code sent for each quickPayId, which validate_quickPay_authcode.htm checks
     * the posted authCode against.
     */
    public final Map<String, String> authCodes = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public EpayStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        Endpoint echo = request -> request;
        for (String path : new String[]{"get_payGate_info_by_bank.htm", "get_common_note.htm", "delete_card.htm",
                "device_regist.htm", "get_identity_info.htm", "get_pay_method.htm", "upload_risk_info.htm"}) {
            on(path, echo);
        }
        // The bank's app-jump material: its gateway (epcc_gateway below) and the message to post there.
        on("query_ebank_schema_info.htm", request -> request.put("schema", new JSONObject()
                .put("bankUrl", url() + "epcc_gateway").put("epccGwMsg", "bankId=" + request.optString("bankId")
                        + "&orderId=" + request.optString("orderId")).toString()));
        server.createContext("/epcc_gateway", this::handleGateway);
        on("query_order_info.htm", request -> request.put("paySuccess", false));
        on("query_H5_ebank_url.htm", request -> request.put("h5EbankUrl", url() + "ebank.htm?bankId=" + request.optString("bankId")));
        on("add_merchantWallet_sub_order.htm", request -> request.put("merchantWalletSubOrderId", request.optString("orderId") + "_sub"));
        on("can_change_account.htm", request -> request.put("switchable", false));
        on("valid_outer_url.htm", request -> request.put("legal", request.optString("requestUrl").startsWith("http"))
                .put("redirectUrl", request.optString("requestUrl")));
        on("query_config.data", request -> request.put("configInfos", new JSONArray()));
        on("get_account_info.htm", request -> request.put("accountInfo", new JSONObject()
                .put("accountMobile", accountMobile).put("hasShortPwd", false)));
        on("get_pwd_verify_method.htm", request -> {
            JSONArray methods = new JSONArray();
            if (faceVerifiable) {
                methods.put("FACE_DETECT");
            }
            if (accountMobile != null) {
                methods.put("SMS");
            }
            return request.put("userState", "0").put("resultList", methods);
        });
        on("send_sms.htm", request -> sendCode(smsCodes, request.optString("smsType"), request));
        on("send_validate_quickPay_authcode.htm", request -> sendCode(authCodes, request.optString("quickPayId"), request));
        on("validate_quickPay_authcode.htm", request -> checkCode(authCodes.get(request.optString("quickPayId")),
                request.optString("authCode"), request));
        on("security_validate.htm", request -> {
            JSONObject item = request.optJSONObject("protectSmsValidItem");
            return item == null ? checkCode(null, null, request)
                    : checkCode(smsCodes.get(item.optString("type")), item.optString("validContent"), request);
        });
    }

    // Keeps a new random code under key in codes; the answer is the request.
    private JSONObject sendCode(Map<String, String> codes, String key, JSONObject request) {
        codes.put(key, String.format("%06d", random.nextInt(1000000)));
        return request;
    }

    // The request when the entered code is the one sent, else the wrong-code failure.
    private static JSONObject checkCode(String sent, String entered, JSONObject request) throws JSONException {
        if (sent == null || !sent.equals(entered)) {
            return new JSONObject().put("retcode", WRONG_SMS_CODE).put("retdesc", "验证码错误");
        }
        return request;
    }

    public static EpayStandInServer start() throws IOException {
        EpayStandInServer s = new EpayStandInServer();
        s.server.start();
        return s;
    }

    /**
     * The base address to give the SDK, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The bank gateway: a form post of epccGwMsg is answered with a 302 whose Location carries the
     * TOKEN made from that message.
     */
    private void handleGateway(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        received.add(new Received("epcc_gateway", exchange.getRequestHeaders(), body));
        String form = URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8");
        String message = form.startsWith("epccGwMsg=") ? form.substring("epccGwMsg=".length()) : "";
        if (message.isEmpty()) {
            exchange.sendResponseHeaders(400, -1);
        } else {
            exchange.getResponseHeaders().set("Location", url() + "bank_return?TOKEN="
                    + Integer.toHexString(message.hashCode()));
            exchange.sendResponseHeaders(302, -1);
        }
        exchange.close();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        received.add(new Received(path, exchange.getRequestHeaders(), body));
        JSONObject answer;
        try {
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                answer = new JSONObject().put("retcode", UNKNOWN_ENDPOINT_CODE).put("retdesc", "未知接口:" + path);
            } else {
                JSONObject request = body.length > 0 ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
                answer = endpoint.answer(request);
                if (!answer.has("retcode")) {
                    answer.put("retcode", "000000").put("retdesc", "成功");
                }
            }
        } catch (JSONException e) {
            answer = new JSONObject();
            try {
                answer.put("retcode", "999400").put("retdesc", "请求格式有误");
            } catch (JSONException ignored) {
            }
        }
        byte[] reply = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

}
