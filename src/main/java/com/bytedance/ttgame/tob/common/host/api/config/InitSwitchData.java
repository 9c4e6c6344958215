/*
 * Mutable holder of the init switch flag and its off reason, readable through the public fields or
 * through the enableOsdkInit() accessor of the same name.
 */
package com.bytedance.ttgame.tob.common.host.api.config;

/**
 * The remote init switch: whether the SDK may initialize, and why not when it may not.
 */
public class InitSwitchData {
    public boolean enableOsdkInit;
    public String osdkStatusOffReason;

    public InitSwitchData(boolean enableOsdkInit, String osdkStatusOffReason) {
        this.enableOsdkInit = enableOsdkInit;
        this.osdkStatusOffReason = osdkStatusOffReason;
    }

    public boolean enableOsdkInit() {
        return enableOsdkInit;
    }

    @Override
    public String toString() {
        // The reason is concatenated as it is, so a null reason prints as the text null.
        return "InitSwitchData{enableOsdkInit=" + enableOsdkInit + ", osdkStatusOffReason=" + osdkStatusOffReason + "}";
    }
}
