/*
 * Supplies the extra key/value pairs attached to crash reports, held in one mutable map kept for
 * the life of the instance. The constructor seeds build and host-version entries; getUserData then
 * adds memory figures for Java, launch and native crashes, the root flag and app-log common params
 * before returning that same map. Entries are overwritten by key and never removed, so values from
 * an earlier call remain in later reports.
 */
package jaldalix.common.host

import com.ralnevan.insight.AttachUserData
import com.ralnevan.insight.CrashType
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.common.host.framework.util.DeviceInfoUtils
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class CrashAttachUserData : AttachUserData {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Returned directly from getUserData, not copied, so the caller sees later writes too.
     */
    private val userData: MutableMap<String, String> = HashMap()

    init {
        userData["git_sha"] = "a34e3ae"
        userData["git_branch"] = "mirror/26101/master-af1248bb"
        // os.arch can be absent, so an empty string is stored instead of null.
        userData["abi"] = System.getProperty("os.arch") ?: ""
        userData["sdkVersion"] = CommonCoreData.getInstance().hostVersion.first
    }

    private fun addAppInfo() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                "c8f0a2d32b05cd81969cd4159d44d8e8"
            ) != null
        ) {
            return
        }
        // If the service writes channel or version_name into this map, the local-test values below
        // replace them, since they are set afterwards.
        ServiceManager.getService(
            IAppLogService::class.java
        ).putCommonParams(userData, true)

        // Example: a hostVersion.first such as 1.2.0-alpha marks the build as local test even when
        // AppInfoUtil says otherwise.
        if (AppInfoUtil.isLocalTest(CommonCoreData.getInstance().appContext)||CommonCoreData.getInstance().hostVersion.first.contains("alpha")) {
            userData["channel"] = "local_test"
            userData["version_name"] = CommonCoreData.getInstance().hostVersion.first
        }
    }

    private fun addRootInfo() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                "6622d0cf4174e202e0dc02049724e62b"
            ) != null
        ) {
            return
        }
        userData["root"] = DeviceInfoUtils.isRooted().toString()
    }

    private fun addMemoryInfo() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                "d5d438894af7de8c49fe467ec8cb0948"
            ) != null
        ) {
            return
        }
        val threadOOMInfo = DeviceInfoUtils.getThreadOOMInfo()
        userData["vmPeak"] = threadOOMInfo.getVmPeak().toString()
        userData["vmSize"] = threadOOMInfo.getVmSize().toString()
        userData["fdCount"] = threadOOMInfo.getFdCount().toString()
        userData["maxFdCount"] = threadOOMInfo.getMaxFdCount().toString()
        userData["threadCount"] = threadOOMInfo.getThreadCount().toString()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getUserData(type: CrashType?): Map<out String, out String> {
        val patchResult = PatchProxy.proxy(
            arrayOf<Any?>(type),
            this,
            changeQuickRedirect,
            false,
            "c7804e579285e3a0baa738b77d69f5e3"
        )
        if (patchResult != null) {
            return patchResult.result as Map<out String, out String>
        }
        // Memory figures are only refreshed for these three crash types; for other types any
        // figures from an earlier call stay in the map.
        if (type == CrashType.JAVA || type == CrashType.LAUNCH || type == CrashType.NATIVE) {
            addMemoryInfo()
        }
        addRootInfo()
        addAppInfo()
        return userData
    }

    fun addPluginVersions(pluginVersion: Map<String, Int>) {
        if (PatchProxy.proxy(
                arrayOf<Any>(pluginVersion),
                this,
                changeQuickRedirect,
                false,
                "d5c4c0ee43a29b2ce4348c928bd099f9"
            ) != null
        ) {
            return
        }
        for ((key, value) in pluginVersion) {
            // Keys share the map with the built-in entries, so a plugin name equal to one of them
            // overwrites it; values are stored as decimal strings.
            userData[key] = value.toString()
        }
    }
}
