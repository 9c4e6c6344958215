// Stand-in for the crash SDK's base of the per-kind crash body builders.
package com.ralnevan.insight.runtime.crash;

import android.content.Context;

import com.ralnevan.insight.CrashType;

import jaldalix.common.host.CrashBody;

public abstract class BaseCrashConfig {
    protected final CrashType type;
    protected final Context context;
    protected final CrashOptions options;
    protected final CrashListener listener;

    protected BaseCrashConfig(CrashType type, Context context, CrashOptions options, CrashListener listener) {
        this.type = type;
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    public CrashBody assemble(int key, CrashBody crash) {
        CrashBody body = crash == null ? new CrashBody() : crash;
        if (key == 0) {
            body.put("crash_type", type.name());
            if (shouldAddExtraParams()) fillExtraData(body);
        }
        return body;
    }

    protected void fillCommonData(CrashBody body) {
        if (shouldAddCommonParams()) body.put("crash_count", getCrashCount());
    }

    protected boolean shouldAddCommonParams() {
        return true;
    }

    protected boolean shouldAddExtraParams() {
        return true;
    }

    protected void fillExtraData(CrashBody body) {
    }

    public int getCrashCount() {
        return 0;
    }
}
