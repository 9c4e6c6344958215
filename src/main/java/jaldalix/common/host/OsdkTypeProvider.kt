/*
 * Exposes the core data service's type string as a no-argument function through one shared
 * instance, read afresh on every invocation.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import kotlin.jvm.functions.Function0

class OsdkTypeProvider private constructor() : Function0<Any?> {
    override fun invoke(): Any? {
        // The value may be null, hence Function0<Any?> here.
        return getOsdkType2()
    }

    fun getOsdkType2(): String? {
        return ServiceManager.getService(ICoreDataService::class.java).osdkType
    }

    companion object {
        val osdkTypeProvider = OsdkTypeProvider()
    }
}
