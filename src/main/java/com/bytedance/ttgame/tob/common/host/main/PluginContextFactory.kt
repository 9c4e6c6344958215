/*
 * create_2 returns that same baseChannel object each time, as GBCommonApiFactory does.
 */
package com.bytedance.ttgame.tob.common.host.main

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import jaldalix.common.host.baseChannel

/**
 * Hands out the one BaseChannel, which also serves GBCommonApi.
 */
class PluginContextFactory {
    fun create_2(): IPluginContext = baseChannel
}
