/*
 * Carries the same match fields as GBCrashPortrait except updateVersion, plus the two strings
 * strategyType and param.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.performance;

/** A launch crash to recognise and the fix to apply (strategyType with its param). */
public class LaunchStrategy {
    public String processName;
    public String clazzName;
    public String methodName;
    public String threadName;
    public String detailMessage;
    public String throwableClassName;
    public String osVersion;
    public String strategyType;
    public String param;
}
