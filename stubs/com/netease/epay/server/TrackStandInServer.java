// Stand-in for the outside hosts the SDK's events and data points go to: the event collector
// (POST sentry/passive, a gzip JSON batch), the data-point tracker (POST track/s/, Base64 of a JSON
// array) and the IP-info service (GET nstool/info, which answers {"ip":"<the caller's address>"}).
// A small HTTP server on 127.0.0.1: the collector and the tracker answer with status (200 unless a
// run sets another) and keep what they received, gunzipped, in received. Point the SDK at it with
// PacManHelper.upLoadUrl(url() + "sentry/passive"), DataCConfig.trackUrl = url() + "track/s/" and
// DataCConfig.ipInfoUrl = url() + "nstool/info".
package com.netease.epay.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class TrackStandInServer {
    private final HttpServer server;
    public final List<EpayStandInServer.Received> received = new CopyOnWriteArrayList<>();
    public volatile int status = 200;

    private TrackStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/sentry/passive", this::keep);
        server.createContext("/track/s/", this::keep);
        server.createContext("/nstool/info", exchange -> answer(exchange, 200,
                "{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}"));
    }

    public static TrackStandInServer start() throws IOException {
        TrackStandInServer s = new TrackStandInServer();
        s.server.start();
        return s;
    }

    /**
     * The base address, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void keep(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        received.add(new EpayStandInServer.Received(exchange.getRequestURI().getPath().substring(1),
                exchange.getRequestHeaders(), in.readAllBytes()));
        answer(exchange, status, "");
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] reply = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
