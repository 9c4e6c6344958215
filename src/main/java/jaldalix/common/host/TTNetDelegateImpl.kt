/*
 * Implements TTNetDelegate with two hooks that do no network work of their own. Each hook only
 * logs at info level, and callOutterHostInitNetwork reports false.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.TTNetDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class TTNetDelegateImpl : TTNetDelegate {

    companion object {
        private const val TAG = "TTNetDelegateImpl"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun callOutterHostInitNetwork(): Boolean {
        val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "49efe577ce1d4eabcf0df265387edffb")
        if (patchRedirect != null) {
            return patchRedirect.result as Boolean
        }
        ALogger.i(TAG, "callOutterHostInitNetwork call Nothing")
        // Unless a PatchProxy result replaces it, every call returns false.
        return false
    }

    override fun callOutterHostPrepareNetwork() {
        val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "68503489f4d16f61d389c8e9045d4e81")
        if (patchRedirect != null) {
            return
        }
        ALogger.i(TAG, "callOutterHostPrepareNetwork call Nothing")
    }
}
