/*
 * Resolves classes and starts activities from either the host or loaded plugins, depending on
 * whether the SDK runs in plugin mode and whether Zeus has been initialised. The one-argument
 * loadClass tries the host first, then each package from PluginPackageProvider in order, and stops
 * at the first hit. All lookups go through the private loadClass, which turns every failure into
 * null, so callers only see null returns and log lines.
 */
package com.bytedance.ttgame.tob.common.host.main.plugin

import android.content.Context
import android.content.Intent
import android.util.Log
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.volcengine.zeus.ComponentManager
import com.volcengine.zeus.Zeus
import jaldalix.common.host.PluginPackageProvider

public class PluginService : IPluginService {

    companion object {
        private const val TAG: String = "PluginService"
    }

    override fun getPluginsPackage(): List<String> {
        var hostBean = PluginPackageProvider.instance
        return hostBean.getPluginPackages()
    }

    override fun isLoadedPlugin(pkgName: String?): Boolean {
        // Before Zeus is initialised, every package counts as not loaded.
        if (!Zeus.hasInit()) {
            return false
        }

        return Zeus.getPlugin(pkgName) != null
    }

    override fun isPluginSdk(): Boolean {
        return CommonCoreData.getInstance().isPluginSdk
    }

    override fun loadClass(className: String, packageName: String): Class<*>? {
        return if (isPluginSdk() && Zeus.hasInit()) {
            // If the plugin is not loaded, the null loader falls back to Class.forName, which is a
            // host lookup.
            loadClass(Zeus.getPlugin(packageName)?.mClassLoader, className)
        } else {
            loadClass(null, className)
        }
    }

    /**
     * 打开plugin的activity
     */
    override fun startActivity(context: Context, intent: Intent, pkgName: String) {
        // In non-plugin mode, pkgName is ignored and the intent starts normally.
        if (isPluginSdk()) {
            ComponentManager.startActivity(context, intent, pkgName)
        } else {
            context.startActivity(intent)
        }
    }

    override fun loadClass(className: String): Class<*>? {
        // The cast selects the private loader-based overload, so this is a plain host lookup.
        var clazz = loadClass(null as ClassLoader?, className)
        if (clazz != null) return clazz
        Log.e(TAG, "Failed to load class[$className] from host loader")
        for (packageName in getPluginsPackage()) {
            var clazz = loadClass(className, packageName)
            if (clazz != null) return clazz
        }
        Log.e(TAG, "Failed to load class[$className] from all plugin loader")
        return null
    }

    private fun loadClass(loader: ClassLoader?, name: String): Class<*>? {
        return try {
            // A null loader means Class.forName, which resolves against the loader that defined
            // this class.
            if (loader == null) Class.forName(name) else loader.loadClass(name)
        } catch (t: Throwable) {
            null
        }
    }
}
