/*
 * Watches each call passed through the interceptor chain and opens InterceptorActivity with
 * details when the call fails or its body carries a nonzero business code. intercept runs the
 * request once and keeps the outcome in a lazy resolver, then hands it to inspect. inspect turns
 * the body into JSON, ignores codes 0 and -1 and any code that pathStatusCodes allows for the
 * path, and fills the intent with status code, path, log id and message. If inspect throws,
 * intercept looks at the request's own failure instead, and a CronetIOException with a nonzero
 * status or any other IOException also opens the screen. Each path then returns the response or
 * rethrows the failure.
 */
package jaldalix.common.host

import android.content.Context
import android.content.Intent
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.main.debug.InterceptorActivity
import com.google.gson.Gson
import java.io.IOException
import org.json.JSONObject

class DebugModeInterceptor : Interceptor {

    companion object {
        private const val TAG = "DebugModeInterceptor"
        /**
         * Passed to every PatchProxy.proxy call in this class; whenever that call returns
         * non-null, the method returns its result instead of running its own body.
         */
        @JvmField var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? = null

        /**
         * The lazy keeps the runCatching outcome, so each read gives the same response or throws
         * the same stored exception again without repeating the request.
         */
        @JvmStatic private fun resolveResponse(lazy: kotlin.Lazy<com.bytedance.retrofit2.SsResponse<*>?>): com.bytedance.retrofit2.SsResponse<*>? { val result = com.meituan.robust.PatchProxy.proxy(arrayOf(lazy), null, changeQuickRedirect, true, "2d2e99581c139addd5d151aa6f101493"); if (result != null) { return result.result as com.bytedance.retrofit2.SsResponse<*>? }
            return lazy.value
        }

    }

    /**
     * Fetched from FrameworkInit.app the first time appContext is read, not when the interceptor
     * is constructed.
     */
    private val cachedAppContext by lazy { FrameworkInit.app.applicationContext }
    // Error codes that are expected for a request path and must not open the debug screen
    private val pathStatusCodes = mutableMapOf(
            "/osdk/account/auto_login" to listOf(201101),
            "/osdk/account/login" to listOf(201101),
            "/osdk/account/official/login" to listOf(-5003, 101101, 201101, 201201),
            "/osdk/account/official/auto_login" to listOf(-5003, 101101, 201101, 201201)
    )
    private val appContext: Context? get() { val result = com.meituan.robust.PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "26db2e49f8425f7aa68b0e4d06c9d0f4"); if (result != null) { return result.result as Context? }
        return cachedAppContext
    }

    override fun intercept(chain: com.bytedance.retrofit2.intercept.Interceptor.Chain?): com.bytedance.retrofit2.SsResponse<*>? { val result = com.meituan.robust.PatchProxy.proxy(arrayOf(chain), this, changeQuickRedirect, false, "8bb3e2d74dae586d1cf2e57bc3f2c1c6"); if (result != null) { return result.result as com.bytedance.retrofit2.SsResponse<*>? }
        // The request runs once; each later resolveResponse gives its response or rethrows its
        // failure. A null chain yields a null response.
        val outcome = runCatching { chain?.proceed(chain.request()) }
        val resolver = kotlin.lazy { outcome.getOrThrow() }
        // Built before inspection so that inspect and the failure branches below all fill and
        // launch this one intent.
        val intent = Intent(appContext, InterceptorActivity::class.java)
        // True only when inspect found a business code worth showing; a request failure or a body
        // that cannot be parsed throws out of inspect and lands in the catch.
        val shouldLaunch = try {
            inspect(chain, resolver, intent)
        } catch (e: Exception) {
            try {
                // Rethrows the request's failure; a body that is not a JSON object returns the
                // response without launching.
                return DebugModeInterceptor.resolveResponse(resolver)
            } catch (cronetIOException: com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException) {
                var path: String?
                if (cronetIOException.statusCode != 0) {
                    path = chain?.request()?.path
                    ALogger.e(TAG, "path: $path status_code: " + cronetIOException.statusCode)
                    intent.putExtra("status_code", cronetIOException.statusCode)
                    intent.putExtra("path", path)
                    launch(intent)
                }
            } catch (e: IOException) {
                val path = chain?.request()?.path
                ALogger.e(TAG, "path: $path status_code: -1")
                intent.putExtra("status_code", -1)
                intent.putExtra("path", path)
                launch(intent)
            }
            // Reached only after an IOException was handled above; the resolver throws that same
            // failure again to the caller.
            return DebugModeInterceptor.resolveResponse(resolver)
        }
        if (shouldLaunch) {
            launch(intent)
        }

        return DebugModeInterceptor.resolveResponse(resolver)
    }

    private fun isStatusAllowed(path: String, statusCode: Int): Boolean { val result = com.meituan.robust.PatchProxy.proxy(arrayOf(path, statusCode), this, changeQuickRedirect, false, "981e33f26d5b7242b9a1bb94828a4fe5"); if (result != null) { return result.result as Boolean }
        // An unknown path, including the empty string used when the request has no path, allows
        // nothing. Example: path /osdk/account/login with code 201101 gives true, with 101101
        // false.
        val statusCodes = pathStatusCodes[path] ?: return false
        return statusCodes.contains(statusCode)
    }

    /**
     * msg is optional, but getInt throws when code is missing or not a number; inspect calls this
     * only after reading code successfully.
     */
    private fun putMessage(jsonObject: JSONObject, intent: Intent) {
        if (jsonObject.has("message")) {
            intent.putExtra("msg", jsonObject.getString("message"))
        }
        intent.putExtra("code", jsonObject.getInt("code"))
    }

    private fun launch(intent: Intent) {
        // NEW_TASK is required to start an activity from the application context rather than from
        // an activity; the assignment also replaces any flags already set.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        appContext?.startActivity(intent)
    }

    private fun inspect(chain: com.bytedance.retrofit2.intercept.Interceptor.Chain?, resolver: Lazy<com.bytedance.retrofit2.SsResponse<*>?>, intent: Intent): Boolean {
        val gson = Gson()
        // Throws the request's failure here when the request failed, which sends intercept into
        // its catch.
        val resp = resolveResponse(resolver)

        // Gson writes the body back to JSON text; JSONObject throws if that text is not an object,
        // for example an array or the text null for a missing body.
        val json = gson.toJson(resp?.body())
        val jsonObject = JSONObject(json)
        // A missing code, 0 or -1 counts as no error. Example: {"code":0} returns false, while
        // {"code":201101} goes on to the path check.
        if (!jsonObject.has("code") || jsonObject.getInt("code") == 0 || jsonObject.getInt("code") == -1) {
            return false
        }
        val path = chain?.request()?.path
        if (isStatusAllowed(path ?: "", jsonObject.getInt("code"))) {
            return false
        }
        // status_code carries the HTTP status of the response, not the body's code, which
        // putMessage stores separately as code.
        ALogger.e(TAG, "path: $path status_code: " + resolveResponse(resolver)?.code())
        intent.putExtra("status_code", resolveResponse(resolver)?.code() as java.io.Serializable?)
        intent.putExtra("path", path)
        if (jsonObject.has("code") && jsonObject.getInt("code") != 0) {
            val list = resolveResponse(resolver)?.headers()
            if (list.isNullOrEmpty()) {
                putMessage(jsonObject, intent)
                return true
            } else {
                // Keeps the full text of the first header whose text contains x-tt-logid in any
                // letter case, whether that appears in its name or its value.
                for (header in list) {
                    val text = header.toString()
                    if (text.contains("x-tt-logid", true)) {
                        intent.putExtra("logid", header.toString())
                        break
                    }
                }
                putMessage(jsonObject, intent)
                return true
            }
        }
        return false
    }
}
