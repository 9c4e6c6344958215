/*
 * Builds Retrofit instances for the host network layer from static configuration shared by every
 * caller. Callers register interceptor factories with addInterceptorFactory and set the package
 * name and app version through init. createCompatibleRetrofit then assembles a builder with a Gson
 * converter, the LiveData call adapter factory, a host HTTP executor, the given base URL and an
 * interceptor chain, and supplies SsRetrofitClient as the client. init must run before
 * createCompatibleRetrofit, otherwise the user agent interceptor receives null values.
 * Registrations made after a build only affect later builds.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttnet.retrofit.SsRetrofitClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.support.annotation.Keep;
import jaldalix.common.host.DefaultHostInterceptor;
import jaldalix.common.host.HostGsonConverterFactory;
import jaldalix.common.host.HostHttpExecutor;
import jaldalix.common.host.ServiceFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public final class TTRetrofitFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the factories registered with preInterceptor true. Copy-on-write lists let
     * registration and the iteration in createCompatibleRetrofit happen on different threads
     * without a ConcurrentModificationException.
     */
    private static final List<ServiceFactory<? extends Interceptor>> sPreInterceptorFactories = new CopyOnWriteArrayList<>();
    private static final List<ServiceFactory<? extends Interceptor>> sInterceptorFactories = new CopyOnWriteArrayList<>();
    private static final String TAG = "TTRetrofitFactory";
    private static final Gson sGson = new GsonBuilder().create();

    /**
     * Both stay null until init is called, and each build reads them.
     */
    private static String packageName;
    private static String appVersion;

    /**
     * @param factory        拦截器工厂
     * @param preInterceptor 为 true 时加在内置拦截器之前，否则加在其后
     */
    public static void addInterceptorFactory(ServiceFactory<? extends Interceptor> factory, boolean preInterceptor) {
        // The boolean is boxed as a Byte, 1 or 0, so it can pass through the proxy's Object array.
        if (PatchProxy.proxy(
                new Object[]{factory, new Byte(preInterceptor ? (byte) 1 : (byte) 0)},
                null, changeQuickRedirect, true,
                "9afbb036f62cd384b9a34e319a4e7568") != null) {
            return;
        }

        if (preInterceptor) {
            sPreInterceptorFactories.add(factory);
        } else {
            sInterceptorFactories.add(factory);
        }
    }

    public static Retrofit createCompatibleRetrofit(String baseUrl) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{baseUrl},
                null, changeQuickRedirect, true,
                "7dcbe6a7b4298217961cd3a446e7562e");
        if (result != null) {
            return (Retrofit) result.result;
        }

        Retrofit.Builder builder = new Retrofit.Builder();

        builder
                .addConverterFactory(HostGsonConverterFactory.create(sGson))
                .addCallAdapterFactory(TTLiveDataAdapterFactory.create());

        builder.httpExecutor(new HostHttpExecutor())
                .setEndpoint(baseUrl);

        List<ServiceFactory<? extends Interceptor>> preInterceptorFactories = sPreInterceptorFactories;
        ALogger.i(TAG, "sPreInterceptorFactories size = "
                + preInterceptorFactories.size()
                + " , sInterceptorFactories size = "
                + sInterceptorFactories.size());
        // create() is called on every factory at each build, so each Retrofit instance gets
        // interceptors from its own create() calls. Interceptors are added in this order:
        // pre-registered factories, then DefaultHostInterceptor, then UserAgentInterceptor, then
        // the remaining factories.
        for (ServiceFactory<? extends Interceptor> factory : preInterceptorFactories) {
            builder.addInterceptor(factory.create());
        }

        builder.addInterceptor(new DefaultHostInterceptor());
        // The static fields are read at build time, so calling init later does not change an
        // instance that is already built.
        builder.addInterceptor(new UserAgentInterceptor(packageName, appVersion));

        List<ServiceFactory<? extends Interceptor>> interceptorFactories = sInterceptorFactories;
        for (ServiceFactory<? extends Interceptor> factory : interceptorFactories) {
            builder.addInterceptor(factory.create());
        }

        // The provider creates a new SsRetrofitClient whenever get() is called.
        builder.client(new Client.Provider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Client get() {
                PatchProxyResult result = PatchProxy.proxy(
                        new Object[0],
                        this, changeQuickRedirect, false,
                        "28bad291a4760da711bf0aa94013da0a");
                if (result != null) {
                    return (Client) result.result;
                }

                return new SsRetrofitClient();
            }
        });

        return builder.build();
    }

    public static void init(String packageName, String appVersion) {
        TTRetrofitFactory.packageName = packageName;
        TTRetrofitFactory.appVersion = appVersion;
    }
}
