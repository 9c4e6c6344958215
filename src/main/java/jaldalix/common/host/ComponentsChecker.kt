/*
 * Checks that the SDK components declared in core data match the host osdk type and union_mode,
 * and shows a warning dialog when they do not. check reads ICoreDataService and passes without
 * checking when module checks are turned off, on a local test build, or when no components are
 * listed. Otherwise it picks the components that are required and forbidden for the host type,
 * plus the expected union mode. buildResult runs the three private checks in order and appends
 * their message fragments after a host-specific prefix, so the final text reads as one sentence.
 * Success returns CheckUtils.getSuccess(). Any failure shows the dialog and returns a Result2 with
 * code -5 carrying the same message.
 */
package jaldalix.common.host

import android.app.Activity
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * CheckUtils calls check, the only public entry point, and the private helpers below only serve
 * it.
 */
class ComponentsChecker : CheckUtils.Checker {

    companion object {
        private const val TAG = "ComponentsChecker"

        /**
         * These names are compared exactly, and case-sensitively, against the underscore-separated
         * components string.
         */
        private const val UNION_COMPONENT = "union"
        private const val CPS_COMPONENT = "cps"
        private const val DATALINK_COMPONENT = "datalink"

        // 弹窗标题常量
        private const val DIALOG_TITLE = "组件依赖错误"
    }

    /**
     * 检查是否缺少必需依赖
     * @param componentNames 已接入的组件列表
     * @param requiredComponent 必须依赖的组件
     * @return Pair<Boolean, String> 是否通过检查，错误消息
     */
    private fun checkRequiredDependencies(
        componentNames: List<String>,
        requiredComponent: List<String>
    ): Pair<Boolean, String> {
        // Records each required name that is absent, in the order of requiredComponent, so the
        // message lists them in that order. An empty required list always passes.
        val missing = mutableListOf<String>()
        for (component in requiredComponent) {
            if (!componentNames.contains(component)) {
                missing.add(component)
            }
        }
        return if (missing.isEmpty()) {
            Pair(true, "")
        } else {
            // The fragment starts with a comma so it can be appended straight after the prefix or
            // an earlier fragment. For example, missing cps and datalink gives one fragment naming
            // both, joined with the Chinese enumeration comma.
            Pair(false, ", 需要添加对 ${missing.joinToString("、")} 组件的依赖")
        }
    }

    /**
     * 检查是否存在禁止依赖
     * @param componentNames 已接入的组件列表
     * @param forbiddenComponent 禁止依赖的组件
     * @return Pair<Boolean, String> 是否通过检查，错误消息
     */
    private fun checkForbiddenDependencies(
        componentNames: List<String>,
        forbiddenComponent: List<String>
    ): Pair<Boolean, String> {
        // Walks forbiddenComponent rather than componentNames, so a name repeated in the declared
        // components is still reported once.
        val found = mutableListOf<String>()
        for (component in forbiddenComponent) {
            if (componentNames.contains(component)) {
                found.add(component)
            }
        }
        return if (found.isEmpty()) {
            Pair(true, "")
        } else {
            Pair(false, ", 需要移除对 ${found.joinToString("、")} 组件的依赖")
        }
    }

    /**
     * 检查 union_mode 配置
     * @param requiredMode 需求分账模式 (100: 不需要配置 union_mode，其他值: union_mode 需要配置为该值)
     * @param currentMode 当前分账模式
     * @return Pair<Boolean, String> 是否通过检查，错误消息
     */
    private fun checkUnionMode(requiredMode: Int, currentMode: Int): Pair<Boolean, String> {
        // Plain integer equality. On failure, a requiredMode of 100 makes the text ask for
        // union_mode to be removed, while any other value is quoted. For example, required 1
        // against current 2 asks for 1.
        if (currentMode == requiredMode) {
            return Pair(true, "")
        } else {
            return Pair(
                false, if (requiredMode != 100) ", config.json 配置文件中 union_mode 字段需要配置为 ${requiredMode}"
                else ", config.json 配置文件中 union_mode 字段需要移除"
            )
        }
    }

    /**
     * 统一的结果构建方法
     * @param componentNames 已接入的组件列表
     * @param requiredComponent 必须依赖的组件列表
     * @param forbiddenComponent 禁止依赖的组件列表
     * @param requiredUnionMode 期望的分账模式
     * @param currentUnionMode 当前的分账模式
     * @param prefixMessage 错误消息前缀
     * @return Result2 对象
     */
    private fun buildResult(
        componentNames: List<String>,
        requiredComponent: List<String>,
        forbiddenComponent: List<String>,
        requiredUnionMode: Int,
        currentUnionMode: Int,
        prefixMessage: String,
        activity: Activity,
    ): CheckUtils.Result2 {
        // The prefix goes first so that fragments from the checks follow it. Passing checks
        // contribute empty strings and add nothing.
        val errorMessage = StringBuilder(prefixMessage)
        var allPassed = true

        // 使用列表批量收集检查结果
        val checks = mutableListOf<Pair<Boolean, String>>()

        // 执行所有检查
        checks.add(checkRequiredDependencies(componentNames, requiredComponent))
        // The order of these adds fixes the message order: missing components first, then ones to
        // remove, then union_mode.
        checks.add(checkForbiddenDependencies(componentNames, forbiddenComponent))
        checks.add(checkUnionMode(requiredUnionMode, currentUnionMode))

        // 处理检查结果
        checks.forEach { (passed, message) ->
            allPassed = allPassed && passed
            // Every check has already run and every fragment is appended, so a single dialog
            // reports all problems at once rather than only the first.
            errorMessage.append(message)
        }

        // The return inside the if leaves buildResult with success, so the dialog and the -5
        // result below are reached only on failure. Example: Android_Official with components cps
        // and union and union_mode 2. cps is present, union is forbidden and adds a removal
        // fragment, and the mode matches, so the dialog shows the prefix plus that one fragment.
        val message = if (allPassed) return CheckUtils.getSuccess() else errorMessage.toString()
        CheckUtils.showWarningSafely(activity, message, DIALOG_TITLE)
        return CheckUtils.Result2(-5, message = message)
    }

    override fun check(activity: Activity): CheckUtils.Result2 {
        val coreDataService = ServiceManager.getService(ICoreDataService::class.java)
        // This bypass returns before components are read at all.
        if (coreDataService.config.skipModuleCheck) {
            return CheckUtils.getSuccess()
        }
        if (AppInfoUtil.isLocalTest(coreDataService.appContext)) {
            return CheckUtils.getSuccess()
        }

        // Splits on underscores and drops blank pieces. For example, "union__cps_" yields union
        // and cps. A null string becomes an empty list.
        val components = coreDataService.components
            ?.split("_")
            ?.filter { it.isNotBlank() }
            ?: emptyList()

        // With nothing declared there is nothing to compare, so this counts as success.
        if (components.isEmpty()) return CheckUtils.getSuccess()

        val hostType = coreDataService.osdkType

        val requiredComponents = mutableListOf<String>()
        val forbiddenComponents = mutableListOf<String>()
        // Each named host type below overwrites this expectation, while the configured value is
        // passed separately as the current mode.
        var requiredUnionMode: Int = coreDataService.config.unionMode

        when (hostType) {
            "Android_Else" -> {
                // For this host type all three named components are forbidden, none is required,
                // and union_mode is expected to be absent.
                forbiddenComponents.apply {
                    add(UNION_COMPONENT)
                    add(CPS_COMPONENT)
                    add(DATALINK_COMPONENT)
                }
                requiredUnionMode = 100
                // The user's own config value chooses the wording: blank says osdk_type is not
                // configured, otherwise the prefix quotes hostType.
                val userConfigHostType = coreDataService.config.osdkType
                val prefixMessage =
                    "仅接入抖音游戏SDK进阶能力(osdk_type ${if (userConfigHostType.isNullOrBlank()) "不配置" else "配置为 $hostType"})时"

                return buildResult(
                    components,
                    requiredComponents,
                    forbiddenComponents,
                    requiredUnionMode,
                    coreDataService.config.unionMode,
                    prefixMessage,
                    activity
                )
            }

            "Android_Official" -> {
                // Requires cps, forbids union and datalink, and expects union_mode 2.
                requiredComponents.add(CPS_COMPONENT)
                forbiddenComponents.apply {
                    add(UNION_COMPONENT)
                    add(DATALINK_COMPONENT)
                }
                requiredUnionMode = 2
                val prefixMessage = "接入抖音渠道分账能力(osdk_type 配置为 $hostType)时"
                return buildResult(
                    components,
                    requiredComponents,
                    forbiddenComponents,
                    requiredUnionMode,
                    coreDataService.config.unionMode,
                    prefixMessage,
                    activity
                )
            }

            "Omnichannel_DataLink", "Omnichannel_ActivityLink" -> {
                // Both types share one rule set: datalink is required, union and cps are
                // forbidden, and union_mode is expected to be absent.
                requiredComponents.add(DATALINK_COMPONENT)
                forbiddenComponents.apply {
                    add(UNION_COMPONENT)
                    add(CPS_COMPONENT)
                }
                requiredUnionMode = 100
                val prefixMessage = "接入全官服用户促活能力(osdk_type 配置为 $hostType)时"
                return buildResult(
                    components,
                    requiredComponents,
                    forbiddenComponents,
                    requiredUnionMode,
                    coreDataService.config.unionMode,
                    prefixMessage,
                    activity
                )
            }

            "Android_GameId", "Android_Merge" -> {
                // Both types require union, forbid cps and datalink, and expect union_mode 1.
                requiredComponents.add(UNION_COMPONENT)
                forbiddenComponents.apply {
                    add(CPS_COMPONENT)
                    add(DATALINK_COMPONENT)
                }
                requiredUnionMode = 1
                val prefixMessage = "接入抖音渠道分账能力(osdk_type 配置为 $hostType)时"
                return buildResult(
                    components,
                    requiredComponents,
                    forbiddenComponents,
                    requiredUnionMode,
                    coreDataService.config.unionMode,
                    prefixMessage,
                    activity
                )
            }

            else -> {
                // For any other host type, the first component found in the order union, cps,
                // datalink decides which osdk_type the message suggests. With none of them, the
                // message suggests leaving osdk_type unset or Android_Else. Every path here shows
                // the dialog and fails with -5.
                if (components.contains(UNION_COMPONENT)) {
                    val prefixMessage =
                        "config.json 配置文件中 osdk_type 字段配置错误，请确认 osdk_type 值。当前接入的组件中包含了 $UNION_COMPONENT 组件，osdk_type 需要配置为 Android_Merge 或者 Android_GameId"
                    CheckUtils.showWarningSafely(activity, prefixMessage, DIALOG_TITLE)
                    return CheckUtils.Result2(-5, prefixMessage)
                } else if (components.contains(CPS_COMPONENT)) {
                    var prefixMessage =
                        "config.json 配置文件中 osdk_type 字段配置错误，请确认 osdk_type 值。"
                    prefixMessage += "当前接入的组件中包含了 $CPS_COMPONENT 组件，osdk_type 需要配置为 Android_Official"
                    CheckUtils.showWarningSafely(activity, prefixMessage, DIALOG_TITLE)
                    return CheckUtils.Result2(-5, prefixMessage)
                } else if (components.contains(DATALINK_COMPONENT)) {
                    val prefixMessage =
                        "config.json 配置文件中 osdk_type 字段配置错误，请确认 osdk_type 值。当前接入的组件中包含了 $DATALINK_COMPONENT 组件，osdk_type 需要配置为 Omnichannel_DataLink 或者 Omnichannel_ActivityLink"
                    CheckUtils.showWarningSafely(activity, prefixMessage, DIALOG_TITLE)
                    return CheckUtils.Result2(-5, prefixMessage)
                } else {
                    val prefixMessage =
                        "config.json 配置文件中 osdk_type 字段配置错误，请确认 osdk_type 值。当前仅包含进阶能力组件，osdk_type 不需要进行配置或者配置为 Android_Else"
                    CheckUtils.showWarningSafely(activity, prefixMessage, DIALOG_TITLE)
                    return CheckUtils.Result2(-5, prefixMessage)
                }
            }
        }
    }
}
