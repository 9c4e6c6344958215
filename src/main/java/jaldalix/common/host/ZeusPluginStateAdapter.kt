/*
 * Routes Zeus plugin state events to ZeusManager off the calling thread. The callback drops events
 * without a package name, then queues dispatch on ZeusManager's work thread, where the update mode
 * chooses between reporting the state and handling it.
 */
package jaldalix.common.host

import com.volcengine.zeus.ZeusPluginStateListener

/**
 * Receives Zeus plugin state changes and handles them on the host's work thread.
 */
class ZeusPluginStateAdapter internal constructor() : ZeusPluginStateListener() {
    override fun onStateChangeOnCurThread(pkgName: String?, eventType: Int, vararg objects: Any) {
        if (pkgName == null) {
            return
        }
        ZeusManager.workThread.submit {
            dispatchState(pkgName, eventType, objects)
        }
    }

    companion object {
        private fun dispatchState(pkgName: String, eventType: Int, objects: Array<out Any>) {
            // In update mode 3 the state is only reported; every other mode goes to
            // onPluginStateChanged. Only the first extra object is forwarded, or null when none
            // were given.
            if (ZeusManager.updateMode == 3) {
                ZeusManager.reportPluginState(pkgName, eventType, objects.firstOrNull())
            } else {
                ZeusManager.onPluginStateChanged(pkgName, eventType, objects.firstOrNull())
            }
        }
    }
}
