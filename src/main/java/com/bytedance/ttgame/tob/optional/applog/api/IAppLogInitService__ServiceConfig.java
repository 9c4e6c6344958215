/*
 * ServiceManager finds this class by appending __ServiceConfig to the api name, then uses it to
 * create the analytics implementation.
 */
package com.bytedance.ttgame.tob.optional.applog.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import jaldalix.optional.applog.AppLogInitService;

/**
 * Maps IAppLogInitService to AppLogInitService by name strings that the compiler does not check, so
 * a rename must be repeated here.
 */
public class IAppLogInitService__ServiceConfig implements IServiceConfig {
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService";
    }

    @Override
    public String getImplName() {
        return "jaldalix.optional.applog.AppLogInitService";
    }

    @Override
    public Object newInstance() {
        // Returns a new object on each call; ServiceManager calls it once per api and caches the
        // result.
        return new AppLogInitService();
    }

    @Override
    public boolean isLifecycle() {
        // False keeps this service out of dispatchLifecycle.
        return false;
    }
}
