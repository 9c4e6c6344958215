/*
 * Gson-bound fields of the shipped config; any key absent from the JSON leaves the Java default:
 * null for strings, 0 for ints, false for booleans.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.google.gson.annotations.SerializedName;

/** The SDK config that ships with the app (the root of its config asset). */
public class CommonConfig {
    @SerializedName("app_id")
    public String appId;
    /** 100 means: derive it from {@link #osdkType}. */
    @SerializedName("union_mode")
    public int unionMode;
    @SerializedName("osdk_type")
    public String osdkType;
    @SerializedName("debug_mode")
    public boolean debugMode;
    @SerializedName("dygame_channel")
    public String dygameChannel;
    @SerializedName("screen_orientation")
    public String screenOrientation;
    @SerializedName("osdk_pkg_type")
    public int osdkPkgType;
    /**
     * Both skip flags are false when absent, so nothing is skipped unless the asset sets them.
     */
    @SerializedName("skip_module_check")
    public boolean skipModuleCheck;
    @SerializedName("skip_module_version_check")
    public boolean skipModuleVersionCheck;
}
