// Stand-in for the crash SDK's native crash counter: no native crash handler runs here.
package com.ralnevan.insight.nativecrash;

public class NativeCrashCollector {
    public static int getCrashCount() {
        return 0;
    }
}
