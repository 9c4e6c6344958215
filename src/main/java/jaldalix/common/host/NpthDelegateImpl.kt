/*
 * Implements NpthDelegate by forwarding each call unchanged to NpthInitializer, so tag and error
 * calls made before initNpth find no monitor and are dropped.
 */
package jaldalix.common.host

import android.content.Context

import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate

internal class NpthDelegateImpl : NpthDelegate {
    override fun initNpth(context: Context) {
        NpthInitializer.init(context)
    }

    override fun addOrReplaceTag(key: String, value: String) {
        NpthInitializer.addOrReplaceTag(key, value)
    }

    override fun reportCustomError(message: String, type: String, throwable: Throwable) {
        NpthInitializer.reportCustomError(message, type, throwable)
    }

}
