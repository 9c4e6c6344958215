/*
 * Supplies an AppLogDelegate as a function object, choosing the implementation by channel each
 * time it is invoked.
 */
package com.bytedance.ttgame.tob.common.host.delegate.impl

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import jaldalix.common.host.AppLogDelegateImpl
import jaldalix.common.host.DouyinAppLogDelegate

/**
 * 渠道代理
 * 用于不同的渠道调用不同的implement
 */
object AppLogDelegateProvider : () -> AppLogDelegate {
    private fun createDelegate(): AppLogDelegate {
        // The service lookup and channel check run on every call, so each invoke returns a new
        // delegate instead of a shared one.
        return if (ServiceManager.getService(ICoreDataService::class.java).isDouyinChannel()) {
            DouyinAppLogDelegate()
        } else {
            AppLogDelegateImpl()
        }
    }

    override fun invoke(): AppLogDelegate {
        return createDelegate()
    }
}
