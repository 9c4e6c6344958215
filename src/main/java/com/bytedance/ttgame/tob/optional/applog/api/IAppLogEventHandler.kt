/*
 * Event hook interface: handlers register with a priority, and params are added as a fixed value,
 * a map, an IParamsAddHandler or a lambda, each with a replace flag.
 */
package com.bytedance.ttgame.tob.optional.applog.api

import com.bytedance.applog.event.IEventHandler

/** Adds params to every analytics event and passes events on to registered handlers. */
interface IAppLogEventHandler {
    fun registerEventHandler(handler: IEventHandler, priority: Int): Boolean
    fun unregisterEventHandler(handler: IEventHandler)
    fun addParamsInfo(key: String, value: Any, replace: Boolean = true)
    fun addParamsInfo(map: Map<String, Any>, replace: Boolean)
    fun addParamsInfo(key: String, handler: IParamsAddHandler, replace: Boolean)
    fun addParamsInfo(key: String, handler: () -> Any, replace: Boolean)
    fun removeParams(key: String)

    /** Gives a param's value anew for each event. */
    interface IParamsAddHandler {
        fun getParamsValue(): Any
    }
}
