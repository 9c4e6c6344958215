/*
 * Registration record for the service framework: it returns the api and implementation names as
 * fully qualified strings, builds the implementation in newInstance, and reports it as not a
 * lifecycle service.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CoreDataService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Maps ICoreDataService to CoreDataService by name strings that the compiler does not check, so a
 * rename must be repeated here.
 */
public class ICoreDataService__ServiceConfig implements IServiceConfig {
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.core.CoreDataService";
    }

    @Override
    public Object newInstance() {
        // Direct construction, so CoreDataService must keep a public no-argument constructor.
        return new CoreDataService();
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
