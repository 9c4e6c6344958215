package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Maps IRetrofitService to RetrofitService; not a lifecycle service.
 */
public class IRetrofitService__ServiceConfig implements IServiceConfig {
    @Override
    public boolean isLifecycle() {
        return false;
    }

    @Override
    public String getApiName() {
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
