/*
 * Logs each request's parameters before it is sent and its response code after. It also turns
 * response text into objects: only when the expected class is RespDTO is the text read as JSON of
 * the requested type and replaced by the result of its parser method. For any other class the raw
 * string is returned unchanged.
 */
package com.zalneria.qssdk.http.response;

import com.zalneria.android.framework.JsonUtils;
import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.android.framework.http.app.ResponseParser;
import com.zalneria.android.framework.http.request.UriRequest;

import java.lang.reflect.Type;

public class JsonResponseParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) {
        LogUtils.d(request.getParams().toString());
    }

    @Override
    public void afterRequest(UriRequest request) {
        LogUtils.d("response code:" + request.getResponseCode());
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) {
        Object obj = result;
        if (resultClass == RespDTO.class) {
            LogUtils.d(result);
            Object bean = JsonUtils.fromJson(result, resultType);
            // The cast assumes resultType deserializes to RespDTO or a subclass; otherwise
            // ClassCastException is thrown.
            obj = ((RespDTO) bean).parser();
        }
        return obj;
    }
}
