// Stand-in for the Zeus plugin framework's plugin table.
package com.volcengine.zeus.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();
    private final Map<String, Plugin> mPlugins = new ConcurrentHashMap<>();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public java.util.Set<String> names() {
        return mPlugins.keySet();
    }

    public Plugin get(String pkg, boolean create) {
        return create ? mPlugins.computeIfAbsent(pkg, Plugin::new) : mPlugins.get(pkg);
    }
}
