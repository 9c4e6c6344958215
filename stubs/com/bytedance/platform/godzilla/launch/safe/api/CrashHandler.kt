// Stand-in for the stability framework's launch-crash fix and crash description.
package com.bytedance.platform.godzilla.launch.safe.api

import android.content.Context

abstract class CrashHandler(private val name: String) {
    open fun eR(): String = name
    open fun at(appContext: Context?) {}
}

class CrashPortrait {
    var processName: String? = null
    var clazzName: String? = null
    var methodName: String? = null
    var threadName: String? = null
    var detailMessage: String? = null
    var throwableClassName: String? = null
    var osVersion: String? = null
}
