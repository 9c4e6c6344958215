/*
 * Registration record the service framework reads: two getters return the fully qualified api and
 * implementation names, newInstance builds the implementation directly, and isLifecycle returns
 * false, marking it as not a lifecycle service.
 */
package com.bytedance.ttgame.tob.common.host.base.api.applog;

import com.bytedance.ttgame.tob.common.host.base.impl.applog.AppLogService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Maps IAppLogService to AppLogService by name strings that the compiler does not check, so a
 * rename must be repeated here.
 */
public class IAppLogService__ServiceConfig implements IServiceConfig {
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.applog.AppLogService";
    }

    @Override
    public Object newInstance() {
        // Direct construction, so AppLogService must keep a public no-argument constructor.
        return new AppLogService();
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
