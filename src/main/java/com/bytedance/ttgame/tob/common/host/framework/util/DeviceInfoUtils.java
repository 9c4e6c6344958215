/*
 * Collects device and process facts: screen size from the display metrics, memory, thread and
 * file-descriptor counts parsed from /proc/self, and whether an su file exists in common system
 * directories. getThreadOOMInfo fills a ThreadOOMInfo field by field, and firstNumber pulls the
 * value out of each /proc line.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceInfoUtils {

    /**
     * Screen size in px.
     */
    public static class ScreenInfo {
        public final int width;
        public final int height;

        ScreenInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Memory, file and thread counts of this process, for crash reports.
     */
    public static class ThreadOOMInfo {
        /**
         * Set only by getThreadOOMInfo. Each field stays 0 when its source cannot be read.
         */
        private long vmPeak;
        private long vmSize;
        private int fdCount;
        private long maxFdCount;
        private int threadCount;

        public long getVmPeak() {
            return vmPeak;
        }

        public long getVmSize() {
            return vmSize;
        }

        public int getFdCount() {
            return fdCount;
        }

        public long getMaxFdCount() {
            return maxFdCount;
        }

        public int getThreadCount() {
            return threadCount;
        }
    }

    public static ScreenInfo getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new ScreenInfo(dm.widthPixels, dm.heightPixels);
    }

    /**
     * From /proc/self: VmPeak and VmSize in kB, open files and their limit, threads; 0 where
     * unreadable.
     */
    public static ThreadOOMInfo getThreadOOMInfo() {
        ThreadOOMInfo info = new ThreadOOMInfo();
        // Each source has its own try, so a failure reading status still lets the fd count and
        // limit be gathered. For example, "VmPeak:   123456 kB" stores 123456.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmPeak:")) {
                    info.vmPeak = firstNumber(line);
                } else if (line.startsWith("VmSize:")) {
                    info.vmSize = firstNumber(line);
                } else if (line.startsWith("Threads:")) {
                    // The thread count fits in an int, so the long from firstNumber is narrowed.
                    info.threadCount = (int) firstNumber(line);
                }
            }
        } catch (Exception ignored) {
        }
        // list() gives null when the directory cannot be read, and that counts as 0 open files.
        String[] fds = new File("/proc/self/fd").list();
        info.fdCount = fds == null ? 0 : fds.length;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/limits"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Max open files")) {
                    // The line holds the soft limit, then the hard limit, then units. For "Max
                    // open files 32768 65536 files" the first numeric token, the soft limit 32768,
                    // is kept.
                    info.maxFdCount = firstNumber(line);
                }
            }
        } catch (Exception ignored) {
        }
        return info;
    }

    public static boolean isRooted() {
        // Returns at the first directory holding a file named su. Only existence is checked.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    private static long firstNumber(String line) {
        // Splits on runs of whitespace and parses the first token starting with a digit, so
        // "Threads:\t42" gives 42. A token such as "12kB" makes parseLong throw, and the caller's
        // catch then ends that file's scan.
        for (String part : line.split("\\s+")) {
            if (!part.isEmpty() && Character.isDigit(part.charAt(0))) {
                return Long.parseLong(part);
            }
        }
        // A line with no numeric token gives 0, the same as an unread field.
        return 0;
    }
}
