/*
 * One boolean query per remotely switched part; SwitchConfigService answers initSwitchEnable from
 * a separate config and the rest from SwitchConfigV2's fields.
 */
package com.bytedance.ttgame.tob.common.host.base.api.config;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/** Remote switches for the SDK's parts. */
public interface ISwitchConfigService extends IService {
    boolean initSwitchEnable();

    boolean earlySettingsEnable();

    boolean robustEnable();

    boolean apmAlogEnable();

    boolean apmCrashEnable();

    boolean apmGameCrashEnable();

    boolean zeusPluginUpdateEnable();
}
