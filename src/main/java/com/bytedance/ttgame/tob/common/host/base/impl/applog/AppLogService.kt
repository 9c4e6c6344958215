/*
 * Forwards analytics events, identity lookups and settings from the IAppLogService interface to an
 * AppLogDelegate that the host's HostService supplies through ServiceManager. The delegate is
 * looked up the first time it is needed and kept once non-null. While the host has none, every
 * call does nothing and every getter returns a fallback: an empty string, an empty array or true.
 * The two onEventV3 overloads guard the delegate call: in debug mode they rethrow, otherwise they
 * log a warning. Calls that need an Android context take it from CommonCoreData and always pass
 * Level.L0.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.applog

import com.bytedance.applog.Level
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import org.json.JSONObject

class AppLogService : IAppLogService {
    // Resolved lazily from the host service on first use
    private var appLogDelegate: AppLogDelegate? = null
        get() {
            // A null result is not stored as an answer, so every later access asks HostService
            // again until it returns a delegate; after that the cached one is reused.
            if (field == null) {
                val hostService = ServiceManager.getService(HostService::class.java)
                field = hostService.appLogDelegate
            }
            return field
        }

    override fun onEventV3(name: String, params: JSONObject) {
        // Delegate failures are caught here so that, outside debug mode, a bad event only costs a
        // warning log and the caller continues.
        try {
            appLogDelegate?.onEventV3(name, params)
        } catch (t: Throwable) {
            // ICoreDataService is consulted only after a failure, so the debug flag is read fresh
            // each time an exception occurs.
            if (ServiceManager.getService(ICoreDataService::class.java).isDebugMode)
                // Wrapping keeps the original throwable as the cause while making the failure
                // surface during development.
                throw RuntimeException("onEventV3 exception: $t", t)
            else
                ALogger.w("AppLogService", "onEventV3 exception: $t", t)
        }

    }

    /**
     * Unlike onEventV3, this method and the other typed event methods have no try/catch, so
     * anything the delegate throws reaches the caller whatever the debug setting.
     */
    override fun onEventAccessAccount(accountType: String, isSuccess: Boolean) {
        appLogDelegate?.onEventAccessAccount(accountType, isSuccess)
    }

    override fun onEventAccessPaymentChannel(paymentChannel: String, isSuccess: Boolean) {
        appLogDelegate?.onEventAccessPaymentChannel(paymentChannel, isSuccess)
    }

    override fun onEventAddCart(contentType: String, contentName: String, contentId: String, contentNumber: Int, isSuccess: Boolean) {
        appLogDelegate?.onEventAddCart(contentType, contentName, contentId, contentNumber, isSuccess)
    }

    override fun onEventAddToFavorite(contentType: String, contentName: String, contentId: String, contentNumber: Int, isSuccess: Boolean) {
        appLogDelegate?.onEventAddToFavorite(contentType, contentName, contentId, contentNumber, isSuccess)
    }

    override fun onEventCheckOut(contentType: String, contentName: String, contentId: String, contentNumber: Int, isVirtualCurrency: Boolean, virtualCurrency: String, currency: String, isSuccess: Boolean, currencyAmount: Int) {
        appLogDelegate?.onEventCheckOut(contentType, contentName, contentId, contentNumber, isVirtualCurrency, virtualCurrency, currency, isSuccess, currencyAmount)
    }

    override fun onEventCreateGameRole(gameRoleId: String) {
        appLogDelegate?.onEventCreateGameRole(gameRoleId)
    }

    override fun onEventLogin(method: String, isSuccess: Boolean) {
        appLogDelegate?.onEventLogin(method, isSuccess)
    }

    override fun onEventPurchase(contentType: String, contentName: String, contentId: String, contentNumber: Int, paymentChannel: String, currency: String, isSuccess: Boolean, currencyAmount: Int) {
        appLogDelegate?.onEventPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, currency, isSuccess, currencyAmount)
    }

    override fun onEventQuest(questId: String, questType: String, questName: String, questNo: Int, isSuccess: Boolean, description: String) {
        appLogDelegate?.onEventQuest(questId, questType, questName, questNo, isSuccess, description)
    }

    override fun onEventRegister(method: String, isSuccess: Boolean) {
        appLogDelegate?.onEventRegister(method, isSuccess)
    }

    override fun onEventUpdateLevel(level: Int) {
        appLogDelegate?.onEventUpdateLevel(level)
    }

    override fun onEventViewContent(contentType: String, contentName: String, contentId: String) {
        appLogDelegate?.onEventViewContent(contentType, contentName, contentId)
    }

    override fun getAppId(): String {
        return appLogDelegate?.getAppId() ?: ""
    }

    override fun getAid(): String {
        // Reads the delegate's getAppId, so it always equals getAppId().
        return appLogDelegate?.getAppId() ?: ""
    }

    override fun getDid(): String {
        return appLogDelegate?.getDid() ?: ""
    }

    override fun getHashDid(): Long {
        // The hash is recomputed on every call from the current getDid() value. With no delegate,
        // the empty-string fallback is what gets hashed.
        return HashUtil.longHashCode(getDid())
    }

    override fun getIid(): String {
        return appLogDelegate?.getIid() ?: ""
    }

    override fun getSsid(): String {
        return appLogDelegate?.getSsid() ?: ""
    }

    override fun getUserUniqueID(): String {
        return appLogDelegate?.getUserUniqueID() ?: ""
    }

    override fun getUserID(): String {
        return appLogDelegate?.getUserID() ?: ""
    }

    override fun getSessionId(): String {
        return appLogDelegate?.getSessionId() ?: ""
    }

    override fun getClientUdid(): String {
        return appLogDelegate?.getClientUdid() ?: ""
    }

    override fun getOpenUdid(): String {
        return appLogDelegate?.getOpenUdid() ?: ""
    }

    override fun getUdid(): String {
        return appLogDelegate?.getUdid() ?: ""
    }

    override fun setUserAgent(ua: String) {
        appLogDelegate?.setUserAgent(ua)
    }

    override fun setUserUniqueID(id: String) {
        appLogDelegate?.setUserUniqueID(id)
    }

    override fun setUserID(id: Long) {
        appLogDelegate?.setUserID(id)
    }

    override fun setHeaderInfo(map: HashMap<String, Any>) {
        appLogDelegate?.setHeaderInfo(map)
    }

    override fun flush() {
        appLogDelegate?.flush()
    }

    override fun getEncryptAndCompress(): Boolean {
        // Without a delegate this reports true rather than false.
        return appLogDelegate?.getEncryptAndCompress() ?: true
    }
    override fun setEncryptAndCompress(encryptAndCompress: Boolean) {
        appLogDelegate?.setEncryptAndCompress(encryptAndCompress)
    }

    override fun getSendUris(): Array<String> {
        // An empty array results if the delegate, its init config, its uriConfig or sendUris
        // itself is null.
        return appLogDelegate?.getInitConfig()?.uriConfig?.sendUris ?: arrayOf()
    }

    override fun putCommonParams(params: Map<String, String>, isApi: Boolean) {
        // The map is passed as given; the context comes from CommonCoreData's singleton at call
        // time.
        appLogDelegate?.putCommonParams(CommonCoreData.getInstance().getAppContext(), params, isApi, Level.L0)
    }

    override fun addCommonParams(url: String, isApi: Boolean): String {
        // Copying the property into a local val reads the lazy getter once. It also lets the null
        // check smart-cast, which a var with a custom getter does not allow.
        val appLogDelegate = appLogDelegate
        if (appLogDelegate != null) {
            // If the delegate returns null, the caller gets an empty string rather than the url it
            // passed in. Both that case and the no-delegate case yield "".
            return appLogDelegate.addNetCommonParams(CommonCoreData.getInstance().getAppContext(), url, isApi, Level.L0) ?: ""
        }
        return ""
    }

    override fun levelUp(lev: Int, getExp: Int, method: String, aflev: Int, otherParams: HashMap<String, Any>?) {
        // otherParams may be null and is forwarded unchanged; the same holds for startPlay,
        // endPlay, costCoins and getCoins below.
        appLogDelegate?.levelUp(lev, getExp, method, aflev, otherParams)
    }

    override fun startPlay(ectypeName: String, otherParams: HashMap<String, Any>?) {
        appLogDelegate?.startPlay(ectypeName, otherParams)
    }

    override fun endPlay(ectypeName: String, result: String, duration: Int, otherParams: HashMap<String, Any>?) {
        appLogDelegate?.endPlay(ectypeName, result, duration, otherParams)
    }

    override fun costCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String, Any>?) {
        appLogDelegate?.costCoins(coinType, method, coinNum, otherParams)
    }



    override fun getCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String, Any>?) {
        appLogDelegate?.getCoins(coinType, method, coinNum, otherParams)
    }

    override fun setExternalAbVersion(version: String) {
        appLogDelegate?.setExternalAbVersion(version)
    }

    /**
     * Same failure handling as the two-argument overload, with eventType passed straight to the
     * delegate.
     */
    override fun onEventV3(event: String, jsonObject: JSONObject, eventType: Int) {
        try {
            // If no delegate is available the call is skipped silently, with no log in either
            // mode.
            appLogDelegate?.onEventV3(event, jsonObject, eventType)
        } catch (t: Throwable) {
            if (ServiceManager.getService(ICoreDataService::class.java).isDebugMode)
                throw RuntimeException("onEventV3 exception: $t", t)
            else
                ALogger.w("AppLogService", "onEventV3 exception: $t", t)
        }
    }

}
