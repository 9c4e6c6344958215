/*
 * Forwards each AppLogDelegate call to the AppLog analytics SDK or to its game helpers,
 * WhalerGameHelper and GameReportHelper, so callers work through the delegate interface instead of
 * the SDK's static entry points. Each override first passes its arguments to PatchProxy.proxy
 * along with the shared changeQuickRedirect field. When that call returns non-null, the method
 * returns at once, and getters take their value from the proxy result. Only when the proxy returns
 * null does the SDK call run. Besides forwarding, the class turns null SDK strings into empty
 * strings, copies header maps, passes Boolean arguments to the proxy as Bytes and maps play
 * results from strings to the helper's enum.
 */
package jaldalix.common.host

import android.app.Activity
import android.content.Context

import com.bytedance.applog.AppLog
import com.bytedance.applog.IActiveCustomParamsCallback
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.ISessionObserver
import com.bytedance.applog.InitConfig
import com.bytedance.applog.Level
import com.bytedance.applog.event.IEventHandler
import com.bytedance.applog.game.GameReportHelper
import com.bytedance.applog.game.WhalerGameHelper
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.IAppLogWhalerGameHelper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import org.json.JSONObject

/**
 * Holds no instance fields, so every instance forwards to the same AppLog and helper entry points.
 * The only mutable state visible here is changeQuickRedirect in the companion, which all methods
 * read on every call.
 */
class AppLogDelegateImpl : AppLogDelegate {
    companion object {
        /**
         * Log tag, used only by the log line in init.
         */
        private const val TAG = "AppLogDelegateImpl-toB"

        // Robust hot-patch hook; a non-null proxy result means a patch handled the call.
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Hands context, config and resumeActivity to AppLog.init unchanged; nothing here checks
     * whether init already ran or guards the other methods against being called before it.
     */
    override fun init(context: Context, config: InitConfig, resumeActivity: Activity) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    context,
                    config,
                    resumeActivity
                ), this, changeQuickRedirect, false, "2a8c028c8a4b8bb8a7b48b114777f28c"
            ) != null
        ) {
            // A patch took over the call, so neither the log line nor AppLog.init runs.
            return
        }
        // Logging comes before the SDK call, so the line is written even if AppLog.init throws.
        ALogger.i(TAG, "init")
        AppLog.init(context, config, resumeActivity)
    }

    /**
     * Forwards custom header values to AppLog, with two differences from putCommonParams: empty
     * maps are dropped and the rest are copied first.
     */
    override fun setHeaderInfo(custom: Map<String, Any>) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(custom),
                this,
                changeQuickRedirect,
                false,
                "3f69b00efb57b1e42c4bf9f8cce7a4ba"
            ) != null
        ) {
            return
        }
        // An empty map returns here, so it never reaches AppLog.setHeaderInfo and cannot be used
        // through this method to send an empty header set.
        if (custom.isEmpty()) {
            return
        }
        // Copies the entries into a new HashMap before passing it on, so later changes to the
        // caller's map are not seen by the SDK; the copy is shallow, so mutable values inside it
        // are still shared.
        AppLog.setHeaderInfo(HashMap<String, Any>(custom))
    }

    override fun setExternalAbVersion(version: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(version),
                this,
                changeQuickRedirect,
                false,
                "24e169e20b9329fb7eb369301b048851"
            ) != null
        ) {
            return
        }
        AppLog.setExternalAbVersion(version)
    }

    /**
     * Unlike the String getters below, this keeps null: either the patch result or
     * AppLog.getInitConfig() may be null and is returned as is.
     */
    override fun getInitConfig(): InitConfig? {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "d00a16802bc08338e933ef7c7f8693f7"
        )
        if (result != null) {
            // The cast is to a nullable type, so a patch may return null here without an
            // exception, but a value of any other type throws ClassCastException.
            return result.result as InitConfig?
        }
        return AppLog.getInitConfig()
    }

    /**
     * One of three onEventV3 overloads: this one sends the event with params, the one-argument
     * form sends the name alone, and the three-argument form adds eventType.
     */
    override fun onEventV3(event: String, params: JSONObject) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    event,
                    params
                ), this, changeQuickRedirect, false, "89745bc47e2bedf1a385704788f9137c"
            ) != null
        ) {
            return
        }
        AppLog.onEventV3(event, params)
    }

    /**
     * Pattern shared by all String getters in this class: a patch result is cast to non-null
     * String, and otherwise the SDK value is returned with null replaced by an empty string.
     */
    override fun getDid(): String {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "91af0fe987b22927f5e8dd76d7b7b3cb"
        )
        if (result != null) {
            // The cast is to non-null String, so a patch that handled the call but left a null
            // result throws here instead of returning an empty string.
            return result.result as String
        }
        val did = AppLog.getDid()
        // Null becomes "", so callers never see null but also cannot tell a null id from an empty
        // one.
        return did ?: ""
    }

    /**
     * Same shape as getDid: a patch result is cast to String, otherwise AppLog.getIid() is
     * returned with null mapped to "".
     */
    override fun getIid(): String {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "9876993e2c9f1feda6ccabd9d2210d4d"
        )
        if (result != null) {
            return result.result as String
        }
        val iid = AppLog.getIid()
        return iid ?: ""
    }

    /**
     * Reads the session id from AppLog each time and caches nothing, so consecutive calls can
     * differ if the SDK changes its value; null becomes "".
     */
    override fun getSessionId(): String {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "019aba20abeeebdef4228b5c5fe56ea2"
        )
        if (result != null) {
            return result.result as String
        }
        val sessionId = AppLog.getSessionId()
        return sessionId ?: ""
    }

    /**
     * The app id comes from AppLog, not from this class, so it reflects whatever config AppLog
     * holds; null becomes "".
     */
    override fun getAppId(): String {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "eced209dabf779999ec9df7b692e45de"
        )
        if (result != null) {
            return result.result as String
        }
        val appId = AppLog.getAppId()
        return appId ?: ""
    }

    /**
     * Same null-to-empty rule as the other id getters.
     */
    override fun getSsid(): String {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "bfcd0b28bf47cd436d0aeb8e0871f310"
        )
        if (result != null) {
            return result.result as String
        }
        val ssid = AppLog.getSsid()
        return ssid ?: ""
    }

    /**
     * Returns a String while setUserID takes a Long, so any conversion between the two happens in
     * the SDK, not here; null becomes "".
     */
    override fun getUserID(): String {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "69c0437c34644b436ce0a89c738ba753"
        )
        if (result != null) {
            return result.result as String
        }
        val userID = AppLog.getUserID()
        return userID ?: ""
    }

    /**
     * Read counterpart of setUserUniqueID; returns "" when AppLog gives null.
     */
    override fun getUserUniqueID(): String {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "32dd17b5ef6bf62927b7c7c3cb8fff81"
        )
        if (result != null) {
            return result.result as String
        }
        val userUniqueID = AppLog.getUserUniqueID()
        return userUniqueID ?: ""
    }

    /**
     * The Long goes into the proxy argument array boxed but otherwise as is; unlike Boolean
     * arguments it is not converted.
     */
    override fun setUserID(id: Long) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(id),
                this,
                changeQuickRedirect,
                false,
                "2fb7eea6d28fce325dd980a686c295d9"
            ) != null
        ) {
            return
        }
        AppLog.setUserID(id)
    }

    /**
     * Passes the id through unchanged, empty strings included; no check is made here.
     */
    override fun setUserUniqueID(id: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(id),
                this,
                changeQuickRedirect,
                false,
                "e22d816e39e7499419d46e5e0491ca8e"
            ) != null
        ) {
            return
        }
        AppLog.setUserUniqueID(id)
    }

    /**
     * Same null-to-empty rule as getDid.
     */
    override fun getUdid(): String {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "a8ae94d6f80f835465864640053c0087"
        )
        if (result != null) {
            return result.result as String
        }
        val udid = AppLog.getUdid()
        return udid ?: ""
    }

    /**
     * Same null-to-empty rule as getDid.
     */
    override fun getClientUdid(): String {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "c7871a762ed13fb1c8512c2519d8e0b0"
        )
        if (result != null) {
            return result.result as String
        }
        val clientUdid = AppLog.getClientUdid()
        return clientUdid ?: ""
    }

    /**
     * Same null-to-empty rule as getDid.
     */
    override fun getOpenUdid(): String {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "a26de61bd6b555b25dc05f7318415618"
        )
        if (result != null) {
            return result.result as String
        }
        val openUdid = AppLog.getOpenUdid()
        return openUdid ?: ""
    }

    /**
     * Registers the observer with AppLog; this class keeps no reference to it and offers no
     * matching removal.
     */
    override fun addSessionHook(hook: ISessionObserver) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(hook),
                this,
                changeQuickRedirect,
                false,
                "a63e733265782707f929a699c41730b5"
            ) != null
        ) {
            return
        }
        AppLog.addSessionHook(hook)
    }

    /**
     * Sends the event name with no parameter object.
     */
    override fun onEventV3(event: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(event),
                this,
                changeQuickRedirect,
                false,
                "542c5130bfb6c2f1945932cc0df6570c"
            ) != null
        ) {
            return
        }
        AppLog.onEventV3(event)
    }

    /**
     * Passes eventType through as an Int without checking its range; what values mean is left to
     * AppLog.
     */
    override fun onEventV3(event: String, jsonObject: JSONObject, eventType: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    event,
                    jsonObject,
                    eventType
                ), this, changeQuickRedirect, false, "f979fa15fe96d72803abdd076e8fcb4f"
            ) != null
        ) {
            return
        }
        AppLog.onEventV3(event, jsonObject, eventType)
    }

    /**
     * Returns AppLog's result for url, or "" when that is null, so on null the caller gets an
     * empty string rather than the original url back.
     */
    override fun addNetCommonParams(
        context: Context, url: String, isApi: Boolean, level: Level
    ): String {
        // isApi goes to the proxy as a Byte, 1 for true and 0 for false, so a patch reading the
        // argument array finds a Byte in that slot, not a Boolean; every Boolean argument in this
        // class is encoded this way.
        val result = PatchProxy.proxy(
            arrayOf<Any?>(context, url, (if (isApi) 1 else 0).toByte(), level),
            this,
            changeQuickRedirect,
            false,
            "142a544315d103693caec28f518e52f9"
        )
        if (result != null) {
            return result.result as String
        }
        val params = AppLog.addNetCommonParams(context, url, isApi, level)
        return params ?: ""
    }

    /**
     * The flag is stored by AppLog, not by this class; getEncryptAndCompress reads it back from
     * there.
     */
    override fun setEncryptAndCompress(encryptAndCompress: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>((if (encryptAndCompress) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                "83c1daee9585eac29c48e6fe2b90a756"
            ) != null
        ) {
            return
        }
        AppLog.setEncryptAndCompress(encryptAndCompress)
    }

    override fun getEncryptAndCompress(): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            "58267462b36e0202ae3ea44f1d9be5bd"
        )
        if (result != null) {
            // The cast is to non-null Boolean, so a patch result that is null or not a Boolean
            // throws instead of falling back to AppLog.
            return result.result as Boolean
        }
        return AppLog.getEncryptAndCompress()
    }

    /**
     * Unlike setHeaderInfo, the map is passed through with no copy and no empty check, so even an
     * empty map reaches AppLog.putCommonParams.
     */
    override fun putCommonParams(
        context: Context,
        params: Map<String, String>,
        isApi: Boolean,
        level: Level
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    context,
                    params,
                    (if (isApi) 1 else 0).toByte(),
                    level
                ), this, changeQuickRedirect, false, "286e5d2a9fc63684fd5d56def2aaf5cf"
            ) != null
        ) {
            return
        }
        AppLog.putCommonParams(context, params, isApi, level)
    }

    /**
     * Forwards to WhalerGameHelper in the same argument order; lev, getExp and aflev are not
     * validated, and otherParams may be null and is passed through as is.
     */
    override fun levelUp(
        lev: Int,
        getExp: Int,
        method: String,
        aflev: Int,
        otherParams: HashMap<String, Any>?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    lev,
                    getExp,
                    method,
                    aflev,
                    otherParams
                ), this, changeQuickRedirect, false, "f5ac30e43d5266d4e4fa0bbc6d4445fe"
            ) != null
        ) {
            return
        }
        WhalerGameHelper.levelUp(lev, getExp, method, aflev, otherParams)
    }

    /**
     * Paired with endPlay through the same ectypeName; this class keeps no record of started
     * plays, so nothing here checks that endPlay follows startPlay.
     */
    override fun startPlay(ectypeName: String, otherParams: HashMap<String, Any>?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(ectypeName, otherParams),
                this,
                changeQuickRedirect,
                false,
                "e1739e29eecd2127407cd644708d2a31"
            ) != null
        ) {
            return
        }
        WhalerGameHelper.startPlay(ectypeName, otherParams)
    }

    /**
     * The only game helper method that translates an argument; the rest of the parameters pass
     * through unchanged.
     */
    override fun endPlay(
        ectypeName: String,
        result: String,
        duration: Int,
        otherParams: HashMap<String, Any>?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    ectypeName,
                    result,
                    duration,
                    otherParams
                ), this, changeQuickRedirect, false, "33f9173f9b0f425fc63657e9dc2d5e39"
            ) != null
        ) {
            return
        }
        // Maps the result string onto WhalerGameHelper.Result by comparing it with the
        // IAppLogWhalerGameHelper constants in the order written; the first match wins.
        val gameReport = when (result) {
            IAppLogWhalerGameHelper.UNCOMPLETED -> {
                WhalerGameHelper.Result.UNCOMPLETED
            }
            IAppLogWhalerGameHelper.SUCCESS -> {
                WhalerGameHelper.Result.SUCCESS
            }
            IAppLogWhalerGameHelper.FAIL -> {
                WhalerGameHelper.Result.FAIL
            }
            else -> {
                // Any string matching none of the three constants is reported as SUCCESS; for
                // example, an unmatched result with duration 30 is sent as endPlay(ectypeName,
                // SUCCESS, 30, otherParams).
                WhalerGameHelper.Result.SUCCESS
            }
        }
        // duration and otherParams are forwarded unchanged; only result has been translated.
        WhalerGameHelper.endPlay(ectypeName, gameReport, duration, otherParams)
    }

    /**
     * Same argument order as getCoins; coinNum is forwarded with no sign or range check, so the
     * helper receives whatever count the caller gives.
     */
    override fun costCoins(
        coinType: String,
        method: String,
        coinNum: Int,
        otherParams: HashMap<String, Any>?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    coinType,
                    method,
                    coinNum,
                    otherParams
                ), this, changeQuickRedirect, false, "97a680a01a02162ae4daede8a1fd47a1"
            ) != null
        ) {
            return
        }
        WhalerGameHelper.costCoins(coinType, method, coinNum, otherParams)
    }

    /**
     * Mirror of costCoins that calls WhalerGameHelper.getCoins; it also leaves coinNum unchecked.
     */
    override fun getCoins(
        coinType: String,
        method: String,
        coinNum: Int,
        otherParams: HashMap<String, Any>?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    coinType,
                    method,
                    coinNum,
                    otherParams
                ), this, changeQuickRedirect, false, "8d9c1de1fd30f2313e5a0e9750354461"
            ) != null
        ) {
            return
        }
        WhalerGameHelper.getCoins(coinType, method, coinNum, otherParams)
    }

    /**
     * From here on, the GameReportHelper methods forward their arguments in the order they arrive,
     * Booleans included as real Booleans; only the proxy's copy turns them into Bytes.
     */
    override fun onEventAddCart(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        isSuccess: Boolean
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    contentType,
                    contentName,
                    contentId,
                    contentNumber,
                    (if (isSuccess) 1 else 0).toByte()
                ), this, changeQuickRedirect, false, "266ea6cee70d9e0d53a105badd3dcc93"
            ) != null
        ) {
            return
        }
        GameReportHelper.onEventAddCart(contentType, contentName, contentId, contentNumber, isSuccess)
    }

    /**
     * Same arguments and Byte encoding as onEventAddCart, forwarded to onEventAddToFavorite.
     */
    override fun onEventAddToFavorite(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        isSuccess: Boolean
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    contentType,
                    contentName,
                    contentId,
                    contentNumber,
                    (if (isSuccess) 1 else 0).toByte()
                ), this, changeQuickRedirect, false, "be113ba7573618a3c97598c46f42a554"
            ) != null
        ) {
            return
        }
        GameReportHelper.onEventAddToFavorite(contentType, contentName, contentId, contentNumber, isSuccess)
    }

    /**
     * The two Booleans take separate Byte slots in the proxy array and keep the parameter order:
     * counting from 0, slot 4 holds isVirtualCurrency and slot 7 holds isSuccess.
     */
    override fun onEventCheckOut(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        isVirtualCurrency: Boolean,
        virtualCurrency: String,
        currency: String,
        isSuccess: Boolean,
        currencyAmount: Int
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    contentType,
                    contentName,
                    contentId,
                    contentNumber,
                    (if (isVirtualCurrency) 1 else 0).toByte(),
                    virtualCurrency,
                    currency,
                    (if (isSuccess) 1 else 0).toByte(),
                    currencyAmount
                ),
                this,
                changeQuickRedirect,
                false,
                "8b1c9ca3872a6b1969680d360e3d6f1f"
            ) != null
        ) {
            return
        }
        GameReportHelper.onEventCheckOut(
            contentType,
            contentName,
            contentId,
            contentNumber,
            isVirtualCurrency,
            virtualCurrency,
            currency,
            isSuccess,
            currencyAmount
        )
    }

    /**
     * currencyAmount is an Int, so the caller must scale or round any fractional amount before
     * this call; isSuccess sits in proxy slot 6 as a Byte.
     */
    override fun onEventPurchase(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        paymentChannel: String,
        currency: String,
        isSuccess: Boolean,
        currencyAmount: Int
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    contentType,
                    contentName,
                    contentId,
                    contentNumber,
                    paymentChannel,
                    currency,
                    (if (isSuccess) 1 else 0).toByte(),
                    currencyAmount
                ),
                this,
                changeQuickRedirect,
                false,
                "0760bce41b3b78041f6884b8770f7746"
            ) != null
        ) {
            return
        }
        GameReportHelper.onEventPurchase(
            contentType,
            contentName,
            contentId,
            contentNumber,
            paymentChannel,
            currency,
            isSuccess,
            currencyAmount
        )
    }

    /**
     * Has no Boolean argument, so the three strings go to the proxy exactly as received.
     */
    override fun onEventViewContent(contentType: String, contentName: String, contentId: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(contentType, contentName, contentId),
                this,
                changeQuickRedirect,
                false,
                "ca1e583d1357064ffc1108505c7ce28a"
            ) != null
        ) {
            return
        }
        GameReportHelper.onEventViewContent(contentType, contentName, contentId)
    }

    /**
     * isSuccess goes to the proxy as a Byte and to GameReportHelper as a Boolean.
     */
    override fun onEventLogin(method: String, isSuccess: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(method, (if (isSuccess) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                "93543e796092c6b7cf243c3916f49ecf"
            ) != null
        ) {
            return
        }
        GameReportHelper.onEventLogin(method, isSuccess)
    }

    /**
     * Same shape as onEventLogin, forwarded to onEventRegister.
     */
    override fun onEventRegister(method: String, isSuccess: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(method, (if (isSuccess) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                "c6d441c6e031a69e40aff1c734d3c533"
            ) != null
        ) {
            return
        }
        GameReportHelper.onEventRegister(method, isSuccess)
    }

    /**
     * Forwards the role id with no empty or format check.
     */
    override fun onEventCreateGameRole(gameRoleId: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(gameRoleId),
                this,
                changeQuickRedirect,
                false,
                "e19099ff1a7ba28d279b277af29c070d"
            ) != null
        ) {
            return
        }
        GameReportHelper.onEventCreateGameRole(gameRoleId)
    }

    /**
     * The Int level is boxed into the proxy array unchanged and forwarded without a range check.
     */
    override fun onEventUpdateLevel(level: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(level),
                this,
                changeQuickRedirect,
                false,
                "5cc585b7a4220bad119215a674833e51"
            ) != null
        ) {
            return
        }
        GameReportHelper.onEventUpdateLevel(level)
    }

    /**
     * Same Boolean encoding as onEventLogin, forwarded to onEventAccessAccount.
     */
    override fun onEventAccessAccount(accountType: String, isSuccess: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(accountType, (if (isSuccess) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                "451245479a7155de4be5bd12a165e868"
            ) != null
        ) {
            return
        }
        GameReportHelper.onEventAccessAccount(accountType, isSuccess)
    }

    /**
     * Same Boolean encoding as onEventLogin, forwarded to onEventAccessPaymentChannel.
     */
    override fun onEventAccessPaymentChannel(paymentChannel: String, isSuccess: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(paymentChannel, (if (isSuccess) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                "705f420127e0aaad578bd233438101e8"
            ) != null
        ) {
            return
        }
        GameReportHelper.onEventAccessPaymentChannel(paymentChannel, isSuccess)
    }

    /**
     * isSuccess sits in proxy slot 4 as a Byte, between questNo and description; GameReportHelper
     * gets the six values in their original order.
     */
    override fun onEventQuest(
        questId: String,
        questType: String,
        questName: String,
        questNo: Int,
        isSuccess: Boolean,
        description: String
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    questId,
                    questType,
                    questName,
                    questNo,
                    (if (isSuccess) 1 else 0).toByte(),
                    description
                ), this, changeQuickRedirect, false, "baa616194364cd22d7b0d7986623827b"
            ) != null
        ) {
            return
        }
        GameReportHelper.onEventQuest(questId, questType, questName, questNo, isSuccess, description)
    }

    /**
     * Hands the handler to AppLog and keeps no copy, so whether it replaces an earlier handler is
     * decided by AppLog.
     */
    override fun setEventHandler(handler: IEventHandler) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(handler),
                this,
                changeQuickRedirect,
                false,
                "2068f647d672dd297025542f44519ea6"
            ) != null
        ) {
            return
        }
        AppLog.setEventHandler(handler)
    }

    /**
     * Registers the callback with AppLog; this class neither calls it nor keeps it.
     */
    override fun setActiveCustomParams(callback: IActiveCustomParamsCallback) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(callback),
                this,
                changeQuickRedirect,
                false,
                "430879f763d47337d9d9ed522204db8d"
            ) != null
        ) {
            return
        }
        AppLog.setActiveCustomParams(callback)
    }

    /**
     * Passes the user agent string unchanged, empty strings included.
     */
    override fun setUserAgent(ua: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(ua),
                this,
                changeQuickRedirect,
                false,
                "09bc4e73a8397f2c50b9171ffb977f07"
            ) != null
        ) {
            return
        }
        AppLog.setUserAgent(ua)
    }

    /**
     * Has no arguments, so the proxy gets an empty array; when the proxy handles the call,
     * AppLog.flush() is skipped entirely.
     */
    override fun flush() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "4bae7650234b59fc5f83f8ccb6aaa3f2") != null
        ) {
            return
        }
        AppLog.flush()
    }

    /**
     * Adds the observer to AppLog; like addSessionHook, this class keeps no reference to it and
     * offers no matching removal.
     */
    override fun addDataObserver(dataObserver: IDataObserver) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(dataObserver),
                this,
                changeQuickRedirect,
                false,
                "20435a3137d3f4b6fde9e4effef0278a"
            ) != null
        ) {
            return
        }
        AppLog.addDataObserver(dataObserver)
    }
}
