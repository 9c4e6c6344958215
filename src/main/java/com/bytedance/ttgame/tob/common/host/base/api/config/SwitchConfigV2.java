/*
 * Gson target for the switch settings: each field binds to a snake_case key. Because the class has
 * a no-argument constructor, Gson runs the true initializers first and only overwrites fields
 * whose keys are present, so a missing key leaves its part on.
 */
package com.bytedance.ttgame.tob.common.host.base.api.config;

import com.google.gson.annotations.SerializedName;

/** The switches of the common_switch_config settings; each part is on until the settings turn it off. */
public class SwitchConfigV2 {
    /**
     * Renaming a Java field is harmless, but changing a SerializedName string stops existing
     * settings from binding, and that switch silently falls back to true.
     */
    @SerializedName("early_settings_enable")
    public boolean earlySettingsEnable = true;
    @SerializedName("robust_enable")
    public boolean robustEnable = true;
    @SerializedName("apm_alog_enable")
    public boolean apmAlogEnable = true;
    @SerializedName("apm_crash_enable")
    public boolean apmCrashEnable = true;
    @SerializedName("apm_game_crash_enable")
    public boolean apmGameCrashEnable = true;
    @SerializedName("zeus_plugin_update_enable")
    public boolean zeusPluginUpdateEnable = true;

    @Override
    public String toString() {
        return "SwitchConfigV2{earlySettings=" + earlySettingsEnable + ", robust=" + robustEnable + ", apmAlog=" + apmAlogEnable
                + ", apmCrash=" + apmCrashEnable + ", apmGameCrash=" + apmGameCrashEnable + ", zeusPluginUpdate=" + zeusPluginUpdateEnable + "}";
    }
}
