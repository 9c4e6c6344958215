// Stand-in for the remote-config library's request result.
package com.bytedance.ttgame.library.luffy.adapter

class RequestData(val success: Boolean, val message: String, val configs: Map<String, Any>?)
