package jaldalix.common.host;

import android.content.Context;

/**
 * Extension loader interface
 */
public interface ExtensionLoader {

    /**
     * Get the module name list for current extensions
     *
     * @param context Application context
     * @return Module name list, null or empty array is allowed, which means there is no extensions
     */
    String[] getModules(Context context);

    /**
     * Load a class by its fully qualified name
     *
     * @param clazzName Fully qualified class name
     * @return The loaded class, or null if this loader cannot load it
     */
    Class loadClass(String clazzName);
}
