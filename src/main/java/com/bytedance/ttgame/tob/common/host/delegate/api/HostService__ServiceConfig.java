/*
 * Registration record for the service framework: it names the api and implementation classes as
 * strings, builds the implementation with its no-argument constructor, and marks it as not a
 * lifecycle service.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api;

import com.bytedance.ttgame.tob.common.host.delegate.impl.HostServiceImpl;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Maps HostService to HostServiceImpl by name strings that the compiler does not check, so a rename
 * must be repeated here.
 */
public class HostService__ServiceConfig implements IServiceConfig {
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.delegate.api.HostService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.delegate.impl.HostServiceImpl";
    }

    @Override
    public Object newInstance() {
        // Direct construction, so HostServiceImpl must keep a public no-argument constructor.
        return new HostServiceImpl();
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
