// Stand-in for the framework's params builder contract: URI, headers and signature of a request.
package com.zalneria.android.framework.http.app;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;

import javax.net.ssl.SSLSocketFactory;

public interface ParamsBuilder {
    String buildUri(RequestParams params, HttpRequest httpRequest) throws Throwable;

    String buildCacheKey(RequestParams params, String[] cacheKeys);

    SSLSocketFactory getSSLSocketFactory() throws Throwable;

    void buildParams(RequestParams params) throws Throwable;

    void buildSign(RequestParams params, String[] signs) throws Throwable;
}
