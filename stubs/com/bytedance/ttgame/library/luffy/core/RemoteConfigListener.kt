// Stand-in for the remote-config library's update listener.
package com.bytedance.ttgame.library.luffy.core

interface RemoteConfigListener {
    fun onUpdate()
}
