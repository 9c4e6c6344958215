/*
 * Creates services lazily and caches them in a concurrent map keyed by api class. getService
 * checks the map, then under a class-wide lock finds the config and stores its new instance.
 * getServices and dispatchLifecycle both walk the api names that listApis reads from each module's
 * asset. Both rely on the context stored by dispatchLifecycle, so getServices sees listed apis
 * only after a first dispatch.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jaldalix.common.host.ExtensionManager;

/**
 * The service registry. An api {@code X} is served by the {@code X__ServiceConfig} class beside it,
 * found through {@link ExtensionManager}; its instance is created once and kept. An api with no
 * config yet is not remembered, so a plugin that registers it later is found.
 * <p>
 * The apis of each module are listed in {@code assets/jaldalix_services/<module>}, one class name a
 * line ({@code #} starts a comment); {@link #dispatchLifecycle} and {@link #getServices} read them.
 */
public class ServiceManager {
    private static final String TAG = "ServiceManager";
    private static final String SERVICES_DIR = "jaldalix_services";
    private static final String CONFIG_SUFFIX = "__ServiceConfig";

    /**
     * Holds only non-null instances. The concurrent map lets the unlocked fast path read while
     * another thread writes.
     */
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    /**
     * Set only by dispatchLifecycle; while it is null, getServices skips the module lists.
     */
    private static volatile Context sContext;

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> api) {
        if (api == null) {
            return null;
        }
        // Fast path without the lock once the service exists.
        Object service = SERVICES.get(api);
        if (service != null) {
            return (T) service;
        }
        synchronized (ServiceManager.class) {
            // Checked again under the lock, so two threads racing for one api create only one
            // instance.
            service = SERVICES.get(api);
            if (service == null) {
                IServiceConfig config = findConfig(api.getName());
                // Created while holding the class lock. A constructor calling getService on the
                // same thread re-enters the lock; other threads wait until it returns.
                service = config == null ? null : config.newInstance();
                if (service == null) {
                    return null;
                }
                SERVICES.put(api, service);
            }
        }
        return (T) service;
    }

    /**
     * Every service created so far, after creating those the modules list (once a lifecycle
     * dispatch has given the context); one that cannot be created yet is left out.
     */
    public static Collection<IService> getServices() {
        Context context = sContext;
        if (context != null) {
            for (String api : listApis(context)) {
                try {
                    // loadClass may give null, which getService answers with null. Any other error
                    // for one api is logged, and the remaining apis still load.
                    getService(ExtensionManager.INSTANCE.loadClass(api));
                } catch (Throwable t) {
                    Log.w(TAG, "create " + api + " failed", t);
                }
            }
        }
        List<IService> services = new ArrayList<>();
        for (Object service : SERVICES.values()) {
            // Cached entries that are not IService are left out of the result.
            if (service instanceof IService) {
                services.add((IService) service);
            }
        }
        return services;
    }

    /**
     * Hands the lifecycle name to every listed service whose config says it is a lifecycle service,
     * on this thread when sync, else on a thread of its own.
     */
    public static void dispatchLifecycle(final Context context, final String lifecycle, boolean sync) {
        // The application context is stored, so the static field does not keep an activity alive.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Stored before dispatching, even when the dispatch runs on another thread.
        sContext = appContext;
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                for (String api : listApis(appContext)) {
                    IServiceConfig config = findConfig(api);
                    // A config is created here only to read isLifecycle. getService below makes
                    // its own config when the service is not cached yet.
                    if (config == null || !config.isLifecycle()) {
                        continue;
                    }
                    try {
                        // A null class gives a null service, which the instanceof check skips.
                        // Each service's exception is caught, so later services still get the
                        // event.
                        Object service = getService(ExtensionManager.INSTANCE.loadClass(api));
                        if (service instanceof ILifecycleService) {
                            ((ILifecycleService) service).onLifecycle(appContext, lifecycle);
                        }
                    } catch (Throwable t) {
                        Log.e(TAG, "lifecycle " + lifecycle + " failed in " + api, t);
                    }
                }
            }
        };
        if (sync) {
            dispatch.run();
        } else {
            // Every async dispatch gets its own thread, so two async dispatches may reach services
            // concurrently and in either order.
            new Thread(dispatch, "service-lifecycle-" + lifecycle).start();
        }
    }

    private static IServiceConfig findConfig(String apiName) {
        // For example, api a.B is served by class a.B__ServiceConfig. A null class means no config
        // is present yet.
        Class<?> clazz = ExtensionManager.INSTANCE.loadClass(apiName + CONFIG_SUFFIX);
        if (clazz == null) {
            return null;
        }
        try {
            // Class.newInstance needs an accessible no-arg constructor. If construction fails, the
            // api is treated as having no config.
            return (IServiceConfig) clazz.newInstance();
        } catch (Exception e) {
            Log.w(TAG, "create " + clazz.getName() + " failed", e);
            return null;
        }
    }

    private static List<String> listApis(Context context) {
        List<String> apis = new ArrayList<>();
        // Modules are read in the order ExtensionManager gives, and an api keeps the position
        // where it first appears.
        for (String module : ExtensionManager.INSTANCE.getModules(context)) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(SERVICES_DIR + "/" + module), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    // Lines are trimmed first, so indented # comments and blank lines holding
                    // spaces are skipped too. An api listed in two modules appears once.
                    if (!line.isEmpty() && !line.startsWith("#") && !apis.contains(line)) {
                        apis.add(line);
                    }
                }
            } catch (Exception e) {
                // A missing or unreadable asset for one module is logged, and the other modules
                // are still read.
                Log.w(TAG, "read module " + module + " failed", e);
            }
        }
        return apis;
    }
}
