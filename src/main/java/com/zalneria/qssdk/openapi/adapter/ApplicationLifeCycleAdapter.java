/*
 * Forwards application-level lifecycle calls unchanged to the platform instance held by
 * ModuleManager, which is looked up on each call, and keeps no state of its own.
 */
package com.zalneria.qssdk.openapi.adapter;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.wrapper.IApplicationLifeCycle;

public class ApplicationLifeCycleAdapter implements IApplicationLifeCycle {
    /**
     * Takes an Application rather than a plain Context, so the host passes its Application object
     * itself.
     */
    @Override
    public void attachBaseContext(Application base) {
        ModuleManager.getInstance().getPlatformInstance().attachBaseContext(base);
    }

    @Override
    public void appOnCreate(Context context) {
        ModuleManager.getInstance().getPlatformInstance().appOnCreate(context);
    }

    @Override
    public void onTerminate() {
        ModuleManager.getInstance().getPlatformInstance().onTerminate();
    }

    @Override
    public void appOnConfigurationChanged(Configuration newConfig) {
        ModuleManager.getInstance().getPlatformInstance().appOnConfigurationChanged(newConfig);
    }
}
