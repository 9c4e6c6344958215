/*
 * Public string fields describing a crash by process, class, method, thread, message, throwable
 * class, OS version and update version.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.performance;

/** One crash the settings describe, to be recognised when it happens. */
public class GBCrashPortrait {
    public String processName;
    public String clazzName;
    public String methodName;
    public String threadName;
    public String detailMessage;
    public String throwableClassName;
    public String osVersion;
    public String updateVersion;
}
