/*
 * Fails the init check when any component's versionCode differs from that of the common_host
 * component, after showing a warning dialog that lists the mismatched components. Component data
 * comes from ICoreDataService; the check passes when the config skips it, when no components are
 * reported or when common_host is absent.
 */
package jaldalix.common.host

import android.app.Activity
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ComponentsVersionChecker : CheckUtils.Checker {

    companion object {

        private val VERSION_ERROR_TITLE = "组件版本错误"
        private const val COMMON_HOST_COMPONENT = "common_host"

        private const val TAG = "ComponentsVersionChecker"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun check(activity: Activity): CheckUtils.Result2 {
        val patchResult = PatchProxy.proxy(
            arrayOf<Any>(activity),
            this,
            changeQuickRedirect,
            false,
            "bd8c5b5fa9b5b375e6e0627322cfd503"
        )
        if (patchResult != null) {
            return patchResult.result as CheckUtils.Result2
        }
        val coreDataService =
            ServiceManager.getService(ICoreDataService::class.java)

        // The config flag bypasses the whole comparison, including the dialog.
        if (coreDataService.config.skipModuleVersionCheck) {
            return CheckUtils.getSuccess()
        }

        val components = coreDataService.componentsDetailInfo
        if (components.isEmpty()) {
            return CheckUtils.getSuccess()
        }

        //获取common_host组件版本
        val commonHostDetailInfo =
            components.firstOrNull { it.name == COMMON_HOST_COMPONENT }
        if (commonHostDetailInfo == null) {
            ALogger.i(
                TAG, "[osdk_init]ComponentsVersionChecker: common_host component not found"
            );
            return CheckUtils.getSuccess()
        }

        var commonHostVersion = commonHostDetailInfo.versionName

        var commonHostVersionCode = commonHostDetailInfo.versionCode

        // Only exact equality with common_host's versionCode passes; higher and lower codes both
        // count as mismatches, and versionName is not compared.
        var otherComponents =
            components.filter { it.name != COMMON_HOST_COMPONENT }
                .filter {
                    it.versionCode != commonHostVersionCode
                }

        if (!otherComponents.isNullOrEmpty()) {
            var componentVersion: String;
            var componentVersionCode: String;
            var mismatchedNames = "检测到组件 "
            // Example: with common_host at code 12 and components a (code 12) and b (code 11, name
            // 1.1), only b is listed, giving 检测到组件 b(1.1) followed by the alignment hint with
            // common_host's versionName.
            for ((index, component) in otherComponents.withIndex()) {
                componentVersion = component.versionName
                componentVersionCode = component.versionCode.toString()
                ALogger.i(
                    TAG,
                    "[osdk_init]  - ${component?.name}: version_code=$componentVersionCode, version_name=$componentVersion"
                );

                // The 、 separator goes before every name except the first.
                if (index > 0) {
                    mismatchedNames += "、"
                }

                mismatchedNames += "${component?.name}($componentVersion) "
            }

            mismatchedNames += "依赖版本错误，请对齐${COMMON_HOST_COMPONENT} 版本：${commonHostVersion} "

            CheckUtils.showWarningSafely(activity, mismatchedNames, VERSION_ERROR_TITLE)
            // -6 marks a version mismatch; CheckUtils.check returns it as the first failing
            // result.
            return CheckUtils.Result2(-6, mismatchedNames)
        }

        return CheckUtils.getSuccess()
    }
}
