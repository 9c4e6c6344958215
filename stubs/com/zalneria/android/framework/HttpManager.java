// Stand-in for the framework's HTTP manager, on HttpURLConnection: builds the request from its
// @HttpRequest annotation (URI, headers and signature from the ParamsBuilder, public fields as
// form fields), runs it on a pool, turns the body into the callback's result type (a File for
// downloads, the @HttpResponse parser's result, or the text) and answers on the main thread.
package com.zalneria.android.framework;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalneria.android.framework.common.Callback;
import com.zalneria.android.framework.common.util.KeyValue;
import com.zalneria.android.framework.exception.HttpException;
import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.android.framework.http.annotation.HttpResponse;
import com.zalneria.android.framework.http.app.ParamsBuilder;
import com.zalneria.android.framework.http.app.ResponseParser;
import com.zalneria.android.framework.http.request.UriRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpManager {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("GET", params, callback);
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("POST", params, callback);
    }

    private <T> Callback.Cancelable request(String method, RequestParams params, Callback.CommonCallback<T> callback) {
        Task<T> task = new Task<>(method, params, callback);
        (params.getExecutor() != null ? params.getExecutor() : POOL).execute(task);
        return task;
    }

    /** The type argument the callback gives CommonCallback, e.g. RespDTO<RespConfigBean>. */
    static Type resultType(Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Type> types = new ArrayList<>();
            types.add(c.getGenericSuperclass());
            for (Type t : c.getGenericInterfaces()) types.add(t);
            for (Type t : types) {
                if (t instanceof ParameterizedType && Callback.CommonCallback.class.isAssignableFrom((Class<?>) ((ParameterizedType) t).getRawType())) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (!(arg instanceof TypeVariable)) return arg;
                }
            }
        }
        return String.class;
    }

    private static final class Task<T> implements Runnable, Callback.Cancelable {
        private final String method;
        private final RequestParams params;
        private final Callback.CommonCallback<T> callback;
        private volatile boolean cancelled;
        private volatile HttpURLConnection connection;

        Task(String method, RequestParams params, Callback.CommonCallback<T> callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void cancel() {
            cancelled = true;
            HttpURLConnection c = connection;
            if (c != null) c.disconnect();
        }

        @Override
        public void run() {
            Object result = null;
            Throwable error = null;
            try {
                result = execute();
            } catch (Throwable e) {
                error = e;
            }
            final Object r = result;
            final Throwable e = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    try {
                        if (cancelled) callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                        else if (e != null) callback.onError(e, false);
                        else callback.onSuccess((T) r);
                    } finally {
                        callback.onFinished();
                    }
                }
            });
        }

        private Object execute() throws Throwable {
            HttpRequest annotation = params.getClass().getAnnotation(HttpRequest.class);
            if (annotation != null) {
                ParamsBuilder builder = annotation.builder().newInstance();
                params.setUri(builder.buildUri(params, annotation));
                for (Field f : params.getClass().getFields()) {
                    Object value = Modifier.isStatic(f.getModifiers()) ? null : f.get(params);
                    if (value != null) params.addBodyParameter(f.getName(), value.toString());
                }
                builder.buildParams(params);
                builder.buildSign(params, new String[0]);
            }
            StringBuilder form = new StringBuilder();
            for (KeyValue kv : params.getBodyParams()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(kv.key, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(kv.value), "UTF-8"));
            }
            boolean get = "GET".equals(method);
            String uri = params.getUri();
            if (get && form.length() > 0) uri += (uri.contains("?") ? "&" : "?") + form;
            Type type = resultType(callback.getClass());
            Class<?> resultClass = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
            File file = resultClass == File.class ? new File(params.getSaveFilePath()) : null;
            long done = file != null && params.isAutoResume() && file.exists() ? file.length() : 0;

            HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
            connection = c;
            if (cancelled) throw new Callback.CancelledException("cancelled by user");
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setRequestMethod(method);
            for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                if (h.getValue() != null) c.setRequestProperty(h.getKey(), h.getValue());
            }
            if (done > 0) c.setRequestProperty("Range", "bytes=" + done + "-");
            HttpResponse response = resultClass.getAnnotation(HttpResponse.class);
            ResponseParser<String> parser = response == null ? null : (ResponseParser<String>) response.parser().newInstance();
            UriRequest uriRequest = new UriRequest(params, c);
            if (parser != null) parser.beforeRequest(uriRequest);
            if (!get) {
                c.setDoOutput(true);
                OutputStream out = c.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = c.getResponseCode();
            if (code >= 300) {
                InputStream err = c.getErrorStream();
                throw new HttpException(code, c.getResponseMessage(), err == null ? "" : new String(read(err, null), "UTF-8"));
            }
            if (parser != null) parser.afterRequest(uriRequest);
            if (file != null) {
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                read(c.getInputStream(), new FileOutputStream(file, done > 0 && code == 206));
                return file;
            }
            String body = new String(read(c.getInputStream(), null), "UTF-8");
            if (parser != null) return parser.parse(type, resultClass, body);
            return resultClass == String.class ? body : new Gson().fromJson(body, type);
        }

        /** Copies the stream to out, or returns its bytes when out is null. */
        private byte[] read(InputStream in, OutputStream out) throws Exception {
            OutputStream target = out != null ? out : new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (cancelled) throw new Callback.CancelledException("cancelled by user");
                    target.write(buf, 0, n);
                }
            } finally {
                in.close();
                target.close();
            }
            return out != null ? null : ((ByteArrayOutputStream) target).toByteArray();
        }
    }
}
