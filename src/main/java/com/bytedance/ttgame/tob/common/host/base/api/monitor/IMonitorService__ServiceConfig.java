/*
 * Registration record for the service framework: its getters give the api and implementation names
 * as strings, newInstance constructs the implementation, and isLifecycle reports false.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor;

import com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor.MonitorService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Maps IMonitorService to MonitorService by name strings that the compiler does not check, so a
 * rename must be repeated here.
 */
public class IMonitorService__ServiceConfig implements IServiceConfig {
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor.MonitorService";
    }

    @Override
    public Object newInstance() {
        // Direct construction, so MonitorService must keep a public no-argument constructor.
        return new MonitorService();
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
