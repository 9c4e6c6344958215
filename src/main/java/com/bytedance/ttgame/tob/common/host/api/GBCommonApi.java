/*
 * Declares the game-facing entry points of the SDK: preparing with a Context, initializing or
 * starting with an Activity and a callback, handing over the game activity and URLs, querying
 * channel and attribution strings, setting the user id and sending logs. Because it extends
 * IService, it is itself looked up as a service, and its generic getService hands out other
 * IService types by their class.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.callback.StartCallBack;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.config.StartConfig;
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

/**
 * The SDK's facade service behind GBCommonSDK; implemented by BaseChannel.
 */
public interface GBCommonApi extends IService {
    String getApkAttribution();

    String getApkAttributionEx();

    String getChannel();

    IGameActivityLifecycle getGameActivityLifecycle();

    String getHumeChannel();

    String getHumeSDKVersion();

    String getPackageChannel();

    <T extends IService> T getService(Class<T> clazz);

    boolean handleOpenURL(String url);

    void init(Activity activity, InitCallback callback);

    /**
     * Overload of init that also takes an InitConfig, while the two-argument form passes none.
     */
    void init(Activity activity, InitCallback callback, InitConfig config);

    boolean isInited();

    boolean isRunningCloud();

    boolean isStarted();

    void prepare(Context context);

    void setGameActivity(Activity activity);

    /**
     * start takes a StartCallBack, which extends InitCallback, so its outcome also arrives through
     * onSuccess or onFailed with a code and a message.
     */
    void start(Activity activity, StartCallBack callback, StartConfig config);

    void setUserId(String userId);

    void sendLog(String event, JSONObject params);

    String getOpenExtraInfo();
}
