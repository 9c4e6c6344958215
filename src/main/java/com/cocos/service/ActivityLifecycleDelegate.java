/*
 * Static helpers a service calls from its SDKInterface methods. The service argument is unused,
 * and each method forwards its event straight to QsSdk.LifeCycle or does nothing.
 */
package com.cocos.service;

import android.content.res.Configuration;
import android.os.Bundle;

import com.zalneria.qssdk.openapi.QsSdk;

/**
 * Activity events a service hands on without its own handling: configuration changes and saved
 * state go to the SDK; the SDK has nothing for low memory or restored state.
 */
public final class ActivityLifecycleDelegate {
    /**
     * Private constructor: only the static methods are used.
     */
    private ActivityLifecycleDelegate() {
    }

    public static void onConfigurationChanged(SDKWrapper.SDKInterface service, Configuration newConfig) {
        QsSdk.LifeCycle.onConfigurationChanged(newConfig);
    }

    public static void onSaveInstanceState(SDKWrapper.SDKInterface service, Bundle outState) {
        QsSdk.LifeCycle.onSaveInstanceState(outState);
    }

    /**
     * Empty, so calling it has no effect.
     */
    public static void onLowMemory(SDKWrapper.SDKInterface service) {
    }

    public static void onRestoreInstanceState(SDKWrapper.SDKInterface service, Bundle savedInstanceState) {
    }
}
