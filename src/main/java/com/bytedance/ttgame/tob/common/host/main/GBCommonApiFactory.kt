/*
 * Every create returns the same baseChannel object, so all callers share its state.
 */
package com.bytedance.ttgame.tob.common.host.main

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import jaldalix.common.host.ServiceFactory
import jaldalix.common.host.baseChannel

/**
 * Hands out the one BaseChannel, which also serves IPluginContext.
 */
class GBCommonApiFactory : ServiceFactory<GBCommonApi> {
    override fun create(): GBCommonApi = baseChannel
}
