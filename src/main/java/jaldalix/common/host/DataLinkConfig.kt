/*
 * Holds the data-link settings, read through SettingsJsonParser under the name datalink_config,
 * where the JSON key request_switch_timeout_list maps onto the list field.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser
import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class DataLinkConfig {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val SETTINGS_NAME: String = "datalink_config";

        fun load(): DataLinkConfig {
            val patchResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                "e109ef9da96de7c14d09ce64834d994c"
            )
            if (patchResult != null) {
                return patchResult.result as DataLinkConfig
            }
            // A null parse result yields a fresh default instance, so callers never receive null.
            return SettingsJsonParser.parse(
                DataLinkConfig::class.java, SETTINGS_NAME
            ) ?: DataLinkConfig()
        }
    }

    @SerializedName("request_switch_timeout_list")
    @JvmField
    var requestSwitchTimeoutList: List<Long> = listOf(2000L, 4000L, 8000L)

    /**
     * Plain assignment with no validation, so an empty list is accepted.
     */
    fun setRequestSwitchTimeoutList(requestSwitchTimeoutList: List<Long>) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(requestSwitchTimeoutList),
                this,
                changeQuickRedirect,
                false,
                "ea74c91682330948b574bf6c76acfac0"
            ) != null
        ) {
            return
        }
        this.requestSwitchTimeoutList = requestSwitchTimeoutList
    }
}
