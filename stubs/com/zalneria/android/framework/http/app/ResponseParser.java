// Stand-in for the framework's response parser contract.
package com.zalneria.android.framework.http.app;

import com.zalneria.android.framework.http.request.UriRequest;

import java.lang.reflect.Type;

public interface ResponseParser<ResponseDataType> {
    void beforeRequest(UriRequest request) throws Throwable;

    void afterRequest(UriRequest request) throws Throwable;

    Object parse(Type resultType, Class<?> resultClass, ResponseDataType result) throws Throwable;
}
