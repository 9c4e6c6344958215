// Stand-in for the stability framework's plugins and their start points.
package com.bytedance.platform.godzilla.plugin

enum class StartType { IMMEDIATE, REGISTER_EXCEPTION }

abstract class BasePlugin {
    val startedWith = mutableListOf<StartType>()

    open fun start(type: StartType) {
        startedWith.add(type)
    }
}
