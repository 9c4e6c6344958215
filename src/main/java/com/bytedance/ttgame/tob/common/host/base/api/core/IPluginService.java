/*
 * Plugin lookups by package name: listing packages, checking whether one is loaded, loading
 * classes and starting activities.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import android.content.Intent;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import java.util.List;

/** The plugins the host runs: their packages, classes and activities. */
public interface IPluginService extends IService {
    List<String> getPluginsPackage();

    boolean isLoadedPlugin(String pkgName);

    boolean isPluginSdk();

    Class<?> loadClass(String className, String packageName);

    /**
     * The package-name overload names the plugin to search; this one takes only the class name.
     */
    Class<?> loadClass(String className);

    void startActivity(Context context, Intent intent, String pkgName);
}
