/*
 * Builds a Java crash report in staged steps keyed by an integer, each layered on the base class's
 * assembly of the same step. Step 0 creates and applies the header and adds app count and tag
 * fields; steps 1, 2 and 5 only work on the header attached at step 0, so step 0 must run first.
 */
package com.ralnevan.insight.runtime.crash;

import android.content.Context;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.entity.Header;

import jaldalix.common.host.CrashBody;
import jaldalix.common.host.CrashHeaderHelper;

public class JavaCrashConfig extends BaseCrashConfig {

    JavaCrashConfig(Context ctx, CrashOptions options, CrashListener listener) {
        super(CrashType.JAVA, ctx, options, listener);
    }

    @Override
    public CrashBody assemble(int key, CrashBody crash) {
        CrashBody result = super.assemble(key, crash);
        if (key == 0) {
            // Written only at step 0, together with the common data and the freshly created
            // header.
            result.put("app_count", 1);
            result.put("magic_tag","ss_app_log");
            fillCommonData(result);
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
        }else if (key == 5) {
            Header.finish(result.getHeader());
        }
        return result;
    }

}
