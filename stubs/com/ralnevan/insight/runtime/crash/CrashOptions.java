// Stand-in for the crash SDK's options.
package com.ralnevan.insight.runtime.crash;

public class CrashOptions {
    public String aid;
    public String deviceId;
}
