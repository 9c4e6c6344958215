/*
 * Base for plugin descriptors; every getter returns null or 0 unless a subclass overrides it, so
 * callers must handle those defaults.
 */
package jaldalix.common.host;

import java.util.Map;

public abstract class HostPluginInfo {

    public String[] getPackageNames() {
        return null;
    }

    public Map<String, String> getMetaData() {
        return null;
    }

    public String[] getBlockedModules() {
        return null;
    }

    public int getProcessFlag() {
        return 0;
    }
}
