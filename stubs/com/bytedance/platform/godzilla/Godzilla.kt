// Stand-in for the stability framework: it keeps the plugins it is built with and records each start.
package com.bytedance.platform.godzilla

import android.app.Application
import com.bytedance.platform.godzilla.plugin.BasePlugin
import com.bytedance.platform.godzilla.plugin.StartType

class Godzilla private constructor(val application: Application, val plugins: List<BasePlugin>) {
    val startTypes = mutableListOf<StartType>()

    fun start() = start(StartType.IMMEDIATE)

    fun start(type: StartType) {
        startTypes.add(type)
        plugins.forEach { it.start(type) }
    }

    class Builder(private val application: Application) {
        private val plugins = mutableListOf<BasePlugin>()

        fun plugin(plugin: BasePlugin) = apply { plugins.add(plugin) }

        fun build() = Godzilla(application, plugins.toList())
    }

    companion object {
        @Volatile
        private var instance: Godzilla? = null

        @JvmStatic
        fun init(godzilla: Godzilla): Godzilla = godzilla.also { instance = it }

        @JvmStatic
        fun with(): Godzilla = instance ?: throw IllegalStateException("Godzilla not initialized")
    }
}
