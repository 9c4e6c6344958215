/*
 * Merges several ExtensionLoader sources behind one singleton. Construction places
 * DefaultExtensionLoader first, then tries each class in EXTENSION_CLASS_NAMES, skipping any that
 * fail; addExtensions can append more later. getModules unions every loader's names. loadClass
 * asks loaders in list order and returns the first hit, so the default loader's Class.forName
 * always gets the first chance.
 */
package jaldalix.common.host;

import android.content.Context;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtensionManager implements ExtensionLoader {

    private static final String TAG = "ExtManager";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each entry must implement ExtensionLoader and have an accessible no-arg constructor;
     * otherwise the constructor logs it and skips it.
     */
    private static final String[] EXTENSION_CLASS_NAMES = {
            "com.bytedance.ttgame.tob.framework.service.extension.zeus.ZeusExtension"
    };

    public static final ExtensionManager INSTANCE = new ExtensionManager();

    /**
     * Resolves modules from the app's assets and classes through Class.forName; its private
     * constructor means only ExtensionManager creates it.
     */
    public static class DefaultExtensionLoader implements ExtensionLoader {
        public static ChangeQuickRedirect changeQuickRedirect;

        private DefaultExtensionLoader() {
        }

        @Override
        public String[] getModules(Context context) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "8436b48b5293301d14f0b6a4887231a4");
            if(proxyResult != null){return (String[]) proxyResult.result;}
            String[] moduleArray = null;
            try {
                // Each entry in the jaldalix_services assets folder is a module name. Returns null if
                // listing throws, and may return an empty array.
                moduleArray = context.getAssets().list("jaldalix_services");
            } catch (Exception e) {
                Log.w(TAG, "list jaldalix_services failed", e);
            }
            return moduleArray;
        }

        /**
         * Any exception from Class.forName, such as a missing class, is logged and becomes null,
         * so the manager moves on to the next loader.
         */
        @Override
        public Class loadClass(String clazzName) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{clazzName}, this, changeQuickRedirect, false, "b0596473835d84ee9e5e6481353b43e6");
            if(proxyResult != null){return (Class) proxyResult.result;}
            try {
                return Class.forName(clazzName);
            } catch (Exception e) {
                Log.w(TAG, "load class for " + clazzName + " failed", e);
            }
            return null;
        }
    }

    /**
     * CopyOnWriteArrayList lets addExtensions run while getModules or loadClass iterate; each loop
     * sees the list as it was when the loop began.
     */
    private final List<ExtensionLoader> extensions = new CopyOnWriteArrayList<>();

    private ExtensionManager() {
        extensions.add(new DefaultExtensionLoader());
        for (String clazzName : EXTENSION_CLASS_NAMES) {
            try {
                extensions.add((ExtensionLoader) Class.forName(clazzName).newInstance());
            } catch (Throwable t) {
                Log.w(TAG, "Load extension " + clazzName + " failed", t);
            }
        }
    }

    /**
     * Appends after the existing loaders, so new ones are consulted last by loadClass. The list
     * must be non-null, and a loader added twice is consulted twice.
     */
    public void addExtensions(List<ExtensionLoader> newExtensions) {
        if(PatchProxy.proxy(new Object[]{newExtensions}, this, changeQuickRedirect, false, "d93ae9b78d8cba7b8377ed2b7eb8bedb") != null){return;}
        extensions.addAll(newExtensions);
    }

    @Override
    public String[] getModules(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "8f0ac91ac96bc92e8f8d62ceac64655e");
        if(proxyResult != null){return (String[]) proxyResult.result;}
        // The HashSet drops duplicates, and null results are skipped; for example, [a, b] and [b,
        // c] give three names in no fixed order. With no names the result is an empty array, never
        // null.
        Set<String> moduleSet = new HashSet<>();
        for (ExtensionLoader extension : extensions) {
            String[] modules = extension.getModules(context);

            if (modules != null) {
                moduleSet.addAll(Arrays.asList(modules));
            }
        }
        String[] moduleArray = new String[moduleSet.size()];

        return moduleSet.toArray(moduleArray);
    }

    @Override
    public Class loadClass(String clazzName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{clazzName}, this, changeQuickRedirect, false, "06f5cef712576fd43d84964a24592376");
        if(proxyResult != null){return (Class) proxyResult.result;}
        // Returns null only when every loader returns null.
        for (ExtensionLoader extension : extensions) {
            Class clazz = extension.loadClass(clazzName);
            if (clazz != null) {
                return clazz;
            }
        }
        return null;
    }
}
