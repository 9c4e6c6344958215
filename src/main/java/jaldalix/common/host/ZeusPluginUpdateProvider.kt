/*
 * Answers whether Zeus plugin updates are enabled, as a no-argument function through one shared
 * instance that consults the switch config service on each call.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import kotlin.jvm.functions.Function0

class ZeusPluginUpdateProvider private constructor() : Function0<Any> {
    override fun invoke(): Any {
        // Function0<Any> needs a non-null object, so the Boolean is returned boxed.
        return getZeusPluginUpdateEnable()
    }

    fun getZeusPluginUpdateEnable(): Boolean {
        // Updates stay enabled when the switch config service is unavailable
        return ServiceManager.getService(ISwitchConfigService::class.java)
            ?.zeusPluginUpdateEnable() ?: true
    }

    companion object {
        val zeusPluginUpdateProvider = ZeusPluginUpdateProvider()
    }
}
