// Stand-in for the stability framework's launch-crash protection: it keeps its config source.
package com.bytedance.platform.godzilla.launch.safe

import android.content.Context
import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler
import com.bytedance.platform.godzilla.launch.safe.api.CrashPortrait
import com.bytedance.platform.godzilla.plugin.BasePlugin

class LaunchSafePlugin(val fetcher: IFetchConfig) : BasePlugin() {
    interface IFetchConfig {
        fun h(crashKey: String?, count: Int)
        fun a(strategy: Strategy?, crashKey: String?, count: Int)
        fun eP(): Long
        fun eO(): Int
        fun eV(): List<Strategy>
    }
}

class Strategy(val portrait: CrashPortrait, val handler: CrashHandler?, val maxCount: Int, val context: Context?)
