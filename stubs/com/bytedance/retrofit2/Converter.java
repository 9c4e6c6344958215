// Replacement for the TTNet Retrofit client library: converts bodies to and from objects.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.lang.reflect.Type;

public interface Converter<F, T> {
    T convert(F value) throws IOException;

    abstract class Factory {
        public Converter<TypedInput, ?> responseBodyConverter(Type type) {
            return null;
        }

        public Converter<?, TypedOutput> requestBodyConverter(Type type) {
            return null;
        }
    }
}
