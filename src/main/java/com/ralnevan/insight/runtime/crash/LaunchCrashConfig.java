/*
 * Builds a launch crash report in the same keyed steps as the Java config, without its app count
 * and tag fields. Step 2 also records the device id under launch_did.
 */
package com.ralnevan.insight.runtime.crash;

import android.content.Context;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.entity.Header;

import jaldalix.common.host.CrashBody;
import jaldalix.common.host.CrashHeaderHelper;
import jaldalix.common.host.DeviceIdUtil;

public class LaunchCrashConfig extends BaseCrashConfig {

    LaunchCrashConfig(Context ctx, CrashOptions options, CrashListener listener) {
        super(CrashType.LAUNCH, ctx, options, listener);
    }

    @Override
    public CrashBody assemble(int key, CrashBody crash) {
        CrashBody result = super.assemble(key, crash);
        if (key == 0) {
            Header header = Header.create(options);
            header.fillCommon();
            result.setHeader(header);
            CrashHeaderHelper.apply(result, header, listener);
        } else if (key == 1) {
            Header header = result.getHeader();
            header.fillRuntime();
            header.fillExtra();
        } else if (key == 2) {
            Header.complete(result.getHeader());

            // A failure while adding the device id is swallowed, so the report keeps the fields
            // completed earlier in this step.
            try {
                result.getHeader().getJson().put("launch_did", DeviceIdUtil.getDeviceId(options));
            } catch (Throwable e) {
                // ignore.
            }
        } else if (key == 5) {
            Header.finish(result.getHeader());
        }

        return result;
    }
}
