// Stand-in for the Zeus plugin framework's plugin state listener.
package com.volcengine.zeus;

public abstract class ZeusPluginStateListener {
    /** Codes: 0 request ok, 1-4 download start/progress/ok/fail, 5-7 install start/ok/fail,
     * 8-10 load start/ok/fail, 11 request start, 12 request fail. */
    public abstract void onStateChangeOnCurThread(String pkgName, int event, Object... objects);
}
