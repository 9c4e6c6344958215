/*
 * Exposes the host's shared core data (identifiers, channel and version info, configuration and
 * logging) by forwarding each call to helper objects. Most reads and writes go to the
 * `CommonCoreData` singleton, fetched fresh on every call. Channel and attribution values come
 * from `ChannelUtils`, and feature switches come from `ComponentSwitchConfig`. Activity lifecycle
 * callbacks go to `GameActivityLifecycleService`. `CoreDataService` has no fields of its own, so
 * every answer reflects whatever those helpers hold at the moment of the call.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.core

import android.app.Activity
import android.content.Context
import android.util.Pair

import com.bytedance.ttgame.tob.common.host.api.config.InitConfig
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig
import com.bytedance.ttgame.tob.common.host.base.api.core.ComponentDetailInfo
import com.bytedance.ttgame.tob.common.host.base.api.core.DygameLogExtra
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.impl.lifecycle.GameActivityLifecycleService

import jaldalix.common.host.ApmInsightHelper
import jaldalix.common.host.ChannelUtils
import jaldalix.common.host.ComponentSwitchConfig

import java.util.HashMap

import org.json.JSONObject

class CoreDataService : ICoreDataService {
    /**
     * Returns the same config object that `getDygameChannel` and `getOsdkType` read their channel
     * and osdk type from.
     */
    override fun getConfig(): CommonConfig {
        return CommonCoreData.getInstance().config
    }

    override fun getDeviceId(): String {
        return CommonCoreData.getInstance().deviceId
    }

    override fun getDygameChannel(): String {
        // Only the exact value "osdk" is rewritten, and only when the component list has an entry
        // "channel". For example, "osdk" with components ["channel", "share"] yields "official",
        // "osdk" with ["share"] stays "osdk", and any other channel is returned unchanged.
        val channel = CommonCoreData.getInstance().config.dygameChannel
        return if ("osdk" == channel && componentsList.contains("channel"))
            "official"
        else
            channel
    }

    /**
     * `getHumeChannel`, `getPackageChannel`, `getOpenExtraInfo`, `getTicketId`, `getTraceId` and
     * the attribution getters read from `ChannelUtils` rather than `CommonCoreData`, so setters on
     * this class do not affect them.
     */
    override fun getHumeChannel(): String? {
        return ChannelUtils.getHumeChannel()
    }

    override fun getPackageChannel(): String {
        return ChannelUtils.getChannelFromApk()
    }

    override fun getEnv(): String {
        return CommonCoreData.getInstance().env
    }

    override fun getGameActivity(): Activity? {
        return CommonCoreData.getInstance().gameActivity
    }

    override fun getInitConfig(): InitConfig? {
        return CommonCoreData.getInstance().initConfig
    }

    override fun getInstallId(): String {
        return CommonCoreData.getInstance().installId
    }

    override fun getInstallRandomId(): Long {
        return CommonCoreData.getInstance().installRandomId
    }

    override fun getOpenExtraInfo(): String? {
        return ChannelUtils.getOpenExtraInfo()
    }

    override fun getSessionValue(): String? {
        return CommonCoreData.getInstance().sessionValue
    }

    override fun getUserId(): String? {
        return CommonCoreData.getInstance().userId
    }

    override fun getUserUniqueId(): String {
        return CommonCoreData.getInstance().userUniqueId
    }

    override fun getLaunchId(): String {
        return CommonCoreData.getInstance().launchId
    }

    override fun getPluginVersion(): Pair<String, Int> {
        return CommonCoreData.getInstance().pluginVersion
    }

    override fun getHostVersion(): Pair<String, Int> {
        return CommonCoreData.getInstance().hostVersion
    }

    override fun getUnionMode(): Int {
        return CommonCoreData.getInstance().unionMode
    }

    override fun getIsCloudGameValue(): Int {
        return CommonCoreData.getInstance().isCloudGameValue
    }

    override fun getComponents(): String {
        return CommonCoreData.getInstance().components
    }

    /**
     * Also consulted by `getDygameChannel` when deciding whether to rewrite the "osdk" channel.
     */
    override fun getComponentsList(): List<String> {
        return CommonCoreData.getInstance().componentsList
    }

    override fun getComponentsDetailInfo(): List<ComponentDetailInfo> {
        return CommonCoreData.getInstance().componentsDetailInfo
    }

    override fun getSettingsResponse(): String? {
        return CommonCoreData.getInstance().settingsResponse
    }

    override fun getAllPluginVersion(): Map<String, Int> {
        return CommonCoreData.getInstance().allPluginVersion
    }

    override fun isCloudTest(): Boolean {
        return CommonCoreData.getInstance().isCloudTest
    }

    override fun isDebugMode(): Boolean {
        // Defaults to false and stays false if the debug check throws anything, so a failing
        // `ApmInsightHelper` reports "not debug" instead of propagating.
        var isDebug = false
        try {
            isDebug = ApmInsightHelper.isDebugEnabled(appContext)
        } catch (_: Throwable) {
        }
        return isDebug
    }

    override fun isDouyinChannel(): Boolean {
        // With no explicit osdk type, union mode 0 or 1 derives "Android_Merge" and 2 derives
        // "Android_Official", so both count as a Douyin channel here, while any other mode gives
        // "Android_Else" and does not.
        return osdkType == "Android_Merge"
                || osdkType == "Android_GameId"
                || osdkType == "Android_Official"
    }

    override fun isOmnichannel(): Boolean {
        // The derived fallback in `getOsdkType` never produces these two values, so this is true
        // only when the config sets one of them explicitly.
        return osdkType == "Omnichannel_DataLink"
                || osdkType == "Omnichannel_ActivityLink"
    }

    override fun getOsdkType(): String {
        val config = CommonCoreData.getInstance().config
        // A null config or a null or empty `osdkType` both fall through to the union-mode mapping
        // below.
        return if (config != null && !config.osdkType.isNullOrEmpty()) {
            config.osdkType
        } else {
            // Without an explicit osdk type, derive it from the union mode
            when (config?.unionMode) {
                // Modes 0 and 1 share one result. A null config makes `unionMode` null here, which
                // lands in the else branch as "Android_Else".
                0, 1 -> "Android_Merge"
                2 -> "Android_Official"
                else -> "Android_Else"
            }
        }
    }

    override fun isDataCheck(): Boolean {
        return ChannelUtils.isDataCheck()
    }

    override fun isPrivacyAgreed(): Boolean {
        return CommonCoreData.getInstance().isPrivacyAgreed
    }

    override fun isPluginSdk(): Boolean {
        return CommonCoreData.getInstance().isPluginSdk
    }

    override fun isRunningCloud(): Boolean {
        return CommonCoreData.getInstance().isRunningCloudBackChannel
    }

    override fun getOpenURLInfo(): DygameLogExtra? {
        return CommonCoreData.getInstance().logExtra
    }

    override fun getInitSwitchData(): InitSwitchData? {
        return CommonCoreData.getInstance().initSwitchData
    }

    override fun getTicketId(): String {
        return ChannelUtils.getTicketId()
    }

    override fun getTraceId(): String? {
        return ChannelUtils.getTraceId()
    }

    override fun getApkAttribution(): String? {
        return ChannelUtils.getApkAttribution()
    }

    override fun getApkAttributionEx(): String? {
        return ChannelUtils.getApkAttributionEx()
    }

    override fun getAdAttribution(): HashMap<String, Any> {
        return ChannelUtils.getAdAttribution()
    }

    override fun getAppContext(): Context {
        return CommonCoreData.getInstance().appContext
    }

    /**
     * Debug info entries and event external params are stored in separate places inside
     * `CommonCoreData`, through different methods.
     */
    override fun addDebugInfo(key: String, value: String) {
        CommonCoreData.getInstance().addDebugInfoParam(key, value)
    }

    override fun addEventExternalParam(key: String?, value: Any?) {
        CommonCoreData.getInstance().addEventExternalParam(key, value)
    }

    /**
     * Bulk version of `addEventExternalParam`; the nullable map is forwarded as is.
     */
    override fun addEventExternalParams(externalParams: HashMap<String, Any>?) {
        CommonCoreData.getInstance().addEventExternalParams(externalParams)
    }

    /**
     * Register and unregister take the same listener object, so a caller must keep its reference
     * to remove it later.
     */
    override fun registerGameActivityLifecycle(lifecycle: IGameActivityLifecycle) {
        GameActivityLifecycleService.registerGameActivityLifecycle(lifecycle)
    }

    override fun unregisterGameActivityLifecycle(lifecycle: IGameActivityLifecycle) {
        GameActivityLifecycleService.unregisterGameActivityLifecycle(lifecycle)
    }

    override fun setCloudTest(cloudTest: Boolean) {
        CommonCoreData.getInstance().setCloudTest(cloudTest)
    }

    /**
     * The nullable id is passed straight through, so how null is treated depends on
     * `CommonCoreData`.
     */
    override fun setDeviceId(did: String?) {
        CommonCoreData.getInstance().setDeviceId(did)
    }

    override fun setInstallId(iid: String?) {
        CommonCoreData.getInstance().setInstallId(iid)
    }

    override fun setRunningCloud(runningCloud: Boolean) {
        CommonCoreData.getInstance().setRunningCloud(runningCloud)
    }

    override fun setUserId(userId: String?) {
        CommonCoreData.getInstance().setUserId(userId)
    }

    override fun setUserUniqueId(userUniqueId: String?) {
        CommonCoreData.getInstance().setUserUniqueId(userUniqueId)
    }

    /**
     * Of the three logging entry points, only one takes `addPrefix`, and only `sendLogWithCache`
     * takes an `asyn` flag; all forward their arguments unchanged.
     */
    override fun sendLog(event: String?, eventParams: JSONObject?) {
        CommonCoreData.getInstance().sendLog(event, eventParams)
    }

    override fun sendLog(
        addPrefix: Boolean,
        event: String?,
        eventParams: JSONObject?,
    ) {
        CommonCoreData.getInstance().sendLog(addPrefix, event, eventParams)
    }

    override fun sendLogWithCache(event: String?, eventParams: JSONObject?, asyn: Boolean) {
        CommonCoreData.getInstance().sendLogWithCache(event, eventParams, asyn)
    }

    override fun getAwemeAuthSwitch(): Boolean {
        // Every switch getter calls `loadConfig()` again rather than keeping the result, so it
        // returns whatever that call currently provides.
        return ComponentSwitchConfig.loadConfig().awemeAuthEnable
    }

    override fun getProfileSwitch(): Boolean {
        return ComponentSwitchConfig.loadConfig().profileEnable

    }

    override fun getShareSwitch(): Boolean {
        return ComponentSwitchConfig.loadConfig().awemeShareEnable
    }

    override fun getScreenSwitch(): Boolean {
        // Unlike the plain flag switches, the screen and video-edit switches need the application
        // context from `getAppContext` to be evaluated.
        return ComponentSwitchConfig.loadConfig().isScreenCapEnabled(appContext)
    }

    override fun getBroadcastSwitch(): Boolean {
        return ComponentSwitchConfig.loadConfig().broadCastEnable
    }

    override fun getAdFeatureSwitch(): Boolean {
        return ComponentSwitchConfig.loadConfig().adFeatureEnable
    }

    override fun getVideoEditSwitch(): Boolean {
        return ComponentSwitchConfig.loadConfig().isVideoEditEnabled(appContext)
    }
}
