/*
 * Holds performance settings whose JSON keys are bound through Gson SerializedName names.
 * getInstance first uses the copy already held in EarlySettingsFetcher.performanceConfig. Failing
 * that, it parses the performance_config settings, and it falls back to a default instance when
 * parsing yields null. Nothing is cached here, so each call made without an early copy parses
 * again.
 */
package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.base.impl.performance.GBCrashPortrait;
import com.bytedance.ttgame.tob.common.host.base.impl.performance.LaunchStrategy;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class PerformanceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String SETTINGS_NAME = "performance_config";

    @SerializedName(value = "shrink_vm_switch")
    public boolean shrinkVmSwitch = false;

    @SerializedName(value = "launch_crash_limit")
    public int launchCrashLimit;

    @SerializedName(value = "launch_crash_timeout")
    public long launchCrashTimeout;

    @SerializedName(value = "portraits")
    public List<GBCrashPortrait> portraits;

    @SerializedName(value = "launch_strategy")
    public List<LaunchStrategy> launchStrategies;

    @SerializedName(value = "godzilla_switch")
    public boolean godzillaSwitch = false;

    /**
     * A default instance has 512 here, false for both switches, 0 for the crash limit and timeout,
     * and null lists.
     */
    @SerializedName(value = "thread_size")
    public int threadSize = 512;

    public static PerformanceConfig getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "5bb26ed1fdfc053d0983567cb3170840");
        if(proxyResult != null){return (PerformanceConfig) proxyResult.result;}
        // The early copy wins even when freshly parsed settings would differ.
        PerformanceConfig config = EarlySettingsFetcher.performanceConfig;
        if (config == null) {
            config = SettingsJsonParser.parse(PerformanceConfig.class, PerformanceConfig.SETTINGS_NAME);
            if (config == null) {
                config = new PerformanceConfig();
            }
        }
        return config;
    }
}
