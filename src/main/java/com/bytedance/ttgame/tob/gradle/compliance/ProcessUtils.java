/*
 * Finds the current process name from three sources in turn. Each source is used only when the
 * previous one gave null or empty: the platform call on Android P and later, then the
 * ActivityManager's running-process list, then /proc/self/cmdline.
 */
package com.bytedance.ttgame.tob.gradle.compliance;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;

public class ProcessUtils {
    /**
     * The name of the process this code runs in, or null when it cannot be told.
     */
    public static String getCurProcessName(Context context) {
        String name = null;
        // Application.getProcessName exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if ((name == null || name.isEmpty()) && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    // The loop does not break, so if two entries carried this pid the last one
                    // would win.
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        // Reached when both earlier sources gave nothing, for example before P with a null
        // context.
        if (name == null || name.isEmpty()) {
            name = readCmdline();
        }
        return name;
    }

    private static String readCmdline() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            // Only one read of at most 256 bytes is made, so a longer name is cut there.
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int len = 0;
            // cmdline separates arguments with NUL bytes, so stopping at the first zero keeps only
            // the process name. When read returns -1 the loop never runs and len stays 0.
            while (len < n && buf[len] != 0) {
                len++;
            }
            // Empty content gives null, the same "unknown" result as an error.
            return len > 0 ? new String(buf, 0, len, "UTF-8").trim() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
