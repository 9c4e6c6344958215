// Replacement for the TTNet Retrofit client library: turns a Call into an API method's return type.
package com.bytedance.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface CallAdapter<T> {
    Type responseType();

    T adapt(Call call);

    abstract class Factory {
        /** Null when this factory does not handle returnType. */
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);
    }
}
