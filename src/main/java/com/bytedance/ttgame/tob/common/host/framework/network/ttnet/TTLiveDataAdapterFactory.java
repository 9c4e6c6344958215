/*
 * Call adapter factory that Retrofit consults for each API method's return type.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;

import jaldalix.android.arch.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Takes API methods returning LiveData&lt;ApiResponse&lt;T&gt;&gt;; the body is converted to T.
 */
public class TTLiveDataAdapterFactory extends CallAdapter.Factory {
    public static CallAdapter.Factory create() {
        return new TTLiveDataAdapterFactory();
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to try the next factory, so return types other than
        // LiveData are left to the others.
        if (!(returnType instanceof ParameterizedType) || ((ParameterizedType) returnType).getRawType() != LiveData.class) {
            return null;
        }
        Type observed = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        // Any other LiveData type fails with IllegalArgumentException instead of falling through
        // to other factories.
        if (!(observed instanceof ParameterizedType) || ((ParameterizedType) observed).getRawType() != ApiResponse.class) {
            throw new IllegalArgumentException("LiveData must hold ApiResponse<T>");
        }
        // Example: for LiveData<ApiResponse<User>>, User is handed to the call adapter as the body
        // type.
        return new TTLiveDataCallAdapter(((ParameterizedType) observed).getActualTypeArguments()[0]);
    }
}
