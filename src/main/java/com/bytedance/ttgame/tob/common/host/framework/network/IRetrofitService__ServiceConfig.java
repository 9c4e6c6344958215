/*
 * Registration record read by the service manager. It names the API and the implementation by
 * string and constructs the implementation directly.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Maps IRetrofitService to RetrofitService, a lifecycle service (set up at application_create
 * and prepare_ready).
 */
public class IRetrofitService__ServiceConfig implements IServiceConfig {
    @Override
    public boolean isLifecycle() {
        return true;
    }

    @Override
    public String getApiName() {
        // These strings must match the real class names, so renaming either class means updating
        // them too.
        return "com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.framework.network.RetrofitService";
    }

    @Override
    public Object newInstance() {
        return new RetrofitService();
    }
}
