/*
 * Loads the debug panel switch from the settings stored under "debug_panel_config" through
 * SettingsJsonParser, and falls back to a default instance so callers always get an object.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DebugPanelConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String SETTINGS_NAME = "debug_panel_config";
    public static DebugPanelConfig get() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "27c5acfe37ec53fe0b7274232d86fd96");
        if (result != null) {
            return (DebugPanelConfig) result.result;
        }
        DebugPanelConfig config = SettingsJsonParser.parse(DebugPanelConfig.class, SETTINGS_NAME);
        // A null parse result becomes a fresh instance, whose dpEnabled keeps the boolean default
        // false.
        return config == null ? new DebugPanelConfig() : config;
    }

    @SerializedName("dp_enabled")
    public boolean dpEnabled;
}
