// Stand-in for the remote-config library's request hook.
package com.bytedance.ttgame.library.luffy.adapter

interface IRequest {
    fun request(): RequestData
}
