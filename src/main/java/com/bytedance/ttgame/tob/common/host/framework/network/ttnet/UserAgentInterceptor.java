/*
 * Interceptor that replaces each request's User-Agent header with one string fixed at
 * construction.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends "&lt;package&gt;/&lt;app version&gt;" followed by the platform's agent as User-Agent, in
 * place of any User-Agent the request had.
 */
public class UserAgentInterceptor implements Interceptor {
    private final String userAgent;

    public UserAgentInterceptor(String packageName, String appVersion) {
        // The http.agent property is read once. When it is unset the agent is just
        // package/version, e.g. "com.x/1.2".
        String agent = System.getProperty("http.agent");
        userAgent = packageName + "/" + appVersion + (agent == null ? "" : " " + agent);
    }

    @Override
    public SsResponse<?> intercept(Chain chain) throws Exception {
        Request request = chain.request();
        List<Header> headers = new ArrayList<>();
        for (Header header : request.getHeaders()) {
            // Every User-Agent header is dropped, in any letter case, so the request ends up with
            // exactly one.
            if (!"User-Agent".equalsIgnoreCase(header.getName())) {
                headers.add(header);
            }
        }
        headers.add(new Header("User-Agent", userAgent));
        // A new request is built with the same method, url and body. The other headers keep their
        // order and the new one goes last.
        return chain.proceed(new Request(request.getMethod(), request.getUrl(), headers, request.getBody()));
    }
}
