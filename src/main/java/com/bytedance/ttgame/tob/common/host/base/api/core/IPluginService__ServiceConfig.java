/*
 * Registration record read by the service framework: fully qualified api and implementation names,
 * a newInstance that constructs the implementation, and a false lifecycle flag.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.main.plugin.PluginService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Maps IPluginService to PluginService by name strings that the compiler does not check, so a
 * rename must be repeated here.
 */
public class IPluginService__ServiceConfig implements IServiceConfig {
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.main.plugin.PluginService";
    }

    @Override
    public Object newInstance() {
        // Direct construction, so PluginService must keep a public no-argument constructor.
        return new PluginService();
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
