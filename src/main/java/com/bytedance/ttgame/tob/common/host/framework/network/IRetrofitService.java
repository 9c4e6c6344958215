/*
 * Service that other modules look up to add Retrofit interceptors, given as factories rather than
 * instances.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import jaldalix.common.host.ServiceFactory;

/**
 * Front of TTRetrofitFactory for other modules: interceptors added here join every Retrofit built
 * afterwards.
 */
public interface IRetrofitService extends IService {
    void addInterceptor(ServiceFactory<Interceptor> factory);
}
