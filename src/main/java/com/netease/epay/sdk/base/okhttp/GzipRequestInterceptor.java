/*
 * Interceptor that compresses each request body into a memory buffer before the request goes on,
 * so the compressed length is known. It sends the body with the original content type, the
 * original method and a gzip Content-Encoding header; requests without a body pass through
 * unchanged.
 */
package com.netease.epay.sdk.base.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Sends request bodies gzipped, with "Content-Encoding: gzip".
 */
public class GzipRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final RequestBody body = request.body();
        if (body == null) {
            return chain.proceed(request);
        }
        final Buffer zipped = new Buffer();
        BufferedSink sink = Okio.buffer(new GzipSink(zipped));
        body.writeTo(sink);
        // Closing writes the gzip trailer; without it the buffer would hold an incomplete stream.
        sink.close();
        RequestBody gzipBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return zipped.size();
            }

            @Override
            public void writeTo(BufferedSink out) throws IOException {
                // snapshot copies without draining the buffer, so the body can be written more
                // than once, for example on a retry.
                out.write(zipped.snapshot());
            }
        };
        return chain.proceed(request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), gzipBody)
                .build());
    }
}
