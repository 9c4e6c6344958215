// Stand-in for the channel plugin that ships with the app (package jaldalix.plugin.channel).
package jaldalix.plugin.channel

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor
import com.bytedance.ttgame.tob.common.plugin.api.IChannel

class ChannelPlugin : IChannel {
    override fun getNetUtils(): IPluginContext.NetUtils? = null

    override fun getChannelVersion(): Pair<String, Int> = Pair(VERSION_NAME, VERSION_CODE)

    override fun onPrepareSuccess(context: Context) {}

    override fun registerInitInterceptor(interceptor: InitInterceptor) {}

    override fun registerInitInterceptorBeforeComplete(interceptor: InitInterceptor, priority: Int) {}

    override fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority: Int) {}

    override fun preInit(activity: Activity, callback: (Boolean, String) -> Unit) = callback(true, "success")

    override fun init(activity: Activity, onSuccess: () -> Unit, onFailed: (Int, String) -> Unit) = onSuccess()

    companion object {
        const val PACKAGE = "jaldalix.plugin.channel"
        const val VERSION_NAME = "1.0.0"
        const val VERSION_CODE = 1
    }
}
