/*
 * Supplies the host's package type as a no-argument function through one shared instance, so
 * holders of a Function0 can read it lazily; each call queries the core data service again.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import kotlin.jvm.functions.Function0

class OsdkPkgTypeProvider private constructor() : Function0<Any> {
    override fun invoke(): Any {
        return getOsdkPkgType()
    }

    fun getOsdkPkgType(): Int {
        val config = ServiceManager.getService(ICoreDataService::class.java).config
        // A missing config yields 0.
        return config?.osdkPkgType ?: 0
    }

    companion object {
        val pkgTypeProvider = OsdkPkgTypeProvider()
    }
}
