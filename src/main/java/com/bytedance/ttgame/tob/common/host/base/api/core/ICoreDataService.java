/*
 * Central store the SDK reads and writes: getters for the shipped CommonConfig, device, install
 * and user ids, channels, environment flags, components, plugin versions and remote switches;
 * setters for ids and cloud state; registration of listeners for the game activity's lifecycle;
 * and three sendLog variants for events. Being @Public, it may be handed to the game too, and
 * ICoreDataService__ServiceConfig binds it to CoreDataService.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData;
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle;
import com.bytedance.ttgame.tob.common.host.base.api.service.Public;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK's core data: config, ids, channel, environment, switches and the event pipeline. */
@Public
public interface ICoreDataService extends IService {
    CommonConfig getConfig();
    String getDeviceId();
    String getDygameChannel();
    String getHumeChannel();
    String getPackageChannel();
    String getEnv();
    Activity getGameActivity();
    InitConfig getInitConfig();
    String getInstallId();
    long getInstallRandomId();
    String getOpenExtraInfo();
    String getSessionValue();
    String getUserId();
    String getUserUniqueId();
    String getLaunchId();
    /**
     * Each Pair holds a String and an Integer, the same shapes as ComponentDetailInfo's
     * versionName and versionCode.
     */
    Pair<String, Integer> getPluginVersion();
    Pair<String, Integer> getHostVersion();
    /**
     * An int like CommonConfig.unionMode, where the value 100 defers to osdkType.
     */
    int getUnionMode();
    int getIsCloudGameValue();
    String getComponents();
    List<String> getComponentsList();
    List<ComponentDetailInfo> getComponentsDetailInfo();
    String getSettingsResponse();
    Map<String, Integer> getAllPluginVersion();
    boolean isCloudTest();
    boolean isDebugMode();
    boolean isDouyinChannel();
    boolean isOmnichannel();
    String getOsdkType();
    boolean isDataCheck();
    boolean isPrivacyAgreed();
    boolean isPluginSdk();
    /**
     * isRunningCloud pairs with setRunningCloud, as isCloudTest pairs with setCloudTest;
     * GBCommonApi repeats isRunningCloud for the game.
     */
    boolean isRunningCloud();
    DygameLogExtra getOpenURLInfo();
    InitSwitchData getInitSwitchData();
    String getTicketId();
    String getTraceId();
    String getApkAttribution();
    String getApkAttributionEx();
    HashMap<String, Object> getAdAttribution();
    Context getAppContext();
    void addDebugInfo(String key, String value);
    void addEventExternalParam(String key, Object value);
    void addEventExternalParams(HashMap<String, Object> externalParams);
    /**
     * Takes the IGameActivityLifecycle type that the game hands over; unregister expects the same
     * instance that was registered.
     */
    void registerGameActivityLifecycle(IGameActivityLifecycle lifecycle);
    void unregisterGameActivityLifecycle(IGameActivityLifecycle lifecycle);
    void setCloudTest(boolean cloudTest);
    void setDeviceId(String did);
    void setInstallId(String iid);
    void setRunningCloud(boolean runningCloud);
    void setUserId(String userId);
    void setUserUniqueId(String userUniqueId);
    void sendLog(String event, JSONObject eventParams);
    void sendLog(boolean addPrefix, String event, JSONObject eventParams);
    void sendLogWithCache(String event, JSONObject eventParams, boolean asyn);
    /**
     * Seven parameterless boolean feature switches, kept apart from the ISwitchConfigService
     * switches.
     */
    boolean getAwemeAuthSwitch();
    boolean getProfileSwitch();
    boolean getShareSwitch();
    boolean getScreenSwitch();
    boolean getBroadcastSwitch();
    boolean getAdFeatureSwitch();
    boolean getVideoEditSwitch();
}
