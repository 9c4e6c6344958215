/*
 * Builds two views of the component descriptor JSON files bundled under the osdk/comps/info assets
 * folder, once, at construction. The first is a sorted list of short component names cut from the
 * file names. The second is a list of ComponentDetailInfo objects parsed from the file contents
 * with Gson. Only names starting with osdk_optional_ or osdk_ and ending in .json count. Errors in
 * the constructor are logged and swallowed, so the object always exists but its lists may be empty
 * or partly filled.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.base.api.core.ComponentDetailInfo
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.google.gson.Gson
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ComponentsInfo(context: Context) {
    @JvmField
    val componentNames: MutableList<String> = ArrayList()
    @JvmField
    val componentDetails: MutableList<ComponentDetailInfo> = ArrayList()

    /**
     * A Throwable anywhere here, including from assets.list, ends the whole step after logging,
     * leaving whatever was added so far.
     */
    init {
        try {
            val fileNames = context.assets.list(COMP_PATH_PREFIX)
            if (fileNames != null) {
                for (fileName in fileNames) {
                    // The same name filter is repeated in loadComponentDetails, so both lists draw
                    // on the same set of files.
                    if ((fileName.startsWith(OPTIONAL_PREFIX) || fileName.startsWith(COMP_PREFIX))
                        && fileName.endsWith(JSON_SUFFIX)) {
                        // The replace order matters: for osdk_optional_pay.json this gives
                        // pay.json, then pay.json, then pay. Stripping osdk_ first would leave
                        // optional_pay. Each replace drops every occurrence of its text, not only
                        // a leading or trailing one.
                        componentNames.add(
                            fileName.replace(OPTIONAL_PREFIX, "").replace(COMP_PREFIX, "").replace(JSON_SUFFIX, "")
                        )
                    }
                }
            }
            // Only the names are sorted. componentDetails keeps asset listing order and skips
            // files that fail to parse, so the two lists need not line up index by index.
            componentNames.sort()
            loadComponentDetails(fileNames, context)
            ALogger.i(TAG, "[osdk_init]ComponentsInfo init success!!")
        } catch (e: Throwable) {
            ALogger.e(TAG, "[osdk_init]ComponentsInfo init error!!", e)
        }
    }

    private fun loadComponentDetails(fileNames: Array<String>?, context: Context) {
        // A non-null result from PatchProxy.proxy means the body is skipped entirely.
        if (PatchProxy.proxy(arrayOf<Any?>(fileNames, context), this, changeQuickRedirect, false,
                "c9e75be8557a2c66112eba3372a5af59") != null) {
            return
        }
        val gson = Gson()
        if (fileNames != null) {
            for (fileName in fileNames) {
                if ((fileName.startsWith(OPTIONAL_PREFIX) || fileName.startsWith(COMP_PREFIX))
                    && fileName.endsWith(JSON_SUFFIX)) {
                    // Each file has its own try, so one unreadable or malformed file is logged and
                    // skipped without stopping the others.
                    try {
                        val inputStream = context.assets.open("$COMP_PATH_PREFIX/$fileName")
                        // use closes the reader, and with it the asset stream, even when readText
                        // throws.
                        val text = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                        val componentDetailInfo = gson.fromJson(text, ComponentDetailInfo::class.java)
                        componentDetails.add(componentDetailInfo)
                    } catch (e: Exception) {
                        ALogger.e(TAG, "[osdk_init]Parse component detail info error: $fileName", e)
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getNonCommonNames(): List<String> {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false,
            "7fba9b80e8097354a47ff616a2b9c8b2")
        if (result != null) {
            return result.result as List<String>
        }
        // The match is case-sensitive and anywhere in the name: osdk_common_base.json yields
        // common_base, which is dropped, while osdk_pay.json yields pay, which is kept.
        return componentNames.filter { !it.contains(COMMON_KEYWORD) }
    }

    companion object {
        private const val COMP_PATH_PREFIX = "osdk/comps/info"
        private const val OPTIONAL_PREFIX = "osdk_optional_"
        private const val COMP_PREFIX = "osdk_"
        private const val JSON_SUFFIX = ".json"
        private const val COMMON_KEYWORD = "common"
        private const val TAG = "ComponentsInfo"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
