/*
 * Reads PluginManager's private mPlugins map by reflection. The static block resolves the field
 * once and leaves it null on any failure. getPlugins returns the map held by
 * PluginManager.getInstance(), or null when the field is missing, the read fails or the map itself
 * is null.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.plugin.Plugin;
import com.volcengine.zeus.plugin.PluginManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 通过反射读取PluginManager内部的插件表
 */
public class PluginManagerReflector {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static Field mPluginsField;

    static {
        try {
            mPluginsField = PluginManager.class.getDeclaredField("mPlugins");
            mPluginsField.setAccessible(true);
        } catch (Throwable ignored) {
        }
    }


    public static Map<String, Plugin> getPlugins() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "bc2a6960c45d90e64d1a46bc09918087");
        if(proxyResult != null){return (Map<String, Plugin>) proxyResult.result;}
        // The returned map is PluginManager's own object, not a copy, so changes made through it
        // show up in PluginManager.
        if (mPluginsField != null) {
            try {
                return (Map<String, Plugin>) mPluginsField.get(PluginManager.getInstance());
            } catch (Throwable t) {
                return null;
            }
        }
        return null;
    }

    PluginManagerReflector() {
    }
}
