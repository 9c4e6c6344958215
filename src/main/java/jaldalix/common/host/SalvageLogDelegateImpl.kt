/*
 * Implements SalvageLogDelegate by handing initSalvageLog's context straight to SalvageLog.init,
 * so the apmAlogEnable check and the SDK setup both happen there; a non-null PatchProxy result
 * skips that call.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.SalvageLogDelegate
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class SalvageLogDelegateImpl : SalvageLogDelegate {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun initSalvageLog(context: Context) {
        val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, "5ecfc26fe86969017c5df9265a62d099")
        if (patchRedirect != null) {
            return
        }
        SalvageLog.init(context)
    }
}
