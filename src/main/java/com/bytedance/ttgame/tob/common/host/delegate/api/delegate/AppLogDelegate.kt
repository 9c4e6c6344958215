/*
 * Kotlin face of the analytics library, using that library's own InitConfig, Level, observer and
 * handler types; it extends IAppLogWhalerGameHelper, whose members are added to these. init needs
 * a Context, the library's InitConfig and the resumed Activity. getInitConfig is the only nullable
 * getter, so its callers must handle null. The remaining members are id getters, events, headers,
 * common params and hooks.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.app.Activity
import android.content.Context
import com.bytedance.applog.IActiveCustomParamsCallback
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.ISessionObserver
import com.bytedance.applog.InitConfig
import com.bytedance.applog.Level
import com.bytedance.applog.event.IEventHandler
import org.json.JSONObject

/** The analytics SDK as the host hands it out: init, ids, events, headers and hooks. */
interface AppLogDelegate : IAppLogWhalerGameHelper {
    fun init(context: Context, config: InitConfig, resumeActivity: Activity)
    /**
     * Takes a Kotlin Map<String, Any>, where IAppLogService.setHeaderInfo takes a HashMap of
     * Object.
     */
    fun setHeaderInfo(custom: Map<String, Any>)
    fun setExternalAbVersion(version: String)
    fun getInitConfig(): InitConfig?
    fun onEventV3(event: String)
    fun onEventV3(event: String, params: JSONObject)
    fun onEventV3(event: String, jsonObject: JSONObject, eventType: Int)
    fun getDid(): String
    fun getIid(): String
    fun getSessionId(): String
    fun getAppId(): String
    fun getSsid(): String
    fun getUserID(): String
    fun getUserUniqueID(): String
    /**
     * setUserID takes a Long while getUserID returns a String, just as in IAppLogService.
     */
    fun setUserID(id: Long)
    fun setUserUniqueID(id: String)
    fun getUdid(): String
    fun getClientUdid(): String
    fun getOpenUdid(): String
    fun addSessionHook(hook: ISessionObserver)
    /**
     * Returns the url with params added; unlike IAppLogService.addCommonParams, it also needs a
     * Context and the library's Level.
     */
    fun addNetCommonParams(context: Context, url: String, isApi: Boolean, level: Level): String
    fun setEncryptAndCompress(encryptAndCompress: Boolean)
    fun getEncryptAndCompress(): Boolean
    /**
     * Needs the same extra Context and Level as addNetCommonParams; the map is typed as Kotlin's
     * read-only Map.
     */
    fun putCommonParams(context: Context, params: Map<String, String>, isApi: Boolean, level: Level)
    fun onEventAddCart(contentType: String, contentName: String, contentId: String, contentNumber: Int, isSuccess: Boolean)
    fun onEventAddToFavorite(contentType: String, contentName: String, contentId: String, contentNumber: Int, isSuccess: Boolean)
    fun onEventCheckOut(contentType: String, contentName: String, contentId: String, contentNumber: Int, isVirtualCurrency: Boolean, virtualCurrency: String, currency: String, isSuccess: Boolean, currencyAmount: Int)
    fun onEventPurchase(contentType: String, contentName: String, contentId: String, contentNumber: Int, paymentChannel: String, currency: String, isSuccess: Boolean, currencyAmount: Int)
    fun onEventViewContent(contentType: String, contentName: String, contentId: String)
    fun onEventLogin(method: String, isSuccess: Boolean)
    fun onEventRegister(method: String, isSuccess: Boolean)
    fun onEventCreateGameRole(gameRoleId: String)
    fun onEventUpdateLevel(level: Int)
    fun onEventAccessAccount(accountType: String, isSuccess: Boolean)
    fun onEventAccessPaymentChannel(paymentChannel: String, isSuccess: Boolean)
    fun onEventQuest(questId: String, questType: String, questName: String, questNo: Int, isSuccess: Boolean, description: String)
    /**
     * Hooks from the analytics library: an event handler, an active-params callback and a data
     * observer, with addSessionHook taking a session observer.
     */
    fun setEventHandler(handler: IEventHandler)
    fun setActiveCustomParams(callback: IActiveCustomParamsCallback)
    fun setUserAgent(ua: String)
    fun flush()
    fun addDataObserver(dataObserver: IDataObserver)
}
