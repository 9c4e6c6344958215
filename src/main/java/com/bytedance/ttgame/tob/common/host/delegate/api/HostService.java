/*
 * Contract through which the SDK reaches host capabilities: eight getters each return one delegate
 * interface, getHostConstantMap supplies named constants, and isHostToB reports a flag.
 * HostService__ServiceConfig binds it to HostServiceImpl, which returns a single lazily built
 * instance per delegate.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api;

import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.ALoggerDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.FrankieDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.PerformanceDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.SalvageLogDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.TTNetDelegate;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import java.util.Map;

/**
 * What the host hands the SDK: its delegates for analytics, storage, logging, crash reporting, log
 * salvage, performance, patches and network, and its constants.
 */
public interface HostService extends IService {
    /** Key of the config asset's path in {@link #getHostConstantMap()}. */
    String CONFIG_JSON_PATH_KEY = "CONFIG_JSON_PATH_KEY";

    AppLogDelegate getAppLogDelegate();

    LuffyDelegate getLuffyDelegate();

    ALoggerDelegate getALoggerDelegate();

    NpthDelegate getNpthDelegate();

    SalvageLogDelegate getSalvageLogDelegate();

    PerformanceDelegate getPerformanceDelegate();

    FrankieDelegate getFrankieDelegate();

    TTNetDelegate getTTNetDelegate();

    /**
     * Values are looked up by key constants such as CONFIG_JSON_PATH_KEY; HostServiceImpl puts
     * only that key, mapped to config.json.
     */
    Map<String, Object> getHostConstantMap();

    /**
     * HostServiceImpl always answers true.
     */
    boolean isHostToB();
}
