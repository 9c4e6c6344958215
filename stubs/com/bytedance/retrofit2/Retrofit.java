// Replacement for the TTNet Retrofit client library: turns an annotated API interface into calls that
// run on the http executor, pass the interceptors in order and are sent by the client.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class Retrofit {
    private final String endpoint;
    private final Executor httpExecutor;
    private final Client.Provider clientProvider;
    private final List<Interceptor> interceptors;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> callAdapterFactories;

    private Retrofit(Builder b) {
        endpoint = b.endpoint;
        httpExecutor = b.httpExecutor;
        clientProvider = b.clientProvider;
        interceptors = new ArrayList<>(b.interceptors);
        converterFactories = new ArrayList<>(b.converterFactories);
        callAdapterFactories = new ArrayList<>(b.callAdapterFactories);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Type returnType = method.getGenericReturnType();
            for (CallAdapter.Factory factory : callAdapterFactories) {
                CallAdapter<?> adapter = factory.get(returnType, method.getAnnotations(), this);
                if (adapter != null) {
                    return adapter.adapt(new ServiceCall<>(method, args, adapter.responseType()));
                }
            }
            return new ServiceCall<>(method, args, ((ParameterizedType) returnType).getActualTypeArguments()[0]);
        });
    }

    @SuppressWarnings("unchecked")
    private Object convert(TypedInput body, Type type) throws Exception {
        for (Converter.Factory factory : converterFactories) {
            Converter<TypedInput, ?> converter = factory.responseBodyConverter(type);
            if (converter != null) {
                return converter.convert(body);
            }
        }
        throw new IllegalStateException("no converter for " + type);
    }

    @SuppressWarnings("unchecked")
    private TypedOutput toBody(Object value, Type type) throws Exception {
        for (Converter.Factory factory : converterFactories) {
            Converter<Object, TypedOutput> converter = (Converter<Object, TypedOutput>) factory.requestBodyConverter(type);
            if (converter != null) {
                return converter.convert(value);
            }
        }
        throw new IllegalStateException("no converter for " + type);
    }

    private final class ServiceCall<T> implements Call<T> {
        private final Method method;
        private final Object[] args;
        private final Type responseType;

        ServiceCall(Method method, Object[] args, Type responseType) {
            this.method = method;
            this.args = args;
            this.responseType = responseType;
        }

        @Override
        public void enqueue(Callback<T> callback) {
            httpExecutor.execute(() -> {
                SsResponse<T> response;
                try {
                    response = execute();
                } catch (Throwable t) {
                    callback.onFailure(this, t);
                    return;
                }
                callback.onResponse(this, response);
            });
        }

        @SuppressWarnings("unchecked")
        private SsResponse<T> execute() throws Exception {
            GET get = method.getAnnotation(GET.class);
            POST post = method.getAnnotation(POST.class);
            String path = get != null ? get.value() : post.value();
            StringBuilder url = new StringBuilder(path.startsWith("http") ? path
                    : endpoint.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", ""));
            TypedOutput body = null;
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation a : annotations[i]) {
                    if (a instanceof Query && args[i] != null) {
                        url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(((Query) a).value(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
                    } else if (a instanceof Body) {
                        body = toBody(args[i], method.getGenericParameterTypes()[i]);
                    }
                }
            }
            return (SsResponse<T>) new RealChain(0).proceed(new Request(get != null ? "GET" : "POST", url.toString(), null, body));
        }

        private final class RealChain implements Interceptor.Chain {
            private final int index;
            private Request request;

            RealChain(int index) {
                this.index = index;
            }

            @Override
            public Request request() {
                return request;
            }

            @Override
            public SsResponse<?> proceed(Request request) throws Exception {
                this.request = request;
                if (index < interceptors.size()) {
                    RealChain next = new RealChain(index + 1);
                    next.request = request;
                    return interceptors.get(index).intercept(next);
                }
                com.bytedance.retrofit2.client.Response raw = clientProvider.get().execute(request);
                return new SsResponse<>(raw, convert(raw.getBody(), responseType));
            }
        }
    }

    public static final class Builder {
        private String endpoint;
        private Executor httpExecutor;
        private Client.Provider clientProvider;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder httpExecutor(Executor executor) {
            this.httpExecutor = executor;
            return this;
        }

        public Builder client(Client.Provider provider) {
            this.clientProvider = provider;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        public Retrofit build() {
            return new Retrofit(this);
        }
    }
}
