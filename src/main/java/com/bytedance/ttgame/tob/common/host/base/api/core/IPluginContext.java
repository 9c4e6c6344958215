/*
 * Lets the channel plugin learn its version pair, reach network helpers and register
 * InitInterceptor steps. One register method takes no priority, two take an int priority, and one
 * of those names a before-complete phase.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.util.Pair;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/** What the host offers its channel plugin: the channel's version, network helpers, init hooks. */
public interface IPluginContext extends IService {
    Pair<String, Integer> getChannelVersion();

    NetUtils getNetUtils();

    void registerInitInterceptor(InitInterceptor interceptor);

    void registerInitInterceptorBeforeComplete(InitInterceptor interceptor, int priority);

    void registerInitInterceptorWithPriority(InitInterceptor interceptor, int priority);

    /** Network helpers the channel plugin supplies. */
    interface NetUtils {
    }
}
