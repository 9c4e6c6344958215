/*
 * Holds eight on/off feature switches parsed from a JSON settings entry, and allows video edit and
 * screen capture only when the device reports an ARM ABI. loadConfig builds an instance, falls
 * back to defaults when parsing gives nothing, and logs it through toString. The two gated getters
 * combine a flag with isArmCompatible, which reuses one lazily computed ABI check. Each method
 * first calls PatchProxy with changeQuickRedirect, and a non-null proxy result is returned instead
 * of running the method's own logic.
 */
package jaldalix.common.host

import android.content.Context
import android.os.Build
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser
import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.Arrays

class ComponentSwitchConfig {
    /**
     * A fresh instance, such as the loadConfig fallback, has every switch on.
     */
    @JvmField
    @SerializedName("douyin_share")
    var awemeShareEnable = true

    @JvmField
    @SerializedName("douyin_auth")
    var awemeAuthEnable = true

    @JvmField
    @SerializedName("screen_cap")
    var screenCapEnable = true

    @JvmField
    @SerializedName("video_edit")
    var videoEditEnable = true

    @JvmField
    @SerializedName("ad_feature")
    var adFeatureEnable = true

    @JvmField
    @SerializedName("broadcast_feature")
    var broadCastEnable = true

    @JvmField
    @SerializedName("init_switch")
    var initSwitchEnable = true

    @JvmField
    @SerializedName("profile_feature")
    var profileEnable = true

    /**
     * The context is passed only to the proxy call. On a device that lists neither armeabi-v7a nor
     * arm64-v8a, this returns false even when video_edit is true.
     */
    fun isVideoEditEnabled(context: Context): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any>(context),
            this,
            changeQuickRedirect,
            false,
            "de895fff2f10a9f6d5ecd5b4105338d2"
        )
        if (result != null) {
            return result.result as Boolean
        }
        if (!isArmCompatible()) {
            return false
        }
        return videoEditEnable
    }

    /**
     * Gated the same way as isVideoEditEnabled.
     */
    fun isScreenCapEnabled(context: Context): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any>(context),
            this,
            changeQuickRedirect,
            false,
            "0d09775195d58dada3a908ac937d45d1"
        )
        if (result != null) {
            return result.result as Boolean
        }
        if (!isArmCompatible()) {
            return false
        }
        return screenCapEnable
    }

    companion object {
        /**
         * Both the instance methods and the companion methods read this field as their patch hook.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val TAG = "ComponentSwitchConfig"
        private const val SETTINGS_NAME = "component_function_switch"
        /**
         * Lazy, so the ABI lookup and its log line run on the first isArmCompatible call, and
         * later calls reuse that answer.
         */
        private val armCompatible by lazy {
            checkArmCompatible()
        }


        fun isArmCompatible(): Boolean {
            val result = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                "1f79703df9082fc19a1b1a5aebf1e23d"
            )
            if (result != null) {
                return result.result as Boolean
            }
            return armCompatible
        }

        /**
         * Parses and logs on every call with no caching. A null parse result becomes a default
         * instance, so callers never get null.
         */
        fun loadConfig(): ComponentSwitchConfig {
            val result = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                "92ef8be06fbcffce9c614fde1aa65810"
            )
            if (result != null) {
                return result.result as ComponentSwitchConfig
            }
            val config = SettingsJsonParser.parse(
                ComponentSwitchConfig::class.java,
                SETTINGS_NAME
            ) ?: ComponentSwitchConfig()
            ALogger.i(TAG, config.toString())
            return config
        }

        /**
         * Uncached, unlike isArmCompatible. Returns true if either list holds its ARM name: 32 ->
         * [x86] with 64 -> [x86_64] gives false, while 64 -> [arm64-v8a] alone gives true.
         */
        fun checkArmCompatible(): Boolean {
            val result = PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                "873eca370b2b66c05150215f5df00d29"
            )
            if (result != null) {
                return result.result as Boolean
            }
            return try {
                val support32 = Build.SUPPORTED_32_BIT_ABIS
                val support64 = Build.SUPPORTED_64_BIT_ABIS
                ALogger.i(
                    TAG,
                    "32 -> ${Arrays.toString(support32)}, 64 -> ${Arrays.toString(support64)}"
                )
                support32.contains("armeabi-v7a")
                        || support64.contains("arm64-v8a")
            } catch (e: Throwable) {
                // Any Throwable here counts as not ARM-compatible, which also turns off video edit
                // and screen capture.
                ALogger.e(TAG, "isArmCompatible failed ${e.message}")
                false
            }
        }
    }

    /**
     * Lists all eight switches; loadConfig logs this string.
     */
    override fun toString(): String {
        val result = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            "575051079c219d2204711c73f08bcbcd"
        )
        if (result != null) {
            return result.result as String
        }
        return "ComponentSwitchConfig(" +
                "awemeShareEnable=$awemeShareEnable, " +
                "awemeAuthEnable=$awemeAuthEnable, " +
                "screenCapEnable=$screenCapEnable, " +
                "videoEditEnable=$videoEditEnable, " +
                "adFeatureEnable=$adFeatureEnable, " +
                "broadCastEnable=$broadCastEnable, " +
                "initSwitchEnable=$initSwitchEnable, " +
                "profileEnable=$profileEnable)"
        }
}
