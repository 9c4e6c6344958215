/*
 * Implements ExtensionLoader over the loaded plugins. getModules contributes nothing, and
 * loadClass asks each registered plugin package's class loader in turn, returning the first class
 * found.
 */
package com.bytedance.ttgame.tob.framework.service.extension.zeus;

import android.content.Context;

import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.plugin.Plugin;

import jaldalix.common.host.ExtensionLoader;
import jaldalix.common.host.PluginPackageProvider;

/**
 * Lets ExtensionManager find classes in the loaded plugins, after the host's own loader. Plugins
 * add no service modules of their own.
 */
public class ZeusExtension implements ExtensionLoader {
    @Override
    public String[] getModules(Context context) {
        return null;
    }

    @Override
    public Class loadClass(String clazzName) {
        // Before Zeus is initialized, no plugin class can be found, so the answer is null rather
        // than an error.
        if (!Zeus.hasInit()) {
            return null;
        }
        for (String pkg : PluginPackageProvider.getInstance().getPluginPackages()) {
            Plugin plugin = Zeus.getPlugin(pkg);
            // Plugins that are unknown, not yet loaded, or without a class loader are skipped, not
            // waited for.
            if (plugin == null || !plugin.isLoaded || plugin.mClassLoader == null) {
                continue;
            }
            try {
                // The order of getPluginPackages decides which plugin wins when two define the
                // same class name.
                return plugin.mClassLoader.loadClass(clazzName);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }
}
