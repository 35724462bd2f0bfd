// Stand-in for the NetEase mpay server (the real one cannot be had here): a small HTTP server on
// 127.0.0.1 that answers each mpay endpoint with a reply built from the request. start() points
// the SDK's server address (SdkSettings.current.serverUrl) at it. Each part registers the
// endpoints its tasks call; a reply has "code" 0 on success, or a code and a "reason" (see
// ServerTask).
package com.netease.mpay.server;

import com.netease.mpay.storage.config.SdkSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MpayServer {
    /** An endpoint: the reply to a request's form fields. */
    public interface Endpoint {
        JSONObject answer(Map<String, String> request) throws JSONException;
    }

    private static final Map<String, Endpoint> endpoints = new HashMap<>();

    public static synchronized void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    public static JSONObject error(int code, String reason) throws JSONException {
        return new JSONObject().put("code", code).put("reason", reason);
    }

    private final HttpServer server;

    private MpayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        SdkSettings.current.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static MpayServer start() throws IOException {
        return new MpayServer();
    }

    public void stop() {
        server.stop(0);
        SdkSettings.current.serverUrl = null;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Endpoint endpoint;
        synchronized (MpayServer.class) {
            endpoint = endpoints.get(exchange.getRequestURI().getPath().substring(1));
        }
        int status = 200;
        String body;
        try {
            JSONObject reply = endpoint == null ? error(404, "no endpoint")
                    : endpoint.answer(readForm(exchange.getRequestBody(), exchange.getRequestURI().getRawQuery()));
            // a page that sends the browser on (GET with query fields) answers with a location
            if (reply.has("location")) {
                exchange.getResponseHeaders().set("Location", reply.getString("location"));
                status = 302;
            }
            body = reply.toString();
        } catch (JSONException | RuntimeException e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> readForm(InputStream in, String query) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : (buffer.toString("UTF-8") + "&" + query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
