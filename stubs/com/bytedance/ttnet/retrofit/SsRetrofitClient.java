// Replacement for the TTNet network stack: sends a Retrofit request through OkHttp, with the CDN
// cache check on the way out and back; a non-2xx status fails with CronetIOException.
package com.bytedance.ttnet.retrofit;

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttnet.http.HttpRequestInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jaldalix.common.host.CdnCacheVerifier;
import osdk.okhttp3.MediaType;
import osdk.okhttp3.OkHttpClient;
import osdk.okhttp3.RequestBody;

public class SsRetrofitClient implements Client {
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    @Override
    public Response execute(Request request) throws IOException {
        List<Header> headers = new ArrayList<>(request.getHeaders());
        CdnCacheVerifier.addVerifyHeaders(request.getUrl(), headers);
        Request sent = new Request(request.getMethod(), request.getUrl(), headers, request.getBody());
        osdk.okhttp3.Request.Builder builder = new osdk.okhttp3.Request.Builder().url(sent.getUrl());
        for (Header header : headers) {
            builder.addHeader(header.getName(), header.getValue());
        }
        TypedOutput body = sent.getBody();
        builder.method(sent.getMethod(), body == null ? null
                : RequestBody.create(MediaType.parse(body.mimeType()), body.getBytes()));
        try (osdk.okhttp3.Response res = HTTP.newCall(builder.build()).execute()) {
            if (!res.isSuccessful()) {
                throw new CronetIOException(res.code(), res.code() + " " + res.message());
            }
            List<Header> resHeaders = new ArrayList<>();
            for (int i = 0; i < res.headers().size(); i++) {
                resHeaders.add(new Header(res.headers().name(i), res.headers().value(i)));
            }
            MediaType type = res.body().contentType();
            Response response = new Response(sent.getUrl(), res.code(), res.message(), resHeaders,
                    new TypedByteArray(type == null ? null : type.toString(), res.body().bytes()));
            CdnCacheVerifier.verifyResponse(sent, response, new HttpRequestInfo());
            return response;
        }
    }
}
