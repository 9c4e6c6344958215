// Replacement for the Robust hot-fix library: the current process's name.
package com.meituan.robust;

import android.content.Context;

import com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils;

public class PatchProcessUtils {
    public static String getCurProcessName(Context context) {
        return ProcessUtils.getCurProcessName(context);
    }
}
