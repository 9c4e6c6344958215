// Stand-in for the stability framework's description of a known crash.
package com.bytedance.platform.godzilla.common

class CrashPortrait {
    var processName: String? = null
    var clazzName: String? = null
    var methodName: String? = null
    var threadName: String? = null
    var updateVersion: String? = null
    var detailMessage: String? = null
    var throwableClassName: String? = null
    var osVersion: String? = null
}
