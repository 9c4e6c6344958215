/*
 * Backs HostService with Kotlin lazy properties: each delegate is created on the first call to its
 * getter, and the same instance is returned after that. Kotlin's default lazy mode is
 * synchronized, so concurrent first calls still build only one instance. The constant map is built
 * anew on each call and holds only the config path.
 */
package com.bytedance.ttgame.tob.common.host.delegate.impl

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.ALoggerDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.FrankieDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.PerformanceDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.SalvageLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.TTNetDelegate
import jaldalix.common.host.ALoggerDelegateImpl
import jaldalix.common.host.FrankieDelegateImpl
import jaldalix.common.host.LuffyDelegateImpl
import jaldalix.common.host.LuffyImpl
import jaldalix.common.host.NpthDelegateImpl
import jaldalix.common.host.PerformanceDelegateImpl
import jaldalix.common.host.SalvageLogDelegateImpl
import jaldalix.common.host.TTNetDelegateImpl

/**
 * Hands out one instance of each jaldalix delegate, built on first use. The analytics delegate
 * comes from [AppLogDelegateProvider], so it is chosen by the channel known at that moment.
 */
class HostServiceImpl : HostService {
    private val appLog: AppLogDelegate by lazy { AppLogDelegateProvider() }
    /**
     * The Luffy delegate wraps the LuffyImpl.INSTANCE singleton rather than a fresh store.
     */
    private val luffy: LuffyDelegate by lazy { LuffyDelegateImpl(LuffyImpl.INSTANCE) }
    private val aLogger: ALoggerDelegate by lazy { ALoggerDelegateImpl() }
    private val npth: NpthDelegate by lazy { NpthDelegateImpl() }
    private val salvageLog: SalvageLogDelegate by lazy { SalvageLogDelegateImpl() }
    private val performance: PerformanceDelegate by lazy { PerformanceDelegateImpl() }
    private val frankie: FrankieDelegate by lazy { FrankieDelegateImpl() }
    private val ttNet: TTNetDelegate by lazy { TTNetDelegateImpl() }

    override fun getAppLogDelegate() = appLog
    override fun getLuffyDelegate() = luffy
    override fun getALoggerDelegate() = aLogger
    override fun getNpthDelegate() = npth
    override fun getSalvageLogDelegate() = salvageLog
    override fun getPerformanceDelegate() = performance
    override fun getFrankieDelegate() = frankie
    override fun getTTNetDelegate() = ttNet
    /**
     * mapOf builds a read-only map with one entry, CONFIG_JSON_PATH_KEY to config.json, so any
     * other key looks up as null.
     */
    override fun getHostConstantMap(): Map<String, Any> = mapOf(HostService.CONFIG_JSON_PATH_KEY to CONFIG_JSON_PATH)
    /**
     * A fixed true, with nothing checked.
     */
    override fun isHostToB() = true

    /**
     * CONFIG_JSON_PATH is a compile-time constant, so Java code reads it as a static field,
     * HostServiceImpl.CONFIG_JSON_PATH.
     */
    companion object {
        /** The SDK config that ships in the app's assets. */
        const val CONFIG_JSON_PATH = "config.json"
    }
}
