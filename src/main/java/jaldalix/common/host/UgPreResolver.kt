/*
 * Decides whether a URI is a zlink deep link and, if so, posts it to MessageHub as
 * EVENT_HANDLE_ZLINK_URL; the boolean return tells the caller it was claimed.
 */
package jaldalix.common.host

import android.net.Uri
import com.bytedance.ttgame.tob.common.host.base.api.utils.MessageHub
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class UgPreResolver : UriPreResolver {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val TAG = "UgPreResolver"
    }

    override fun preResolve(uri: Uri): Boolean {
        val patchResult = PatchProxy.proxy(
            arrayOf<Any>(uri),
            this, changeQuickRedirect,
            false,
            "5e8be6b878a38bea346222e3e24891e6"
        )
        if (patchResult != null) {
            return patchResult.result as Boolean
        }
        val isZLinkHost = "zlink".equals(uri.host, ignoreCase = true)

        // getQueryParameter throws for opaque URIs such as mailto:x, which is treated as no
        // parameter; ?zlink= with an empty value also gives false.
        val isZLinkParams =
            try {
                (uri.getQueryParameter("zlink") ?: "").let { it.isNotEmpty() }
            } catch (e: Throwable) {
                false
            }

        val handle: Boolean = isZLinkHost || isZLinkParams

        if (handle) {
            MessageHub.postMessage(
                "EVENT_HANDLE_ZLINK_URL", uri
            )
        }

        ALogger.i(TAG, "ug preResolve result $handle")

        return handle
    }
}
