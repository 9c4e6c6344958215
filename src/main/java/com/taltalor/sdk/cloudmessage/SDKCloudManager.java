/*
 * Process-wide registry holding one SDKCloud per app id, created on first init and looked up by
 * app id afterwards.
 */
package com.taltalor.sdk.cloudmessage;

import android.text.TextUtils;

import com.monitor.cloudmessage.config.SDKCloudInitConfig;

import java.util.concurrent.ConcurrentHashMap;

public class SDKCloudManager {

    private final static SDKCloudManager instance = new SDKCloudManager();
    /**
     * Keyed by app id; a second init with the same id keeps the existing instance and ignores the
     * new config.
     */
    private static ConcurrentHashMap<String, SDKCloud> sdkCloudMap = new ConcurrentHashMap<>();

    public static SDKCloudManager getInstance() {
        return instance;
    }

    private SDKCloudManager() {
    }

    public void init(SDKCloudInitConfig initConfig) {
        // A null config or an empty app id is ignored silently, so no SDKCloud is created.
        if (initConfig == null || TextUtils.isEmpty(initConfig.getAid())) {
            return;
        }
        SDKCloud sdkCloud = sdkCloudMap.get(initConfig.getAid());
        if (sdkCloud == null) {
            sdkCloudMap.put(initConfig.getAid(), new SDKCloud(initConfig));
        }
    }

    public static SDKCloud getSDKCloud(String aid) {
        // Returns null both for an empty id and for an id never passed to init.
        return TextUtils.isEmpty(aid) ? null : sdkCloudMap.get(aid);
    }

}
