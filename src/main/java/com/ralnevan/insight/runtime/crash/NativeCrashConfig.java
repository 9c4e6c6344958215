/*
 * Builds a native crash report in keyed steps like the Java config but stops at step 2, with no
 * finish step. It also turns off the base class's common and extra parameters and its extra data,
 * and reads the crash count from the native collector.
 */
package com.ralnevan.insight.runtime.crash;

import android.content.Context;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.entity.Header;
import com.ralnevan.insight.nativecrash.NativeCrashCollector;

import jaldalix.common.host.CrashBody;
import jaldalix.common.host.CrashHeaderHelper;

public class NativeCrashConfig extends BaseCrashConfig {

    NativeCrashConfig(Context ctx, CrashOptions options, CrashListener listener) {
        super(CrashType.NATIVE, ctx, options, listener);
    }

    @Override
    protected boolean shouldAddCommonParams() {
        return false;
    }

    @Override
    protected boolean shouldAddExtraParams() {
        return false;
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
        }

        return result;
    }

    @Override
    protected void fillExtraData(CrashBody dataObject) {
    }

    @Override
    public int getCrashCount() {
        return NativeCrashCollector.getCrashCount();
    }
}
