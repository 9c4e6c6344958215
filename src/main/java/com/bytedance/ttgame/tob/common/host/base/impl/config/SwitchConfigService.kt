/*
 * initSwitchEnable reads ComponentSwitchConfig.loadConfig(); the other six read fields of
 * CommonSwitchConfig.load().switchConfig through the switches getter.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.config

import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService
import jaldalix.common.host.CommonSwitchConfig
import jaldalix.common.host.ComponentSwitchConfig

/** Reads the switches from the current settings on every call, so a settings update applies at once. */
class SwitchConfigService : ISwitchConfigService {
    /**
     * A getter rather than a stored val, so every access calls load() again and each switch query
     * pays whatever load() costs.
     */
    private val switches get() = CommonSwitchConfig.load().switchConfig

    override fun initSwitchEnable() = ComponentSwitchConfig.loadConfig().initSwitchEnable
    override fun earlySettingsEnable() = switches.earlySettingsEnable
    override fun robustEnable() = switches.robustEnable
    override fun apmAlogEnable() = switches.apmAlogEnable
    override fun apmCrashEnable() = switches.apmCrashEnable
    override fun apmGameCrashEnable() = switches.apmGameCrashEnable
    override fun zeusPluginUpdateEnable() = switches.zeusPluginUpdateEnable
}
