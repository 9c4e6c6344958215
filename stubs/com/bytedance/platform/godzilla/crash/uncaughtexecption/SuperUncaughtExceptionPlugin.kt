// Stand-in for the stability framework's uncaught-exception plugin: it keeps its config source.
package com.bytedance.platform.godzilla.crash.uncaughtexecption

import android.content.Context
import com.bytedance.platform.godzilla.common.CrashPortrait
import com.bytedance.platform.godzilla.plugin.BasePlugin

class SuperUncaughtExceptionPlugin(val fetcher: ConfigFetcher, val context: Context) : BasePlugin() {
    interface ConfigFetcher {
        fun getAppVersion(): String
        fun eU(): Int
        fun a(crashPortrait: CrashPortrait?)
        fun eT(): List<CrashPortrait>
    }
}
