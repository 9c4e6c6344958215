/*
 * Tells whether code runs in the main process by comparing the current process name with the
 * application's process name. It can also kill the current process.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;
import android.os.Process;

public class ProcessUtils {

    /**
     * True in the process named after the application's process (its package by default).
     */
    public static boolean isInMainProcess(Context context) {
        String name = com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils.getCurProcessName(context);
        // A null name, meaning the process could not be identified, counts as not main.
        return name != null && name.equals(context.getApplicationInfo().processName);
    }

    public static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
    }
}
