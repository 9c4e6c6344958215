/*
 * Acts as the single catch-all event handler: it enriches each event's JSON params, then fans the
 * event out to registered sub-handlers in priority order. onReceive applies fixed values, then
 * provider values, then removes keys marked for removal, so a removal beats an added key of the
 * same name. Registration lives in two collections guarded by handlerLock: handlerSet for
 * membership and sortedHandlerSet for dispatch order. The param maps are concurrent and are
 * written without the lock. An event is denied if any matching handler returns DENY.
 */
package jaldalix.optional.applog

import com.bytedance.applog.event.EventBasicData
import com.bytedance.applog.event.EventPolicy
import com.bytedance.applog.event.IEventHandler
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.UUIDUtils
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogEventHandler
import org.json.JSONObject
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal object AppLogEventHandler :
    IEventHandler,
    IAppLogEventHandler {

    /**
     * Maps a key to a pair of value and replace flag; with replace false, the value only fills the
     * key when the event lacks it.
     */
    private val paramValues = ConcurrentHashMap<String, Pair<Any, Boolean>>()
    /**
     * Follows the same replace rule as paramValues, but the value is computed again for every
     * event.
     */
    private val paramProviders = ConcurrentHashMap<String, Pair<() -> Any, Boolean>>()
    private val removeValue = "1"
    /**
     * Used as a set of keys; every stored value is removeValue.
     */
    private val removedParamKeys = ConcurrentHashMap<String, String>()

    // Higher priority first; equal priorities are ordered by the handler's hash code
    private val sortedHandlerSet: TreeSet<HandlerWrapper> =
        sortedSetOf(compareByDescending<HandlerWrapper> { it.priority }.thenBy { it.handler.hashCode() })

    private val handlerSet = mutableSetOf<IEventHandler>()
    private val handlerLock = ReentrantLock()

    init {
        // The launch id is read once, when the object is first used, so it stays fixed. event_id
        // gives each event a fresh UUID, and both keys overwrite values the event already carries.
        val launchId = ServiceManager.getService(ICoreDataService::class.java).launchId
        addParamsInfo("launch_id", launchId, true)
        addParamsInfo("event_id", { UUIDUtils.getUUID() }, true)
    }

    /**
     * Int.MAX_VALUE is treated as "every type"; a sub-handler returning it receives all events as
     * well.
     */
    override fun acceptType() = Int.MAX_VALUE

    override fun onReceive(
        eventType: Int,
        eventName: String,
        params: JSONObject,
        basisData: EventBasicData
    ): EventPolicy {
        try {
            // Each of the three passes has its own catch, so a failure in one still lets the later
            // passes and the dispatch run.
            if (paramValues.isNotEmpty()) {
                for (e in paramValues) {
                    val value = e.value
                    // For example, "launch_id" registered with replace true always overwrites,
                    // while a key added with replace false is skipped when params already has it.
                    if (!value.second && params.has(e.key)) {
                        continue
                    }
                    params.put(e.key, value.first)
                }
            }
        } catch (e: Throwable) {
        }

        try {
            if (paramProviders.isNotEmpty()) {
                for (e in paramProviders) {
                    val value = e.value
                    if (!value.second && params.has(e.key)) {
                        continue
                    }
                    // The provider is called once per event; if it throws, the catch ends this
                    // pass and the remaining providers are skipped for this event.
                    params.put(e.key, value.first())
                }
            }
        } catch (e: Throwable) {
        }

        try {
            if (removedParamKeys.isNotEmpty()) {
                for (removedKey in removedParamKeys.keys) {
                    params.remove(removedKey)
                }
            }
        } catch (e: Throwable) {
        }

        var denied = false
        try {
            // The snapshot is taken under the lock, so handlers can register or unregister during
            // dispatch without affecting this loop, and the lock is not held while sub-handlers
            // run.
            val newList = handlerLock.withLock { sortedHandlerSet.toList() }
            for (handlerWrapper in newList) {
                val eventHandler = handlerWrapper.handler
                if (eventHandler.acceptType() == eventType || eventHandler.acceptType() == Integer.MAX_VALUE) {
                    // A handler that throws counts as no answer, and the next handler still sees
                    // the event.
                    val eventPolicy = try {
                        eventHandler.onReceive(eventType, eventName, params, basisData)
                    } catch (e: Throwable) {
                        null
                    }
                    // There is no break, so handlers after a DENY still receive the event.
                    if (eventPolicy == EventPolicy.DENY) {
                        denied = true
                        ALogger.w("AppLogEventHandler", "$eventName is deny by $eventHandler!")
                    }
                }
            }
        } catch (e: Throwable) {
        }

        if (denied) {
            return EventPolicy.DENY
        }

        return EventPolicy.ACCEPT
    }

    /**
     * Returns false if the handler is already registered, and the existing priority is kept.
     */
    override fun registerEventHandler(handler: IEventHandler, priority: Int): Boolean {
        var result = false
        handlerLock.withLock {
            if (!handlerSet.contains(handler)) {
                handlerSet.add(handler)

                // 加入有序集合
                sortedHandlerSet.add(HandlerWrapper(handler, priority))
                result = true
            }
        }

        return result
    }

    override fun unregisterEventHandler(handler: IEventHandler) {
        handlerLock.withLock {
            if (handlerSet.remove(handler)) {
                // The TreeSet is ordered by priority, not by handler, so it is searched linearly
                // for the matching wrapper.
                val it = sortedHandlerSet.iterator()
                while (it.hasNext()) {
                    val handlerWrapper = it.next()
                    if (handlerWrapper.handler == handler) {
                        it.remove()
                        break
                    }
                }
            }
        }
    }

    override fun addParamsInfo(key: String, value: Any, replace: Boolean) {
        paramValues[key] = Pair(value, replace)
    }

    /**
     * A removal stays in force for every later event, and addParamsInfo on the same key does not
     * undo it, because removal runs last.
     */
    override fun removeParams(key: String) {
        removedParamKeys[key] = removeValue
    }

    override fun addParamsInfo(map: Map<String, Any>, replace: Boolean) {
        if (map.isNotEmpty()) {
            for (e in map) {
                paramValues[e.key] = Pair(e.value, replace)
            }
        }
    }

    override fun addParamsInfo(key: String, handler: IAppLogEventHandler.IParamsAddHandler, replace: Boolean) {
        // The bound reference calls handler.getParamsValue again for each event.
        paramProviders[key] = Pair(handler::getParamsValue, replace)
    }

    override fun addParamsInfo(key: String, handler: () -> Any, replace: Boolean) {
        paramProviders[key] = Pair(handler, replace)
    }

    data class HandlerWrapper(val handler: IEventHandler, val priority: Int)
}
