/*
 * Reads the dygame_log_extra query parameter of an incoming Uri as a JSON object. When that
 * parses, it hands the object's top-level pairs to the app-log service, stores a DygameLogExtra
 * built from the Uri in CommonCoreData and sends an osdk_open_game event. The Boolean result says
 * whether that chain ran without throwing. Both helpers catch their own exceptions, so their
 * failures never make it false. Each method first calls PatchProxy.proxy and returns that call's
 * result instead when it is non-null.
 */
package jaldalix.common.host

import android.net.Uri
import com.bytedance.ttgame.tob.common.host.base.api.core.DygameLogExtra
import com.bytedance.ttgame.tob.common.host.base.api.service.OptionalServiceManager
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.json.JSONObject

/**
 * dataLink 预解析
 */
class DataLinkPreResolver : UriPreResolver {
    /**
     * Returns false with no side effects when the parameter is absent or blank. For example,
     * dygame_log_extra={"link_id":"7"} yields true, while dygame_log_extra=abc fails in the
     * JSONObject constructor and yields false.
     */
    public override fun preResolve(uri: Uri): Boolean {
        PatchProxy.proxy(
            arrayOf<Any?>(uri), this, changeQuickRedirect, false, "1d0290a98f55145433a02115155b3dc2"
        )?.let { return it.result as Boolean }
        val uriString = uri.toString()
        var dygameLogExtra = ""
        // getQueryParameter throws on opaque URIs such as mailto: ones; catching it leaves the
        // value empty, so the method returns false.
        runCatching {
            dygameLogExtra = uri.getQueryParameter(KEY_DYGAME_LOG_EXTRA) ?: ""
        }
        if (dygameLogExtra.isBlank()) {
            return false
        }
        val result = runCatching {
            // Parsing comes first, so malformed JSON aborts before any params, stored extra or
            // event are produced.
            val logExtraJson = JSONObject(dygameLogExtra)
            setExtraToParams(logExtraJson)
            // A missing link_id is only warned about; the resolve still succeeds, with an empty
            // link id stored and sent.
            val linkId = logExtraJson.optString(KEY_LINK_ID) ?: ""
            if (linkId.isBlank()) {
                ALogger.w(TAG, "handle url success but link id is empty! ")
            }
            CommonCoreData.getInstance().updateDygameLogExtra(
                DygameLogExtra.Builder(uriString, uri.host ?: "", uri.path ?: "")
                    .linkId(linkId)
                    .logExtra(logExtraJson)
                    .build()
            )
            sendOpenGameLog(
                linkId,
                uri.host ?: "",
                uri.path ?: "",
                uriString,
                dygameLogExtra
            )
        }
        if (result.isFailure) {
            ALogger.w(TAG, "parse dygame_log_extra error!", result.exceptionOrNull())
        }
        ALogger.i(TAG, "datalink preResolve result " + result)
        return result.isSuccess
    }

    /**
     * Any exception while building or sending the event is swallowed, so logging cannot change the
     * resolve result.
     */
    private fun sendOpenGameLog(
        linkId: String,
        host: String,
        path: String,
        rawUri: String,
        dygameLogExtra: String
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(linkId, host, path, rawUri, dygameLogExtra), this, changeQuickRedirect, false, "90e3e93b17ae2e1ef4bda041e4494c0a") != null) {
            return
        }
        try {
            val params = JSONObject()
            params.put(PARAM_LINK_ID, linkId)
            params.put(KEY_HOST, host)
            params.put(KEY_PATH, path)
            // The scheme key carries the whole Uri string, and extra_params carries the raw
            // parameter text rather than the parsed object.
            params.put(KEY_SCHEME, rawUri)
            params.put(KEY_EXTRA_PARAMS, dygameLogExtra)
            CommonCoreData.getInstance().sendLog(EVENT_OPEN_GAME, params)
        } catch (e: Exception) {
            // 打点异常忽略
        }
    }

    /**
     * AppLogServiceCallback copies the JSON pairs once the service is delivered; a Throwable from
     * the request itself is logged, not rethrown.
     */
    private fun setExtraToParams(dataLinkExtra: JSONObject) {
        if (PatchProxy.proxy(arrayOf<Any?>(dataLinkExtra), this, changeQuickRedirect, false, "3451bf74d13cf328d6c70275158f1a42") != null) {
            return
        }
        try {
            OptionalServiceManager.getService(
                { IAppLogInitService::class.java },
                AppLogServiceCallback(dataLinkExtra)
            )
        } catch (e: Throwable) {
            ALogger.w(TAG, "setExtraToParams error!!", e)
        }
    }

    public companion object {
        private const val TAG: String = "DataLinkPreResolver"

        private const val EVENT_OPEN_GAME: String = "osdk_open_game"

        private const val KEY_LINK_ID: String = "link_id"
        private const val PARAM_LINK_ID: String = "link_id"
        private const val KEY_HOST: String = "host"
        private const val KEY_PATH: String = "path"
        private const val KEY_SCHEME: String = "scheme"
        private const val KEY_EXTRA_PARAMS: String = "extra_params"

        private const val KEY_DYGAME_LOG_EXTRA: String = "dygame_log_extra"

        @JvmField
        public var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Keeps the parsed JSON until the service is delivered; success copies its pairs, failure only
     * logs.
     */
    private class AppLogServiceCallback(
        private val json: JSONObject
    ) : OptionalServiceManager.ServiceCallback<IAppLogInitService> {
        public override fun onSuccess(value: IAppLogInitService?) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, "7ec45216ac6294aae2f90bcb8910440a") != null) {
                return
            }
            applyParams(value)
        }

        public override fun onFailed(throwable: Throwable?) {
            if (PatchProxy.proxy(arrayOf<Any?>(throwable), this, changeQuickRedirect, false, "d524480d87b3d2fb440918a828e7c154") != null) {
                return
            }
            ALogger.w(TAG, "get IAppLogInitService error!!", throwable)
        }

        private fun applyParams(service: IAppLogInitService?) {
            if (PatchProxy.proxy(arrayOf<Any?>(service), this, changeQuickRedirect, false, "21a1a639426367b68041fb1a3f05d737") != null) {
                return
            }
            ALogger.i(TAG, "get IAppLogInitService success, service = " + service)
            // Only top-level pairs are copied, so a nested object travels as one JSONObject value;
            // nothing is copied when the service or its appLogEventHandler is null.
            json.keys().forEach { key ->
                val value = json.opt(key)
                if (key != null && value != null && service != null) {
                    service.appLogEventHandler?.addParamsInfo(key, value)
                }
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
