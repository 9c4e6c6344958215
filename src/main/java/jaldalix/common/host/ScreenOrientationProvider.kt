/*
 * Reports the host screen orientation as a no-argument function through one shared instance,
 * re-reading the core data service config on each call.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import kotlin.jvm.functions.Function0

class ScreenOrientationProvider private constructor() : Function0<Any> {
    override fun invoke(): Any {
        return getScreenOrientation()
    }

    fun getScreenOrientation(): String {
        // When the config or its orientation is null, the literal "unknow" is returned, so callers
        // always get a non-null string.
        return ServiceManager.getService(ICoreDataService::class.java).config?.screenOrientation
            ?: "unknow"
    }

    companion object {
        val screenOrientationProvider = ScreenOrientationProvider()
    }
}
