/*
 * Looks up services from ServiceManager and hands them to callers wrapped in a dynamic proxy, so
 * that an exception from any service method is logged rather than thrown. getService passes the
 * proxy to a callback; an optional MethodFallback is also told about each failed call. The failed
 * call then returns zero, false or null, matched to its return type. hasService and
 * getOptionalServices only query ServiceManager and never wrap anything.
 */
package com.bytedance.ttgame.tob.common.host.base.api.service;

import android.content.pm.PackageManager;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 可选服务管理类，所有可选服务均通过此类获取
 */
public class OptionalServiceManager {
    private static final String TAG = "OptionalServiceManager";

    /**
     * Callback form that only needs the service; failures reach it not at all.
     */
    public interface ServiceRunnable<T> {
        void run(T service);
    }

    /**
     * Notified with the real service, not the proxy, whenever a proxied call throws, before the
     * default value is returned.
     */
    public interface MethodFallback<T> {
        void onFailed(T target, Method method, Throwable e);
    }

    /**
     * Supplies the service interface; it is read once for the lookup and again as the sole
     * interface the proxy implements.
     */
    public interface ServiceTarget<T> {
        Class<T> get();
    }

    public interface ServiceCallback<T> {
        void onSuccess(T service) throws PackageManager.NameNotFoundException;

        void onFailed(Throwable e);
    }

    /**
     * Filters the full ServiceManager list by instanceof, so the result keeps ServiceManager's
     * order and may be empty.
     */
    public static List<IOptionalService> getOptionalServices() {
        List<IOptionalService> services = new ArrayList<>();
        for (IService service : ServiceManager.getServices()) {
            if (service instanceof IOptionalService) {
                services.add((IOptionalService) service);
            }
        }
        return services;
    }

    /**
     * Adapts a ServiceRunnable to a ServiceCallback whose onFailed ignores the error, so lookup
     * failures are silent for this caller.
     */
    public static <T extends IService> void getService(ServiceTarget<T> target, ServiceRunnable<T> runnable) {
        getService(target, new ServiceCallback<T>() {
            @Override
            public void onSuccess(T service) {
                runnable.run(service);
            }

            @Override
            public void onFailed(Throwable e) {
                // do nothing
            }
        });
    }

    /**
     * Treats both a null lookup and any thrown lookup error as absent.
     */
    public static <T extends IService> boolean hasService(ServiceTarget<T> target) {
        try {
            return ServiceManager.getService(target.get()) != null;
        } catch (Throwable e) {
            ALogger.w(TAG, "Failed to get optional service", e);
            return false;
        }
    }

    public static <T extends IService> void getService(ServiceTarget<T> target, ServiceCallback<T> callback) {
        getService(target, callback, null);
    }

    /**
     * When the lookup returns null, neither onSuccess nor onFailed is called. Anything thrown by
     * the lookup or by onSuccess itself, such as its declared NameNotFoundException, reaches the
     * outer catch and goes to onFailed.
     */
    public static <T extends IService> void getService(ServiceTarget<T> target, ServiceCallback<T> callback, MethodFallback<T> fallback) {
        try {
            final T service = ServiceManager.getService(target.get());

            if (service != null) {
                // Wrap the service so that a failing call falls back to a default return value
                callback.onSuccess((T) Proxy.newProxyInstance(service.getClass().getClassLoader(), new Class[]{target.get()}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        try {
                            // Reflection wraps an exception from the service in
                            // InvocationTargetException, which the Throwable catch below also
                            // takes.
                            return method.invoke(service, args);
                        } catch (Throwable e) {
                            ALogger.w(TAG, "Failed to invoke optional service method", e);
                            if (fallback != null) {
                                fallback.onFailed(service, method, e);
                            }
                            // For example, a failing method declared to return long yields 0L and
                            // one returning boolean yields false.
                            if (method.getReturnType() == int.class) {
                                return 0;
                            } else if (method.getReturnType() == short.class) {
                                return (short) 0;
                            } else if (method.getReturnType() == byte.class) {
                                return (byte) 0;
                            } else if (method.getReturnType() == long.class) {
                                return 0L;
                            } else if (method.getReturnType() == float.class) {
                                return 0f;
                            } else if (method.getReturnType() == double.class) {
                                return 0d;
                            } else if (method.getReturnType() == char.class) {
                                return (char) 0;
                            } else if (method.getReturnType() == boolean.class) {
                                return false;
                            }
                        }
                        // Reached only after a failure whose return type is void or a reference
                        // type, such as String, which then gets null.
                        return null;
                    }
                }));
            }
        } catch (Throwable e) {
            ALogger.w(TAG, "Failed to get optional service", e);
            // The callback receives the original lookup or onSuccess error.
            callback.onFailed(e);
        }
    }
}
