/*
 * Loads the common switch settings from the locally parsed settings store and never returns null.
 * When parsing yields nothing, a fresh default instance is used, so callers can read switchConfig
 * without a null check on the result.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.base.api.config.SwitchConfigV2;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CommonSwitchConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String SETTINGS_NAME = "common_switch_config";
    public static final String TAG = "SwitchConfig";
    /**
     * Bound to the JSON key switch_config_v2; the initializer gives a non-null default whenever
     * the constructor runs.
     */
    @SerializedName("switch_config_v2")
    public SwitchConfigV2 switchConfig = new SwitchConfigV2();

    public static CommonSwitchConfig load() {
        // A non-null result from the patch hook replaces the whole method body.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "c89c987a8e2cfcdc610611cbef527781");
        if (proxy != null) {
            return (CommonSwitchConfig) proxy.result;
        }
        CommonSwitchConfig config = SettingsJsonParser.parse(CommonSwitchConfig.class, SETTINGS_NAME);
        if (config == null) {
            config = new CommonSwitchConfig();
        }
        // Logs on every call, whether the config was parsed or is the default.
        ALogger.i(TAG, "common_switch_config, " + config.switchConfig);
        return config;
    }
}
